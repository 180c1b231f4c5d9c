/*
 * Screen for editing the alias of one friend. The account arrives as an intent extra that
 * initParms reads, and initView then pre-fills the field from FriendDataCache. Tapping the
 * right-hand text checks the network, shows a progress dialog and sends an ALIAS-only update
 * through the NIM FriendService. On success the screen closes the keyboard, shows a toast and
 * finishes. A timeout shows a failure toast, and any other code only dismisses the progress
 * dialog.
 */
package com.velbefen.product.newk.im.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.ui.widgets.ClearEditText;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.base.utils.KeyBoardUtils;
import com.velbefen.product.newk.base.utils.NetworkUtil;
import com.velbefen.product.newk.im.R;
import com.velbefen.product.newk.im.base.ui.dialog.DialogMaker;
import com.velbefen.product.newk.im.cache.FriendDataCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum;
import com.netease.nimlib.sdk.friend.model.Friend;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 修改备注名界面
 */
public class UpdateUserAliasActivity extends AppBaseActivity {

    /**
     * Stays null when initParms receives no Bundle, and is then used as-is for the cache lookup
     * and the update.
     */
    private String userAccount;
    /**
     * Holds the most recently initialised instance. It stays null until initView runs, is cleared
     * when that instance is destroyed, and is used for closing the keyboard.
     */
    public static UpdateUserAliasActivity instance;
    private Handler handler = null;
    /**
     * Both the launcher and initParms must use this same key, or the account never arrives.
     */
    private static final String EXTRA_DATA = "EXTRA_DATA";
    private AdlTextView atvRight;
    private ImageView ivBack;
    private ClearEditText cetAlias;

    public static UpdateUserAliasActivity getInstance() {
        return instance;
    }

    /**
     * Launches with plain startActivity, so the caller gets no result back despite the method
     * name.
     */
    public static final void startActivityForResult(Context context, String userAccount) {
        Intent intent = new Intent();
        intent.setClass(context, UpdateUserAliasActivity.class);
        intent.putExtra(EXTRA_DATA, userAccount);
        context.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
        // Status bar styling below runs whether or not parms is present.
        if (parms != null) {
            userAccount = parms.getString(EXTRA_DATA);
        }
        AppUtils.immersionTransparent(this, false);
        AppUtils.setBarTextColor(this, true);
    }


    @Override
    public int bindLayout() {
        return R.layout.activity_update_user_alias;
    }


    @Override
    public void initView(View view) {
        handler = new Handler();
        // Set before the views are built, so the keyboard helpers can reach this activity through
        // getInstance.
        instance = this;
        initView();
        initViewEvent();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        atvRight = (AdlTextView) findViewById(R.id.atv_right);
        cetAlias = (ClearEditText) findViewById(R.id.cet_alias);
        // The field is pre-filled only when a cached friend has a non-empty alias; otherwise it
        // starts empty with a hint, so saving untouched sends an empty alias.
        Friend friend = FriendDataCache.getInstance().getFriendByAccount(userAccount);
        if (friend != null && !TextUtils.isEmpty(friend.getAlias())) {
            cetAlias.setText(friend.getAlias());
        } else {
            cetAlias.setHint("请输入备注名...");
        }
    }

    private void initViewEvent() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        atvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check comes before any dialog or request, so an offline tap only
                // shows a toast.
                if (!NetworkUtil.isNetAvailable(UpdateUserAliasActivity.this)) {
                    Toast.makeText(UpdateUserAliasActivity.this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Trimmed text is sent, e.g. "  Bob " becomes "Bob"; an empty string is not
                // rejected.
                update(cetAlias.getText().toString().trim());
            }
        });
    }

    private void update(final Serializable content) {
        RequestCallbackWrapper callback = new RequestCallbackWrapper() {
            @Override
            public void onResult(int code, Object result, Throwable exception) {
                // Dismissed first for every code, since this callback is the only place that
                // closes the progress dialog opened in update.
                DialogMaker.dismissProgressDialog();
                // Any other code only dismisses the progress dialog.
                if (code == ResponseCode.RES_SUCCESS) {
                    onUpdateCompleted();
                } else if (code == ResponseCode.RES_ETIMEOUT) {
                    Toast.makeText(UpdateUserAliasActivity.this, R.string.user_info_update_failed, Toast.LENGTH_SHORT).show();
                }
            }
        };

        // Shown before the request goes out so the user sees progress until the callback fires.
        DialogMaker.showProgressDialog(this, null, true);

        // The map carries a single ALIAS entry holding the trimmed text.
        Map<FriendFieldEnum, Object> map = new HashMap<FriendFieldEnum, Object>();
        map.put(FriendFieldEnum.ALIAS, content);
        NIMClient.getService(FriendService.class)
                .updateFriendFields(userAccount, map)
                .setCallback(callback);
    }

    private void onUpdateCompleted() {
        //隐藏键盘
        KeyBoardUtils.closeKeyBord((EditText) getRootView().findFocus(), UpdateUserAliasActivity.getInstance());
        Toast.makeText(UpdateUserAliasActivity.this, R.string.user_info_update_success, Toast.LENGTH_SHORT).show();
        // Finishing only after the success toast lets the toast outlive the screen.
        finish();
    }

    @Override
    public void onBackPressed() {
        //隐藏键盘
        KeyBoardUtils.closeKeyBord((EditText) getRootView().findFocus(), UpdateUserAliasActivity.getInstance());
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Clears the static reference only if it still points here, so a newer instance's
        // reference survives this one being destroyed.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
