/*
 * Dialog built from a fixed layout with a title area, a body area and two buttons. The setters
 * fill those areas, and the window is sized to 80% of the screen width with a height that wraps
 * its content.
 */
package com.velbefen.product.newk.base.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.velbefen.product.newk.base.R;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;

/**
 * 提示框：标题（可选）、内容、确定按钮和取消按钮（可选）。
 * 点击按钮先关闭提示框，再调用该按钮的监听。
 */
public class AdlAlertDialog extends Dialog {

    private FrameLayout flTitle;
    private FrameLayout flBody;
    private AdlTextView atvOk;
    private AdlTextView atvCancel;
    private View vBtnLine;

    public AdlAlertDialog(Context context) {
        super(context, R.style.AdlAlertDialogStyle);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_adl_alert, null);
        flTitle = contentView.findViewById(R.id.fl_alert_title);
        flBody = contentView.findViewById(R.id.fl_alert_body);
        atvOk = contentView.findViewById(R.id.atv_alert_ok);
        atvCancel = contentView.findViewById(R.id.atv_alert_cancel);
        vBtnLine = contentView.findViewById(R.id.v_alert_btn_line);
        setContentView(contentView);
        Window window = getWindow();
        if (window != null) {
            // For example, a 1080 px wide screen gives an 864 px wide dialog.
            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Looks up the layout's own title text view, so it only works while that view is still in the
     * area, that is, before setTitleView replaces it.
     */
    public void setTitleText(String title) {
        ((AdlTextView) flTitle.findViewById(R.id.atv_alert_title)).setText(title);
        // Showing the title area is part of setting a title. Without a title call, the area keeps
        // the visibility it has in the layout.
        flTitle.setVisibility(View.VISIBLE);
    }

    public void setTitleView(View titleView) {
        flTitle.removeAllViews();
        flTitle.addView(titleView);
        flTitle.setVisibility(View.VISIBLE);
    }

    /**
     * Looks up the layout's own message view, so it only works before setBodyView replaces the
     * body area's children.
     */
    public void setMessage(String message) {
        ((AdlTextView) flBody.findViewById(R.id.atv_alert_msg)).setText(message);
    }

    public void setBodyView(View bodyView) {
        flBody.removeAllViews();
        flBody.addView(bodyView);
    }

    public void setOkButton(String text, View.OnClickListener listener) {
        setButton(atvOk, text, listener);
    }

    /**
     * Without a call to this the dialog has the OK button only.
     */
    public void setCancelButton(String text, View.OnClickListener listener) {
        // The cancel button and its divider line are only made visible here.
        atvCancel.setVisibility(View.VISIBLE);
        vBtnLine.setVisibility(View.VISIBLE);
        setButton(atvCancel, text, listener);
    }

    /**
     * Each call replaces the button's earlier click listener.
     */
    private void setButton(AdlTextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before calling the listener, so a listener that opens another dialog
                // does so after this one is gone.
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }
}
