/*
 * Binds nearby users to list rows: avatar, name, age and sex, distance, time, recent book, and an
 * action button whose look and click depend on the user's relation status. Tapping the button for
 * a user who is not a friend runs doAddFriend. That method checks the network and rejects the
 * current user, shows a progress dialog and posts a friend request. On success it switches the
 * button to a disabled "sent" state. Rows are replaced through setData or appended through
 * addData, and both redraw every row. Tapping anywhere else on the row opens the user's profile.
 */
package com.velbefen.product.newk.im.activity.adapter;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.velbefen.product.newk.base.AppTools;
import com.velbefen.product.newk.base.common.glide.GlideCircleTransform;
import com.velbefen.product.newk.base.common.retrofit.AdlCallback;
import com.velbefen.product.newk.base.model.BaseCallModel;
import com.velbefen.product.newk.base.service.BaseApiService;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.utils.ACacheUtils;
import com.velbefen.product.newk.base.utils.DateUtil;
import com.velbefen.product.newk.base.utils.NetworkUtil;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.velbefen.product.newk.im.R;
import com.velbefen.product.newk.im.activity.viewholder.NearFriendViewHolder;
import com.velbefen.product.newk.im.base.ui.dialog.DialogMaker;
import com.velbefen.product.newk.im.contact.activity.UserProfileActivity;
import com.velbefen.product.newk.im.session.SessionHelper;
import com.velbefen.product.newk.user.UserConstant;
import com.velbefen.product.newk.user.model.UserInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.netease.nimlib.sdk.friend.constant.VerifyType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class NearFriendAdapter<T> extends RecyclerView.Adapter {

    private BaseApiService baseApiService;

    protected AppBaseActivity mBaseActivity;

    /**
     * Owned by the adapter: setData and addData copy entries into it, so the caller's list object
     * is not kept.
     */
    protected List<UserInfo> mDataList;

    /**
     * Created when the adapter is constructed, so posted work runs on that thread's looper; it is
     * used to update the button after a successful request.
     */
    private Handler handler = null;

    public NearFriendAdapter(AppBaseActivity baseActivity) {
        mBaseActivity = baseActivity;
        mDataList = new ArrayList<>();

        handler = new Handler();
        baseApiService = AppTools.getRetrofit().create(BaseApiService.class);
    }

    /**
     * Returns the id of the last row, or 0 when the list is empty.
     */
    public long getLastDataId() {
        long lastDataId = 0;
        if (mDataList.size() > 0) {
            lastDataId = mDataList.get(mDataList.size() - 1).getId();
        }

        return lastDataId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated against the parent with attachToRoot false, so the row gets the parent's layout
        // params and RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_near_friend_item, parent, false);
        return new NearFriendViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final NearFriendViewHolder viewHolder = (NearFriendViewHolder) holder;

        UserInfo userInfo = mDataList.get(position);
        viewHolder.setItemPosition(position);

        // The avatar is cropped to a circle, and both the source and the transformed image are
        // kept in Glide's disk cache.
        Glide.with(mBaseActivity)
                .load(userInfo.getHeaderImgUrl())
                .transform(new GlideCircleTransform(mBaseActivity))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(viewHolder.friendHeader);

        viewHolder.friendName.setText(userInfo.getName());
        viewHolder.saaSexAge.setAge(DateUtil.getAge(userInfo.getBirthDay()));
        viewHolder.saaSexAge.setSex(userInfo.getSex());

        // Shows the distance prefix followed by the StringUtils-formatted distance, then a
        // friendly relative time on the next line.
        viewHolder.atvDistance.setText("距离 " + StringUtils.getDistanceShow(userInfo.getDistance()));
        viewHolder.atvDistanceTime.setText(StringUtils.friendly_time(userInfo.getTime()));

        // With no book title the label is shown without the title brackets.
        if (StringUtils.isNotBlank(userInfo.getReadingBook())) {
            viewHolder.atvRecentReadBook.setText("最近在读《" + userInfo.getReadingBook() + "》");
        } else {
            viewHolder.atvRecentReadBook.setText("最近在读");
        }

        // The decimal user id serves as the account for the add request, the chat session and the
        // profile screen.
        final String friendAccount = String.valueOf(userInfo.getId());
        // Re-enabled on every bind because a recycled holder may have been disabled by a
        // successful add in doAddFriend.
        viewHolder.atvOptBtn.setEnabled(true);
        // Users with no relation and users who rejected a request both get the add-friend button.
        if (userInfo.getRelationStatus() == UserConstant.FRIEND_RELATION_STATUS_NO
                || userInfo.getRelationStatus() == UserConstant.FRIEND_RELATION_STATUS_REJECT
        ) {        //未添加好友（包括拒绝）
            viewHolder.atvOptBtn.setBackgroundResource(R.drawable.bg_radius20_white_border_ffc500);
            viewHolder.atvOptBtn.setTextColor(mBaseActivity.getResources().getColor(R.color.colorFFC500));
            viewHolder.atvOptBtn.setText("加好友");

            viewHolder.atvOptBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onAddFriendByVerify(friendAccount, viewHolder.atvOptBtn);
                }
            });
        } else if (userInfo.getRelationStatus() == UserConstant.FRIEND_RELATION_STATUS_FRIEND) {  //已是好友
            viewHolder.atvOptBtn.setBackgroundResource(R.drawable.bg_radius20_white_border_ffc500);
            viewHolder.atvOptBtn.setTextColor(mBaseActivity.getResources().getColor(R.color.colorFFC500));
            viewHolder.atvOptBtn.setText("发消息");

            viewHolder.atvOptBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    SessionHelper.startP2PSession(mBaseActivity, friendAccount);
                }
            });
        } else if (userInfo.getRelationStatus() == UserConstant.FRIEND_RELATION_STATUS_REQUEST) {  //已发送好友申请
            viewHolder.atvOptBtn.setBackgroundResource(R.drawable.bg_radius20_white_border_bdbdbe);
            viewHolder.atvOptBtn.setTextColor(mBaseActivity.getResources().getColor(R.color.colorBDBDBE));
            viewHolder.atvOptBtn.setText("已发送");
            //复用的条目不保留之前的点击事件
            viewHolder.atvOptBtn.setOnClickListener(null);

        }

        // The row's click is separate from the button's, so tapping the button does not open the
        // profile.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserProfileActivity.start(mBaseActivity, friendAccount);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Clears and then appends, so passing an empty list empties the adapter and triggers one
     * redraw.
     */
    public void setData(List<UserInfo> data) {
        mDataList.clear();
        addData(data);
    }

    public void addData(List<UserInfo> data) {
        mDataList.addAll(data);
        // A full notifyDataSetChanged rebinds every visible row, including rows that were already
        // shown before the append.
        notifyDataSetChanged();
    }

    public void addData(UserInfo data) {
        mDataList.add(data);
        notifyDataSetChanged();
    }

    /**
     * Sends a verification request with an empty note; this is the only caller of doAddFriend and
     * it passes addDirectly as false.
     */
    private void onAddFriendByVerify(String friendAccount, final AdlTextView atvOptBtn) {
        doAddFriend(friendAccount, atvOptBtn, "", false);
    }

    private void doAddFriend(final String friendAccount, final AdlTextView atvOptBtn, String msg, boolean addDirectly) {
        // The network check comes before the dialog, so a device with no connection gets a toast
        // and no progress dialog.
        if (!NetworkUtil.isNetAvailable(mBaseActivity)) {
            Toast.makeText(mBaseActivity, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
            return;
        }

        // The account is compared with the cached account of the current user; an empty account
        // skips this check.
        if (!TextUtils.isEmpty(friendAccount) && friendAccount.equals(ACacheUtils.getUserAccount())) {
            Toast.makeText(mBaseActivity, "不能加自己为好友", Toast.LENGTH_SHORT).show();
            return;
        }

        // verifyType is not sent to the server; it only chooses which success toast is shown.
        final VerifyType verifyType = addDirectly ? VerifyType.DIRECT_ADD : VerifyType.VERIFY_REQUEST;
        // The dialog is dismissed in both onSuc and onFail, so every reply closes it.
        DialogMaker.showProgressDialog(mBaseActivity, "", true);

        HashMap<String, Object> params = AppTools.getDefaultParams();
        params.put("faccId", friendAccount);
        params.put("note", msg);
        baseApiService.addFriendRequest(params).enqueue(
                new AdlCallback<BaseCallModel<Object>>(null) {
                    @Override
                    public void onSuc(Response<BaseCallModel<Object>> response) {
                        DialogMaker.dismissProgressDialog();

                        // A code of 0 means success; any other code falls to the error toast
                        // below.
                        if (response.body().code == 0) {
                            if (VerifyType.DIRECT_ADD == verifyType) {
                                Toast.makeText(mBaseActivity, "添加好友成功", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mBaseActivity, "添加好友请求发送成功", Toast.LENGTH_SHORT).show();
                            }

                            // The button is disabled so repeat taps send nothing; it stays that
                            // way until the holder is bound again and onBindViewHolder enables it.
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    atvOptBtn.setBackgroundResource(R.drawable.bg_radius20_white_border_bdbdbe);
                                    atvOptBtn.setTextColor(mBaseActivity.getResources().getColor(R.color.colorBDBDBE));
                                    atvOptBtn.setText("已发送");
                                    atvOptBtn.setEnabled(false);
                                }
                            });
                        } else {
                            // Server-side errors show the code and message as "on
                            // failed(code):message".
                            Toast.makeText(mBaseActivity, "on failed(" + response.body().code + "):" + response.body().message, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        DialogMaker.dismissProgressDialog();

                        // Transport failures use the same toast format as server-side errors.
                        Toast.makeText(mBaseActivity, "on failed(" + code + "):" + message, Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }
}
