/*
 * Shows a user's profile screen, either another user's or the signed-in user's own, loads that
 * user's details from the user API, and offers add-friend, remove-friend, chat, block or unblock,
 * remark and report actions. initParms reads the account from the launch extras and derives
 * isOwner, isFriend and isBlack from the cached login and the NIM friend service. initView then
 * binds the views, registers a friend-data observer, requests the profile and sets which buttons
 * show. Adding and removing friends go through the app's own Retrofit API, while blocking goes
 * through NIM's FriendService. The observer keeps isFriend and the buttons in step with friend
 * changes until onDestroy unregisters it, and the profile is requested again on each onResume.
 */
package com.velbefen.product.newk.im.contact.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.velbefen.product.newk.base.AppTools;
import com.velbefen.product.newk.base.common.retrofit.AdlCallback;
import com.velbefen.product.newk.base.model.BaseCallModel;
import com.velbefen.product.newk.base.service.BaseApiService;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.ui.dialog.AdlAlertDialog;
import com.velbefen.product.newk.base.ui.dialog.AdlAlertDialogHelper;
import com.velbefen.product.newk.base.ui.dialog.AdlSelectItemDialog;
import com.velbefen.product.newk.base.ui.widgets.AdlSexAndAge;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.utils.ACacheUtils;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.base.utils.DateUtil;
import com.velbefen.product.newk.base.utils.LogUtil;
import com.velbefen.product.newk.base.utils.NetworkUtil;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.velbefen.product.newk.im.R;
import com.velbefen.product.newk.im.base.ui.dialog.DialogMaker;
import com.velbefen.product.newk.im.base.ui.dialog.EasyEditDialog;
import com.velbefen.product.newk.im.base.ui.imageview.HeadImageView;
import com.velbefen.product.newk.im.cache.FriendDataCache;
import com.velbefen.product.newk.im.session.SessionHelper;
import com.velbefen.product.newk.user.model.UserInfo;
import com.velbefen.product.newk.user.service.UserApiService;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class UserProfileActivity extends AppBaseActivity {
    private static final String TAG = UserProfileActivity.class.getSimpleName();
    /**
     * Holds the instance created or resumed last, and is cleared when that instance is destroyed.
     * The dialogs and callbacks below use it as their context.
     */
    public static UserProfileActivity instance;
    /**
     * Account of the profile being shown. It is sent as userId for the profile request, as faccId
     * for add and delete requests, and passed to NIM for friend, blacklist and chat calls.
     */
    private String account;
    /**
     * True when the shown account equals the cached signed-in account; it hides the more-options
     * icon and all three action buttons.
     */
    private boolean isOwner = false;
    private boolean isFriend = false;
    /**
     * Read once from the NIM blacklist in initParms and flipped only by a successful userShield
     * call; it picks the menu label and which NIM call userShield makes.
     */
    private boolean isBlack = false;

    private Handler handler = null;

    private BaseApiService apiService;
    private UserApiService userApiService;

    private ImageView ivBack, ivMoreOpt;

    private HeadImageView headImageView;
    private AdlTextView atvUserName;
    private AdlSexAndAge saaUserSexAge;
    private AdlTextView atvUserTitle;
    private AdlTextView atvUserJob;//工作
    private AdlTextView atvUserHobby;//爱好
    private AdlTextView atvUserLikeBook;//喜欢的书
    private AdlTextView atvUserReadBook;//正在读的书
    private AdlTextView atvAddBuddy;
    private AdlTextView atvDelBuddy;
    private AdlTextView atvToChat;

    public static UserProfileActivity getInstance() {
        return instance;
    }

    /**
     * NEW_TASK lets callers pass a non-Activity context such as the application context;
     * SINGLE_TOP reuses an instance already on top of the stack instead of stacking a second one.
     */
    public static void start(Context context, String account) {
        Intent intent = new Intent();
        intent.setClass(context, UserProfileActivity.class);
        intent.putExtra("account", account);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Sets the flags and API services that initView, the profile request and the click handlers
     * read later. When the bundle is null, account stays null and isOwner and isFriend keep their
     * false defaults.
     */
    @Override
    public void initParms(Bundle parms) {
        if (parms != null) {
            account = parms.getString("account");
            // Opening your own account sets isOwner, so updateUserOperatorView hides chat, add and
            // remove, and initView hides the more-options icon.
            if (account.equals(ACacheUtils.getUserAccount()))
                isOwner = true;
            // isFriend is read here and again by the friend-data observer on every friend change.
            isFriend = NIMClient.getService(FriendService.class).isMyFriend(account);
        }
        // Unlike isFriend, the blacklist state is read whether or not a bundle was given.
        isBlack = NIMClient.getService(FriendService.class).isInBlackList(account);
        AppUtils.immersionTransparent(this, false);
        AppUtils.setBarTextColor(this, true);

        // Both services come from the same shared Retrofit instance: apiService for friend
        // relations and userApiService for profile data.
        apiService = AppTools.getRetrofit().create(BaseApiService.class);
        userApiService = AppTools.getRetrofit().create(UserApiService.class);
    }

    @Override
    public int bindLayout() {
        return R.layout.user_profile_activity;
    }

    @Override
    public void initView(View view) {
        handler = new Handler();
        // instance is set before initData because the profile request's AdlCallback is built with
        // getInstance().
        instance = this;
        initView();
        initData();
        initViewEvent();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivMoreOpt = (ImageView) findViewById(R.id.iv_more_opt);
        headImageView = (HeadImageView) findViewById(R.id.user_head_image);
        atvUserName = (AdlTextView) findViewById(R.id.atv_user_name);
        saaUserSexAge = (AdlSexAndAge) findViewById(R.id.saa_sex_age);
        atvUserTitle = (AdlTextView) findViewById(R.id.atv_user_title);
        atvUserJob = (AdlTextView) findViewById(R.id.atv_user_job);
        atvUserHobby = (AdlTextView) findViewById(R.id.atv_user_hobby);
        atvUserLikeBook = (AdlTextView) findViewById(R.id.atv_user_like_book);
        atvUserReadBook = (AdlTextView) findViewById(R.id.atv_user_read_book);
        atvAddBuddy = (AdlTextView) findViewById(R.id.atv_add_buddy);
        atvDelBuddy = (AdlTextView) findViewById(R.id.atv_del_buddy);
        atvToChat = (AdlTextView) findViewById(R.id.atv_to_chat);
        // The more-options menus only offer actions on another user, so they are hidden on your
        // own profile.
        if(isOwner){
            ivMoreOpt.setVisibility(View.GONE);
        }else{
            ivMoreOpt.setVisibility(View.VISIBLE);
        }
    }

    private void initViewEvent() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivMoreOpt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses isFriend as it is at tap time: friends get remark, remove and block, while
                // others get only block.
                if(isFriend)
                    showFriendMoreOpt();
                else
                    showMoreOpt();
            }
        });
        atvAddBuddy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onAddFriendByVerify();
            }
        });
        atvToChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChat();
            }
        });
        atvDelBuddy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRemoveFriend();
            }
        });
    }

    /**
     * The observer is registered first, so any friend change from here on redraws the buttons. The
     * first draw uses the flags from initParms without waiting for the profile response.
     */
    private void initData() {
        registerObserver(true);
        initUserData();
        updateUserOperatorView();
    }

    /**
     * Asks for the profile with hasBase and hasEx both set to 1 on top of the default parameters.
     * It runs once from initData and again on every onResume, so the views refresh after returning
     * from another screen.
     */
    private void initUserData() {
        HashMap<String, Object> mapParam = getDefaultParams();

        mapParam.put("userId", account);
        mapParam.put("hasBase", 1);
        mapParam.put("hasEx", 1);
        userApiService.getUserInfo(mapParam).enqueue(new AdlCallback<BaseCallModel<UserInfo>>(UserProfileActivity.this.getInstance()) {

            @Override
            public void onSuc(Response<BaseCallModel<UserInfo>> response) {
                // Only code 0 fills the views; any other code leaves them as they were. The avatar
                // is loaded by account rather than from the returned UserInfo, and age is derived
                // from the birthday by DateUtil.getAge.
                if (response.body().code == 0) {
                    UserInfo userInfo = response.body().data;
                    headImageView.loadBuddyAvatar(account);
                    saaUserSexAge.setSex(userInfo.getSex());
                    saaUserSexAge.setAge(DateUtil.getAge(userInfo.getBirthDay()));
                    atvUserName.setText(userInfo.getName());
                    atvUserTitle.setText(userInfo.getTitle());
                    atvUserJob.setText(userInfo.getJob());
                    atvUserHobby.setText(userInfo.getHobby());
                    atvUserLikeBook.setText(userInfo.getFavoriteBook());
                    atvUserReadBook.setText(userInfo.getReadingBook());
                }
            }
        });
    }

    /**
     * true adds the observer to the FriendDataCache and false removes it. The calls are paired in
     * initData and onDestroy so the cache does not keep calling into a destroyed activity.
     */
    private void registerObserver(boolean register) {
        FriendDataCache.getInstance().registerFriendDataChangedObserver(friendDataChangedObserver, register);
    }

    /**
     * Each callback ignores the list of accounts it receives and re-checks only the shown account.
     * The parameter named account shadows the field, which is why the field is reached through
     * UserProfileActivity.this.
     */
    FriendDataCache.FriendDataChangedObserver friendDataChangedObserver = new FriendDataCache.FriendDataChangedObserver() {
        @Override
        public void onAddedOrUpdatedFriends(List<String> account) {
            isFriend = NIMClient.getService(FriendService.class).isMyFriend(UserProfileActivity.this.account);
            updateUserOperatorView();
        }

        @Override
        public void onDeletedFriends(List<String> account) {
            isFriend = NIMClient.getService(FriendService.class).isMyFriend(UserProfileActivity.this.account);
            updateUserOperatorView();
        }

        // Blacklist changes only redraw the buttons; isBlack is not changed here.
        @Override
        public void onAddUserToBlackList(List<String> account) {
            updateUserOperatorView();
        }

        @Override
        public void onRemoveUserFromBlackList(List<String> account) {
            updateUserOperatorView();
        }
    };

    /**
     * Example: for a non-owner with isFriend true, chat and remove show and add is hidden; with
     * isFriend false, chat and add show. For the owner all three are hidden.
     */
    private void updateUserOperatorView() {
        if(isOwner){
            atvToChat.setVisibility(View.GONE);
            atvDelBuddy.setVisibility(View.GONE);
            atvAddBuddy.setVisibility(View.GONE);
        }else{
            atvToChat.setVisibility(View.VISIBLE);
            if(isFriend){
                atvDelBuddy.setVisibility(View.VISIBLE);
                atvAddBuddy.setVisibility(View.GONE);
            }else{
                atvAddBuddy.setVisibility(View.VISIBLE);
                atvDelBuddy.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Prompts for a verification note of at most 32 characters. Send dismisses the dialog, reads
     * the typed text and passes it to doAddFriend with addDirectly false. Cancel only dismisses,
     * and the cancel listener does nothing.
     */
    private void onAddFriendByVerify() {
        final EasyEditDialog requestDialog = new EasyEditDialog(this);
        requestDialog.setEditTextMaxLength(32);
        requestDialog.setTitle(getString(R.string.add_friend_verify_tip));
        requestDialog.addNegativeButtonListener(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestDialog.dismiss();
            }
        });
        requestDialog.addPositiveButtonListener(R.string.send, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestDialog.dismiss();
                String msg = requestDialog.getEditMessage();
                doAddFriend(msg, false);
            }
        });
        requestDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface di) {

            }
        });
        requestDialog.show();
    }

    /**
     * The network check and the self-add check each show a toast and return before the progress
     * dialog opens, so no progress dialog is left on screen. Once the request is queued, both the
     * success and the failure callback dismiss it.
     */
    private void doAddFriend(final String msg, final boolean addDirectly) {
        if (!NetworkUtil.isNetAvailable(this)) {
            Toast.makeText(UserProfileActivity.this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!TextUtils.isEmpty(account) && account.equals(ACacheUtils.getUserAccount())) {
            Toast.makeText(UserProfileActivity.this, "不能加自己为好友", Toast.LENGTH_SHORT).show();
            return;
        }

        // verifyType only picks the success toast; the request carries just faccId and note.
        // Example: the single caller passes addDirectly false, so a code-0 reply shows the
        // request-sent text.
        final VerifyType verifyType = addDirectly ? VerifyType.DIRECT_ADD : VerifyType.VERIFY_REQUEST;
        DialogMaker.showProgressDialog(this, "", true);

        HashMap<String, Object> mapParam = AppTools.getDefaultParams();
        mapParam.put("faccId", account);
        mapParam.put("note", msg);

        apiService.addFriendRequest(mapParam).enqueue(new AdlCallback<BaseCallModel<Object>>(null) {
            @Override
            public void onSuc(Response<BaseCallModel<Object>> response) {
                DialogMaker.dismissProgressDialog();
                if (response.body().code == 0) {
                    // Redraws from the current isFriend; the flag itself changes only when the
                    // friend-data observer reports a change.
                    updateUserOperatorView();
                    if (VerifyType.DIRECT_ADD == verifyType) {
                        Toast.makeText(UserProfileActivity.this, "添加好友成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(UserProfileActivity.this, "添加好友请求发送成功", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A non-zero code shows the server's code and message in the toast.
                    Toast.makeText(UserProfileActivity.this, "on failed(" + response.body().code + "):" + response.body().message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(int responseCode, String exceptionMsg) {
                DialogMaker.dismissProgressDialog();
                Toast.makeText(UserProfileActivity.this, "on failed(" + responseCode + "):" + exceptionMsg, Toast.LENGTH_SHORT).show();
            }
        });

        // Logged right after the request is queued, before any reply arrives.
        LogUtil.i(TAG, "onAddFriendByVerify");

    }

    // 删除好友
    private void onRemoveFriend() {
        LogUtil.i(TAG, "onRemoveFriend");
        // Network is checked before the confirmation dialog, so an offline user gets a toast
        // instead of a prompt.
        if (!NetworkUtil.isNetAvailable(this)) {
            Toast.makeText(UserProfileActivity.this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
            return;
        }
        // Only OK sends deleteRelation with faccId under a progress dialog; cancel does nothing
        // beyond closing the dialog.
        final AdlAlertDialog dialog = AdlAlertDialogHelper.createOkCancelDiolag(this, getString(R.string.remove_friend), getString(R.string.remove_friend_tip), true, new AdlAlertDialogHelper.OnDialogActionListener() {
            @Override
            public void doCancelAction() {

            }

            @Override
            public void doOkAction() {
                DialogMaker.showProgressDialog(UserProfileActivity.this, "", true);
                HashMap<String, Object> mapParam = AppTools.getDefaultParams();
                mapParam.put("faccId", account);
                apiService.deleteRelation(mapParam).enqueue(new AdlCallback<BaseCallModel<Object>>(null) {

                    @Override
                    public void onSuc(Response<BaseCallModel<Object>> response) {
                        DialogMaker.dismissProgressDialog();
                        // Success closes the screen, so the buttons are not redrawn here. Failure
                        // shows the server message if it is not blank, or else a fixed failure
                        // text.
                        if (response.body().code == 0) {
                            Toast.makeText(UserProfileActivity.this, R.string.remove_friend_success, Toast.LENGTH_SHORT).show();
                            finish();
                        } else if (StringUtils.isNotBlank(response.body().message)) {
                            Toast.makeText(UserProfileActivity.this, response.body().message, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(UserProfileActivity.this, "删除好友失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFail(int responseCode, String responseMsg) {
                        DialogMaker.dismissProgressDialog();
                        if (StringUtils.isNotBlank(responseMsg)) {
                            Toast.makeText(UserProfileActivity.this, responseMsg, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(UserProfileActivity.this, "删除好友失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
        // Showing a dialog on a window that is finishing or destroyed throws on Android, so it is
        // shown only while the activity is alive.
        if (!isFinishing() && !isDestroyed()) {
            dialog.show();
        }
    }

    /**
     * Items are added in the order remark, remove, block toggle, and onItemClick maps index 0, 1
     * and 2 to that order. Reordering the list means reordering the branches. The third label
     * reads unblock when isBlack is true and block otherwise.
     */
    private void showFriendMoreOpt() {
        List<AdlSelectItemDialog.SelectItem> itemList = new ArrayList<AdlSelectItemDialog.SelectItem>();

        AdlSelectItemDialog.SelectItem itemUpdateRemark = AdlSelectItemDialog.getInstance().new SelectItem();
        itemUpdateRemark.setItemText("修改备注");
        itemList.add(itemUpdateRemark);
        AdlSelectItemDialog.SelectItem itemDelFriend = AdlSelectItemDialog.getInstance().new SelectItem();
        itemDelFriend.setItemText("删除好友");
        itemList.add(itemDelFriend);

        AdlSelectItemDialog.SelectItem itemShield = AdlSelectItemDialog.getInstance().new SelectItem();
        if(isBlack)
            itemShield.setItemText("取消屏蔽");
        else
            itemShield.setItemText("屏蔽此人");
        itemList.add(itemShield);

        AdlSelectItemDialog.getInstance().show(UserProfileActivity.this.getInstance(), AdlSelectItemDialog.VERTICAL, itemList, new AdlSelectItemDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                if (index == 0) {
                    // Opens UpdateUserAliasActivity for a result with the shown account.
                    UpdateUserAliasActivity.startActivityForResult(UserProfileActivity.getInstance(), account);
                } else if (index == 1) {
                    onRemoveFriend();
                } else if (index == 2) {
                    userShield();
                } else {
                    userReport();
                }
            }

            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * Builds a single block-toggle item, so index 0 calls userShield and any other index falls
     * through to userReport.
     */
    private void showMoreOpt() {
        List<AdlSelectItemDialog.SelectItem> itemList = new ArrayList<AdlSelectItemDialog.SelectItem>();

        AdlSelectItemDialog.SelectItem itemShield = AdlSelectItemDialog.getInstance().new SelectItem();
        if(isBlack)
            itemShield.setItemText("取消屏蔽");
        else
            itemShield.setItemText("屏蔽此人");
        itemList.add(itemShield);

        AdlSelectItemDialog.getInstance().show(UserProfileActivity.this.getInstance(), AdlSelectItemDialog.VERTICAL, itemList, new AdlSelectItemDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                if (index == 0) {
                    userShield();
                } else {
                    userReport();
                }
            }

            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * Toggles the NIM blacklist entry for the shown account: isBlack true calls
     * removeFromBlackList and false calls addToBlackList. isBlack flips only in onSuccess, so a
     * failed call leaves the menu label and the next action unchanged. onException shows nothing.
     */
    private void userShield() {
        if (isBlack) {
            NIMClient.getService(FriendService.class).removeFromBlackList(account).setCallback(new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void param) {
                    Toast.makeText(UserProfileActivity.this, "取消屏蔽成功", Toast.LENGTH_SHORT).show();
                    isBlack = false;
                }

                @Override
                public void onFailed(int code) {
                    // A timeout is reported as a network problem. Any other code is shown raw.
                    if (code == ResponseCode.RES_ETIMEOUT) {
                        Toast.makeText(UserProfileActivity.this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(UserProfileActivity.this, "on failed:" + code, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onException(Throwable exception) {

                }
            });
        } else {
            NIMClient.getService(FriendService.class).addToBlackList(account).setCallback(new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void param) {
                    Toast.makeText(UserProfileActivity.this, "屏蔽成功", Toast.LENGTH_SHORT).show();
                    isBlack = true;
                }

                @Override
                public void onFailed(int code) {
                    if (code == ResponseCode.RES_ETIMEOUT) {
                        Toast.makeText(UserProfileActivity.this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(UserProfileActivity.this, "on failed：" + code, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onException(Throwable exception) {

                }
            });
        }
    }

    /**
     * Offers three fixed report reasons. Picking one shows that reason's text as a long toast;
     * this code sends no request. itemList is final so the listener can read the chosen item's
     * text by index.
     */
    private void userReport() {
        final List<AdlSelectItemDialog.SelectItem> itemList = new ArrayList<AdlSelectItemDialog.SelectItem>();
        AdlSelectItemDialog.SelectItem report1 = AdlSelectItemDialog.getInstance().new SelectItem();
        report1.setItemText("邪教组织");
        itemList.add(report1);
        AdlSelectItemDialog.SelectItem report2 = AdlSelectItemDialog.getInstance().new SelectItem();
        report2.setItemText("违法信息");
        itemList.add(report2);
        AdlSelectItemDialog.SelectItem report3 = AdlSelectItemDialog.getInstance().new SelectItem();
        report3.setItemText("内容抄袭");
        itemList.add(report3);

        AdlSelectItemDialog.getInstance().show(UserProfileActivity.this.getInstance(), AdlSelectItemDialog.VERTICAL, itemList, new AdlSelectItemDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                Toast.makeText(UserProfileActivity.this.getInstance(), itemList.get(index).getItemText(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onDismiss() {

            }
        });
    }

    private void onChat() {
        LogUtil.i(TAG, "onChat");
        // Opens a peer-to-peer chat with the shown account through SessionHelper.
        SessionHelper.startP2PSession(this, account);
    }

    /**
     * Re-points instance at this activity so dialogs and callbacks use the one most recently
     * resumed, and requests the profile again. The Umeng page start is paired with onPageEnd in
     * onPause under the same class name.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(UserProfileActivity.class.getSimpleName()); //统计页面
        MobclickAgent.onResume(this);
        instance = this;

        initUserData();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(UserProfileActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        registerObserver(false);
        // The check stops a newer instance, set in its own onResume, from being cleared when an
        // older one is destroyed.
        if (instance == this) {
            instance = null;
        }
    }
}
