/*
 * Supplies user profiles to the NIM SDK. getUserInfo answers for the current account from the
 * locally stored user. For every other account it reads a static cache, which only fetchUserInfo
 * fills after a successful server call. Another user's profile therefore stays null until a fetch
 * for that account has succeeded. The cache is shared by all instances.
 */
package com.velbefen.product.newk.im.custom;

import android.content.Context;
import android.text.TextUtils;

import com.velbefen.product.newk.base.AppTools;
import com.velbefen.product.newk.base.common.retrofit.AdlCallback;
import com.velbefen.product.newk.base.model.BaseCallModel;
import com.velbefen.product.newk.base.utils.ACacheUtils;
import com.velbefen.product.newk.im.cache.SimpleCallback;
import com.velbefen.product.newk.user.common.sqlite.util.UserDataUtil;
import com.velbefen.product.newk.user.service.UserApiService;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

/**
 * 云信所需的用户资料（类内 UserInfo 指 UserInfoProvider.UserInfo，应用的用户模型写全名）：自己的资料取本地保存的用户，其他人的资料从服务器取后缓存
 */
public class DefaultUserInfoProvider implements UserInfoProvider {
    private final Context context;
    /**
     * The cache is keyed by account. Entries are only ever added or overwritten by a later fetch
     * and are never removed, so a fetched name or avatar lasts for the life of the process.
     */
    private static final Map<String, UserInfoProvider.UserInfo> cache = new HashMap<>();

    public DefaultUserInfoProvider(Context context) {
        this.context = context;
    }

    @Override
    public UserInfoProvider.UserInfo getUserInfo(String account) {
        if (TextUtils.isEmpty(account)) {
            return null;
        }
        // The user's own profile is rebuilt from the stored user on each call instead of being
        // cached, so profile edits show at once. If no user is stored, the lookup falls through to
        // the cache.
        if (account.equals(ACacheUtils.getUserAccount())) {
            com.velbefen.product.newk.user.model.UserInfo self = UserDataUtil.getUserInfo();
            if (self != null) {
                return new ImUserInfo(account, self);
            }
        }
        return cache.get(account);
    }

    /**
     * 向服务器取用户资料（账号即用户 id），取到后缓存
     */
    public void fetchUserInfo(final String account, final SimpleCallback<UserInfoProvider.UserInfo> callback) {
        HashMap<String, Object> params = AppTools.getDefaultParams();
        // The account doubles as the user id on the server.
        params.put("userId", account);
        params.put("hasBase", 1);
        // The request runs asynchronously, and each path below reports to the callback once:
        // success with the new profile, or failure with null.
        AppTools.getRetrofit().create(UserApiService.class).getUserInfo(params)
                .enqueue(new AdlCallback<BaseCallModel<com.velbefen.product.newk.user.model.UserInfo>>(null) {
                    @Override
                    public void onSuc(Response<BaseCallModel<com.velbefen.product.newk.user.model.UserInfo>> response) {
                        com.velbefen.product.newk.user.model.UserInfo data = response.body().data;
                        // A reply without data counts as a failure and caches nothing.
                        if (data == null) {
                            callback.onResult(false, null);
                            return;
                        }
                        ImUserInfo info = new ImUserInfo(account, data);
                        cache.put(account, info);
                        callback.onResult(true, info);
                    }

                    @Override
                    public void onFail(int code, String message) {
                        callback.onResult(false, null);
                    }
                });
    }

    private static class ImUserInfo implements UserInfoProvider.UserInfo {
        private final String account;
        private final String name;
        private final String avatar;

        /**
         * The name and avatar URL are copied when the object is built, so later changes to the
         * source user object do not reach the SDK.
         */
        ImUserInfo(String account, com.velbefen.product.newk.user.model.UserInfo userInfo) {
            this.account = account;
            this.name = userInfo.getName();
            this.avatar = userInfo.getHeaderImgUrl();
        }

        @Override
        public String getAccount() {
            return account;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getAvatar() {
            return avatar;
        }
    }
}
