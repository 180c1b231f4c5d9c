/*
 * A Handler that only keeps the Context it was built with and overrides no message handling.
 */
package com.velbefen.product.newk.base.common.cycleviewpager;

import android.content.Context;
import android.os.Handler;

/**
 * <b>功能描述：</b> 用于消息的传递<br>
 */
public class CycleViewPagerHandler extends Handler {
    Context context;

    public CycleViewPagerHandler(Context context) {
        this.context = context;
    }

}
