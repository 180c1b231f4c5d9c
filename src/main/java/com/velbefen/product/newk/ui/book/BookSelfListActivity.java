/*
 * Shows the user's bookshelf as two three-column grids, one for books being read and one for
 * finished books, with only one grid visible at a time. Two tab labels switch between the grids,
 * and each grid pages through the server by sending the id of its last loaded item. initView wires
 * the views and listeners. Every onResume reloads the visible grid from the start and refreshes
 * the per-status counts shown on the tabs. Both grids report errors through loadFail. A static
 * field exposes the most recent screen to other code.
 */
package com.velbefen.product.newk.ui.book;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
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
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.ui.widgets.DivItemDecoration;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.velbefen.product.newk.model.BookSelf;
import com.velbefen.product.newk.service.ApiService;
import com.velbefen.product.newk.ui.book.adapter.BookSelfAdapter;
import com.alibaba.fastjson.JSONObject;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * 我的书架 已阅读，正在阅读
 */
public class BookSelfListActivity extends AppBaseActivity {

    /**
     * Static handle to the most recently created screen, set in initView() and cleared when that
     * screen is destroyed. The screen itself uses BookSelfListActivity.this.
     */
    public static BookSelfListActivity instance;

    private ApiService apiService;
    private ImageView ivBack;
    private AdlTextView atvEdit;
    private AdlTextView atvMenuReading;
    private AdlTextView atvMenuRead;
    private SuperRecyclerView readingRecyclerView;
    private SuperRecyclerView readRecyclerView;
    private LinearLayoutManager readingLayoutManager;
    private BookSelfAdapter readingDataAdapter;
    private LinearLayoutManager readLayoutManager;
    private BookSelfAdapter readDataAdapter;
    private AdlTextView currentMenuView = null;
    /**
     * Selects the visible grid: 1 is the reading grid, any other value the read grid. It starts at
     * 1, matching the tab that initNavMenu highlights first.
     */
    private int listDataType = 1;
    private Handler handler = null;

    /**
     * End-of-list flags for the two grids. A loader sets its flag when a page comes back shorter
     * than BaseConstant.PAGE_LOAD_DATA_COUNT, and the more-listeners then stop asking the server.
     */
    private boolean readingListMax = false;
    private boolean readListMax = false;

    public static BookSelfListActivity getInstance() {
        return instance;
    }

    /**
     * Launches this screen from any Context. No extras are put on the Intent, so the screen always
     * opens on the reading tab.
     */
    public static void startActivity(Context baseActivity) {
        Intent intent = new Intent(baseActivity, BookSelfListActivity.class);
        baseActivity.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
        // The ApiService built here is used by every loader, so this must run before any list or
        // summary request.
        apiService = AppTools.getRetrofit().create(ApiService.class);
        AppUtils.immersionTransparent(this, false);
        AppUtils.setBarTextColor(this, true);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_book_self_list;
    }

    @Override
    public void initView(View view) {
        // The handler is made before the views are wired. initActivitySummery posts its label
        // updates through it, so a null handler would throw when the summary reply arrives.
        handler = new Handler();
        instance = this;
        initView();
        initViewEvent();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        atvEdit = (AdlTextView) findViewById(R.id.atv_edit);
        atvMenuReading = (AdlTextView) findViewById(R.id.atv_menu_reading);
        atvMenuRead = (AdlTextView) findViewById(R.id.atv_menu_read);
        readingLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        readingDataAdapter = new BookSelfAdapter(this);
        readingRecyclerView = (SuperRecyclerView) findViewById(R.id.reading_recyclerView);
        readingRecyclerView.setLayoutManager(readingLayoutManager);
        readingRecyclerView.addItemDecoration(new DivItemDecoration(2, true));
        readingRecyclerView.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        readingRecyclerView.setAdapter(readingDataAdapter);
        // Scroll-to-end paging for the reading grid, with the trigger threshold set to 1. The 10
        // ms delayed post runs the check off the listener callback. Once readingListMax is set,
        // loadFail("") only hides the more-progress view and shows no toast.
        readingRecyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!readingListMax) {
                            initReadingDataList(readingDataAdapter.getLastDataId());
                        } else {
                            loadFail("");
                        }
                    }
                }, 10);
            }
        }, 1);
        // Pull-to-refresh and a tap on the empty view both reload from id 0. The loader treats 0
        // as "replace the whole list", not "append".
        readingRecyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initReadingDataList(0);
            }
        });
        readingRecyclerView.getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initReadingDataList(0);
            }
        });

        readLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        readDataAdapter = new BookSelfAdapter(this);
        readRecyclerView = (SuperRecyclerView) findViewById(R.id.read_recyclerView);
        readRecyclerView.setLayoutManager(readLayoutManager);
        readRecyclerView.addItemDecoration(new DivItemDecoration(2, true));
        readRecyclerView.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        readRecyclerView.setAdapter(readDataAdapter);
        // Same paging scheme as the reading grid, but driven by readListMax and the read adapter's
        // last id.
        readRecyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!readListMax) {
                            initReadDataList(readDataAdapter.getLastDataId());
                        } else {
                            loadFail("");
                        }
                    }
                }, 10);
            }
        }, 1);
        readRecyclerView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initReadDataList(0);
            }
        });
        readRecyclerView.getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initReadDataList(0);
            }
        });
    }

    /**
     * Loads one page of finished books. The id parameter is the cursor: 0 fetches the first page
     * and replaces the adapter's data, and a positive id appends the next page. Any nonzero server
     * code goes to loadFail with the server message. For example, a page shorter than
     * PAGE_LOAD_DATA_COUNT sets readListMax, so later scroll-ends stop requesting.
     */
    private void initReadDataList(final long lastDataId) {
        showLoading("数据加载中...");
        HashMap<String, Object> params = getDefaultParams();
        params.put("id", lastDataId);
        apiService.getBookSelfReadList(params).enqueue(new AdlCallback<BaseCallModel<List<BookSelf>>>(this) {
            @Override
            public void onSuc(Response<BaseCallModel<List<BookSelf>>> response) {
                if (response.body().code == 0) {
                    List<BookSelf> dataList = response.body().data;
                    readListMax = dataList.size() < BaseConstant.PAGE_LOAD_DATA_COUNT;
                    if (lastDataId > 0) {
                        readDataAdapter.addData(dataList);
                    } else {
                        readDataAdapter.setData(dataList);
                    }
                    // The more-progress view is hidden only after the data is applied, so the
                    // grid's footer spinner ends on success as well as on failure.
                    readRecyclerView.hideMoreProgress();
                    hideLoading();
                } else {
                    loadFail(response.body().message);
                }
            }

            @Override
            public void onFail(int code, String message) {
                loadFail(message);
            }
        });
    }

    /**
     * Mirror of initReadDataList for the reading grid. It uses the reading endpoint,
     * readingListMax and readingDataAdapter with the same cursor, append/replace and page-size
     * rules.
     */
    private void initReadingDataList(final long lastDataId) {
        showLoading("数据加载中...");
        HashMap<String, Object> params = getDefaultParams();
        params.put("id", lastDataId);
        apiService.getBookSelfReadingList(params).enqueue(new AdlCallback<BaseCallModel<List<BookSelf>>>(this) {
            @Override
            public void onSuc(Response<BaseCallModel<List<BookSelf>>> response) {
                if (response.body().code == 0) {
                    List<BookSelf> dataList = response.body().data;
                    readingListMax = dataList.size() < BaseConstant.PAGE_LOAD_DATA_COUNT;
                    if (lastDataId > 0) {
                        readingDataAdapter.addData(dataList);
                    } else {
                        readingDataAdapter.setData(dataList);
                    }
                    readingRecyclerView.hideMoreProgress();
                    hideLoading();
                } else {
                    loadFail(response.body().message);
                }
            }

            @Override
            public void onFail(int code, String message) {
                loadFail(message);
            }
        });
    }

    /**
     * Shared failure path for both grids. It hides the loading dialog and the more-progress views
     * of both lists, whichever one failed. A blank message, such as the "" passed when a list is
     * exhausted, shows no toast.
     */
    private void loadFail(String msg) {
        hideLoading();
        readRecyclerView.hideMoreProgress();
        readingRecyclerView.hideMoreProgress();
        if (StringUtils.isNotBlank(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }
    }

    private void initViewEvent() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initNavMenu();
        // Opens the edit screen. No result is read back; returning here triggers onResume, which
        // reloads the list and counts.
        atvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookSelfEditActivity.startActivity(BookSelfListActivity.this);
            }
        });
    }

    /**
     * Called from every onResume. It reloads only the visible grid from id 0, then fetches the tab
     * counts. The hidden grid keeps whatever it last loaded.
     */
    private void initData() {
        initListData();
        initActivitySummery();
    }

    /**
     * 书架阅读状态的数目
     */
    private void initActivitySummery() {
        HashMap<String, Object> params = getDefaultParams();
        // Asks the server for per-status book counts and writes them into the tab labels as "正在阅读
        // (n)" and "已读完 (n)". Each key is read in its own try block, so a missing or non-integer
        // "reading" value does not stop the "read" label from updating. A nonzero code leaves both
        // labels unchanged.
        apiService.getBookSelfSummery(params).enqueue(new AdlCallback<BaseCallModel<JSONObject>>(BookSelfListActivity.this) {
            @Override
            public void onSuc(Response<BaseCallModel<JSONObject>> response) {
                if (response.body().code == 0) {
                    final JSONObject summeryData = response.body().data;
                    // The label updates are posted to the handler created in initView, so they run
                    // on that handler's thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (summeryData.containsKey("reading")) {
                                    atvMenuReading.setText("正在阅读 (" + summeryData.getInteger("reading") + ")");
                                }
                            } catch (Exception ex) {

                            }
                            try {
                                if (summeryData.containsKey("read")) {
                                    atvMenuRead.setText("已读完 (" + summeryData.getInteger("read") + ")");
                                }
                            } catch (Exception ex) {

                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 初始化导航菜单
     */
    private void initNavMenu() {
        // One listener serves both tabs. Each tab's tag holds its list type as an Integer, which
        // is why the cast to int works. A tap on the tab already shown does nothing.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdlTextView tvMenu = (AdlTextView) v;
                int clickMenu = (int) tvMenu.getTag();
                if (listDataType != clickMenu) {
                    listDataType = clickMenu;
                    if (currentMenuView != null) {
                        currentMenuView.setBackgroundResource(R.drawable.bg_border_none);
                        currentMenuView.setTextColor(getResources().getColor(R.color.color535152));
                    }
                    tvMenu.setBackgroundResource(R.drawable.bg_border_2_bottom_ffc500);
                    tvMenu.setTextColor(getResources().getColor(R.color.colorFFC500));
                    currentMenuView = tvMenu;
                    // Switching tabs loads using the target adapter's last id. If that id is
                    // positive the loader appends the next page; otherwise it replaces the grid's
                    // data.
                    if (listDataType == 1) {
                        readRecyclerView.setVisibility(View.GONE);
                        readingRecyclerView.setVisibility(View.VISIBLE);
                        initReadingDataList(readingDataAdapter.getLastDataId());
                    } else {
                        readingRecyclerView.setVisibility(View.GONE);
                        readRecyclerView.setVisibility(View.VISIBLE);
                        initReadDataList(readDataAdapter.getLastDataId());
                    }
                }
            }
        };
        // Tags must be set before any click, or the int cast in the listener fails on a null tag.
        // The reading tab is styled as selected here to match listDataType's initial value of 1.
        atvMenuReading.setTag(1);
        atvMenuReading.setOnClickListener(onClickListener);
        atvMenuReading.setBackgroundResource(R.drawable.bg_border_2_bottom_ffc500);
        atvMenuReading.setTextColor(getResources().getColor(R.color.colorFFC500));
        currentMenuView = atvMenuReading;
        atvMenuRead.setTag(2);
        atvMenuRead.setOnClickListener(onClickListener);
    }

    /**
     * 初始化书架列表数据
     */
    private void initListData() {
        if (listDataType == 1) {
            initReadingDataList(0);
        } else {
            initReadDataList(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(BookSelfListActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
        initData();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(BookSelfListActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        // Clears the static handle only if it still points at this screen. A newer instance that
        // set it in its own initView keeps it.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
