/*
 * Compound password input that inflates a layout holding a ClearEditText and an eye ImageView,
 * starts the field masked and flips between masked and plain text on each tap of the eye. The
 * style setters store their value in a field and post the real change to the Handler, so it lands
 * on the Handler's thread after work already queued there. getPassword reads the current text with
 * surrounding whitespace removed.
 */
package com.velbefen.product.newk.base.ui.widgets;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velbefen.product.newk.base.R;

/**
 * 密码输入框
 */
public class AdlPasswordView extends LinearLayout implements TextWatcher {

    private Handler handler = null;     //系统handler
    private boolean viewPwd = true;

    private ClearEditText cetPwd;
    private ImageView btnViewPwd;
    private String hintText;
    private int hintTextColor;
    private int textColor;
    private float hintTextSize;

    public AdlPasswordView(Context context) {
        this(context,null);
    }

    public AdlPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Created on the constructing thread, so every later setter post runs on that thread's
        // Looper.
        handler = new Handler();
        // Passing this as root attaches the inflated children directly to this layout, which is
        // why findViewById below can find them.
        LayoutInflater.from(context).inflate(R.layout.adl_view_password, this);

        //密码输入框变量定义
        cetPwd = (ClearEditText) findViewById(R.id.cet_pwd);
        cetPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());//密文显示

        //密码可见性控制
        btnViewPwd = (ImageView) findViewById(R.id.btn_view_pwd);
        btnViewPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A true flag reveals the text on this tap and a false flag masks it. The field
                // starts masked, so the flag starts true and the first tap reveals it.
                if(viewPwd){
                    // HideReturnsTransformationMethod shows the characters as typed instead of
                    // masking dots.
                    cetPwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//输入框可见
                    btnViewPwd.setImageResource(R.drawable.sx_pwd_view_no);
                    viewPwd = false;
                }else {
                    cetPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());//密文显示
                    btnViewPwd.setImageResource(R.drawable.sx_pwd_view);
                    viewPwd = true;
                }
            }
        });

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    public String getPassword(){
        // Trimming drops leading and trailing whitespace, so "  ab c " returns "ab c" and a
        // password of only spaces returns an empty string.
        return this.cetPwd.getText().toString().trim();
    }

    public void setHintText(final String hintText){
        this.hintText = hintText;
        // The hint appears only once the posted Runnable runs, not when this method returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                cetPwd.setHint(hintText);
            }
        });
    }

    public void setHintTextColor(final int hintTextColor){
        this.hintTextColor = hintTextColor;
        handler.post(new Runnable() {
            @Override
            public void run() {
                cetPwd.setHintTextColor(hintTextColor);
            }
        });
    }

    public void setTextColor(final int textColor){
        this.textColor = textColor;
        handler.post(new Runnable() {
            @Override
            public void run() {
                cetPwd.setTextColor(textColor);
            }
        });
    }

    public void setHintTextSize(final float hintTextSize){
        this.hintTextSize = hintTextSize;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // TextView.setTextSize(float) takes sp and sizes the typed text as well as the
                // hint.
                cetPwd.setTextSize(hintTextSize);
            }
        });
    }
}
