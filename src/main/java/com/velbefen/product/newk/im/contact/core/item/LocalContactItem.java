package com.velbefen.product.newk.im.contact.core.item;

/**
 * @Description 本地通讯录数据类型
 */
public class LocalContactItem {
}
