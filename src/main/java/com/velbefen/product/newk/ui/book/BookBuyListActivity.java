/*
 * Shows the user's book orders in a paged list. The first page is requested with id 0, and each
 * later page with the adapter's last data id; a first page replaces the adapter data and later
 * pages are appended. isLoadData allows one request at a time, and isMax, set when a page comes
 * back shorter than PAGE_LOAD_DATA_COUNT, stops load-more until pull-to-refresh resets it.
 */
package com.velbefen.product.newk.ui.book;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.AppTools;
import com.velbefen.product.newk.base.BaseConstant;
import com.velbefen.product.newk.base.common.retrofit.AdlCallback;
import com.velbefen.product.newk.base.model.BaseCallModel;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.ui.widgets.DivItemDecoration;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.velbefen.product.newk.model.BookOrderInfo;
import com.velbefen.product.newk.service.ApiService;
import com.velbefen.product.newk.ui.book.adapter.BookBuyAdapter;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class BookBuyListActivity extends AppBaseActivity {
    /**
     * Set in initView and cleared in onDestroy; getInstance() provides it as the context for the
     * request callback.
     */
    private static BookBuyListActivity instance;
    private LinearLayoutManager layoutManager;

    private ImageView btnBack;
    private SuperRecyclerView recyclerView;
    private BookBuyAdapter dataAdapter;

    private ApiService apiService;

    /**
     * True once a short page arrives; after that, load-more only hides its spinner.
     */
    private boolean isMax = false;
    private Handler handler = null;

    public static BookBuyListActivity getInstance() {
        return instance;
    }

    public static void startActivity(Activity context) {
        Intent intent = new Intent();
        intent.setClass(context, BookBuyListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
        apiService = AppTools.getRetrofit().create(ApiService.class);

        AppUtils.immersionTransparent(this, false);
        AppUtils.setBarTextColor(this, true);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_book_buy_list;
    }

    @Override
    public void initView(View view) {
        instance = this;
        handler = new Handler();
        initView();
        initData(0);
        initViewEvent();
    }

    private void initView() {
        btnBack = findViewById(R.id.iv_back);

        recyclerView = findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DivItemDecoration(2, true));

        // Stretches the load-more progress view to the full width of the list.
        recyclerView.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

        dataAdapter = new BookBuyAdapter(this);
        recyclerView.setAdapter(dataAdapter);

        //刷新监听,重新刷新，重新加载数据
        recyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Refresh clears the end marker and reloads from id 0, which replaces the
                        // adapter data.
                        BookBuyListActivity.this.isMax = false;
                        BookBuyListActivity.this.initData(0);
                    }
                }, 10);
            }
        });
        //加载更多
        recyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!BookBuyListActivity.this.isMax) {
                            // Passes the adapter's last data id, so the response is appended
                            // rather than replacing the list.
                            BookBuyListActivity.this.initData(BookBuyListActivity.this.dataAdapter.getLastDataId());
                        } else {
                            // A blank message makes loadFail hide the spinners without a toast.
                            BookBuyListActivity.this.loadFail("");
                        }
                    }
                }, 10);
            }
        }, 1);
    }


    /**
     * Guards initData so that a refresh and a load-more cannot both have requests in flight.
     */
    private boolean isLoadData = false;

    //获取订单明细信息
    private void initData(final long lastDataId) {
        // A call made while a request is pending is dropped rather than queued.
        if (!isLoadData) {
            isLoadData = true;
            showLoading("数据获取中...");
            HashMap<String, Object> params = getDefaultParams();
            params.put("id", lastDataId);

            apiService.getBookOrderNextList(params).enqueue(new AdlCallback<BaseCallModel<List<BookOrderInfo>>>(getInstance()) {
                @Override
                public void onSuc(Response<BaseCallModel<List<BookOrderInfo>>> response) {
                    if (response.body().code == 0) {
                        List<BookOrderInfo> dataList = response.body().data;
                        // A short page, including an empty one, marks the end of the data.
                        if (dataList.size() < BaseConstant.PAGE_LOAD_DATA_COUNT) {
                            BookBuyListActivity.this.isMax = true;
                        }

                        // An id of 0 means a first-page load, which replaces the data; any other
                        // id appends.
                        if (lastDataId > 0) {
                            BookBuyListActivity.this.dataAdapter.addData(dataList);
                        } else {
                            BookBuyListActivity.this.dataAdapter.setData(dataList);
                        }

                        BookBuyListActivity.this.recyclerView.hideMoreProgress();

                        BookBuyListActivity.this.hideLoading();
                    } else {
                        BookBuyListActivity.this.loadFail(response.body().message);
                    }
                    // Reset after both outcomes of onSuc and in onFail, so later loads are not
                    // blocked.
                    BookBuyListActivity.this.isLoadData = false;
                }

                @Override
                public void onFail(int code, String message) {
                    BookBuyListActivity.this.loadFail(message);
                    BookBuyListActivity.this.isLoadData = false;
                }
            });
        }
    }

    /**
     * Shared end state for errors and the no-more-data case: it hides both spinners and shows a
     * toast only for a non-blank message.
     */
    private void loadFail(String msg) {
        hideLoading();
        //隐藏加载更多
        recyclerView.hideMoreProgress();

        if (StringUtils.isNotBlank(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }
    }

    private void initViewEvent() {
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BookBuyListActivity.this.finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Cleared only if it still refers to this object, and before super.onDestroy.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
