/*
 * Fills a single payment-option row. The constructor inflates one item layout into this
 * LinearLayout, and addPayItem writes an icon, name, description and price into it, showing a
 * struck-through original price and a fee note only when they have content. Each addPayItem call
 * overwrites the same inflated views rather than adding a row.
 */
package com.velbefen.product.newk.ui.widgets;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.utils.StringUtils;

public class AdlActivityEntryPayItem extends LinearLayout {
    private Handler handler = null;

    private Context              mContext      = null;
    private AppBaseActivity mBaseActivity = null;


    public AdlActivityEntryPayItem(Context context) {
        this(context, null);
    }

    public AdlActivityEntryPayItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        handler = new Handler();

        LayoutInflater.from(context).inflate(R.layout.activity_activity_entry_pay_item, this);
    }

    /**
     * Prices use Java's float-to-string conversion after "￥ ". For example, fee 12.5f gives "￥
     * 12.5" and 10f gives "￥ 10.0".
     */
    private void addPayItem(int iconResId, int type, String name, String desc, float fee, float oldFee, String feeDesc, boolean hasBottomLine) {
        ImageView ivPayItemIcon = findViewById(R.id.iv_pay_item_icon);
        ivPayItemIcon.setImageResource(iconResId);

        AdlTextView atvPayName = findViewById(R.id.atv_pay_item_name);
        atvPayName.setText(name);

        AdlTextView atvPayDesc = findViewById(R.id.atv_pay_item_desc);
        atvPayDesc.setText(desc);

        AdlTextView atvPayFee = findViewById(R.id.atv_pay_item_fee);
        atvPayFee.setText("￥ " + fee);

        // 原价显示删除线
        AdlTextView atvPayOldFee = findViewById(R.id.atv_pay_item_old_fee);
        // The strike-through flag is OR-ed into the paint and never cleared, so it stays on that
        // paint after a later call with no old price; that view is then only hidden.
        if (oldFee > 0) {
           // The old price and the fee note are made visible here. When oldFee <= 0 or
           // feeDesc is blank, the view is hidden.
            // Adds strike-through to the paint's existing flags.
            atvPayOldFee.getPaint().setFlags(atvPayOldFee.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            atvPayOldFee.setText("￥ " + oldFee);
            atvPayOldFee.setVisibility(View.VISIBLE);
        } else {
            atvPayOldFee.setVisibility(View.GONE);
        }

        AdlTextView atvPayFeeDesc = findViewById(R.id.atv_pay_item_fee_desc);
        // GONE rather than empty text, so a missing note takes no layout space in the row.
        if (StringUtils.isNotBlank(feeDesc)) {
            atvPayFeeDesc.setText(feeDesc);
            atvPayFeeDesc.setVisibility(View.VISIBLE);
        } else {
            atvPayFeeDesc.setVisibility(View.GONE);
        }
    }
}
