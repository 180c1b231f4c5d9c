/*
 * Shows a confirmation screen after payment for one of three business types. startActivity puts
 * the type in an int extra, initParms reads it, and initView uses it to pick the title, the
 * message and whether the extra tips view shows. finish closes the entry or purchase screens that
 * led here, through their static getInstance accessors, and refreshes the organization detail
 * page. onResume and onPause report page timing to MobclickAgent.
 */
package com.velbefen.product.newk.common.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.ui.activity.ActivityEntryActivity;
import com.velbefen.product.newk.ui.activity.ActivityOfflineEntryActivity;
import com.velbefen.product.newk.ui.book.BookBuyActivity;
import com.velbefen.product.newk.ui.organization.OrganizationDetailActivity;
import com.umeng.analytics.MobclickAgent;

public class PaySuccessActivity extends AppBaseActivity {

    /**
     * These values are compared with ==; any other value matches no branch in initView, so the
     * layout defaults stay on screen.
     */
    public static int BIZ_TYPE_ACTIVITY_ENTRY = 0; //活动报名
    public static int BIZ_TYPE_OFFLINE_ACTIVITY_ENTRY = 1;//线下活动
    public static int BIZ_TYPE_BUY_BOOk = 2;//购买书籍
    private static String BIZ_TYPE = "bizType";

    /**
     * The type travels as an int extra under the BIZ_TYPE key that initParms reads.
     */
    public static void startActivity(Context baseActivity, int bizType) {
        Intent intent = new Intent(baseActivity, PaySuccessActivity.class);
        intent.putExtra(BIZ_TYPE, bizType);
        baseActivity.startActivity(intent);
    }

    /**
     * Defaults to 0, so a missing extra selects the activity-entry layout.
     */
    private int bizType;//支付成功类型

    @Override
    public void initParms(Bundle parms) {
        if (parms.containsKey(BIZ_TYPE)) {
            bizType = parms.getInt(BIZ_TYPE);
        }
        AppUtils.immersionTransparent(this, false);
        AppUtils.setBarTextColor(this, true);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_pay_success;
    }

    @Override
    public void initView(View view) {
        // Views must be looked up before initViewEvent attaches the back listener; initData does
        // nothing.
        initView();
        initData();
        initViewEvent();
    }

    private ImageView ivBack;
    private AdlTextView atvTitle;
    private AdlTextView atvPayTips;

    private void initView() {
        // Back and title ids come from the common module's R, the tips ids from the app's R.
        ivBack = (ImageView) findViewById(com.velbefen.product.newk.common.R.id.iv_back);
        atvTitle = (AdlTextView) findViewById(com.velbefen.product.newk.common.R.id.atv_title);
        atvPayTips = (AdlTextView) findViewById(R.id.atv_pay_tips);
        if (bizType == BIZ_TYPE_ACTIVITY_ENTRY) {
            // Only online activity entry shows the extra tips view.
            findViewById(R.id.atv_tips).setVisibility(View.VISIBLE);
            atvTitle.setText("活动报名");
            atvPayTips.setText("恭喜您报名成功");
        } else if (bizType == BIZ_TYPE_OFFLINE_ACTIVITY_ENTRY) {
            findViewById(R.id.atv_tips).setVisibility(View.GONE);
            atvTitle.setText("活动报名");
            atvPayTips.setText("恭喜您报名成功");
        } else if (bizType == BIZ_TYPE_BUY_BOOk) {
            findViewById(R.id.atv_tips).setVisibility(View.GONE);
            atvTitle.setText("书籍购买");
            atvPayTips.setText("恭喜您购买成功");
        }
    }

    private void initData() {

    }

    private void initViewEvent() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        //关闭活动报名页面
        if (ActivityEntryActivity.getInstance() != null) {
            ActivityEntryActivity.getInstance().finish();
        }
        //刷新机构详情页面
        if (OrganizationDetailActivity.getInstance() != null) {
            OrganizationDetailActivity.getInstance().refreshPage();
        }
        //关闭线下活动报名页面
        if (ActivityOfflineEntryActivity.getInstance() != null) {
            ActivityOfflineEntryActivity.getInstance().finish();
        }
        //关闭书籍购买页面
        if (BookBuyActivity.getInstance() != null) {
            BookBuyActivity.getInstance().finish();
        }
        // The base finish runs last, after the other screens have been handled.
        super.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end use the same simple class name, so the analytics durations pair up
        // with onPause.
        MobclickAgent.onPageStart(PaySuccessActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(PaySuccessActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
