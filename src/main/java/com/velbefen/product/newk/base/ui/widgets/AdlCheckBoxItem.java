/*
 * A LinearLayout subclass that stores its context, a Handler bound to the constructing thread and
 * an activity handed in later through setBaseActivity, and exposes a public isEdit flag that
 * starts as true.
 */
package com.velbefen.product.newk.base.ui.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;

public class AdlCheckBoxItem extends LinearLayout{

    private AppBaseActivity baseActivity;   //当前activity
    private Handler handler = null;     //系统handler
    private Context context = null;     //当前上下文

    public boolean isEdit = true;

    public AdlCheckBoxItem(Context context) {
        this(context,null);
    }

    public AdlCheckBoxItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // new Handler() binds to the Looper of the thread running the constructor, normally the UI
        // thread.
        handler = new Handler();
    }

    /**
     * 设置当前activity
     * @param baseActivity
     */
    public void setBaseActivity(AppBaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }
}
