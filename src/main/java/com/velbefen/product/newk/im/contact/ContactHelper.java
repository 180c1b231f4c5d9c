/*
 * Registers one contact event listener with NimUIKit, so contact list events are handled only
 * after init has run. Plain clicks and avatar clicks open the user profile screen. A long press
 * opens a two-item menu: chat starts a P2P session, and delete asks for confirmation. Confirming
 * deletion builds default request params carrying the account, creates the Retrofit service and
 * enqueues deleteRelation. A toast appears only when the server answers with code 0.
 */
package com.velbefen.product.newk.im.contact;

import android.content.Context;
import android.widget.Toast;

import com.velbefen.product.newk.base.AppTools;
import com.velbefen.product.newk.base.common.retrofit.AdlCallback;
import com.velbefen.product.newk.base.model.BaseCallModel;
import com.velbefen.product.newk.base.service.BaseApiService;
import com.velbefen.product.newk.base.ui.dialog.AdlAlertDialog;
import com.velbefen.product.newk.base.ui.dialog.AdlAlertDialogHelper;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.im.base.ui.dialog.CustomAlertDialog;
import com.velbefen.product.newk.im.contact.activity.UserProfileActivity;
import com.velbefen.product.newk.im.session.SessionHelper;
import com.velbefen.product.newk.im.uinfo.NimUIKit;
import com.velbefen.product.newk.im.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.HashMap;

import retrofit2.Response;

/**
 * 好友操作事件响应
 */
public class ContactHelper {
    /**
     * Static and shared across calls; it is reassigned with a fresh Retrofit service each time a
     * deletion is confirmed, so it holds the latest instance.
     */
    private static BaseApiService apiService;

    public static void init() {
        setContactEventListener();
    }

    private static void setContactEventListener() {
        NimUIKit.setContactEventListener(new ContactEventListener() {
            @Override
            public void onItemClick(Context context, String account) {
                // Uses the application context rather than the one passed in.
                UserProfileActivity.start(AppUtils.getContext(), account);
            }

            @Override
            public void onItemLongClick(final Context context, final String account) {
                // The menu title is the name UserInfoHelper gives the account for a P2P session.
                CustomAlertDialog alertDialog = new CustomAlertDialog(context);
                alertDialog.setTitle(UserInfoHelper.getUserTitleName(account, SessionTypeEnum.P2P));
                alertDialog.addItem("聊天", new CustomAlertDialog.onSeparateItemClickListener() {
                    @Override
                    public void onClick() {
                        SessionHelper.startP2PSession(AppUtils.getContext(), account);
                    }
                });
                // The confirm dialog is built on the passed-in context, not the application
                // context used by the other actions.
                alertDialog.addItem("删除好友", new CustomAlertDialog.onSeparateItemClickListener() {
                    @Override
                    public void onClick() {
                        AdlAlertDialog dialog = AdlAlertDialogHelper.createOkCancelDiolag(context, "删除好友", "您确定要删除该好友么？",
                                true, new AdlAlertDialogHelper.OnDialogActionListener() {
                                    @Override
                                    public void doCancelAction() {

                                    }

                                    @Override
                                    public void doOkAction() {
                                        // The default params are extended with faccId, the account
                                        // being unlinked.
                                        HashMap<String, Object> param = AppTools.getDefaultParams();
                                        param.put("faccId", account);
                                        apiService = AppTools.getRetrofit().create(BaseApiService.class);
                                        apiService.deleteRelation(param)
                                                .enqueue(new AdlCallback<BaseCallModel<Object>>(null) {
                                                    @Override
                                                    public void onSuc(Response<BaseCallModel<Object>> response) {
                                                        // Any code other than 0 shows nothing, and this
                                                        // method does not touch the local friend cache.
                                                        if (response.body().code == 0) {
                                                            Toast.makeText(AppUtils.getContext(), "删除成功", Toast.LENGTH_LONG).show();
                                                        }
                                                    }
                                                });
                                    }
                                });
                        // The confirm dialog is shown from inside the menu item's click handler.
                        dialog.show();
                    }
                });
                alertDialog.show();
            }

            @Override
            public void onAvatarClick(Context context, String account) {
                UserProfileActivity.start(AppUtils.getContext(), account);
            }
        });
    }
}
