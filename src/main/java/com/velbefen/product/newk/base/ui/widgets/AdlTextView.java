/*
 * An AppCompatTextView whose three constructors each call setting() after the superclass has
 * applied any XML attributes.
 */
package com.velbefen.product.newk.base.ui.widgets;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class AdlTextView extends AppCompatTextView {

    private String typeFaceName;

    public AdlTextView(Context context) {
        super(context);
        setting();
    }

    public AdlTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setting();
    }

    public AdlTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setting();
    }

    private void setting(){
        // KITKAT_WATCH is API 20, so the condition holds on API 21 and newer.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH){
        }
    }
}
