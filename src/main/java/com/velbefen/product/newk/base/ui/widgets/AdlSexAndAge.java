/*
 * A small badge showing a sex icon and an age on a background colored by sex. Each setter stores
 * the value at once, so the getter returns it immediately, then posts the view change to the
 * Handler.
 */
package com.velbefen.product.newk.base.ui.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velbefen.product.newk.base.BaseConstant;
import com.velbefen.product.newk.base.R;

/**
 * 性别年龄
 */
public class AdlSexAndAge extends LinearLayout{
    private Handler handler = null;     //系统handler
    private Context mContext = null;
    private View rootView = null;

    private ImageView ivSex = null;
    private AdlTextView atvAge = null;

    private int mSex = 0;
    private int mAge = 0;

    public AdlSexAndAge(Context context) {
        this(context,null);
    }

    public AdlSexAndAge(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        handler = new Handler();

        // With a non-null root, inflate returns that root, so rootView is this widget and the
        // background change colors the whole badge.
        rootView = LayoutInflater.from(context).inflate(R.layout.adl_sex_and_age,this);
        ivSex = (ImageView) findViewById(R.id.iv_user_sex);
        atvAge = (AdlTextView) findViewById(R.id.atv_user_age);
    }

    public int getSex() {
        return mSex;
    }

    public void setSex(int sex) {
        mSex = sex;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // mSex is read when the Runnable runs, so quick successive calls all render the
                // latest value, and any value other than SEX_WOMAN gets the male icon and color.
                if(mSex == BaseConstant.SEX_WOMAN){
                    ivSex.setImageResource(R.drawable.sx_sex_female_18);
                    rootView.setBackgroundResource(R.drawable.bg_radius4_fd80a8);
                }else {
                    ivSex.setImageResource(R.drawable.sx_sex_male_18);
                    rootView.setBackgroundResource(R.drawable.bg_radius4_69cbf8);
                }
            }
        });
    }

    public int getAge() {
        return mAge;
    }

    public void setAge(final int age) {
        mAge = age;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The captured age is used, so each posted update shows its own value and the last
                // one posted wins.
                atvAge.setText(String.valueOf(age));
            }
        });
    }
}
