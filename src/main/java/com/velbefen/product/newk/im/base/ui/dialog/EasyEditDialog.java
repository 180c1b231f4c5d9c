/*
 * A dialog with a title view, a text input and two buttons, built from its own layout rather than
 * the window title bar. Callers set the title, the length limit and the two button labels and
 * listeners, then read the trimmed input with getEditMessage when a button is pressed.
 */
package com.velbefen.product.newk.im.base.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velbefen.product.newk.im.R;

/**
 * 带标题、输入框与取消/确定按钮的对话框
 */
public class EasyEditDialog extends Dialog {
    private final TextView titleView;
    private final EditText editText;
    private final Button negativeButton;
    private final Button positiveButton;

    public EasyEditDialog(Context context) {
        super(context);
        // Must run before setContentView, since Android refuses window features once content has
        // been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.im_easy_edit_dialog);
        setCanceledOnTouchOutside(true);
        titleView = findViewById(R.id.easy_edit_dialog_title);
        editText = findViewById(R.id.easy_edit_dialog_edit);
        negativeButton = findViewById(R.id.easy_edit_dialog_negative);
        positiveButton = findViewById(R.id.easy_edit_dialog_positive);
    }

    /**
     * Overrides Dialog.setTitle so the text goes to the layout's own title view, because the
     * window title bar was removed.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    public void setEditTextMaxLength(int maxLength) {
        // Replaces any existing input filters with a single length limit.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * The buttons do not dismiss the dialog on their own; the listener passed in must call dismiss
     * when it should close.
     */
    public void addNegativeButtonListener(int resId, View.OnClickListener listener) {
        negativeButton.setText(resId);
        negativeButton.setOnClickListener(listener);
    }

    public void addPositiveButtonListener(int resId, View.OnClickListener listener) {
        positiveButton.setText(resId);
        positiveButton.setOnClickListener(listener);
    }

    /**
     * Trimmed, so input made only of spaces comes back as an empty string.
     */
    public String getEditMessage() {
        return editText.getText().toString().trim();
    }
}
