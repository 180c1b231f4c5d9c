/*
 * Shows one organization passed in as a serializable intent extra: name, class and fan counts,
 * level name and a round header. A background thread builds a QR code bitmap with the header as a
 * small centre logo. It then posts back to show it and to capture the whole intro layout as
 * shareImg. Each share button sends that screenshot through the Umeng ShareAction to the chosen
 * platform, capturing it first if it does not yet exist.
 */
package com.velbefen.product.newk.ui.organization;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.common.glide.GlideCircleTransform;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.base.utils.QRCode.QRCodeUtil;
import com.velbefen.product.newk.model.Organization;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class OrganizationIntroduceActivity extends AppBaseActivity {
    public static OrganizationIntroduceActivity instance = null;

    public static OrganizationIntroduceActivity getInstance() {
        return instance;
    }

    /**
     * The same ORG_DATA key is read back in initParms, and the Organization is recovered with
     * getSerializable.
     */
    public static void startActivity(Context baseActivity, Organization orgData) {
        Intent intent = new Intent(baseActivity, OrganizationIntroduceActivity.class);
        intent.putExtra(ORG_DATA, orgData);
        baseActivity.startActivity(intent);
    }

    //--------------------------------------------------------------------------------
    private static String ORG_DATA = "orgData";//机构数据

    private Organization orgData = null;//机构数据
    private Handler handler = null;
    /**
     * Screenshot of the intro layout, made by generateImages and reused by every share.
     */
    private Bitmap shareImg = null;

    @Override
    public void initParms(Bundle parms) {
        // If the extra is absent, orgData stays null.
        if (parms != null) {
            if (parms.containsKey(ORG_DATA)) {
                orgData = (Organization) parms.getSerializable(ORG_DATA);
            }
        }
        AppUtils.immersionTransparent(this, false);
        AppUtils.setBarTextColor(this, true);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_organization_introduce;
    }

    @Override
    public void initView(View view) {
        // Created on the main thread so the QR worker thread can post UI work back through it.
        handler = new Handler();
        instance = this;
        initView();
        initData();
        initViewEvent();
    }

    private void initView() {

    }

    private void initData() {
        AdlTextView atvOrganizationName = (AdlTextView) findViewById(R.id.atv_organization_name);
        atvOrganizationName.setText(orgData.getName());
        AdlTextView atvOrganizationClassFansInfo = (AdlTextView) findViewById(R.id.atv_organization_class_fans_info);
        // The counts are joined into fixed text. For example, classNum 3 and fansNum 120 read as
        // three classes and 120 fans.
        atvOrganizationClassFansInfo.setText("开设班级" + orgData.getClassNum() + "个，粉丝" + orgData.getFansNum());
        AdlTextView atvOrganizationNote = (AdlTextView) findViewById(R.id.atv_organization_note);
        // The note view is filled with the level name.
        atvOrganizationNote.setText(orgData.getLevelName());
        ImageView ivOrganizationHeader = (ImageView) findViewById(R.id.iv_organization_header);
        Glide.with(AppUtils.getContext())
                .load(orgData.getHeaderImgUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.sx_default_organization_header)
                .error(R.drawable.sx_default_organization_header)
                .transform(new GlideCircleTransform(AppUtils.getContext()))
                .crossFade()
                .into(ivOrganizationHeader);

        final ImageView ivIntroduceQrCode = (ImageView) findViewById(R.id.iv_introduce_qr_code);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The logo is a tenth of the QR size on each side with integer division. For
                    // example, 288 px gives a 28 px logo.
                    int qrCodeSize = getResources().getDimensionPixelOffset(R.dimen.space_px_dp_96);
                    // A header that fails to load (or none) leaves the code without its centre logo.
                    Bitmap headerBitmap = null;
                    try {
                        // Glide's get() blocks until the bitmap is ready, which is why this runs
                        // on a worker thread and not the UI thread.
                        headerBitmap = Glide.with(AppUtils.getContext())
                                .load(orgData.getHeaderImgUrl())
                                .asBitmap()
                                .centerCrop()
                                .transform(new GlideCircleTransform(getInstance()))
                                .into(qrCodeSize / 10, qrCodeSize / 10)
                                .get();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The encoded content is a constant and not taken from orgData; only the logo
                    // depends on the organization.
                    final Bitmap qrCodeImg = QRCodeUtil.createQRCode("http://www.baidu.com", qrCodeSize, qrCodeSize, headerBitmap);
                    // Views may only be touched on the main thread. generateImages runs after the
                    // bitmap is set so that the screenshot includes the QR code.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ivIntroduceQrCode.setImageBitmap(qrCodeImg);
                            generateImages();
                        }
                    });
                } catch (Exception ex) {
                    // If encoding fails the QR view stays empty. No screenshot is taken here, and
                    // toShare captures one later.
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Captures the intro layout's current pixels in order: enable the cache, build it, read it,
     * then turn it off again.
     */
    private void generateImages() {
        //截屏
        RelativeLayout rlIntroduce = (RelativeLayout) findViewById(R.id.rl_introduce);
        //打开图像缓存
        rlIntroduce.setDrawingCacheEnabled(true);
        //必须调用此方法
        rlIntroduce.buildDrawingCache();
        //获取缓存图片
        shareImg = Bitmap.createBitmap(rlIntroduce.getDrawingCache());
        //关闭图像缓存
        rlIntroduce.setDrawingCacheEnabled(false);
    }

    private void initViewEvent() {
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrganizationIntroduceActivity.this.finish();
            }
        });
        ImageView ivShareToWxFriend = (ImageView) findViewById(R.id.iv_share_to_wx_friend);
        ivShareToWxFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toShare(SHARE_MEDIA.WEIXIN);
            }
        });
        ImageView ivShareToWxCycle = (ImageView) findViewById(R.id.iv_share_to_wx_cycle);
        ivShareToWxCycle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toShare(SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        });
        ImageView ivShareToSina = (ImageView) findViewById(R.id.iv_share_to_sina);
        ivShareToSina.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toShare(SHARE_MEDIA.SINA);
            }
        });
    }

    private void toShare(SHARE_MEDIA shareMedia) {
        // A share tapped before the QR thread finishes captures the layout without the code. The
        // thread's later generateImages call then replaces shareImg.
        if (shareImg == null) {
            generateImages();
        }
        // The same screenshot is both the image and its thumbnail, and it is compressed for
        // quality. Share results go to the app-wide umShareListener.
        UMImage thumb = new UMImage(getInstance(), shareImg);
        UMImage image = new UMImage(getInstance(), shareImg);
        image.setThumb(thumb);
        image.compressStyle = UMImage.CompressStyle.QUALITY;
        new ShareAction(getInstance()).setPlatform(shareMedia)
                .withMedia(image).setCallback(AppUtils.umShareListener).share();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page tracking opened here is closed in onPause under the same page name.
        MobclickAgent.onPageStart(OrganizationIntroduceActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(OrganizationIntroduceActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        // Clears the static reference only if no newer screen has replaced it.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
