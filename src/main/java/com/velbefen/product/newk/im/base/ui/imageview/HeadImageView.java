/*
 * Shows a circular avatar for an IM account. If user info is already cached, its URL is loaded at
 * once; otherwise the default picture is shown while the info is fetched, and the avatar is loaded
 * when it arrives. The account field records the latest request, so a late result for a view that
 * has since been given another account is dropped.
 */
package com.velbefen.product.newk.im.base.ui.imageview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.velbefen.product.newk.base.common.glide.GlideCircleTransform;
import com.velbefen.product.newk.im.R;
import com.velbefen.product.newk.im.cache.SimpleCallback;
import com.velbefen.product.newk.im.uinfo.NimUIKit;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

/**
 * 圆形头像：按账号取用户资料中的头像，没有时显示默认头像
 */
public class HeadImageView extends ImageView {
    // 正在显示的账号（Glide 3 占用 View 的 tag，不能用 setTag）
    private String account;

    public HeadImageView(Context context) {
        super(context);
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void loadBuddyAvatar(final String account) {
        this.account = account;
        // Without a user-info provider there is no way to find a URL, so only the default picture
        // is shown.
        if (NimUIKit.getUserInfoProvider() == null) {
            setImageResource(R.drawable.sx_default_user_header_circular);
            return;
        }
        UserInfoProvider.UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(account);
        if (userInfo != null) {
            loadAvatar(userInfo.getAvatar());
            return;
        }
        // Cancels any Glide load still running into this view, so an older avatar cannot replace
        // the default picture set next.
        Glide.clear(this);
        setImageResource(R.drawable.sx_default_user_header_circular);
        NimUIKit.getUserInfoProvider().fetchUserInfo(account, new SimpleCallback<UserInfoProvider.UserInfo>() {
            @Override
            public void onResult(final boolean success, final UserInfoProvider.UserInfo result) {
                // The callback may arrive on another thread, so post moves the view update onto
                // the UI thread.
                post(new Runnable() {
                    @Override
                    public void run() {
                        // 期间已换成别的账号时不再加载
                        if (success && account.equals(HeadImageView.this.account)) {
                            loadAvatar(result.getAvatar());
                        }
                    }
                });
            }
        });
    }

    /**
     * A null or empty URL shows the default picture without starting Glide.
     */
    private void loadAvatar(String url) {
        if (TextUtils.isEmpty(url)) {
            setImageResource(R.drawable.sx_default_user_header_circular);
            return;
        }
        // The application context keeps the request from being tied to an Activity's lifecycle;
        // the transform crops the picture to a circle, and both placeholder and error show the
        // default picture.
        Glide.with(getContext().getApplicationContext())
                .load(url)
                .placeholder(R.drawable.sx_default_user_header_circular)
                .error(R.drawable.sx_default_user_header_circular)
                .transform(new GlideCircleTransform(getContext()))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(this);
    }
}
