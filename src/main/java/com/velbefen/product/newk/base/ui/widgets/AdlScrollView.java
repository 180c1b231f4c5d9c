/*
 * A ScrollView that can cap its measured height at half the screen height and forwards every
 * scroll change to an optional listener. Only the hasMaxHeight XML attribute turns the cap on, and
 * only the two attribute-taking constructors read it, so the single-argument constructor leaves it
 * off.
 */
package com.velbefen.product.newk.base.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ScrollView;

import com.velbefen.product.newk.base.R;

public class AdlScrollView extends ScrollView {

    private ScrollViewListener scrollViewListener = null;
    private Context mContext;
    private boolean hasMaxHeight = false;

    public AdlScrollView(Context context) {
        super(context);
        mContext = context;
    }

    public AdlScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        getParams(attrs);
    }

    public AdlScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        getParams(attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    private void getParams(AttributeSet attrs){
        // Default style attribute and resource are both 0, so only the XML attributes and the
        // theme supply values, and the finally block recycles the array even if reading fails.
        TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.AdlScrollView, 0, 0);
        try {
            if (ta.hasValue(R.styleable.AdlScrollView_hasMaxHeight)) {
                hasMaxHeight = ta.getBoolean(R.styleable.AdlScrollView_hasMaxHeight, false);
            }
        } finally {
            ta.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            if(hasMaxHeight){
                // 最大高度为屏幕高度的一半
                Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                DisplayMetrics d = new DisplayMetrics();
                display.getMetrics(d);
                int maxHeight = d.heightPixels / 2;
                // The parent's height spec is replaced, not combined: on a 1920 px tall display
                // the view may be up to 960 px, and AT_MOST lets shorter content stay smaller.
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
            }
        } catch (Exception e) {
            // The assignment is the last step in the try, so on any failure the original spec is
            // measured unchanged.
            e.printStackTrace();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, x, y, oldX, oldY);
        }
    }

    public interface ScrollViewListener {
        void onScrollChanged(AdlScrollView scrollView, int x, int y, int oldX, int oldY);
    }
}
