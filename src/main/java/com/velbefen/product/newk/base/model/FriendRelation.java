package com.velbefen.product.newk.base.model;

/**
 * 好友关系（BaseApiService 的好友关系接口返回的数据）；应用里没有读取它的字段
 */
public class FriendRelation {
}
