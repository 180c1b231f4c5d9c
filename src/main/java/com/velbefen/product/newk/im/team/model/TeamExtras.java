/*
 * String constants for result extras. RESULT_EXTRA_REASON is the key for a reason entry, and the
 * DISMISS, QUIT and CREATE constants are the values that entry can carry.
 */
package com.velbefen.product.newk.im.team.model;

public interface TeamExtras {

    /**
     * 获取原因的关键字
     */
    public final static String RESULT_EXTRA_REASON = "RESULT_EXTRA_REASON";
    public final static String RESULT_EXTRA_REASON_DISMISS = "RESULT_EXTRA_REASON_DISMISS"; // 群被解散
    public final static String RESULT_EXTRA_REASON_QUIT = "RESULT_EXTRA_REASON_QUIT"; // 自己退群
    /**
     * Reason value for team creation, alongside the dismiss and quit reasons above.
     */
    public final static String RESULT_EXTRA_REASON_CREATE = "RESULT_EXTRA_REASON_CREATE";

    /**
     * 获取附加数据的关键字
     */
    public final static String RESULT_EXTRA_DATA = "RESULET_EXTRA_DATA";
}
