/*
 * Supplies per-account online display text: simple when hidden, detailed when visible.
 */
package com.velbefen.product.newk.im.uinfo;

public interface OnlineStateContentProvider {
    /**
     * 如果该用户对本端不可见，返回该文案作为显示信息
     */
    public String getSimpleDisplay(String account);

    /**
     * 如果该用户对本端可见，返回该文案作为显示信息
     */
    public String getDetailDisplay(String account);
}
