/*
 * Shows the current user's invitation card, with the name, a fixed code text, a round avatar and a
 * generated QR image, and lets the user share a picture of the card. initView sets the static
 * instance and the main-thread handler, then calls initData. initData draws the text and avatar at
 * once and builds the QR bitmap on a worker thread. When the bitmap is ready, the worker posts
 * back to show it and to snapshot the card layout into shareImg. Sharing offers three targets in a
 * dialog and sends shareImg, building the snapshot first if it does not exist yet.
 */
package com.velbefen.product.newk.ui.my;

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
import com.velbefen.product.newk.base.ui.dialog.AdlSelectItemDialog;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.base.utils.QRCode.QRCodeUtil;
import com.velbefen.product.newk.user.common.sqlite.util.UserDataUtil;
import com.velbefen.product.newk.user.model.UserInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

public class MyInvitationCodeActivity extends AppBaseActivity {

    /**
     * Static reference to the live activity, used as the context for the share dialog and the
     * share action. onDestroy clears it only while it still points to that same object, so a newer
     * instance is not erased.
     */
    public static MyInvitationCodeActivity instance;
    public static MyInvitationCodeActivity getInstance(){
        return instance;
    }

    private Handler handler = null;

    /**
     * Accepts any Context; the intent carries no extras because the screen reads the user from the
     * local store.
     */
    public static void startActivity(Context baseActivity){
        Intent intent = new Intent(baseActivity, MyInvitationCodeActivity.class);
        baseActivity.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
        // 修改状态栏为透明色
        AppUtils.immersionTransparent(this, false);
        // 修改状态栏字体颜色
        AppUtils.setBarTextColor(this, true);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_my_introduce_code;
    }

    /**
     * The handler and instance must be set before initData. Its background thread posts through
     * the handler.
     */
    @Override
    public void initView(View view) {
        handler = new Handler();
        instance = this;
        this.initView();
        this.initData();
        this.initViewEvent();
    }

    private void initView(){

    }

    private void initData(){
        // Read once and declared final so the worker thread below can use it.
        final UserInfo userInfo = UserDataUtil.getUserInfo();

        ((AdlTextView)findViewById(R.id.atv_my_name)).setText(userInfo.getName());
        ((AdlTextView)findViewById(R.id.atv_my_introduce_code)).setText("888888");

        // 设置用户头像
        ImageView ivMyHeader = (ImageView)findViewById(R.id.iv_my_header);
        Glide.with(AppUtils.getContext()).load(userInfo.getHeaderImgUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.sx_default_organization_header)
                .error(R.drawable.sx_default_organization_header)
                .transform(new GlideCircleTransform(AppUtils.getContext())).crossFade()
                .into(ivMyHeader);

        // 设置用户邀请码二维码
        final ImageView ivIntroduceQrCode = (ImageView)findViewById(R.id.iv_introduce_qr_code);

        // Glide's get() blocks until the avatar has loaded, so the avatar fetch and the QR
        // encoding run on a plain thread and not on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    // The centre logo is requested at one tenth of this size; with a 288 px
                    // dimension it is 28 px square, because integer division drops the remainder.
                    int qrCodeSize = getResources().getDimensionPixelOffset(R.dimen.space_px_dp_96);

                    // An avatar that fails to load (or none) leaves the code without its centre logo.
                    Bitmap headerBitmap = null;
                    try {
                        headerBitmap = Glide.with(AppUtils.getContext()).load(userInfo.getHeaderImgUrl()).asBitmap().centerCrop()
                                .transform(new GlideCircleTransform(MyInvitationCodeActivity.this))
                                .into(qrCodeSize / 10, qrCodeSize / 10).get();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Encodes the given string into a square bitmap qrCodeSize pixels wide,
                    // passing headerBitmap as the centre image.
                    final Bitmap qrCode = QRCodeUtil.createQRCode("http://www.baidu.com", qrCodeSize, qrCodeSize, headerBitmap);

                    // Views may only be changed on the main thread, so the bitmap is handed back
                    // through the handler. generateImages runs after setImageBitmap so that the
                    // snapshot includes the QR code.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ivIntroduceQrCode.setImageBitmap(qrCode);
                            generateImages();
                        }
                    });
                }catch (Exception ex){
                    // Any failure here is only printed; the QR view then stays empty, and shareImg
                    // is built later when the user shares.
                    ex.printStackTrace();
                }
            }
        }).start();
    }

    private Bitmap shareImg = null;
    /**
     * Renders rl_introduce into its drawing cache and keeps a separate bitmap of it, because the
     * cache is released once drawing cache is turned off again.
     */
    private void generateImages(){
        // 获取分享图
        RelativeLayout rlIntroduce = (RelativeLayout)findViewById(R.id.rl_introduce);
        rlIntroduce.setDrawingCacheEnabled(true);
        rlIntroduce.buildDrawingCache();
        shareImg = Bitmap.createBitmap(rlIntroduce.getDrawingCache());
        rlIntroduce.setDrawingCacheEnabled(false);
    }

    private void initViewEvent(){
        ImageView ivBack = (ImageView)findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        AdlTextView ivShare = (AdlTextView)findViewById(R.id.atv_right);
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order of the items sets their positions in onItemClick; entries 0, 1 and 2
                // must stay in step with the targets chosen there.
                List<AdlSelectItemDialog.SelectItem> itemList = new ArrayList<AdlSelectItemDialog.SelectItem>();

                AdlSelectItemDialog.SelectItem itemWxFriend = AdlSelectItemDialog.getInstance().new SelectItem();
                itemWxFriend.setItemText("微信好友");
                itemList.add(itemWxFriend);

                AdlSelectItemDialog.SelectItem itemWxCycle = AdlSelectItemDialog.getInstance().new SelectItem();
                itemWxCycle.setItemText("微信朋友圈");
                itemList.add(itemWxCycle);

                AdlSelectItemDialog.SelectItem itemSina = AdlSelectItemDialog.getInstance().new SelectItem();
                itemSina.setItemText("微博");
                itemList.add(itemSina);

                AdlSelectItemDialog.getInstance().show(MyInvitationCodeActivity.getInstance(), AdlSelectItemDialog.VERTICAL, itemList, new AdlSelectItemDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        if (position == 0) {
                            // 微信好友
                            toShare(SHARE_MEDIA.WEIXIN);
                        } else if (position == 1) {
                            // 微信朋友圈
                            toShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                        } else if (position == 2) {
                            // 微博
                            toShare(SHARE_MEDIA.SINA);
                        }
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
            }
        });
    }

    /**
     * If the worker thread has not posted yet, shareImg is still null and is built now, without
     * the QR image. The same bitmap serves as both the image and its thumbnail, compressed by
     * quality.
     */
    private void toShare(SHARE_MEDIA shareMedia){

        if(shareImg == null){
            // 获取分享图
            generateImages();
        }

        UMImage thumb = new UMImage(getInstance(), shareImg);
        UMImage image = new UMImage(getInstance(), shareImg);
        image.setThumb(thumb);
        image.compressStyle = UMImage.CompressStyle.QUALITY;

        // Share results go to the shared listener held in AppUtils.
        new ShareAction(getInstance()).setPlatform(shareMedia)
                .withMedia(image)
                .setCallback(AppUtils.umShareListener)
                .share();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page and session analytics calls here are matched by the two in onPause.
        MobclickAgent.onPageStart(MyInvitationCodeActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(MyInvitationCodeActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
