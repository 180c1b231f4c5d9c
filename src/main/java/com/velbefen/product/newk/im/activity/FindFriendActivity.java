/*
 * Searches users by phone number or nickname and lists the matches, with an action that depends on
 * each user's friend relation. A search IME action triggers doSearch, whose result replaces the
 * adapter data, and an empty result hides the list. Each row's button sends a friend request
 * through doAddFriend, opens a one-to-one chat, or shows that a request is pending. Tapping the
 * row itself opens the user's profile. Network and self-add checks run before any request, a
 * progress dialog covers it, and a successful request disables that row's button.
 */
package com.velbefen.product.newk.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velbefen.product.newk.base.AppTools;
import com.velbefen.product.newk.base.common.glide.GlideCircleTransform;
import com.velbefen.product.newk.base.common.retrofit.AdlCallback;
import com.velbefen.product.newk.base.model.BaseCallModel;
import com.velbefen.product.newk.base.service.BaseApiService;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.ui.widgets.AdlGridView;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.ui.widgets.ClearEditText;
import com.velbefen.product.newk.base.utils.ACacheUtils;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.base.utils.KeyBoardUtils;
import com.velbefen.product.newk.base.utils.LogUtil;
import com.velbefen.product.newk.base.utils.NetworkUtil;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.velbefen.product.newk.im.R;
import com.velbefen.product.newk.im.base.ui.dialog.DialogMaker;
import com.velbefen.product.newk.im.contact.activity.UserProfileActivity;
import com.velbefen.product.newk.im.session.SessionHelper;
import com.velbefen.product.newk.user.UserConstant;
import com.velbefen.product.newk.user.model.UserInfo;
import com.velbefen.product.newk.user.service.UserApiService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class FindFriendActivity extends AppBaseActivity {
    private ImageView btnBack;
    private ClearEditText cetSearchInput;
    private AdlGridView friendGridView;
    /**
     * Single-column adapter holding the latest search result.
     */
    private GridAdapter friendGridAdapter;

    private UserApiService apiService;
    private Handler handler = null;
    /**
     * Used here only for friend requests, while apiService handles the search.
     */
    private BaseApiService baseApiService;

    public static void startActivity(Context baseActivity) {
        Intent intent = new Intent(baseActivity, FindFriendActivity.class);
        baseActivity.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        apiService = AppTools.getRetrofit().create(UserApiService.class);
        baseApiService = AppTools.getRetrofit().create(BaseApiService.class);
        AppUtils.immersionTransparent(this, false);
        AppUtils.setBarTextColor(this, true);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_find_friend;
    }

    @Override
    public void initView(View view) {
        // The handler is built on the UI thread here, so runnables posted from doAddFriend's
        // callback update views on that thread.
        handler = new Handler();
        initView();
        initViewEvent();
    }

    private void initView() {
        btnBack = (ImageView) findViewById(R.id.iv_back);
        cetSearchInput = (ClearEditText) findViewById(R.id.cet_search);

        friendGridView = (AdlGridView) findViewById(R.id.agv_friend_list);
        friendGridView.setExpanded(true);
        friendGridView.setNumColumns(1);
        friendGridAdapter = new GridAdapter();
        friendGridView.setAdapter(friendGridAdapter);
    }

    private void initViewEvent() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        cetSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true for the search action consumes it even when the input is blank.
                // Other actions return false and keep their default handling.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchKey = cetSearchInput.getText().toString().trim();
                    if (StringUtils.isNotBlank(searchKey)) {
                        KeyBoardUtils.closeKeyBord(cetSearchInput, FindFriendActivity.this);
                        doSearch(searchKey);
                    } else {
                        Toast.makeText(AppUtils.getContext(), "请输入手机号或昵称进行搜索", Toast.LENGTH_LONG).show();
                    }
                    handled = true;
                }
                return handled;
            }
        });
        // Opens the tapped user's profile by id and closes this screen. The row's own click
        // listener set in getView opens the profile without finishing.
        friendGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserProfileActivity.start(FindFriendActivity.this, String.valueOf(friendGridAdapter.getItem(position).getId()));
                finish();
            }
        });
    }

    /**
     * Sends the trimmed key as "key" along with the default parameters. The returned list goes
     * straight to the adapter.
     */
    private void doSearch(String searchKey) {
        HashMap<String, Object> params = AppTools.getDefaultParams();
        params.put("key", searchKey);
        apiService.queryUserInfo(params).enqueue(new AdlCallback<BaseCallModel<List<UserInfo>>>(this) {
            @Override
            public void onSuc(Response<BaseCallModel<List<UserInfo>>> response) {
                super.onSuc(response);
                if (response.body().code == 0) {
                    // An empty list shows the not-found toast and is still passed to setDataList,
                    // which then hides the grid.
                    if (response.body().data.size() == 0) {
                        findFail("未找到");
                    }
                    friendGridAdapter.setDataList(response.body().data);
                } else {
                    findFail(response.body().message);
                }
            }

            @Override
            public void onFail(int code, String message) {
                // A failure without a message falls back to the not-found text.
                if (StringUtils.isNotBlank(message)) {
                    findFail(message);
                } else {
                    findFail("未找到");
                }
            }
        });

    }

    /**
     * Blank or null input falls back to the not-found text, so every call shows a short toast.
     */
    private void findFail(String msg) {
        String s = StringUtils.isBlank(msg) ? "未找到" : msg;
        Toast.makeText(AppUtils.getContext(), s, Toast.LENGTH_SHORT).show();
    }


    /**
     * Sends a request with an empty note and addDirectly false, so verifyType becomes
     * VERIFY_REQUEST and a success shows the request-sent message.
     */
    private void onAddFriendByVerify(String friendAccount, final AdlTextView atvOptBtn) {
        doAddFriend(friendAccount, atvOptBtn, "", false);
    }

    /**
     * Checks run in order: network first, then a refusal when friendAccount equals the signed-in
     * account cached in ACacheUtils. An empty account skips the self check. The request then
     * carries faccId and note, and the progress dialog is dismissed in both callbacks.
     */
    private void doAddFriend(String friendAccount, final AdlTextView atvOptBtn, String msg, boolean addDirectly) {
        if (!NetworkUtil.isNetAvailable(this)) {
            Toast.makeText(this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!TextUtils.isEmpty(friendAccount) && friendAccount.equals(ACacheUtils.getUserAccount())) {
            Toast.makeText(this, "不能加自己为好友", Toast.LENGTH_SHORT).show();
            return;
        } else {
            // verifyType only selects the success message and is not sent with the request.
            final VerifyType verifyType = (addDirectly ? VerifyType.DIRECT_ADD : VerifyType.VERIFY_REQUEST);

            DialogMaker.showProgressDialog(this, "", true);
            HashMap<String, Object> params = AppTools.getDefaultParams();
            params.put("faccId", friendAccount);
            params.put("note", msg);
            baseApiService.addFriendRequest(params).enqueue(new AdlCallback<BaseCallModel<Object>>(null) {
                @Override
                public void onSuc(Response<BaseCallModel<Object>> response) {
                    DialogMaker.dismissProgressDialog();
                    if (response.body().code == 0) {
                        if (VerifyType.DIRECT_ADD == verifyType) {
                            Toast.makeText(FindFriendActivity.this, "添加好友成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(FindFriendActivity.this, "添加好友请求发送成功", Toast.LENGTH_SHORT).show();
                        }
                        // The button update is posted to the handler so it runs on the main
                        // looper. It greys out, relabels and disables the button, so the same user
                        // cannot be requested again from this view.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                atvOptBtn.setBackgroundResource(R.drawable.bg_radius20_white_border_bdbdbe);
                                atvOptBtn.setTextColor(getResources().getColor(R.color.colorBDBDBE));
                                atvOptBtn.setText("已发送");
                                atvOptBtn.setEnabled(false);
                            }
                        });

                    } else {
                        // Server errors show both the code and the message in the toast.
                        Toast.makeText(FindFriendActivity.this, "on failed(" + response.body().code + "):" + response.body().message, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFail(int code, String message) {
                    DialogMaker.dismissProgressDialog();
                    Toast.makeText(FindFriendActivity.this, "on failed(" + code + "):" + message, Toast.LENGTH_SHORT).show();
                }
            });


            // Logged right after enqueue, before any response arrives.
            LogUtil.i(TAG, "onAddFriendByVerify");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page tracking keyed by the class simple name. onPageStart here pairs with
        // onPageEnd in onPause.
        MobclickAgent.onPageStart(FindFriendActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(FindFriendActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    private class GridAdapter extends BaseAdapter {
        private List<UserInfo> listUser = new ArrayList<>();

        public GridAdapter() {
        }

        /**
         * Replaces the list reference rather than copying it. Visibility follows the new size: an
         * empty result hides the grid and a later non-empty one shows it again. A null list would
         * fail at size().
         */
        public void setDataList(List<UserInfo> listUser) {
            this.listUser = listUser;
            notifyDataSetChanged();
            if (this.listUser.size() == 0) {
                friendGridView.setVisibility(View.GONE);
            } else {
                friendGridView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getCount() {
            return this.listUser.size();
        }

        @Override
        public UserInfo getItem(int position) {
            return listUser.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id, since getItem works by position.
            return position;
        }

        @Override
        public View getView(int position, View itemView, ViewGroup parent) {
            // A new row is inflated on every call and itemView is not reused, so each bind starts
            // from the layout's default button state.
            View view = getLayoutInflater().inflate(R.layout.activity_find_friend_item, null);

            ImageView friendHeader = (ImageView) view.findViewById(R.id.iv_friend_head);
            AdlTextView friendName = (AdlTextView) view.findViewById(R.id.atv_friend_name);
            AdlTextView friendTitle = (AdlTextView) view.findViewById(R.id.atv_friend_title);
            final AdlTextView atvOptBtn = (AdlTextView) view.findViewById(R.id.atv_opt_btn);

            final UserInfo userInfo = getItem(position);
            Glide.with(FindFriendActivity.this)
                    .load(userInfo.getHeaderImgUrl())
                    .transform(new GlideCircleTransform(FindFriendActivity.this))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(friendHeader);
            friendName.setText(userInfo.getName());
            friendTitle.setText(userInfo.getTitle());

            // The user id as a string is the account used for the friend request, the chat and the
            // profile.
            final String friendAccount = String.valueOf(userInfo.getId());
            // No relation or a rejected one offers adding. An existing friend gets a chat button
            // that also closes this screen. A pending request shows the greyed sent label with no
            // click action, and any other status keeps the layout defaults.
            if (userInfo.getRelationStatus() == UserConstant.FRIEND_RELATION_STATUS_NO ||
                    userInfo.getRelationStatus() == UserConstant.FRIEND_RELATION_STATUS_REJECT) {
                atvOptBtn.setBackgroundResource(R.drawable.bg_radius20_white_border_ffc500);
                atvOptBtn.setTextColor(getResources().getColor(R.color.colorFFC500));
                atvOptBtn.setText("加好友");
                atvOptBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onAddFriendByVerify(friendAccount, atvOptBtn);
                    }
                });
            } else if (userInfo.getRelationStatus() == UserConstant.FRIEND_RELATION_STATUS_FRIEND) {
                atvOptBtn.setBackgroundResource(R.drawable.bg_radius20_white_border_ffc500);
                atvOptBtn.setTextColor(getResources().getColor(R.color.colorFFC500));
                atvOptBtn.setText("发消息");
                atvOptBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SessionHelper.startP2PSession(FindFriendActivity.this, friendAccount);
                        finish();
                    }
                });
            } else if (userInfo.getRelationStatus() == UserConstant.FRIEND_RELATION_STATUS_REQUEST) {
                atvOptBtn.setBackgroundResource(R.drawable.bg_radius20_white_border_bdbdbe);

                atvOptBtn.setTextColor(getResources().getColor(R.color.colorBDBDBE));
                atvOptBtn.setText("已发送");
            }

            // Tapping the row opens the profile but, unlike the chat button, leaves this screen
            // open.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserProfileActivity.start(FindFriendActivity.this, friendAccount);
                }
            });
            // Full width with a fixed height from the space_px_dp_116 dimension, set as
            // RelativeLayout params.
            view.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.space_px_dp_116)));
            return view;
        }
    }
}
