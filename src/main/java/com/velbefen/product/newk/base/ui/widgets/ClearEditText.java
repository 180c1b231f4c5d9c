/*
 * An EditText that shows a clear icon as its right compound drawable only while it has focus,
 * holds text and is enabled; releasing a touch over that icon empties the field. The same object
 * listens to its own focus and text changes, and both events recompute the icon's visibility.
 * After every edit, OnTextChangeListener receives the full text.
 */
package com.velbefen.product.newk.base.ui.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.velbefen.product.newk.base.R;

/**
 * 带清除按钮的输入框：有焦点且有内容时右侧显示清除图标，点击图标清空内容
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

    private Drawable mClearDrawable;
    private boolean hasFocus;
    private OnTextChangeListener onTextChangeListener;

    public ClearEditText(Context context) {
        super(context);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // A right drawable set in the layout wins over the default clear icon.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ic_clear_edit_text);
        }
        // The icon is a square the size of the text, for example 42x42px for 42px text, and falls
        // back to its intrinsic width only when the text size is not positive.
        int size = (int) (getTextSize() > 0 ? getTextSize() : mClearDrawable.getIntrinsicWidth());
        mClearDrawable.setBounds(0, 0, size, size);
        setClearIconVisible(false);
        // The view is its own focus listener. A later setOnFocusChangeListener from outside
        // replaces it, and the icon then no longer follows focus.
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The right drawable is set only while the icon is visible, so hidden icons do not react
        // to touches. The hit area spans from the start of the right padding plus drawable to the
        // inner right padding.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            int left = getWidth() - getTotalPaddingRight();
            if (event.getX() > left && event.getX() < getWidth() - getPaddingRight()) {
                // Clearing runs onTextChanged, which hides the icon, and afterTextChanged, which
                // reports an empty string. The release is consumed here, so the superclass does
                // not handle it.
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        setClearIconVisible(hasFocus && getText().length() > 0);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // The left, top and bottom drawables are kept; a disabled field never shows the icon.
        setCompoundDrawables(drawables[0], drawables[1], visible && isEnabled() ? mClearDrawable : null, drawables[3]);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int lengthBefore, int lengthAfter) {
        if (mClearDrawable != null) {
            // The icon follows the new length, and an empty text hides it. It shows only while the
            // field has focus.
            setClearIconVisible(hasFocus && s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (onTextChangeListener != null) {
            onTextChangeListener.change(s.toString());
        }
    }

    public void setOnTextChangeListener(OnTextChangeListener onTextChangeListener) {
        this.onTextChangeListener = onTextChangeListener;
    }

    /**
     * 内容改变监听，每次改变后回调当前全部内容
     */
    public interface OnTextChangeListener {
        void change(String textValue);
    }
}
