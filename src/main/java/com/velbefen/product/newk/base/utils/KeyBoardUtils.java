/*
 * Shows or hides the soft keyboard for an EditText through the InputMethodManager; null arguments
 * make either call do nothing.
 */
package com.velbefen.product.newk.base.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘的打开与关闭
 */
public class KeyBoardUtils {

    /**
     * 让输入框获得焦点并打开软键盘
     */
    public static void openKeyBord(EditText editText, Context context) {
        if (editText == null || context == null) {
            return;
        }
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        // The view must hold focus before showSoftInput, which only acts for the focused view.
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 关闭软键盘
     */
    public static void closeKeyBord(EditText editText, Context context) {
        if (editText == null || context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hides the keyboard for the whole window the EditText is attached to, found through
            // its window token.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
