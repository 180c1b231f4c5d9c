/*
 * Runs a one-shot photo pick: it builds a gallery config whose callback post-processes the picked
 * paths, optionally shows a camera/album chooser dialog, then opens the camera or the gallery
 * picker. initGallery must run first, because selectPhoto then adjusts the galleryConfig it
 * created (camera off, crop settings) just before handing it to GalleryPick. On success the paths
 * are copied into imgPathList and optionally compressed. They are then either uploaded through
 * FileUploadUtil or passed straight to the OnSelectPhotoListener. An empty result calls neither
 * listener method, and only the upload path can reach onFail.
 */
package com.velbefen.product.newk.common;

import android.util.Log;

import com.velbefen.product.newk.base.BaseConstant;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.ui.dialog.AdlSelectItemDialog;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.base.utils.LogUtil;
import com.alibaba.fastjson.JSONObject;
import com.yancy.gallerypick.config.GalleryConfig;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;
import com.yancy.gallerypick.loader.GlideImageLoader;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.util.ImageUtil;

/**
 * 选择相片的工具类
 */
public class SelectPhotoUtil {

    private static String TAG = SelectPhotoUtil.class.getName();
    private IHandlerCallBack iHandlerCallBack;
    private GalleryConfig galleryConfig;
    /**
     * Shared between the gallery config (through pathList) and the success callback, which clears
     * and refills it. Compression may replace the reference with a new list.
     */
    private ArrayList<String> imgPathList = new ArrayList<>();
    private static SelectPhotoUtil selectPhotoUtil = null;

    /**
     * Each call builds a new instance and overwrites the static field, so every selection gets its
     * own callback, config and path list.
     */
    public static SelectPhotoUtil getInstance() {
        selectPhotoUtil = new SelectPhotoUtil();
        return selectPhotoUtil;
    }

    /**
     * 从文件选择照片
     */
    public void selectPhoto(AppBaseActivity baseActivity, boolean isCrop, boolean isCompress,
                            boolean isUpload, OnSelectPhotoListener onSelectPhotoListener) {
        // Delegates with enableCamera set to true, so the camera/album chooser dialog is shown.
        selectPhoto(baseActivity, isCrop, isCompress, isUpload, true, onSelectPhotoListener);
    }

    /**
     * 从文件选择照片
     */
    public void selectPhoto(AppBaseActivity baseActivity, boolean isCrop, boolean isCompress,
                            boolean isUpload, boolean enableCamera, OnSelectPhotoListener onSelectPhotoListener) {
        // Must come first, because every branch below calls getBuilder() on the galleryConfig that
        // initGallery creates.
        initGallery(baseActivity, isCompress, isUpload, enableCamera, onSelectPhotoListener);
        if (enableCamera) {
            List<AdlSelectItemDialog.SelectItem> itemList = new ArrayList<>();
            AdlSelectItemDialog.SelectItem itemCamera = AdlSelectItemDialog.getInstance().new SelectItem();
            itemCamera.setItemText("相机");
            itemList.add(itemCamera);

            AdlSelectItemDialog.SelectItem itemAlbum = AdlSelectItemDialog.getInstance().new SelectItem();
            itemAlbum.setItemText("从相册选择");
            itemList.add(itemAlbum);

            AdlSelectItemDialog.getInstance().show(baseActivity, AdlSelectItemDialog.VERTICAL,
                    itemList, new AdlSelectItemDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            // Position 0 is the camera because the camera item is added to the
                            // list first. Both branches apply the crop settings when isCrop is set.
                            if (position == 0) {
                                if (isCrop) {
                                    galleryConfig.getBuilder().crop(true, 1, 1, 500, 500).build();
                                }
                                // The camera path leaves isOpenCamera untouched, while the album
                                // branch and the no-camera branch both switch it off before
                                // opening the gallery.
                                GalleryPick.getInstance().setGalleryConfig(galleryConfig).openCamera(baseActivity);
                            } else {
                                galleryConfig.getBuilder().isOpenCamera(false).build();
                                if (isCrop) {
                                    galleryConfig.getBuilder().crop(true, 1, 1, 500, 500).build();
                                }
                                GalleryPick.getInstance().setGalleryConfig(galleryConfig).open(baseActivity);
                            }
                        }

                        // Dismissing the dialog without choosing opens nothing, and no listener
                        // method is called.
                        @Override
                        public void onDismiss() {
                        }
                    });
        } else {
            // With enableCamera false no dialog appears, and the gallery opens directly with the
            // camera disabled here as well as by isShowCamera(false).
            galleryConfig.getBuilder().isOpenCamera(false).build();
            if (isCrop) {
                galleryConfig.getBuilder().crop(true, 1, 1, 500, 500).build();
            }
            GalleryPick.getInstance().setGalleryConfig(galleryConfig).open(baseActivity);
        }
    }

    /**
     * 初始化照片选择组件
     */
    private void initGallery(AppBaseActivity baseActivity, boolean isCompress, boolean isUpload, boolean enableCamera,
                             OnSelectPhotoListener onSelectPhotoListener) {
        // The callback captures the flags and listener from this call. Only onSuccess acts on the
        // result; the other callbacks just log.
        iHandlerCallBack = new IHandlerCallBack() {
            @Override
            public void onStart() {
                LogUtil.i(TAG, "onStart: 开启");
            }

            @Override
            public void onSuccess(List<String> photoList) {
                LogUtil.i(TAG, "onSuccess: 返回数据:" + JSONObject.toJSONString(photoList));
                // Cleared first so that paths from an earlier pick on this instance are not
                // carried over.
                imgPathList.clear();
                imgPathList.addAll(photoList);
                // An empty pick skips everything below, so neither onFinish nor onFail reaches the
                // listener.
                if (imgPathList.size() > 0) {
                    try {
                        if (isCompress) {
                            // If compressImages throws, the assignment never happens, so the catch
                            // below leaves the uncompressed paths in place and processing
                            // continues.
                            imgPathList = ImageUtil.compressImages(imgPathList);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "onSuccess: ", e);
                    }
                    if (isUpload) {
                        // The loading text is shown before the upload starts. On success the
                        // listener receives the paths returned by FileUploadUtil, not the local
                        // file paths.
                        baseActivity.showLoading("照片保存中");
                        FileUploadUtil.getInstance().uploadFile(baseActivity, imgPathList, new FileUploadUtil.OnUploadFileListener() {
                            @Override
                            public void onFinish(List<String> pathList) {
                                if (onSelectPhotoListener != null) {
                                    onSelectPhotoListener.onFinish(pathList);
                                }
                            }

                            @Override
                            public void onFail(int code, String msg) {
                                if (onSelectPhotoListener != null) {
                                    onSelectPhotoListener.onFail(code, msg);
                                }
                            }
                        });
                    } else {
                        // Without upload, the listener gets the local file paths, which are the
                        // compressed ones when compression succeeded.
                        if (onSelectPhotoListener != null) {
                            onSelectPhotoListener.onFinish(imgPathList);
                        }
                    }
                }
            }

            @Override
            public void onCancel() {
                LogUtil.i(TAG, "onCancel: 取消");
            }

            @Override
            public void onFinish() {
                LogUtil.i(TAG, "onFinish: 结束");
            }

            @Override
            public void onError() {
                LogUtil.i(TAG, "onError: 出错");
            }
        };

        // Single-select config whose FileProvider authority is the package name plus a fixed
        // suffix. pathList is the shared imgPathList, and isShowCamera follows enableCamera.
        galleryConfig = new GalleryConfig.Builder()
                .imageLoader(new GlideImageLoader())
                .iHandlerCallBack(iHandlerCallBack)
                .provider(AppUtils.getContext().getPackageName() + ".generic.file.provider")
                .pathList(imgPathList)
                .multiSelect(false)
                .isShowCamera(enableCamera)
                .filePath(BaseConstant.SELECT_PHOTO_PATH)
                .build();
    }

    /**
     * Callers may pass null for the listener, since every call site checks it first. onFail is
     * reached only when an upload fails.
     */
    public interface OnSelectPhotoListener {
        void onFinish(List<String> pathList);

        void onFail(int code, String msg);
    }

}
