package com.velbefen.product.newk.im.contact.constant;

/**
 * Keys identifying user profile fields; codes run 0x01 to 0x07 with no gaps.
 */
public class UserConstant {

    public final static int KEY_NICKNAME=0x01;//0x01 帐号昵称

    public final static int KEY_GENDER=0x02;//0x02 性别

    public final static int KEY_BIRTH=0x03;//0x03 生日

    public final static int KEY_PHONE=0x04;//0x04 电话

    public final static int KEY_EMAIL=0x05;//0x05 电子邮件地址

    public final static int KEY_SIGNATURE=0x06;//0x06 个性签名

    public final static int KEY_ALIAS=0x07;//0x07 别名

}
