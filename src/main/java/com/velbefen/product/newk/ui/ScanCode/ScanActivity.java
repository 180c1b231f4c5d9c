/*
 * Scans QR codes either from the live camera or from one image picked in the album, and opens a
 * user profile for user-type codes. initView(View) creates the shared handler and adds the scanner
 * view to its frame. onResume waits 200 ms, asks for camera permission, then configures and starts
 * the camera. onPause and finish stop the camera. Every decode result arrives in mResultHandler,
 * which parses "type;value" text and then closes the screen. A null result shows a toast and
 * restarts the camera through resetCamera.
 */
package com.velbefen.product.newk.ui.ScanCode;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.BaseConstant;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.base.utils.LogUtil;
import com.velbefen.product.newk.base.utils.PermissionUtil;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.velbefen.product.newk.common.SelectPhotoUtil;
import com.velbefen.product.newk.im.contact.activity.UserProfileActivity;
import com.velbefen.product.newk.zx.ZXingScannerView;
import com.google.zxing.Result;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ScanActivity extends AppBaseActivity {
    private static String TAG = ScanActivity.class.getName();

    /**
     * Starts the screen with a plain intent that carries no extras.
     */
    public static void startActivity(Context baseActivity) {
        Intent intent = new Intent(baseActivity, ScanActivity.class);
        baseActivity.startActivity(intent);
    }


    /**
     * Created in initView(View) and used by onResume, onPause and resetCamera, so it must exist
     * before the first resume.
     */
    private Handler handler = null;

    @Override
    public void initParms(Bundle parms) {

        //设置透明
        AppUtils.immersionTransparent(this, false);

        //黑色字体
        AppUtils.setBarTextColor(this, true);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_scan_code;
    }

    @Override
    public void initView(View view) {
        // Created before the views are built so that the delayed camera start and the camera
        // restarts can post to it.
        handler = new Handler();

        initView();
        initViewEvent();
    }


    private ImageView ivBack;
    private AdlTextView atvNextStep;

    private void initView() {

        ivBack = (ImageView) findViewById(R.id.iv_back);
        atvNextStep = (AdlTextView) findViewById(R.id.atv_next_step);

        ViewGroup contentFrame = (ViewGroup) findViewById(R.id.sx_scan_frame);

        // The scanner view is built in code and only added to the frame here; the camera is
        // started later, in onResume.
        mScannerView = new ZXingScannerView(this);
        contentFrame.addView(mScannerView);
    }

    private void initViewEvent() {

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        //相册
        atvNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first returned path is decoded. The loading dialog shown below is
                // hidden at the start of handleResult.
                SelectPhotoUtil.getInstance().selectPhoto(ScanActivity.this, false, true,
                        false, false, new SelectPhotoUtil.OnSelectPhotoListener() {
                            @Override
                            public void onFinish(List<String> pathList) {
                                // An empty selection does nothing, so no loading dialog is left on
                                // screen.
                                if (pathList.size() > 0) {
                                    showLoading("二维码识别中");
                                    mScannerView.scanLocalQrCode(pathList.get(0));
                                }
                            }

                            @Override
                            public void onFail(int code, String message) {
                            }
                        });
            }
        });
    }


    @Override
    public void finish() {
        super.finish();
        // The camera is stopped only when the scanner view exists and reports itself activated.
        // onPause uses the same guard.
        if(mScannerView != null && mScannerView.isActivated()) {
            mScannerView.stopCamera();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }



    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ScanActivity.class.getSimpleName());
        MobclickAgent.onPause(this);          //统计时长
        // Drops the pending 200 ms camera start, so a pause that comes within that delay never
        // starts the camera in the background.
        handler.removeCallbacksAndMessages(null);

        if(mScannerView != null && mScannerView.isActivated()) {
            mScannerView.stopCamera();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(ScanActivity.class.getSimpleName()); //统计页面
        MobclickAgent.onResume(this);


        // The camera is configured again on every resume, and only after the permission listener
        // finishes.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //获取权限
                PermissionUtil.getPermissionCamera(new PermissionUtil.OnGetPermissionFinishListener() {
                    @Override
                    public void onFinish() {
                        if (mScannerView != null) {

                            mScannerView.setBorderLineLength(getResources().getDimensionPixelOffset(R.dimen.space_px_dp_29));
                            mScannerView.setBorderColor(Color.parseColor("#FFC500"));
                            mScannerView.offsetTopAndBottom(0);
                            mScannerView.setViewFinderWidth(getResources().getDimensionPixelOffset(R.dimen.space_px_dp_402));
                            mScannerView.setViewFinderHeight(getResources().getDimensionPixelOffset(R.dimen.space_px_dp_402));
                            mScannerView.setViewFinderTop(getResources().getDimensionPixelOffset(R.dimen.space_px_dp_212));
                            // The result handler is registered again on each start, in the same
                            // way as in resetCamera.
                            mScannerView.setResultHandler(mResultHandler); // Register ourselves as a handler for scan results.
                            mScannerView.setAutoFocus(true);
                            mScannerView.startCamera();
                        }
                    }
                });
            }
        }, 200);
    }

    /**
     * Restarts the camera at once, without the 200 ms delay or a new permission request, so it
     * relies on the permission granted in onResume.
     */
    private void resetCamera() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (mScannerView != null) {
                    mScannerView.setResultHandler(mResultHandler);
                    mScannerView.startCamera();
                }
            }
        });
    }


    //二维码数据
    private ZXingScannerView mScannerView;
    /**
     * Handles both camera scans and album-image scans.
     */
    private ZXingScannerView.ResultHandler mResultHandler = new ZXingScannerView.ResultHandler() {
        @Override
        public void handleResult(Result rawResult) {
            hideLoading();
            if (rawResult != null) {
                LogUtil.i(TAG, "handleResult: " + rawResult.getText());
                //格式: 类型;值
                if (StringUtils.isNotBlank(rawResult.getText())
                        && rawResult.getText().contains(";")) {
                    // For example, "1;12345" gives type 1 and value 12345, and any fields after
                    // the second are ignored. "5;" splits to just ["5"] because split drops
                    // trailing empty strings, so reading index 1 throws.
                    String[] qrDataArr = rawResult.getText().split(";");

                    // Each default of 0 stays in place for any part whose parsing throws. In the
                    // "5;" case the type stays 5 and the value stays 0.
                    int qrDataType = 0;
                    long qrDataValue = 0;
                    try {
                        qrDataType = Integer.parseInt(qrDataArr[0]);
                        qrDataValue = Long.parseLong(qrDataArr[1]);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    //用户
                    if (qrDataType == BaseConstant.QR_DATA_TYPE_USER) {
                        // The profile opens from the application context, with the numeric value
                        // turned back into a string id.
                        UserProfileActivity.start(AppUtils.getContext(),
                                String.valueOf(qrDataValue));
                    }
                    //群组
                    else if (qrDataType == BaseConstant.QR_DATA_TYPE_TEAM) {

                    }

                }
                // Any non-null result closes the screen, including text without ";" or a type that
                // matches neither branch.
                finish();
            } else {
                // Only a null result keeps the screen open: a long toast is shown and scanning
                // restarts.
                Toast.makeText(ScanActivity.this, "识别失败", Toast.LENGTH_LONG).show();
                resetCamera();
            }
        }
    };
}
