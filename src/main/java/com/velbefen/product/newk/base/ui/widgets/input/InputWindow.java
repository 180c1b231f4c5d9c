/*
 * A bottom popup with an edit field and a save button, shown over a dimmed activity window with
 * the keyboard open. show seeds the text, hint and button label, stores the empty rule and the
 * callback, then displays the popup; calling it while the popup is visible closes it instead. Save
 * runs checkInput, sends the text to onSubmit, marks the window as submitted and closes it. Each
 * call to the overridden dismiss hides the keyboard and, unless the text was saved, returns it
 * through onDraft; the dismiss listener then restores the activity's alpha.
 */
package com.velbefen.product.newk.base.ui.widgets.input;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.velbefen.product.newk.base.R;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.ui.widgets.ClearEditText;
import com.velbefen.product.newk.base.utils.KeyBoardUtils;
import com.velbefen.product.newk.base.utils.StringUtils;

/**
 * 底部输入框弹窗
 *
 */

public class InputWindow extends PopupWindow {
    private static InputWindow inputWindow = null;
    private Activity mActivity;
    private Context context;
    private Handler handler = null;

    private View conentView;

    private ImageView ivInputExpression = null;
    private AdlTextView atvSave = null;
    private ClearEditText cetInput = null;


    private boolean mAllowEmpty = true;
    private OnSubmitListener mOnSubmitListener = null;
    private boolean isSubmit = false;

    public interface OnSubmitListener {
        void onSubmit(String inputText);
        void onDraft(String inputText);
    }

    public InputWindow(final Activity activity) {
        mActivity = activity;
        handler = new Handler();

        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.popup_input_window, null);

        ivInputExpression = (ImageView) conentView.findViewById(R.id.iv_input_expression);
        atvSave = (AdlTextView) conentView.findViewById(R.id.atv_submit);
        cetInput = (ClearEditText) conentView.findViewById(R.id.cet_input);

        // isSubmit must be set before dismiss, otherwise dismiss would also hand the submitted
        // text back through onDraft. When checkInput fails, nothing is sent and the window stays
        // open.
        atvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String inputText = cetInput.getText().toString();
                if (checkInput(inputText)) {
                    if (mOnSubmitListener != null) {
                        mOnSubmitListener.onSubmit(cetInput.getText().toString());
                    }
                    isSubmit = true;
                    dismiss();
                }
            }
        });


        // 设置弹出窗体的View
        this.setContentView(conentView);
        // 设置弹出窗体的宽
        this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // Focusable is needed for the edit field inside the popup to receive keyboard input.
        this.setOutsideTouchable(true);

        // 刷新状态
        this.update();

        // 点击内容区域关闭
        conentView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                InputWindow.this.dismiss();
            }
        });

        conentView.setLongClickable(true);
        // 实例化一个黑色的ColorDrawable
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#000000"));
        // 点back键和其他地方使其消失,设置了这个才能触发OnDismisslistener ，
        // 设置其他控件变化等操作
        this.setBackgroundDrawable(dw);
        // 设置popWindow消失时的监听，恢复Activity窗口透明度
        this.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                // 设置Activity窗口为正常
                backgroundAlpha(1f);
            }
        });
    }

    /**
     * Returns a new window on every call, so no text, hint or submitted flag carries over between
     * openings.
     */
    public static InputWindow getInstance(final Activity activity) {
        return new InputWindow(activity);
    }

    /**
     * 设置窗口透明度
     *
     * @param bgAlpha
     */
    private void backgroundAlpha(float bgAlpha) {
        // 使用WindowManager.LayoutParams类设置透明度
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        mActivity.getWindow().setAttributes(lp);
    }

    public void show(View parent,String saveBtnText,String initText,String initHit, boolean allowEmpty, OnSubmitListener onSubmitListener) {

        // A call while the popup is showing, or a null parent, closes the window instead of
        // opening it.
        if (!this.isShowing() && parent != null) {
            this.mAllowEmpty = allowEmpty;
            this.mOnSubmitListener = onSubmitListener;
            // Blank values are skipped, so the layout's own label, text and hint stay in place.
            if(StringUtils.isNotBlank(saveBtnText)) {
                atvSave.setText(saveBtnText);
            }
            if(StringUtils.isNotBlank(initText)) {
                cetInput.setText(initText);
            }
            if(StringUtils.isNotBlank(initHit)) {
                cetInput.setHint(initHit);
            }
            // The activity window is dimmed to half opacity here and set back to 1 by the dismiss
            // listener.
            backgroundAlpha(0.5f);
            this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
            KeyBoardUtils.openKeyBord(cetInput, mActivity);
        } else {
            this.dismiss();
        }
    }

    @Override
    public void dismiss(){
        KeyBoardUtils.closeKeyBord(cetInput, mActivity);
        // 未提交时将输入内容作为草稿回传
        if ( mOnSubmitListener != null && !isSubmit ) {
            mOnSubmitListener.onDraft(cetInput.getText().toString());
        }
        super.dismiss();
    }

    /**
     * 校验输入
     * @param inputText
     * @return
     */
    private boolean checkInput(String inputText) {
        // Fails only when empty input is disallowed and the text is blank per StringUtils.isBlank.
        // The user then sees a toast and the window stays open. With allowEmpty true, every text
        // passes.
        boolean checkResult = true;
        if(!mAllowEmpty) {
            if (StringUtils.isBlank(inputText)) {
                Toast.makeText(mActivity,"输入内容不能为空",Toast.LENGTH_LONG).show();
                checkResult = false;
            }
        }
        return checkResult;
    }

}
