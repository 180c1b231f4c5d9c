package com.velbefen.product.newk.im.base.ui.viewpage;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.view.View;

public class FadeInOutPageTransformer implements ViewPager.PageTransformer {
    @Override
    @SuppressLint("NewApi")
    public void transformPage(View view, float position) {
        if (position < -1){ // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setAlpha(0);

        } else if (position <= 0){ // [-1,0]
            // Alpha falls to 0 at both -1 and 1, which matches the outer branches. For example,
            // position -0.25 gives alpha 0.75 and position 0.5 gives alpha 0.5.
            view.setAlpha(1 + position);

        } else if (position <= 1){ // (0,1]
            view.setAlpha(1 - position);

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setAlpha(0);
        }
    }
}
