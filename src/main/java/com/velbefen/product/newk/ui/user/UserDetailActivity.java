/*
 * Shows one user's profile screen: a header filled from a user-info request, a tab bar switching
 * between a paged list of cycle items and a bookshelf with "reading" and "read" grids, and a
 * floating copy of the header and tab bar that appears once the page scrolls far enough. initParms
 * reads the user id and creates the API service; initView then builds the views, starts every
 * request and wires the listeners, in that order. The bookshelf lists page themselves to the end,
 * while the cycle list loads its next page only when the scroll view reaches the bottom on tab 0.
 * tabIndex is mirrored across both tab bars, and the static instance field supplies the activity
 * to callbacks and listeners.
 */
package com.velbefen.product.newk.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.AppTools;
import com.velbefen.product.newk.base.BaseConstant;
import com.velbefen.product.newk.base.common.glide.GlideCircleTransform;
import com.velbefen.product.newk.base.common.retrofit.AdlCallback;
import com.velbefen.product.newk.base.model.BaseCallModel;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.ui.widgets.AdlScrollView;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.ui.widgets.DivItemDecoration;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.im.session.SessionHelper;
import com.velbefen.product.newk.model.BookSelf;
import com.velbefen.product.newk.model.CycleItem;
import com.velbefen.product.newk.service.ApiService;
import com.velbefen.product.newk.ui.book.adapter.BookSelfAdapter;
import com.velbefen.product.newk.ui.user.adapter.ArticleListAdapter;
import com.velbefen.product.newk.user.model.UserInfo;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * 用户详情
 */
public class UserDetailActivity extends AppBaseActivity {
    /**
     * Most recent live activity; set in initView and onResume, and cleared in onDestroy only when
     * it still points at this object, so an older screen being destroyed does not clear a newer
     * one's reference.
     */
    public static UserDetailActivity instance;
    /**
     * Extra key written by startActivity and read back by initParms; both must use it or userId
     * stays 0.
     */
    private static String USER_ID = "userId";
    private ApiService apiService;
    private Handler handler;
    private RelativeLayout rlDetailTop;//顶部
    private LinearLayout llDetailTopNav;//固定导航
    private LinearLayout llDetailTop;
    private LinearLayout llArticle;
    private LinearLayout llBookSelf;

    /**
     * Outer scroll view whose scroll events both toggle the floating header and trigger loading
     * more cycle items.
     */
    private AdlScrollView adlScrollView;//滚动控件

    //已昔波列表
    private LinearLayoutManager articleLayoutManager;
    private RecyclerView articleRecyclerView;
    private ArticleListAdapter articleDataAdapter;

    //书架列表
    private AdlTextView atvMenuReading;//正在阅读菜单
    private AdlTextView atvMenuRead;//已读菜单
    private LinearLayoutManager readingLayoutManager;
    private RecyclerView readingRecyclerView;
    private BookSelfAdapter readingDataAdapter;

    private LinearLayoutManager readLayoutManager;
    private RecyclerView readRecyclerView;
    private BookSelfAdapter readDataAdapter;

    /**
     * Selected tab, and also the child index in both nav bars: 0 shows llArticle, 1 shows
     * llBookSelf. changeSelectMenu relies on it still holding the old index while it runs.
     */
    private int tabIndex = 0;//默认为0,已昔波
    private LinearLayout llDetailTopFloatNav;//悬浮导航

    /**
     * Profile owner's id, sent as "userId" in every request; stays 0 if the launching bundle
     * lacked the key.
     */
    private long userId;

    /**
     * Null until the user-info request succeeds with code 0; the chat buttons do nothing while it
     * is null.
     */
    private UserInfo userData = null;

    /**
     * Pixel offset from a dimension resource; the floating header shows once the in-page nav bar's
     * top, minus the scroll position, drops below it.
     */
    private int topNavOffset = 0;
    private int navOffset = 0;

    /**
     * Set when a cycle page comes back smaller than BaseConstant.PAGE_LOAD_DATA_COUNT, meaning no
     * further pages; from then on bottom-of-scroll loading stops for this activity.
     */
    private boolean articleIsMax = false;
    /**
     * True from the start of a cycle-list request until its onFinish, so repeated scroll callbacks
     * at the bottom do not fire overlapping requests for the same page.
     */
    private boolean articleLoading = false;

    /**
     * May return null before initView has run or after onDestroy.
     */
    public static UserDetailActivity getInstance() {
        return instance;
    }


    /**
     * 跳转到用户 详情页面
     */
    public static void startActivity(Context baseActivity, long userId) {
        // The id goes under USER_ID, which initParms reads back with getLong.
        Intent intent = new Intent(baseActivity, UserDetailActivity.class);
        intent.putExtra(USER_ID, userId);
        baseActivity.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
        // Both the null check and containsKey matter; without the key userId keeps its default of
        // 0.
        if (parms != null && parms.containsKey(USER_ID)) {
            userId = parms.getLong(USER_ID);
        }

        // The service must exist before initView, since initData issues requests at once.
        apiService = AppTools.getRetrofit().create(ApiService.class);
        //状态栏颜色
        AppUtils.immersionTransparent(this, false);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_user_detail;
    }

    @Override
    public void initView(View view) {
        // A no-argument Handler binds to the looper of the thread running initView; the summary
        // callback later posts its label updates through it.
        handler = new Handler();
        // instance must be set before initData, because each request callback is built with
        // getInstance().
        instance = this;
        //初始化控件
        initView();
        //初始化数据
        initData();
        //初始化控件事件
        initViewEvent();

    }

    /**
     * Finds the in-page and floating copies of the header and nav bar, which share view ids and
     * are told apart by searching inside different parents, then builds the three lists with their
     * adapters.
     */
    private void initView() {
        adlScrollView = (AdlScrollView) this.findViewById(R.id.adl_scroll_view);
        rlDetailTop = (RelativeLayout) this.findViewById(R.id.rl_detail_top);
        // The in-page nav bar is looked up inside the scroll view, while the floating one below is
        // looked up inside llDetailTop, both under the id ll_user_nav.
        llDetailTopNav = (LinearLayout) adlScrollView.findViewById(R.id.ll_user_nav);
        //获取点, 底部到导航, 顶部的距离
        topNavOffset = this.getResources().getDimensionPixelOffset(R.dimen.space_px_dp_138);

        llDetailTop = (LinearLayout) this.findViewById(R.id.ll_user_detail_top);
        llDetailTopFloatNav = (LinearLayout) llDetailTop.findViewById(R.id.ll_user_nav);
        //获取点, 底部到导航, 顶部的距离
        navOffset = this.getResources().getDimensionPixelOffset(R.dimen.space_px_dp_260);


        //已昔波列表
        llArticle = (LinearLayout) this.findViewById(R.id.ll_user_article);
        llBookSelf = (LinearLayout) this.findViewById(R.id.ll_user_book);

        articleRecyclerView = (RecyclerView) llArticle.findViewById(R.id.recyclerView);
        // Vertical scrolling is turned off so the list does not scroll by itself; its rows move
        // with the outer AdlScrollView, whose bottom-of-scroll check drives paging.
        articleLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {//禁止滚动
                return false;
            }
        };
        articleRecyclerView.setLayoutManager(articleLayoutManager);
        articleRecyclerView.addItemDecoration(new DivItemDecoration(2, true));
        articleDataAdapter = new ArticleListAdapter(this);
        articleRecyclerView.setAdapter(articleDataAdapter);

        //正在阅读
        atvMenuReading = (AdlTextView) llBookSelf.findViewById(R.id.atv_user_book_reading);
        atvMenuRead = (AdlTextView) llBookSelf.findViewById(R.id.atv_user_book_read);

        // Three-column vertical grid for books being read; the "read" grid below uses the same
        // setup with its own adapter.
        readingLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        readingDataAdapter = new BookSelfAdapter(this);
        readingRecyclerView = (RecyclerView) this.findViewById(R.id.reading_recyclerView);
        readingRecyclerView.setLayoutManager(readingLayoutManager);
        readingRecyclerView.addItemDecoration(new DivItemDecoration(2, true));
        readingRecyclerView.setAdapter(readingDataAdapter);

        //已读完
        readLayoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        readDataAdapter = new BookSelfAdapter(this);
        readRecyclerView = (RecyclerView) this.findViewById(R.id.read_recyclerView);
        readRecyclerView.setLayoutManager(readLayoutManager);
        readRecyclerView.addItemDecoration(new DivItemDecoration(2, true));
        readRecyclerView.setAdapter(readDataAdapter);

    }

    /**
     * Wires the back and chat buttons on both headers, the tab bars and the scroll listener; it
     * must run after initView so the views it reads already exist.
     */
    private void initViewEvent() {
        ImageView ivBack = (ImageView) rlDetailTop.findViewById(R.id.iv_back);
        ImageView ivFloatBack = (ImageView) llDetailTop.findViewById(R.id.iv_back);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishPage();
            }
        });
        ivFloatBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishPage();
            }
        });

        AdlTextView atvToChat = (AdlTextView) rlDetailTop.findViewById(R.id.atv_to_chat);
        AdlTextView atvFloatToChat = (AdlTextView) llDetailTop.findViewById(R.id.atv_to_chat);
        // One listener serves both chat buttons; it opens a one-to-one session keyed by the loaded
        // user's id as a string.
        View.OnClickListener toChatClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userData == null) {
                    return;
                }
                SessionHelper.startP2PSession(UserDetailActivity.getInstance(), String.valueOf(userData.getId()));
            }
        };
        atvToChat.setOnClickListener(toChatClick);
        atvFloatToChat.setOnClickListener(toChatClick);

        //导航
        initNavEvent();


        this.getResources().getDimensionPixelSize(R.dimen.space_px_dp_30);

        // Each scroll event toggles the floating header and, when the visible bottom exactly
        // equals the content height on tab 0 with more pages left and no load running, requests
        // the next cycle page after the adapter's last id. Example: content 2000 px tall, view 800
        // px, no padding: loading fires only at scrollY 1200.
        adlScrollView.setScrollViewListener(new AdlScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(AdlScrollView scrollView,
                                        int x, int y, int oldx, int oldy) {
                // Example with made-up numbers: nav top 900 px and topNavOffset 300 px; at y =
                // 601, 900 - 601 = 299 < 300, so the floating header shows and the status bar text
                // changes; back at y = 600 it hides and the transparent bar returns.
                if (llDetailTopNav.getTop() - y < topNavOffset) {
                    llDetailTop.setVisibility(View.VISIBLE);
                    //状态栏颜色
                    AppUtils.setBarTextColor(UserDetailActivity.getInstance(), true);
                } else {
                    llDetailTop.setVisibility(View.GONE);
                    //状态栏颜色
                    AppUtils.immersionTransparent(UserDetailActivity.getInstance(), false);
                }

                // 加载更多已昔波列表 && 菜单已昔波
                if (scrollView.getScrollY() + scrollView.getHeight() - scrollView.getPaddingTop() - scrollView.getPaddingBottom() == scrollView.getChildAt(0).getHeight()
                        && tabIndex == 0 && !articleIsMax && !articleLoading) {
                    //滚动到底部时加载下一页
                    getNextArticleDataList(articleDataAdapter.getLastDataId());
                }
            }
        });
    }

    /**
     * 加载用户信息、已昔波列表与书架数据
     */
    private void initData() {
        // Starts the user-info request, the first cycle page, the first pages of both bookshelf
        // lists and the summary counts together; their callbacks may finish in any order.
        HashMap<String, Object> params = getDefaultParams();
        params.put("userId", userId);
        params.put("hasBase", 1);
        params.put("hasEx", 1);
        params.put("hasUserData", 1);
        apiService.getUserInfo(params).enqueue(new AdlCallback<BaseCallModel<UserInfo>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<UserInfo>> response) {
                // Only code 0 counts as success; on any other code userData stays null and the
                // header keeps its layout defaults.
                if (response.body().code == 0) {
                    userData = response.body().data;
                    initTopData();
                    initFloatTopData();
                    initOrgOtherData();
                }
            }
        });
        //已昔波列表
        getNextArticleDataList(0);
        //书架数据 正在阅读
        initReadingDataList(0);
        //已读完
        initReadDataList(0);

        // Tab counts for the bookshelf come from their own summary request, apart from the list
        // contents.
        initBookSummery();

    }


    /**
     * 初始化书单统计
     */
    private void initBookSummery() {
        HashMap<String, Object> params = getDefaultParams();
        params.put("userId", userId);
        apiService.getBookSelfSummery(params).enqueue(new AdlCallback<BaseCallModel<JSONObject>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<JSONObject>> response) {
                if (response.body().code == 0) {
                    final JSONObject summeryData = response.body().data;

                    // Label changes are posted through handler to the thread that created it
                    // rather than set directly inside the callback.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Each count has its own try block so a missing or non-numeric value
                            // for one key still lets the other label update; e.g. reading = 3
                            // gives "正在阅读 (3)".
                            try {
                                if (summeryData.containsKey("reading")) {
                                    Integer reading = summeryData.getInteger("reading");

                                    atvMenuReading.setText("正在阅读" + " (" + reading + ")");
                                }
                            } catch (Exception e) {
                            }

                            try {
                                if (summeryData.containsKey("read")) {
                                    Integer read = summeryData.getInteger("read");
                                    atvMenuRead.setText("已读完" + " (" + read + ")");
                                }
                            } catch (Exception e) {
                            }

                        }
                    });


                }
            }
        });

    }


    /**
     * Loads the "read" bookshelf by cursor: id 0 asks for the first page, a later id is the last
     * book id already loaded.
     */
    private void initReadDataList(long lastDataId) {
        HashMap<String, Object> params = getDefaultParams();
        params.put("id", lastDataId);
        params.put("userId", userId);
        apiService.getBookSelfReadList(params).enqueue(new AdlCallback<BaseCallModel<List<BookSelf>>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<List<BookSelf>>> response) {
                if (response.body().code == 0) {
                    List<BookSelf> dataList = response.body().data;
                    // A first page replaces the adapter contents; later pages append to them.
                    if (lastDataId > 0) {
                        readDataAdapter.addData(dataList);
                    } else {
                        readDataAdapter.setData(dataList);
                    }
                    // A full page, size at least PAGE_LOAD_DATA_COUNT, requests the next page
                    // after the last book's id, so the chain runs until a short page arrives and
                    // the whole list is loaded up front rather than on scroll.
                    if (dataList.size() >= BaseConstant.PAGE_LOAD_DATA_COUNT)
                        initReadDataList(dataList.get((dataList.size() - 1)).getId());

                }
            }
        });

    }

    /**
     * Same cursor paging as initReadDataList, feeding the "reading" grid and its adapter.
     */
    private void initReadingDataList(long lastDataId) {
        HashMap<String, Object> params = getDefaultParams();
        params.put("id", lastDataId);
        params.put("userId", userId);
        apiService.getBookSelfReadingList(params).enqueue(new AdlCallback<BaseCallModel<List<BookSelf>>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<List<BookSelf>>> response) {
                if (response.body().code == 0) {
                    List<BookSelf> dataList = response.body().data;
                    if (lastDataId > 0) {
                        readingDataAdapter.addData(dataList);
                    } else {
                        readingDataAdapter.setData(dataList);
                    }
                    //整页数据, 继续请求下一页
                    if (dataList.size() >= BaseConstant.PAGE_LOAD_DATA_COUNT)
                        initReadingDataList(dataList.get((dataList.size() - 1)).getId());

                }
            }
        });

    }


    /**
     * 加载下一页已昔波
     *
     * @param lastId 已加载的最后一条 id, 0 为第一页
     */
    private void getNextArticleDataList(final long lastId) {
        // Set before sending so the scroll listener cannot start a second request while this one
        // is in flight; onFinish resets it.
        articleLoading = true;
        HashMap<String, Object> classParams = getDefaultParams();
        classParams.put("userId", userId);
        // The cursor goes under "cycleId"; 0 asks for the first page.
        classParams.put("cycleId", lastId);
        apiService.getUserNextCycleList(classParams).enqueue(new AdlCallback<BaseCallModel<List<CycleItem>>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<List<CycleItem>>> response) {
                // Unlike the bookshelf loaders, this also checks data for null before reading its
                // size.
                if (response.body().code == 0 && response.body().data != null) {
                    List<CycleItem> dataList = response.body().data;
                    // Example with a page size of 10: a reply of 7 items marks the list complete,
                    // while exactly 10 leaves loading open, even when no further items exist.
                    if (dataList.size() < BaseConstant.PAGE_LOAD_DATA_COUNT)
                        articleIsMax = true;

                    // lastId 0 replaces the adapter contents; any positive id appends the new
                    // page.
                    if (lastId > 0) {
                        articleDataAdapter.addData(dataList);
                    } else {
                        articleDataAdapter.setData(dataList);
                    }
                }
            }

            @Override
            public void onFinish() {
                articleLoading = false;
                super.onFinish();
            }
        });
    }


    /**
     * 导航切换
     */
    private void changeSelectMenu(int changeIndex) {
        //普通导航
        AdlTextView menuItem = (AdlTextView) llDetailTopNav.getChildAt(tabIndex);
        // Clears the old tab, located by the current tabIndex, in both bars, then highlights
        // changeIndex in both, and only then stores it; storing earlier would leave the old tab
        // highlighted. Example: moving from 0 to 1 clears child 0 and highlights child 1 in each
        // bar.
        menuItem.setBackgroundResource(R.drawable.bg_border_none);
        menuItem.setTextColor(getResources().getColor(R.color.color535152));
        //悬浮导航
        AdlTextView menuItemFloat = (AdlTextView) llDetailTopFloatNav.getChildAt(tabIndex);
        menuItemFloat.setBackgroundResource(R.drawable.bg_border_none);
        menuItemFloat.setTextColor(getResources().getColor(R.color.color535152));

        //普通导航
        AdlTextView clickItem = (AdlTextView) llDetailTopNav.getChildAt(changeIndex);
        clickItem.setBackgroundResource(R.drawable.bg_border_2_bottom_ffc500);
        clickItem.setTextColor(getResources().getColor(R.color.colorFFC500));
        //悬浮导航
        AdlTextView clickItemFloat = (AdlTextView) llDetailTopFloatNav.getChildAt(changeIndex);
        clickItemFloat.setBackgroundResource(R.drawable.bg_border_2_bottom_ffc500);
        clickItemFloat.setTextColor(getResources().getColor(R.color.colorFFC500));

        tabIndex = changeIndex;
    }

    /**
     * 导航事件
     */
    private void initNavEvent() {
        // The clicked view's tag holds its index; both bars share this listener and the same tags,
        // so a click on either bar updates both.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdlTextView tvMenu = (AdlTextView) v;
                final int clickIndex = (Integer) tvMenu.getTag();
                // Clicking the selected tab does nothing; index 0 shows the cycle list and hides
                // the bookshelf, 1 the reverse, and any other index only moves the highlight.
                if (tabIndex != clickIndex) {
                    if (clickIndex == 0) {
                        llArticle.setVisibility(View.VISIBLE);
                        llBookSelf.setVisibility(View.GONE);
                    } else if (clickIndex == 1) {
                        llBookSelf.setVisibility(View.VISIBLE);
                        llArticle.setVisibility(View.GONE);
                    }
                    changeSelectMenu(clickIndex);
                }
            }
        };
        // Tags each child with its position and highlights the one matching tabIndex; children are
        // cast to AdlTextView, so every child of the bar must be one.
        for (int i = 0; i < llDetailTopNav.getChildCount(); i++) {
            AdlTextView tvMenu = (AdlTextView) llDetailTopNav.getChildAt(i);
            tvMenu.setTag(i);
            tvMenu.setOnClickListener(onClickListener);
            if (tabIndex == i) {
                tvMenu.setBackgroundResource(R.drawable.bg_border_2_bottom_ffc500);
                tvMenu.setTextColor(getResources().getColor(R.color.colorFFC500));
            }
        }
        // The floating bar gets the same tags in the same order, so an index names the same tab in
        // both bars.
        for (int i = 0; i < llDetailTopFloatNav.getChildCount(); i++) {
            AdlTextView tvMenu = (AdlTextView) llDetailTopFloatNav.getChildAt(i);
            tvMenu.setTag(i);
            tvMenu.setOnClickListener(onClickListener);
            if (tabIndex == i) {
                tvMenu.setBackgroundResource(R.drawable.bg_border_2_bottom_ffc500);
                tvMenu.setTextColor(getResources().getColor(R.color.colorFFC500));
            }
        }
    }

    /**
     * 初始化头部数据
     */
    private void initTopData() {
        // Runs only from the success branch of the user-info request, so userData is set here;
        // counts are joined with labels, e.g. a class count of 4 gives "参加班级  4个".
        AdlTextView atvUserName = (AdlTextView) this.findViewById(R.id.atv_user_name);
        ImageView ivUserHeader = (ImageView) this.findViewById(R.id.iv_user_header);
        AdlTextView atvUserClassCount = (AdlTextView) this.findViewById(R.id.atv_user_class_count);
        AdlTextView atvUserFansCount = (AdlTextView) this.findViewById(R.id.atv_user_fans_count);

        AdlTextView atvUserTitle = (AdlTextView) this.findViewById(R.id.atv_user_title);
        // Keeps the title to a single line.
        atvUserTitle.setSingleLine();

        //设置数据
        atvUserName.setText(userData.getName());
        atvUserClassCount.setText("参加班级  " + userData.getClassNum() + "个");
        atvUserFansCount.setText("粉丝  " + userData.getFollowNum());

        // After the title, the avatar loads through Glide with full disk caching, shows the
        // default round header while loading or on error, and is cropped to a circle.
        atvUserTitle.setText(userData.getTitle());
        //头像
        Glide.with(AppUtils.getContext())
                .load(userData.getHeaderImgUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.sx_default_user_header_circular)
                .error(R.drawable.sx_default_user_header_circular)//默认头像
                .transform(new GlideCircleTransform(AppUtils.getContext()))
                .crossFade()
                .into(ivUserHeader);

    }

    /**
     * 初始化头部浮动 数据
     */
    private void initFloatTopData() {
        // The floating header reuses the same ids, so lookups are scoped to llDetailTop to reach
        // its copies; only name and avatar are filled there.
        AdlTextView atvUserName = (AdlTextView) llDetailTop.findViewById(R.id.atv_user_name);
        ImageView ivUserHeader = (ImageView) llDetailTop.findViewById(R.id.iv_user_header);
        //设置数据
        atvUserName.setText(userData.getName());

        //头像
        Glide.with(AppUtils.getContext())
                .load(userData.getHeaderImgUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.sx_default_user_header_circular)
                .error(R.drawable.sx_default_user_header_circular)//默认头像
                .transform(new GlideCircleTransform(AppUtils.getContext()))
                .crossFade()
                .into(ivUserHeader);
    }

    /**
     * 初始化其它数据
     */
    private void initOrgOtherData() {


    }


    private void finishPage() {
        this.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set again here so that when this screen returns to the foreground, getInstance points at
        // it once more.
        instance = this;
        // Page analytics are keyed by the simple class name; onPageStart here pairs with onPageEnd
        // in onPause.
        MobclickAgent.onPageStart(UserDetailActivity.class.getSimpleName()); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(UserDetailActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The identity check keeps a newer screen's reference when an older one is destroyed.
        if (instance == this) {
            instance = null;
        }
    }

    public void refreshPage() {
        handler.post(new Runnable() {
            @Override
            public void run() {
            }
        });

    }

}
