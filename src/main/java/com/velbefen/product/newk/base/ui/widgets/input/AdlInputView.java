/*
 * A read-only text field that, when tapped, opens a bottom InputWindow for editing and reports the
 * result through OnSubmitListener. init must be called before any tap, because the window is built
 * from the activity it stores and uses the button text, empty rule and listener it sets. A tap
 * calls onStart, then opens a fresh InputWindow seeded with the field's current text and hint.
 * Text left unsubmitted comes back through onDraft and is written into the field, so the next
 * opening resumes it. Submitted text goes only to the listener, and this class leaves the field
 * unchanged.
 */
package com.velbefen.product.newk.base.ui.widgets.input;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.velbefen.product.newk.base.R;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;

/**
 * 带输入提示的输入框
 */

public class AdlInputView extends LinearLayout {
    private Handler handler = null;
    private Context mContext = null;

    private String mSaveBtnText = "";
    private boolean mAllowEmpty = true;
    private OnSubmitListener mOnSubmitListener = null;
    private View rootView = null;
    private AdlTextView atvInput = null;

    private AppBaseActivity mBaseActivity;

    public interface OnSubmitListener {
        void onStart();

        void onSubmit(String content);
    }

    public AdlInputView(Context context) {
        this(context, null);
    }


    /**
     * 初始化
     * @param context
     * @param attrs
     */
    public AdlInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        handler = new Handler();

        rootView = LayoutInflater.from(context).inflate(R.layout.adl_input, this);
        atvInput = rootView.findViewById(R.id.atv_input);
        atvInput.setText("");

        // onStart runs before the window is built, so the listener can prepare its state before
        // any submit can arrive.
        atvInput.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSubmitListener != null) {
                    mOnSubmitListener.onStart();
                }
                showInputControl();
            }
        });
    }

    public void init(final AppBaseActivity baseActivity, final String saveBtnText, final Boolean allowEmpty, final OnSubmitListener onSubmitListener) {
        this.mBaseActivity = baseActivity;
        this.mSaveBtnText = saveBtnText;
        this.mAllowEmpty = allowEmpty;
        this.mOnSubmitListener = onSubmitListener;
    }

    /**
     * Opens the editor the same way a tap does, but without calling onStart.
     */
    public void startInput() {
        showInputControl();
    }


    private void showInputControl() {
        InputWindow.getInstance(mBaseActivity).show(rootView, mSaveBtnText, atvInput.getText().toString(), atvInput.getHint().toString(), mAllowEmpty, new InputWindow.OnSubmitListener() {
            @Override
            public void onSubmit(String inputText) {
                if (mOnSubmitListener != null) {
                    mOnSubmitListener.onSubmit(inputText);
                }
            }

            @Override
            public void onDraft(String inputText) {
                atvInput.setText(inputText);
            }
        });
    }
}
