/*
 * Shared int codes for a friend relation's status and a user's sex; the edit screen below maps its
 * sex radio buttons to the USER_SEX values.
 */
package com.velbefen.product.newk.user;

public class UserConstant {
    public static int FRIEND_RELATION_STATUS_NO = 0;//非好友关系
    public static int FRIEND_RELATION_STATUS_REQUEST = 1;//申请中
    public static int FRIEND_RELATION_STATUS_FRIEND = 2;//已经是好友
    public static int FRIEND_RELATION_STATUS_REJECT = -1;//已拒绝
    public static int FRIEND_RELATION_STATUS_BLACK_LIST = -2;//黑名单

    public static int USER_SEX_UN_KNOWN = 0;//未知
    public static int USER_SEX_MALE = 1;//男性
    public static int USER_SEX_FEMALE = 2;//女性
}
