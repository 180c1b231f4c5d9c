/*
 * Lists circle notification messages. The screen opens with the pending messages held in
 * Constant.NEW_CIRCLE_MSG_LIST, copies them into its adapter and empties the shared list. A
 * history row loads older messages from the server page by page, using the id of the last shown
 * message as the cursor, and loadDown decides after each reply whether that row stays visible.
 * isLoadData allows only one request at a time, and isMax records that the server returned an
 * empty page.
 */
package com.velbefen.product.newk.ui.cycle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.AppTools;
import com.velbefen.product.newk.base.common.retrofit.AdlCallback;
import com.velbefen.product.newk.base.model.BaseCallModel;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.ui.widgets.AdlGridView;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.velbefen.product.newk.common.Constant;
import com.velbefen.product.newk.model.CircleNotifyMsg;
import com.velbefen.product.newk.service.ApiService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class NewMsgListActivity extends AppBaseActivity {

    private ImageView btnBack;
    private AdlGridView dataGridView;
    private GridAdapter dataGridAdapter;
    private Handler handler = null;
    private ApiService apiService;
    private boolean isLoadData = false;
    private LinearLayout llLoadMsgHistory;
    /**
     * Never reset here; once it is true, loadDown keeps the history row hidden for the rest of
     * this screen's life.
     */
    private boolean isMax = false;

    /**
     * Set in initView(View) and cleared when that screen is destroyed. It serves as the context
     * for request callbacks and item clicks.
     */
    private static NewMsgListActivity instance;

    public static NewMsgListActivity getInstance() {
        return instance;
    }

    public static void startActivity(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, NewMsgListActivity.class);
        context.startActivity(intent);
    }

    /**
     * Creates the API client used by initData and applies the transparent status bar with its text
     * color.
     */
    @Override
    public void initParms(Bundle parms) {
        apiService = AppTools.getRetrofit().create(ApiService.class);
        AppUtils.immersionTransparent(this, false);
        AppUtils.setBarTextColor(this, true);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_new_msg_list;
    }

    @Override
    public void initView(View view) {
        // instance is set before the views are built, because request callbacks and row clicks use
        // getInstance() as their context.
        instance = this;
        handler = new Handler();
        initView();
        initViewEvent();
    }


    private void initView() {
        btnBack = (ImageView) findViewById(R.id.iv_back);

        dataGridView = (AdlGridView) findViewById(R.id.dataGridView);
        dataGridView.setExpanded(true);
        // A single column makes the grid behave as a plain vertical list.
        dataGridView.setNumColumns(1);
        dataGridView.setFocusable(false);
        dataGridAdapter = new GridAdapter();
        dataGridView.setAdapter(dataGridAdapter);

        // addAll copies the pending messages into the adapter's own list, so clearing the shared
        // list right after leaves the shown rows intact. It also keeps CycleFragment's banner
        // hidden, because that banner needs a non-empty list.
        dataGridAdapter.setDataList(Constant.NEW_CIRCLE_MSG_LIST);
        Constant.NEW_CIRCLE_MSG_LIST.clear();
        llLoadMsgHistory = (LinearLayout) findViewById(R.id.ll_load_msg_history);


    }

    /**
     * Requests the page after lastDataId, which is 0 when the adapter is empty. A call made while
     * a request is pending does nothing.
     */
    private void initData(long lastDataId) {

        if(!isLoadData) {
            isLoadData = true;
            showLoading("数据获取中...");
            HashMap<String, Object> params = getDefaultParams();
            params.put("messageId", lastDataId);

            apiService.getCircleNotifyMsgNextList(params).enqueue(new AdlCallback<BaseCallModel<List<CircleNotifyMsg>>>(getInstance()) {
                @Override
                public void onSuc(Response<BaseCallModel<List<CircleNotifyMsg>>> response) {
                    if (response.body().code == 0) {
                        List<CircleNotifyMsg> dataList = response.body().data;
                        // An empty page marks the end. A non-empty page is appended, because
                        // setDataList adds to the list rather than replacing it.
                        if(dataList.size()==0){
                            isMax = true;
                        } else {
                            dataGridAdapter.setDataList(dataList);
                        }

                        // Success passes empty text so no toast appears; a non-zero code shows the
                        // server's message instead.
                        loadDown("");
                    } else {
                        loadDown(response.body().message);
                    }

                    isLoadData = false;
                }

                @Override
                public void onFail(int code, String message) {
                    loadDown(message);
                    isLoadData = false;
                }
            });
        }

    }

    /**
     * Always removes the loading indicator, then shows the history row unless the end has been
     * reached.
     */
    private void loadDown(String msg){
        hideLoading();
        if(!isMax){
            llLoadMsgHistory.setVisibility(View.VISIBLE);
        }else {
            llLoadMsgHistory.setVisibility(View.GONE);
        }
        if(StringUtils.isNotBlank(msg)){
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }
    }

    private void initViewEvent() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        llLoadMsgHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is hidden at once so it cannot be tapped again, and loadDown shows it
                // again after the reply unless isMax is set.
                initData(dataGridAdapter.getLastDataId());
                llLoadMsgHistory.setVisibility(View.GONE);
            }
        });
    }

    /***************************************************************************************************************
     * ---------------------------------------- ↓↓↓↓↓↓↓↓↓↓↓↓ Item Adapter ↓↓↓↓↓↓↓↓↓↓↓↓↓↓ ----------------------------------------
     ***************************************************************************************************************/
    private class GridAdapter extends BaseAdapter {
        //数据集合
        protected List<CircleNotifyMsg> mDataList;

        public GridAdapter() {
            this.mDataList = new ArrayList<>();
        }

        /**
         * Returns the id of the last row as the paging cursor, or 0 when there are no rows.
         */
        public long getLastDataId() {
            long lastDataId = 0;
            if(mDataList.size()>0){
                lastDataId = mDataList.get(mDataList.size()-1).getId();
            }
            return lastDataId;
        }

        /**
         * Appends to the existing rows despite its name and then redraws the list.
         */
        public void setDataList(List<CircleNotifyMsg> dataList) {
            this.mDataList.addAll(dataList);
            // 刷新数据
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mDataList.size();
        }

        @Override
        public CircleNotifyMsg getItem(int position) {
            return mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, so ids move when rows are added.
            return position;
        }

        @Override
        public View getView(int position, View itemView, final ViewGroup parent) {
            // Inflates a fresh row on every call, ignoring itemView.
            View convertView = getLayoutInflater().inflate(R.layout.activity_new_msg_item, null);

            final CircleNotifyMsg dataItem = getItem(position);

            ImageView ivNewMsgSendUser = (ImageView) convertView.findViewById(R.id.iv_new_msg_send_user);
            AdlTextView atvNewMsgSendUser = (AdlTextView) convertView.findViewById(R.id.atv_new_msg_send_user);
            AdlTextView atvNewMsgContent = (AdlTextView) convertView.findViewById(R.id.atv_new_msg_content);
            AdlTextView atvNewMsgTime = (AdlTextView) convertView.findViewById(R.id.atv_new_msg_time);

            Glide.with(AppUtils.getContext())
                    .load(dataItem.getSendUserHeaderImgUrl())
                    .placeholder(R.drawable.sx_default_user_header_circular)
                    .error(R.drawable.sx_default_user_header_circular)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(ivNewMsgSendUser);
            atvNewMsgSendUser.setText(dataItem.getSendUserName());
            // Type 1 shows the message text, 2 a like label, -2 an unlike label and -1 a withdrawn
            // label; any other type leaves the content view as it was inflated.
            if (dataItem.getType() == 1) {
                atvNewMsgContent.setText(dataItem.getMessage());
            } else if (dataItem.getType() == 2) {
                atvNewMsgContent.setText("点赞");
            } else if (dataItem.getType() == -2) {
                atvNewMsgContent.setText("取消点赞");
            } else if (dataItem.getType() == -1) {
                atvNewMsgContent.setText("消息撤回");
            }

            atvNewMsgTime.setText(StringUtils.friendly_time(dataItem.getCreateTime()));

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail screen of the circle note the message refers to.
                    CycleDetailActivity.startActivity(NewMsgListActivity.getInstance(), dataItem.getCycleNoteId());
                }
            });

            return convertView;
        }
    }

    @Override
    public void onDestroy() {
        // An older screen being destroyed must not clear the instance that a newer one has already
        // set.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
