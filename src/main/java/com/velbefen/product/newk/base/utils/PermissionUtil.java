/*
 * Asks the user for groups of Android runtime permissions through a HiPermission dialog and
 * records the results in static flags on BaseConstant, which the rest of the app reads. Each
 * getPermission method builds a list of PermissionItem entries, sets
 * BaseConstant.IS_GETTING_PERMISSION true, shows the dialog with the shared title and message, and
 * then updates flags from the callback. onGuarantee sets flags one permission at a time, and
 * onFinish sets all of them at once. The caller's OnGetPermissionFinishListener is called only
 * from onFinish. The checkPermission methods read the same flags and ask
 * ContextCompat.checkSelfPermission only while a flag is false, so a flag set by either path
 * short-circuits later checks.
 */
package com.velbefen.product.newk.base.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.velbefen.product.newk.base.BaseConstant;
import com.velbefen.product.newk.base.R;

import java.util.ArrayList;
import java.util.List;

import me.weyye.hipermission.HiPermission;
import me.weyye.hipermission.PermissionCallback;
import me.weyye.hipermission.PermissionItem;

public class PermissionUtil {

    private static final int TAKE_REQUEST_CODE = 0x01;

    /**
     * Requests phone state, storage write and coarse location together. The listener may be null
     * and runs only when the dialog reports onFinish. Closing the dialog shows a toast and never
     * calls the listener, so a caller cannot rely on it to learn that the request has ended.
     */
    public static void getPermissionSzxRequire(final OnGetPermissionFinishListener getPermissionFinishListener) {
        // Set before the dialog opens so other code can tell a request is in progress. Only
        // onClose and onFinish below clear it, so if neither of them runs it stays true.
        BaseConstant.IS_GETTING_PERMISSION = true;
        // Each entry pairs a manifest permission with a display label and an icon resource for the
        // dialog.
        List<PermissionItem> permissonItems = new ArrayList<PermissionItem>();
        permissonItems.add(new PermissionItem(Manifest.permission.READ_PHONE_STATE, "手机信息", R.drawable.permission_ic_phone));
        permissonItems.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "读写文件", R.drawable.permission_ic_storage));
        permissonItems.add(new PermissionItem(Manifest.permission.ACCESS_COARSE_LOCATION, "定位", R.drawable.permission_ic_camera));
        // The dialog is built from the context returned by AppUtils.getContext(). Nothing is
        // returned to the caller, and the outcome arrives only through the callback below.
        HiPermission.create(AppUtils.getContext())
                .permissions(permissonItems)
                .title("开启纽扣必备权限")
                .msg("为了您能正常使用纽扣，需要开通以下权限")
                .checkMutiPermission(new PermissionCallback() {
                    // Clears the in-progress flag, but leaves every permission flag as it was and
                    // does not call the listener.
                    @Override
                    public void onClose() {
                        BaseConstant.IS_GETTING_PERMISSION = false;
                        Toast.makeText(AppUtils.getContext(), "用户关闭权限申请", Toast.LENGTH_SHORT).show();
                    }

                    // onFinish counts as the whole set being granted: all three flags are set true
                    // at once, including any that onGuarantee never reported. Only after that is
                    // the listener notified, so it can read the updated flags.
                    @Override
                    public void onFinish() {
                        BaseConstant.IS_GETTING_PERMISSION = false;
                        BaseConstant.PERMISSION_EXTERNAL_STORAGE = true;
                        BaseConstant.PERMISSION_READ_PHONE_STATE = true;
                        BaseConstant.PERMISSION_COARSE_LOCATION = true;
                        // A null listener is allowed, and the flags are still updated.
                        if (getPermissionFinishListener != null)
                            getPermissionFinishListener.onFinish();
                    }

                    // A denial changes no flag, so each flag keeps the value it had before the
                    // request.
                    @Override
                    public void onDeny(String permission, int position) {
                    }

                    // Matches the reported permission name against each requested one and sets
                    // only the matching flag, so a partial grant leaves the other flags untouched.
                    @Override
                    public void onGuarantee(String permission, int position) {
                        // Either storage permission name sets the single storage flag, even though
                        // only WRITE_EXTERNAL_STORAGE is in the request list.
                        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission))
                            BaseConstant.PERMISSION_EXTERNAL_STORAGE = true;
                        if (Manifest.permission.READ_PHONE_STATE.equals(permission) || Manifest.permission.READ_PHONE_STATE.equals(permission))
                            BaseConstant.PERMISSION_READ_PHONE_STATE = true;
                        if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission))
                            BaseConstant.PERMISSION_COARSE_LOCATION = true;
                    }
                });
    }

    /**
     * Follows the same flow as getPermissionSzxRequire, but only for phone state and storage
     * write. Location is not requested here, and no callback in this method touches its flag.
     */
    public static void getPermissionFileReadWrite(final OnGetPermissionFinishListener getPermissionFinishListener) {
        BaseConstant.IS_GETTING_PERMISSION = true;
        List<PermissionItem> permissonItems = new ArrayList<PermissionItem>();
        permissonItems.add(new PermissionItem(Manifest.permission.READ_PHONE_STATE, "手机信息", R.drawable.permission_ic_phone));
        permissonItems.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "读写文件", R.drawable.permission_ic_storage));
        HiPermission.create(AppUtils.getContext())
                .permissions(permissonItems)
                .title("开启纽扣必备权限")
                .msg("为了您能正常使用纽扣，需要开通以下权限")
                .checkMutiPermission(new PermissionCallback() {
                    @Override
                    public void onClose() {
                        BaseConstant.IS_GETTING_PERMISSION = false;
                        Toast.makeText(AppUtils.getContext(), "用户关闭权限申请", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {
                        BaseConstant.IS_GETTING_PERMISSION = false;
                        // Only the phone-state and storage flags are set, so
                        // PERMISSION_COARSE_LOCATION keeps its previous value.
                        BaseConstant.PERMISSION_EXTERNAL_STORAGE = true;
                        BaseConstant.PERMISSION_READ_PHONE_STATE = true;
                        if (getPermissionFinishListener != null)
                            getPermissionFinishListener.onFinish();
                    }

                    @Override
                    public void onDeny(String permission, int position) {
                    }

                    @Override
                    public void onGuarantee(String permission, int position) {
                        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission))
                            BaseConstant.PERMISSION_EXTERNAL_STORAGE = true;
                        if (Manifest.permission.READ_PHONE_STATE.equals(permission) || Manifest.permission.READ_PHONE_STATE.equals(permission))
                            BaseConstant.PERMISSION_READ_PHONE_STATE = true;
                    }
                });
    }

    /**
     * Requests camera and storage write with the same dialog text. onFinish sets PERMISSION_CAMERA
     * and PERMISSION_EXTERNAL_STORAGE together, and onGuarantee sets each one as its permission is
     * reported.
     */
    public static void getPermissionCamera(final OnGetPermissionFinishListener getPermissionFinishListener) {
        BaseConstant.IS_GETTING_PERMISSION = true;
        List<PermissionItem> permissonItems = new ArrayList<PermissionItem>();
        permissonItems.add(new PermissionItem(Manifest.permission.CAMERA, "相机", R.drawable.permission_ic_camera));
        permissonItems.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "读写文件", R.drawable.permission_ic_storage));
        HiPermission.create(AppUtils.getContext())
                .permissions(permissonItems)
                .title("开启纽扣必备权限")
                .msg("为了您能正常使用纽扣，需要开通以下权限")
                .checkMutiPermission(new PermissionCallback() {
                    @Override
                    public void onClose() {
                        BaseConstant.IS_GETTING_PERMISSION = false;
                        Toast.makeText(AppUtils.getContext(), "用户关闭权限申请", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {
                        BaseConstant.IS_GETTING_PERMISSION = false;
                        BaseConstant.PERMISSION_CAMERA = true;
                        BaseConstant.PERMISSION_EXTERNAL_STORAGE = true;
                        if (getPermissionFinishListener != null)
                            getPermissionFinishListener.onFinish();
                    }

                    @Override
                    public void onDeny(String permission, int position) {
                    }

                    @Override
                    public void onGuarantee(String permission, int position) {
                        if (Manifest.permission.CAMERA.equals(permission))
                            BaseConstant.PERMISSION_CAMERA = true;
                        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission))
                            BaseConstant.PERMISSION_EXTERNAL_STORAGE = true;
                    }
                });
    }


    /**
     * Requests coarse location alone. With a single item, either an onGuarantee for it or onFinish
     * leaves PERMISSION_COARSE_LOCATION true, so a later checkPermissionCoarseLocation returns
     * true without asking the system.
     */
    public static void getPermissionCoarseLocation(final OnGetPermissionFinishListener getPermissionFinishListener) {

        BaseConstant.IS_GETTING_PERMISSION = true;
        List<PermissionItem> permissonItems = new ArrayList<PermissionItem>();
        permissonItems.add(new PermissionItem(Manifest.permission.ACCESS_COARSE_LOCATION, "定位", R.drawable.permission_ic_camera));
        HiPermission.create(AppUtils.getContext())
                .permissions(permissonItems)
                .title("开启纽扣必备权限")
                .msg("为了您能正常使用纽扣，需要开通以下权限")
                .checkMutiPermission(new PermissionCallback() {
                    @Override
                    public void onClose() {
                        BaseConstant.IS_GETTING_PERMISSION = false;
                        Toast.makeText(AppUtils.getContext(), "用户关闭权限申请", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {
                        BaseConstant.IS_GETTING_PERMISSION = false;
                        BaseConstant.PERMISSION_COARSE_LOCATION = true;
                        if (getPermissionFinishListener != null)
                            getPermissionFinishListener.onFinish();
                    }

                    @Override
                    public void onDeny(String permission, int position) {
                    }

                    @Override
                    public void onGuarantee(String permission, int position) {
                        if (Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission))
                            BaseConstant.PERMISSION_COARSE_LOCATION = true;
                    }
                });
    }

    /**
     * Requests microphone and storage write. The close toast here uses Toast.LENGTH_LONG instead
     * of the LENGTH_SHORT used by the earlier methods.
     */
    public static void getPermissionRecordAudio(final OnGetPermissionFinishListener getPermissionFinishListener) {
        BaseConstant.IS_GETTING_PERMISSION = true;
        List<PermissionItem> permissonItems = new ArrayList<PermissionItem>();
        permissonItems.add(new PermissionItem(Manifest.permission.RECORD_AUDIO, "麦克风", R.drawable.permission_ic_micro_phone));
        permissonItems.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "读写文件", R.drawable.permission_ic_storage));
        HiPermission.create(AppUtils.getContext())
                .permissions(permissonItems)
                .title("开启纽扣必备权限")
                .msg("为了您能正常使用纽扣，需要开通以下权限")
                .checkMutiPermission(new PermissionCallback() {
                    @Override
                    public void onClose() {
                        BaseConstant.IS_GETTING_PERMISSION = false;
                        Toast.makeText(AppUtils.getContext(), "用户关闭权限申请", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFinish() {
                        BaseConstant.IS_GETTING_PERMISSION = false;
                        BaseConstant.PERMISSION_RECORD_AUDIO = true;
                        BaseConstant.PERMISSION_EXTERNAL_STORAGE = true;
                        if (getPermissionFinishListener != null)
                            getPermissionFinishListener.onFinish();
                    }

                    @Override
                    public void onDeny(String permission, int position) {
                    }

                    @Override
                    public void onGuarantee(String permission, int position) {
                        if (Manifest.permission.RECORD_AUDIO.equals(permission))
                            BaseConstant.PERMISSION_RECORD_AUDIO = true;
                        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission))
                            BaseConstant.PERMISSION_EXTERNAL_STORAGE = true;
                    }
                });
    }

    /**
     * Requests camera, microphone and storage write, which is the union of getPermissionCamera and
     * getPermissionRecordAudio. onFinish sets all three of their flags, so afterwards either of
     * the narrower checks passes without a system query.
     */
    public static void getPermissionRecordVideo(final OnGetPermissionFinishListener getPermissionFinishListener) {
        BaseConstant.IS_GETTING_PERMISSION = true;
        List<PermissionItem> permissonItems = new ArrayList<PermissionItem>();
        permissonItems.add(new PermissionItem(Manifest.permission.CAMERA, "相机", R.drawable.permission_ic_camera));
        permissonItems.add(new PermissionItem(Manifest.permission.RECORD_AUDIO, "麦克风", R.drawable.permission_ic_micro_phone));
        permissonItems.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE, "读写文件", R.drawable.permission_ic_storage));
        HiPermission.create(AppUtils.getContext())
                .permissions(permissonItems)
                .title("开启纽扣必备权限")
                .msg("为了您能正常使用纽扣，需要开通以下权限")
                .checkMutiPermission(new PermissionCallback() {
                    @Override
                    public void onClose() {
                        BaseConstant.IS_GETTING_PERMISSION = false;
                        Toast.makeText(AppUtils.getContext(), "用户关闭权限申请", Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFinish() {
                        BaseConstant.IS_GETTING_PERMISSION = false;
                        BaseConstant.PERMISSION_CAMERA = true;
                        BaseConstant.PERMISSION_RECORD_AUDIO = true;
                        BaseConstant.PERMISSION_EXTERNAL_STORAGE = true;
                        if (getPermissionFinishListener != null)
                            getPermissionFinishListener.onFinish();
                    }

                    @Override
                    public void onDeny(String permission, int position) {
                    }

                    @Override
                    public void onGuarantee(String permission, int position) {
                        if (Manifest.permission.CAMERA.equals(permission))
                            BaseConstant.PERMISSION_CAMERA = true;
                        if (Manifest.permission.RECORD_AUDIO.equals(permission))
                            BaseConstant.PERMISSION_RECORD_AUDIO = true;
                        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission))
                            BaseConstant.PERMISSION_EXTERNAL_STORAGE = true;
                    }
                });
    }


    /**
     * 检查相机权限
     */
    public static boolean checkPermissionCamera() {
        // The cached flag wins: once it is true, it is returned without asking the system again
        // until other code resets it. Only while the flag is false is
        // ContextCompat.checkSelfPermission consulted, and that result is stored back into the
        // flag.
        if (!BaseConstant.PERMISSION_CAMERA) {
            if (ContextCompat.checkSelfPermission(AppUtils.getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                BaseConstant.PERMISSION_CAMERA = false;
            } else {
                BaseConstant.PERMISSION_CAMERA = true;
            }
        }
        return BaseConstant.PERMISSION_CAMERA;
    }

    /**
     * Storage counts as granted only when both WRITE_EXTERNAL_STORAGE and READ_EXTERNAL_STORAGE
     * are granted. For example, write granted with read denied stores false and returns false. As
     * with the camera check, a flag that is already true skips the system query.
     */
    public static boolean checkPermissionExternalStorage() {
        if (!BaseConstant.PERMISSION_EXTERNAL_STORAGE) {
            if (ContextCompat.checkSelfPermission(AppUtils.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(AppUtils.getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                BaseConstant.PERMISSION_EXTERNAL_STORAGE = true;
            } else {
                BaseConstant.PERMISSION_EXTERNAL_STORAGE = false;
            }
        }
        return BaseConstant.PERMISSION_EXTERNAL_STORAGE;
    }

    /**
     * Uses the same caching rule as checkPermissionCamera, applied to ACCESS_COARSE_LOCATION. A
     * true flag left by a request's onFinish or onGuarantee is returned directly.
     */
    public static boolean checkPermissionCoarseLocation() {
        if (!BaseConstant.PERMISSION_COARSE_LOCATION) {
            if (ContextCompat.checkSelfPermission(AppUtils.getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                BaseConstant.PERMISSION_COARSE_LOCATION = false;
            } else {
                BaseConstant.PERMISSION_COARSE_LOCATION = true;
            }
        }
        return BaseConstant.PERMISSION_COARSE_LOCATION;
    }

    /**
     * Uses the same caching rule for RECORD_AUDIO, so a flag set by getPermissionRecordAudio or
     * getPermissionRecordVideo is returned as is.
     */
    public static boolean checkPermissionRecordAudio() {
        if (!BaseConstant.PERMISSION_RECORD_AUDIO) {
            if (ContextCompat.checkSelfPermission(AppUtils.getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                BaseConstant.PERMISSION_RECORD_AUDIO = false;
            } else {
                BaseConstant.PERMISSION_RECORD_AUDIO = true;
            }
        }
        return BaseConstant.PERMISSION_RECORD_AUDIO;
    }

    /**
     * Passed into the getPermission methods. It is called only from the dialog callback's
     * onFinish, never from onClose, onDeny or onGuarantee.
     */
    public interface OnGetPermissionFinishListener {
        void onFinish();
    }
}
