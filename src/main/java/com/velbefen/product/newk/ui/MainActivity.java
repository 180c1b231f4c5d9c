package com.velbefen.product.newk.ui;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.BaseConstant;
import com.velbefen.product.newk.base.common.retrofit.AdlCallback;
import com.velbefen.product.newk.base.model.BaseCallModel;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.common.Constant;
import com.velbefen.product.newk.im.contact.activity.ContactListActivity;
import com.velbefen.product.newk.im.helper.NotificationHelper;
import com.velbefen.product.newk.receiver.CustomNotificationUtil;
import com.velbefen.product.newk.service.ApiService;
import com.velbefen.product.newk.service.biz.IMService;
import com.velbefen.product.newk.ui.cycle.CycleFragment;
import com.velbefen.product.newk.ui.index.IndexFragment;
import com.velbefen.product.newk.ui.my.MyFragment;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

/**
 * Main screen: the home, circle and "my" tabs, the circle remind dot and the location sync.
 */
public class MainActivity extends AppBaseActivity {

    private static MainActivity instance;

    public static MainActivity getInstance() {
        return instance;
    }

    private IndexFragment indexFragment;
    private CycleFragment cycleFragment;
    private MyFragment myFragment;

    private View[] tabs;
    private View vCycleRemind;

    /**
     * @param clearTask true when the main screen replaces the screens before it (splash, login)
     */
    public static void startActivity(Context context, boolean clearTask) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (clearTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void initView(View view) {
        instance = this;
        indexFragment = new IndexFragment();
        cycleFragment = new CycleFragment();
        myFragment = new MyFragment();
        tabs = new View[]{findViewById(R.id.atv_tab_index), findViewById(R.id.atv_tab_cycle), findViewById(R.id.atv_tab_my)};
        vCycleRemind = findViewById(R.id.v_cycle_remind);
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
        }
        initSyncLocation();
        selectTab(0);
        // The app has started: custom notifications kept until now are shown, later ones at once.
        Constant.SYSTEM_STARTED = true;
        NotificationHelper notificationHelper = new NotificationHelper(this);
        for (JSONObject customNotificationObj : Constant.CUSTOM_NOTIFICATION_LIST) {
            CustomNotificationUtil.sendNotification(notificationHelper, customNotificationObj);
        }
        Constant.CUSTOM_NOTIFICATION_LIST.clear();
        // The IM service runs with the main screen; the contacts tab opens the friend list.
        startService(new Intent(this, IMService.class));
        findViewById(R.id.atv_tab_contact).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactListActivity.startActivity(MainActivity.this);
            }
        });
    }

    private void selectTab(int index) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
        }
        switchContent(index == 0 ? indexFragment : index == 1 ? cycleFragment : myFragment, R.id.fl_main_content);
    }

    /**
     * Shows the dot on the circle tab while new circle messages wait, and the banner of the circle
     * tab when it is open.
     */
    public void showNewCircleRemind() {
        final boolean hasNew = Constant.IS_NEW_CIRCLE_MSG && Constant.NEW_CIRCLE_MSG_LIST.size() > 0;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                vCycleRemind.setVisibility(hasNew ? View.VISIBLE : View.GONE);
            }
        });
        if (hasNew && cycleFragment.isAdded()) {
            cycleFragment.showNewMsgRemind();
        }
    }

    /**
     * Reads the device's last known location into BaseConstant and sends it to the server.
     */
    public void initSyncLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location location = null;
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && (location == null || last.getTime() > location.getTime())) {
                    location = last;
                }
            }
        } catch (SecurityException e) {
            location = null;
        }
        if (location == null) {
            return;
        }
        BaseConstant.CURRENT_LATITUDE = location.getLatitude();
        BaseConstant.CURRENT_LONGITUDE = location.getLongitude();
        HashMap<String, Object> params = getDefaultParams();
        params.put("latitude", BaseConstant.CURRENT_LATITUDE);
        params.put("longitude", BaseConstant.CURRENT_LONGITUDE);
        getRetrofit().create(ApiService.class).updateLocation(params).enqueue(new AdlCallback<BaseCallModel<Object>>(this));
    }

    /**
     * A moment posted from the circle tab brings the newer moments in; one viewed in its detail is
     * shown again as the detail left it in the local store.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == Constant.REQUEST_PUBLISH_CYCLE_ARTICLE_CODE) {
            cycleFragment.loadNewMsg();
        } else if (resultCode == RESULT_OK && requestCode == Constant.REQUEST_VIEW_CYCLE_ARTICLE_CODE && data != null) {
            cycleFragment.updateCycleArticle(data.getLongExtra(Constant.RESPONSE_DATA, 0));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }
}
