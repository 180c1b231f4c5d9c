/*
 * A centered popup that shows a QR code sized to two thirds of the screen width, with an optional
 * line of text beneath it. showQRCode with string data does the work off the main thread: it loads
 * a round header image with Glide, falls back to a resource, encodes the code with QRCodeUtil and
 * hands the bitmap to the Bitmap overload. That overload posts back through the handler to fill
 * the views, hide the activity's loading indicator and open the popup. Every dismiss clears the
 * shared BaseConstant.IS_SHOW_QR_CODE flag.
 */
package com.velbefen.product.newk.base.ui.widgets.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.velbefen.product.newk.base.BaseConstant;
import com.velbefen.product.newk.base.R;
import com.velbefen.product.newk.base.common.glide.GlideCircleTransform;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.base.utils.LogUtil;
import com.velbefen.product.newk.base.utils.QRCode.QRCodeUtil;
import com.velbefen.product.newk.base.utils.ScreenUtils;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * 显示二维码弹窗
 *
 */

public class QrcodePopupWindow extends PopupWindow {
    private static QrcodePopupWindow qrcodePopupWindow = null;
    private Activity mActivity;
    private Context context;
    private View conentView;
    private Handler handler = null;

    private ImageView ivQrCodeView = null;
    private AdlTextView atvBottomDesc = null;

    /**
     * Side of the square QR image and width of the popup, in pixels. The default remains only when
     * the screen width is not positive.
     */
    private int qrCodeSize = 200;

    public QrcodePopupWindow(final Activity activity) {
        mActivity = activity;
        // A Handler built with no arguments binds to the looper of the thread running this
        // constructor. That is where showQRCode(Bitmap) later posts its view updates.
        handler = new Handler();

        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.popup_qrcode_window, null);
        ivQrCodeView = (ImageView) conentView.findViewById(R.id.iv_qrcode);
        atvBottomDesc = (AdlTextView) conentView.findViewById(R.id.atv_bottom_desc);

        ScreenUtils.getScreenHeight();
        int w = ScreenUtils.getScreenWidth();
        // 二维码边长取屏幕宽度的三分之二，取不到宽度时保留默认值
        if (w > 0) {
            // The division comes first in integer math: a width of 1080 gives 360 * 2 = 720, and
            // 1000 gives 333 * 2 = 666.
            qrCodeSize = w / 3 * 2;
        }

        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth(qrCodeSize);
        // 设置弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setOutsideTouchable(true);

        // 刷新状态
        this.update();

        // The image view is forced to a qrCodeSize square, matching the bitmap size passed to
        // QRCodeUtil.
        LinearLayout.LayoutParams popupLp = new LinearLayout.LayoutParams(qrCodeSize, qrCodeSize);
        ivQrCodeView.setLayoutParams(popupLp);

        // 点击内容区域关闭
        conentView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                QrcodePopupWindow.this.dismiss();
            }
        });

        conentView.setLongClickable(true);
        // 实例化一个黑色的ColorDrawable
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#000000"));
        // 点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，
        // 设置其他控件变化等操作
        this.setBackgroundDrawable(dw);
        // 设置popWindow消失时的监听，恢复Activity窗口透明度
        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                // 设置Activity窗口为正常
                backgroundAlpha(1f);
            }
        });
    }

    private void saveToLocal() {
    }

    public static QrcodePopupWindow getInstance(final Activity activity) {
        // Each call builds a new window and stores it in the static field, replacing any earlier
        // one.
        qrcodePopupWindow = new QrcodePopupWindow(activity);
        return qrcodePopupWindow;
    }

    /**
     * Callers can use this to build a bitmap of the right size for the Bitmap overload of
     * showQRCode.
     */
    public int getQrCodeSize() {
        return qrCodeSize;
    }

    /**
     * 设置窗口透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // 使用WindowManager.LayoutParams类设置透明度
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mActivity.getWindow().setAttributes(lp);
    }

    public void showPopupWindow(View parent) {
        if (!this.isShowing() && parent != null) {
            backgroundAlpha(0.5f);
            this.showAtLocation(parent, Gravity.CENTER, 0, 0);
        } else {
            this.dismiss();
        }
    }

    public void showQRCode(final Bitmap qrCode, final String desc) {
        try {
            // The try covers only the posting of the runnable; the runnable itself runs later on
            // the handler's thread.
            handler.post(new Runnable() {
                public void run() {
                    ivQrCodeView.setImageBitmap(qrCode);
                    if (StringUtils.isNotBlank(desc)) {
                        atvBottomDesc.setText(desc);
                    }
                    if (mActivity instanceof AppBaseActivity) {
                        ((AppBaseActivity) mActivity).hideLoading();
                    }

                    // The content view's root serves as the anchor. Because showPopupWindow
                    // toggles, this closes the popup if it is already visible.
                    showPopupWindow(conentView.getRootView());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.e(QrcodePopupWindow.class.getName(), "showUserQRCode: ", e);
            dismiss();
        }
    }

    public void showQRCode(final String qrData, final String qrImg, final int defaultResId, final String desc) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap headerBitmap = null;
                    if (StringUtils.isNotBlank(qrImg)) {
                        try {
                            // Glide's get() blocks until the image is ready, which is why this
                            // runs on a separate thread. The header is a circular crop one tenth
                            // of the QR side, for example 72 pixels for a 720 code.
                            headerBitmap = Glide.with(AppUtils.getContext())
                                    .load(qrImg)
                                    .asBitmap()
                                    .centerCrop()
                                    .transform(new BitmapTransformation[]{new GlideCircleTransform(mActivity)})
                                    .into(qrCodeSize / 10, qrCodeSize / 10).get();
                        } catch (Exception e) {
                            LogUtil.e(QrcodePopupWindow.class.getName(), "run: ", e);
                        }
                    }
                    // If the header image is missing or fails to load, defaultResId is decoded
                    // instead, so a failed load still yields a header from resources.
                    if (headerBitmap == null) {
                        headerBitmap = BitmapFactory.decodeResource(conentView.getResources(), defaultResId);
                    }

                    Bitmap qrCode = QRCodeUtil.createQRCode(qrData, qrCodeSize, qrCodeSize, headerBitmap);
                    showQRCode(qrCode, desc);
                } catch (Exception e) {
                    LogUtil.e(QrcodePopupWindow.class.getName(), "run: ", e);
                    // Any failure while encoding closes the window, so the code is never shown.
                    dismiss();
                }
            }
        }).start();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The flag is cleared on each call to dismiss, after the popup closes.
        BaseConstant.IS_SHOW_QR_CODE = false;
    }

}
