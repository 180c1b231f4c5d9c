/*
 * Static helpers for the signed-in user's data. Full user info is read from and written to the
 * local database through UserDataUtil, the user id is stored through ACacheUtils, and the platform
 * customer-service IM id is stored in the shared ACache under a BaseConstant key.
 */
package com.velbefen.product.newk.user.util;

import com.velbefen.product.newk.base.BaseConstant;
import com.velbefen.product.newk.base.utils.ACache;
import com.velbefen.product.newk.base.utils.ACacheUtils;
import com.velbefen.product.newk.user.common.sqlite.util.UserDataUtil;
import com.velbefen.product.newk.user.model.UserInfo;

public class UserCacheUtils {
    private static ACache getACache() {
        return ACacheUtils.getACache();
    }

    public static String getUserHead() {
        // Returns "" when no user is stored. If a stored user has no header URL, whatever
        // getHeaderImgUrl returns, including null, is passed through.
        String str = "";
        UserInfo userInfo = getUserInfo();
        if (userInfo != null) {
            str = userInfo.getHeaderImgUrl();
        }
        return str;
    }

    public static UserInfo getUserInfo() {
        return UserDataUtil.getUserInfo();
    }

    public static void setUserInfo(UserInfo userInfo) {
        // A null argument writes nothing, so existing cached data is left in place.
        if (userInfo != null) {
            // 保存用户id到客户端的缓存
            ACacheUtils.setUserId(userInfo.getId());
            // 将用户信息保存到本地数据库
            UserDataUtil.saveOrUpdateUser(userInfo);
        }
    }

    /**
     * 保存平台客服的IM ID到缓存里
     *
     * @param customerServiceImId 平台客服的IM ID
     */
    public static void setCustomerServiceImId(String customerServiceImId) {
        UserCacheUtils.getACache().put(BaseConstant.CACHE_IM_KEY_CUSTOMER_SERVICE_IM_ID, customerServiceImId);
    }
}
