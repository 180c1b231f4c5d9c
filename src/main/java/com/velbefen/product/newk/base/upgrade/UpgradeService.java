/*
 * Handles the reply to a version check. Only a reply whose code is 0 and whose data object has a
 * non-blank appURL opens the version dialog, passing that URL, the updateRemark text and a
 * forced-update flag in a Bundle. Any other reply stops the service.
 */
package com.velbefen.product.newk.base.upgrade;

import android.os.Bundle;

import com.velbefen.product.newk.base.utils.JsonUtils;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.alibaba.fastjson.JSONObject;
import com.allenliu.versionchecklib.core.AVersionService;

public class UpgradeService extends AVersionService {


    @Override
    public void onResponses(AVersionService service, String response) {
        JSONObject jo = null;
        try {
            jo = JsonUtils.toJSONObject(response);
        } catch (Exception e) {
            // An error page or other text that is no JSON object is treated like an empty body.
        }
        boolean isUpgrade = false;
        // Comparing with Integer.valueOf(0).equals lets a missing code fail the check instead of
        // unboxing null.
        if(jo != null && Integer.valueOf(0).equals(jo.getInteger("code")) && jo.get("data") != null){
            jo = jo.getJSONObject("data");
            if(StringUtils.isNotBlank(jo.getString("appURL"))){
                isUpgrade = true;
                String title = "检查到新版本";
                Bundle bundle = new Bundle();
                // Only the value 2 means forced; a missing or other value gives false.
                if(Integer.valueOf(2).equals(jo.getInteger("isForcedUpdate"))){
                    bundle.putBoolean("isForcedUpdate",true);
                }else{
                    bundle.putBoolean("isForcedUpdate",false);
                }
                service.showVersionDialog(jo.getString("appURL"), title, jo.getString("updateRemark"), bundle);
            }
        }
        if(!isUpgrade){
            stopSelf();
        }
    }
}
