/*
 * A compact view that inflates a more-options icon. Clicking the icon opens the shared
 * AdlImMoreItemDialog, with the icon as anchor so the sheet's top offset equals the icon's
 * measured height.
 */
package com.velbefen.product.newk.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.velbefen.product.newk.R;

public class AdlImMoreOpt extends LinearLayout {
    private Context mContext = null;

    public AdlImMoreOpt(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        LayoutInflater.from(context).inflate(R.layout.adl_im_more_opt, this);
        // This is the anchor passed to the dialog. It is captured by the click listener below.
        View moreOpt = findViewById(R.id.iv_more_opt);
        moreOpt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AdlImMoreItemDialog.getInstance().show(mContext,moreOpt);
            }
        });

    }

    public AdlImMoreOpt(Context context) {
        this(context, null);
    }


}
