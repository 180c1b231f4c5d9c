/*
 * Handles WeChat pay results delivered to this activity through the Umeng WXCallbackActivity base.
 * An errCode of 0 simply closes the screen. Any other code clears saved pay data through PayCheck
 * and shows a message dialog whose click closes the screen. The failure text comes from the
 * response's errStr when present, otherwise from Constant.getWXPayResMsg.
 */
package com.velbefen.product.newk.wxapi;

import android.view.View;

import com.velbefen.product.newk.base.ui.dialog.AdlAlertDialogHelper;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.velbefen.product.newk.common.Constant;
import com.velbefen.product.newk.common.pay.PayCheck;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXPayEntryActivity extends WXCallbackActivity {
    private static final String TAG = WXPayEntryActivity.class.getName();

    @Override
    public void onResp(BaseResp resp) {
        switch (resp.errCode) {
            // 0 is the WeChat SDK's success code; the screen just closes without a message.
            case 0:
                finish();
                break;
            default:
                // Prefers the SDK's own error text and falls back to a message mapped from errCode
                // when errStr is blank.
                if (StringUtils.isNotBlank(resp.errStr)) {
                    wxPayFail(resp.errStr);
                } else {
                    wxPayFail(Constant.getWXPayResMsg(resp.errCode));
                }
                break;
        }
    }

    /**
     * 微信支付失败后的处理
     *
     * @param failMsg 支付失败提示语
     */
    private void wxPayFail(String failMsg) {
        // Pay info is cleared before the dialog appears, so dismissing the dialog has nothing left
        // to clean up.
        PayCheck.clearPayInfo();
        AdlAlertDialogHelper.createMsgDialog(this, failMsg,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause for Umeng page timing under the simple class name.
        MobclickAgent.onPageStart(WXPayEntryActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(WXPayEntryActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }
}
