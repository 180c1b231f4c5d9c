// Stand-in for the LoadingBar library: lays a loading view over a parent view until cancelled.
package com.dyhdyh.widget.loadingbar;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The loading view is added, filling it, to the nearest FrameLayout at or above the parent (a
 * window's decor view is one; else to the parent, which must then be a ViewGroup) and eats the
 * touches meant for what lies below. One loading view per
 * parent: showing again replaces it.
 */
public class LoadingBar {
    private static final Map<View, LoadingBar> SHOWING = new HashMap<>();

    private final ViewGroup container;
    private final View loadingView;
    private final OnLoadingBarListener listener;

    private LoadingBar(ViewGroup container, View loadingView, OnLoadingBarListener listener) {
        this.container = container;
        this.loadingView = loadingView;
        this.listener = listener;
    }

    /** Shows a centred spinner over the parent. */
    public static LoadingBar show(View parent) {
        FrameLayout spinnerView = new FrameLayout(parent.getContext());
        spinnerView.addView(new ProgressBar(parent.getContext()),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return show(parent, spinnerView, null);
    }

    public static LoadingBar show(View parent, View loadingView, OnLoadingBarListener listener) {
        cancel(parent);
        View view = parent;
        while (!(view instanceof FrameLayout) && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        if (!(view instanceof FrameLayout)) {
            // not in a window yet: the parent itself holds the loading view
            view = parent;
        }
        LoadingBar bar = new LoadingBar((ViewGroup) view, loadingView, listener);
        if (loadingView.getParent() instanceof ViewGroup) {
            ((ViewGroup) loadingView.getParent()).removeView(loadingView);
        }
        loadingView.setClickable(true);
        bar.container.addView(loadingView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        SHOWING.put(parent, bar);
        return bar;
    }

    public static void cancel(View parent) {
        LoadingBar bar = SHOWING.remove(parent);
        if (bar != null) {
            bar.dismiss();
        }
    }

    public static void cancelAll() {
        for (LoadingBar bar : new ArrayList<>(SHOWING.values())) {
            bar.dismiss();
        }
        SHOWING.clear();
    }

    private void dismiss() {
        container.removeView(loadingView);
        if (listener != null) {
            listener.onCancel();
        }
    }

    /** Hears when the loading view is taken away. */
    public interface OnLoadingBarListener {
        void onCancel();
    }
}
