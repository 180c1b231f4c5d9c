/*
 * Keeps the user's profile in SQLite through the shared LiteOrm instance and converts between the
 * UserInfo model and the stored UserData row. saveOrUpdateUser finds the row by the UserInfo's own
 * id and inserts or updates it. getUserInfo and updateHeaderImgUrl instead look the row up by the
 * id from ACacheUtils, so they see what saveOrUpdateUser wrote only when both ids match. The two
 * copy helpers move the same profile fields, except balance, which only flows from the row into
 * UserInfo.
 */
package com.velbefen.product.newk.user.common.sqlite.util;

import com.velbefen.product.newk.base.common.sqlite.SqliteUtils;
import com.velbefen.product.newk.base.utils.ACacheUtils;
import com.velbefen.product.newk.user.common.sqlite.model.UserData;
import com.velbefen.product.newk.user.model.UserInfo;
import com.litesuits.orm.LiteOrm;

public class UserDataUtil {
    /**
     * 保存或更新用户信息
     *
     * @param userInfo
     */
    public static void saveOrUpdateUser(UserInfo userInfo) {
        if (userInfo != null) {
            LiteOrm liteOrm = SqliteUtils.getLiteOrmInstance();
            // A null result or a row with id 0 counts as absent; for example, saving id 42 with
            // nothing stored inserts a new row with id 42, and a later save of id 42 updates that
            // row.
            UserData userData = liteOrm.queryById(userInfo.getId(), UserData.class);

            if (userData == null || userData.getId() == 0) {
                liteOrm.insert(copyUserInfoToUserData(userData, userInfo));
            } else {
                liteOrm.update(copyUserInfoToUserData(userData, userInfo));
            }
        }
    }

    /**
     * 更新头像图片
     *
     * @param headerImgUrl
     */
    public static void updateHeaderImgUrl(String headerImgUrl) {
        LiteOrm liteOrm = SqliteUtils.getLiteOrmInstance();
        // Only the header URL changes; the other columns are written back with their stored
        // values. A stored row for the cached id is required here.
        UserData userData = liteOrm.queryById(ACacheUtils.getUserId(), UserData.class);
        userData.setHeaderImgUrl(headerImgUrl);
        liteOrm.update(userData);
    }

    /**
     * 获取用户数据
     */
    public static UserInfo getUserInfo() {
        LiteOrm liteOrm = SqliteUtils.getLiteOrmInstance();
        // Never returns null: with no stored row the caller gets an empty UserInfo.
        UserData userData = liteOrm.queryById(ACacheUtils.getUserId(), UserData.class);
        return copyUserDataToUserInfo(userData);
    }

    /**
     * 将UserInfo数据转移到UserData中，如果UserData为空，则new一个
     *
     * @param UserData
     * @param UserInfo
     */
    private static UserData copyUserInfoToUserData(UserData UserData, UserInfo UserInfo) {
        // Reusing the fetched row keeps columns this method does not set, such as balance, at
        // their stored values on update.
        if (UserData == null) {
            UserData = new UserData();
        }

        UserData.setId(UserInfo.getId());
        UserData.setBirthDay(UserInfo.getBirthDay());
        UserData.setHeaderImgUrl(UserInfo.getHeaderImgUrl());
        UserData.setHobby(UserInfo.getHobby());
        UserData.setLevel(UserInfo.getLevel());
        UserData.setLevelName(UserInfo.getLevelName());
        UserData.setName(UserInfo.getName());
        UserData.setPhone(UserInfo.getPhone());
        UserData.setJob(UserInfo.getJob());
        UserData.setSex(UserInfo.getSex());
        UserData.setTitle(UserInfo.getTitle());
        UserData.setToken(UserInfo.getToken());
        UserData.setVipName(UserInfo.getVipName());
        UserData.setVipType(UserInfo.getVipType());
        UserData.setFavoriteBook(UserInfo.getFavoriteBook());
        UserData.setReadingBook(UserInfo.getReadingBook());
        return UserData;
    }

    /**
     * 将UserData数据转移到新建的UserInfo中
     *
     * @param userData
     */
    private static UserInfo copyUserDataToUserInfo(UserData userData) {
        UserInfo userInfo = new UserInfo();
        if (userData == null) {
            return userInfo;
        }

        userInfo.setId(userData.getId());
        userInfo.setBirthDay(userData.getBirthDay());
        userInfo.setHeaderImgUrl(userData.getHeaderImgUrl());
        userInfo.setHobby(userData.getHobby());
        userInfo.setLevel(userData.getLevel());
        userInfo.setLevelName(userData.getLevelName());
        userInfo.setName(userData.getName());
        userInfo.setPhone(userData.getPhone());
        userInfo.setJob(userData.getJob());
        userInfo.setSex(userData.getSex());
        userInfo.setTitle(userData.getTitle());
        userInfo.setToken(userData.getToken());
        userInfo.setVipName(userData.getVipName());
        userInfo.setVipType(userData.getVipType());
        userInfo.setBalance(userData.getBalance());
        userInfo.setFavoriteBook(userData.getFavoriteBook());
        userInfo.setReadingBook(userData.getReadingBook());
        return userInfo;
    }
}
