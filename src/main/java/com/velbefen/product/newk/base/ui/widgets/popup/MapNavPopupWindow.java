/*
 * A centered popup that shows a destination address. Tapping its go button asks MapHelper to open
 * map navigation to the given latitude, longitude and address. The constructor fixes all content
 * and sizes. showNav then dims the activity window and displays the popup, or closes it if it is
 * already showing. Tapping the content area closes it, and the dismiss listener restores the
 * activity window to full opacity.
 */
package com.velbefen.product.newk.base.ui.widgets.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.velbefen.product.newk.base.R;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.utils.MapHelper;

/**
 * 打开地图导航窗口
 */

public class MapNavPopupWindow extends PopupWindow {
    private AppBaseActivity mActivity;
    private View conentView;

    private AdlTextView atvNavAddress = null;
    private AdlTextView atvNavGo = null;


    /**
     * lat and lng are passed on to MapHelper as strings, with no parsing or checking here.
     */
    public MapNavPopupWindow(final AppBaseActivity activity, final String lat, final String lng, final String address) {
        mActivity = activity;

        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        conentView = inflater.inflate(R.layout.popup_map_nav_window, null);

        atvNavAddress = (AdlTextView) conentView.findViewById(R.id.atv_nav_address);
        atvNavGo = (AdlTextView) conentView.findViewById(R.id.atv_nav_go);

        atvNavAddress.setText(address);

        // 设置弹出窗体的View
        this.setContentView(conentView);

        // Width and height come from dimension resources, so the popup has a fixed size whatever
        // its content.
        this.setWidth(activity.getResources().getDimensionPixelOffset(R.dimen.space_px_dp_580));
        this.setHeight(activity.getResources().getDimensionPixelOffset(R.dimen.space_px_dp_624));
        // 设置弹出窗体可点击
        this.setFocusable(true);
        this.setOutsideTouchable(true);

        // 刷新状态
        this.update();

        // 点击内容区域关闭
        conentView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                MapNavPopupWindow.this.dismiss();
            }
        });

        conentView.setLongClickable(true);
        // The go button leaves the popup open. Only a tap on the content area, or another
        // dismissal, closes it.
        atvNavGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开地图导航
                MapHelper.openMap(mActivity, lat, lng, address);
            }
        });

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
     * 设置Activity窗口背景透明度
     *
     * @param bgAlpha 窗口背景透明度数值，范围为[0,1]
     */
    public void backgroundAlpha(float bgAlpha) {
        // 使用WindowManager.LayoutParams类设置透明度
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        // The alpha applies to the whole activity window: 0.5 while the popup shows, and 1 after
        // it closes.
        lp.alpha = bgAlpha;
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * 居中显示导航窗口，已显示时关闭
     *
     * @param parent
     */
    public void showNav(View parent) {
        // Acts as a toggle: a visible popup or a null parent leads to dismiss.
        if (!this.isShowing() && parent != null) {
            backgroundAlpha(0.5f);
            this.showAtLocation(parent, Gravity.CENTER, 0, 0);
        } else {
            this.dismiss();
        }
    }
}
