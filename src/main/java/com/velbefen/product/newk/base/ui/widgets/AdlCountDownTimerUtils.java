/*
 * Counts down over CountDownTimer and, on each tick and at the end, either calls the supplied
 * listeners or writes into a TextView. The constructor chosen fixes the listeners, the TextView
 * and the display type, and only the TextView-plus-finish-listener form switches to plain seconds.
 * A tick listener, when set, replaces all TextView updates, and a finish listener replaces the
 * TextView reset. Nothing runs until the inherited start() is called.
 */
package com.velbefen.product.newk.base.ui.widgets;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.velbefen.product.newk.base.R;

/**
 * 倒计时工具, 可将剩余时间显示在TextView上, 或通过监听器回调
 */
public class AdlCountDownTimerUtils extends CountDownTimer {
    private TextView mTextView;

    private OnToggleFinishListener onToggleFinishListener = null;

    private OnToggleTickListener onToggleTickListener = null;

    /**
     * 计时方式0 验证码  1 秒数
     */
    private int type = 0;

    public AdlCountDownTimerUtils(long millisInFuture, long countDownInterval, OnToggleFinishListener onToggleFinishListener) {
        super(millisInFuture, countDownInterval); // 参数依次为总时长,和计时的时间间隔
        if(onToggleFinishListener!=null)this.onToggleFinishListener = onToggleFinishListener;
    }

    public AdlCountDownTimerUtils(long millisInFuture, long countDownInterval,OnToggleTickListener onToggleTick,OnToggleFinishListener onToggleFinishListener) {
        super(millisInFuture, countDownInterval); // 参数依次为总时长,和计时的时间间隔
        if(onToggleTick!=null)this.onToggleTickListener = onToggleTick;
        if(onToggleFinishListener!=null)this.onToggleFinishListener = onToggleFinishListener;
    }

    public AdlCountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval); // 参数依次为总时长,和计时的时间间隔
        this.mTextView = textView;
    }

    public AdlCountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval, OnToggleFinishListener onToggleFinishListener) {
        super(millisInFuture, countDownInterval); // 参数依次为总时长,和计时的时间间隔
        this.mTextView = textView;
        if(onToggleFinishListener!=null)this.onToggleFinishListener = onToggleFinishListener;
        // Type 1 shows bare seconds and leaves the view clickable, while the three-argument
        // TextView constructor keeps type 0, the resend countdown.
        this.type = 1;
    }

    @Override
    public void onFinish() {
        // With a finish listener the TextView is never reset here. Without one, mTextView is
        // reset only if it was given.
        if (onToggleFinishListener != null) {
            onToggleFinishListener.onDoCallBack();
        } else if (mTextView != null) {
            mTextView.setText("获取验证码");
            mTextView.setClickable(true);
            mTextView.setBackgroundResource(R.drawable.bg_identify_code_press);
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (onToggleTickListener != null) {
            // The timer passes itself so the listener can, for example, cancel it from inside the
            // tick.
            onToggleTickListener.onDoCallBack(this,millisUntilFinished);
        } else {
            //设置倒计时时间
            String text = null;
            if(this.type == 0){
                // Integer division truncates, so 59400 ms left gives "(59)重新发送".
                text = "(" + millisUntilFinished / 1000 + ")重新发送";
            }else {
                // For example, 5400 ms left shows "5s".
                text = millisUntilFinished / 1000 +"s";
            }

            if(mTextView != null){
                mTextView.setText(text);
                // Only type 0 locks the view and swaps to the normal background on each tick, and
                // onFinish undoes both when no finish listener is set.
                if(this.type == 0){
                    mTextView.setClickable(false);
                    mTextView.setBackgroundResource(R.drawable.bg_identify_code_normal);
                }
            }
        }
    }

    /**
     * 倒计时结束回调
     */
    public interface OnToggleFinishListener{
        void onDoCallBack();
    }

    /**
     * 倒计时每次计时回调
     */
    public interface OnToggleTickListener {
        void onDoCallBack(AdlCountDownTimerUtils countDownTimer, long millisUntilFinished);
    }
}
