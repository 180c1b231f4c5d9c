/*
 * Shows a title-less, non-cancelable dialog whose content is a single image spun continuously
 * around its centre. The rotation is created in onCreateDialog and stopped in onDismiss.
 */
package com.amap.api.col.ln3;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import net.zalvovan.util.R;

public final class hx extends DialogFragment {
    private Animation a;

    public hx() {
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = this.getActivity();
        Dialog dialog = new Dialog(activity);
        // Feature 1 is Window.FEATURE_NO_TITLE. It has to be requested before setContentView is
        // called below.
        dialog.requestWindowFeature(1);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View loadingView = if_.a(this.getActivity(), R.mipmap.logo_round, null);
        ImageView loadingImageView = (ImageView) loadingView.findViewById(com.velbefen.product.newk.R.string.avchat_network_grade_1);
        // One full turn every 2000 ms at constant speed, repeated without end (-1 is
        // Animation.INFINITE), pivoting on the view's centre.
        this.a = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        this.a.setRepeatCount(-1);
        this.a.setInterpolator(new LinearInterpolator());
        this.a.setDuration(2000L);
        this.a.setRepeatCount(-1);
        loadingImageView.startAnimation(this.a);
        dialog.setContentView(loadingView);
        dialog.setCancelable(false);
        // DialogFragment applies its own cancelable flag to the dialog when it is shown, so
        // setting only the dialog's flag would be overridden.
        this.setCancelable(false);
        return dialog;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (this.a != null) {
            // Stops the endless rotation once the dialog is gone.
            this.a.cancel();
        }
    }
}
