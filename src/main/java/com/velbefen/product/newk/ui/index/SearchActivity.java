/*
 * Runs a search screen that shows server hot words and saved history before a search, then a paged
 * result list after it. initView(View) finds the views, requests hot words, loads stored history
 * and wires the input events. A search can start from the keyboard search action, a hot-word tag
 * or a history row, and every path ends in doSearch. doSearch moves the word to the front of the
 * history, saves it and requests page resultPageIndex; the callback replaces or appends results
 * and either advances the page or sets isMax, which the load-more listener checks before asking
 * for another page.
 */
package com.velbefen.product.newk.ui.index;

import am.widget.wraplayout.WrapLayout;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.AppTools;
import com.velbefen.product.newk.base.BaseConstant;
import com.velbefen.product.newk.base.common.retrofit.AdlCallback;
import com.velbefen.product.newk.base.common.sqlite.util.ConfigDataUtil;
import com.velbefen.product.newk.base.model.BaseCallModel;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.ui.widgets.AdlGridView;
import com.velbefen.product.newk.base.ui.widgets.AdlScrollView;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.ui.widgets.ClearEditText;
import com.velbefen.product.newk.base.ui.widgets.DivItemDecoration;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.base.utils.KeyBoardUtils;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.velbefen.product.newk.common.Constant;
import com.velbefen.product.newk.model.SearchResult;
import com.velbefen.product.newk.model.SearchWord;
import com.velbefen.product.newk.service.ApiService;
import com.velbefen.product.newk.ui.index.adapter.SearchResultAdapter;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class SearchActivity extends AppBaseActivity {
    private ApiService apiService;

    private AdlGridView searchHistoryGridView;
    private AdlScrollView asvSearchBefore;
    private AdlTextView atvCancel;
    private AdlTextView atvReSearchHot;
    private WrapLayout wlSearchHotList;
    private AdlTextView atvClearHistory;
    private ClearEditText cetSearchInput;

    private SuperRecyclerView srvSearchResultRecyclerView;
    private LinearLayoutManager layoutManager; //布局管理器
    private SearchResultAdapter dataAdapter; //适配器

    private GridAdapter searchHistoryGridAdapter;

    /**
     * Starts empty but initSearchHistory replaces it with the stored list; GridAdapter holds this
     * same list object, so removals made in the adapter also change this field.
     */
    private List<String> searchHistoryList = new ArrayList<>();
    /**
     * Recomputed after each successful response; true means the last page held fewer than
     * PAGE_LOAD_DATA_COUNT items, so load-more only hides its spinner.
     */
    private boolean isMax = false;

    //分页查询
    private int resultPageIndex = 1;
    /**
     * Shared by every search path; setSearchWord and the keyboard action write it before doSearch
     * reads it, and load-more reuses it for later pages.
     */
    private String searchWord = "";
    /**
     * Created in initView on the UI thread; setSearchWord posts text-box updates through it.
     */
    private Handler handler = null;

    /**
     * Set in initView and cleared in onDestroy only while it still points at this activity.
     */
    public static SearchActivity instance;

    public static SearchActivity getInstance() {
        return instance;
    }

    public static void startActivity(AppBaseActivity baseActivity) {
        Intent intent = new Intent(baseActivity, SearchActivity.class);
        baseActivity.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
        super.initParms(parms);
        // Retrofit proxy used by both the hot-word request and the result request.
        apiService = AppTools.getRetrofit().create(ApiService.class);
        AppUtils.immersionTransparent(this, false);
        AppUtils.setBarTextColor(this, true);
    }


    @Override
    public int bindLayout() {
        return R.layout.activity_index_search;
    }

    @Override
    public void initView(View view) {
        handler = new Handler();
        instance = this;
        // Views must be found first, because the hot-word callback fills wlSearchHotList and
        // initSearchHistory sets an adapter on the history grid.
        initView();
        initHotSearch();
        initSearchHistory();
        initViewEvent();
    }

    private void initView() {
        cetSearchInput = (ClearEditText) findViewById(R.id.cet_search_input);
        atvCancel = (AdlTextView) findViewById(R.id.atv_search_cancel);
        atvReSearchHot = (AdlTextView) findViewById(R.id.atv_re_search_hot);

        wlSearchHotList = (WrapLayout) findViewById(R.id.wl_hot_search_list);
        atvClearHistory = (AdlTextView) findViewById(R.id.atv_clear_history);
        searchHistoryGridView = (AdlGridView) findViewById(R.id.agv_search_history);
        searchHistoryGridView.setExpanded(true);
        asvSearchBefore = (AdlScrollView) findViewById(R.id.asv_search_before);

        srvSearchResultRecyclerView = (SuperRecyclerView) findViewById(R.id.srv_search_result_recycler_view);
        layoutManager = new LinearLayoutManager(this);
        srvSearchResultRecyclerView.setLayoutManager(layoutManager);
        srvSearchResultRecyclerView.addItemDecoration(new DivItemDecoration(2, true));
        // Stretches the load-more progress view to the full list width.
        srvSearchResultRecyclerView.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        dataAdapter = new SearchResultAdapter(this);
        srvSearchResultRecyclerView.setAdapter(dataAdapter);
        srvSearchResultRecyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                // Posts with a 10 ms delay and reads isMax when the runnable runs; when no more
                // pages exist the spinner is hidden so it does not stay on screen.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isMax) {
                            doSearch();
                        } else {
                            srvSearchResultRecyclerView.hideMoreProgress();
                        }
                    }
                }, 10L);
            }
        }, 1);
        srvSearchResultRecyclerView.getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the empty view retries the current word from the first page.
                resultPageIndex = 1;
                doSearch();
            }
        });
    }

    private void initViewEvent() {
        atvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel returns RESULT_OK with an empty intent and closes the screen.
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        cetSearchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true for the search action even when the input is blank, so that action
                // is consumed; other actions return false and go on to default handling.
                boolean flag = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //搜索功能
                    searchWord = cetSearchInput.getText().toString().trim();
                    if (StringUtils.isNotBlank(searchWord)) {
                        KeyBoardUtils.closeKeyBord(cetSearchInput, SearchActivity.this);
                        resultPageIndex = 1;
                        doSearch();
                    } else {
                        Toast.makeText(AppUtils.getContext(), "搜索条件不能为空", Toast.LENGTH_LONG).show();
                    }
                    flag = true;
                }
                return flag;
            }
        });


        atvReSearchHot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initHotSearch();
            }
        });
        atvClearHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the shared list in place, saves the empty list and rebuilds the grid
                // adapter so the grid shows no rows.
                searchHistoryList.clear();
                ConfigDataUtil.saveStringItemList(Constant.CACHE_INDEX_SEARCH_HISTORY_LIST, searchHistoryList);
                loadHistoryList();
            }
        });
    }

    //进行搜索
    private void doSearch() {
        // Hides the hot-word and history panel and shows the result list instead.
        srvSearchResultRecyclerView.setVisibility(View.VISIBLE);
        asvSearchBefore.setVisibility(View.GONE);

        KeyBoardUtils.closeKeyBord(cetSearchInput, SearchActivity.this);
        // Keeps each word once and moves a repeated word to the front: history [a, b, c] with a
        // search for b becomes [b, a, c]. On load-more the word is already first, so the order
        // stays the same but the list is saved again.
        if (searchHistoryList.contains(searchWord)) {
            searchHistoryList.remove(searchWord);
        }
        searchHistoryList.add(0, searchWord);

        ConfigDataUtil.saveStringItemList(Constant.CACHE_INDEX_SEARCH_HISTORY_LIST, searchHistoryList);
        // Default request params plus the word and the 1-based page number.
        HashMap<String, Object> params = AppTools.getDefaultParams();
        params.put("word", searchWord);
        params.put("pageIndex", resultPageIndex);
        apiService.getSearchResultList(params).enqueue(new AdlCallback<BaseCallModel<List<SearchResult>>>(SearchActivity.this) {

            @Override
            public void onSuc(Response<BaseCallModel<List<SearchResult>>> response) {
                // Only code 0 updates the list; any other code leaves the current results as they
                // are, but the progress view is still hidden below.
                if (response.body().code == 0) {
                    List<SearchResult> dataList = response.body().data;
                    // Page 1 replaces the adapter data, so a new search does not keep the old
                    // results; later pages are appended.
                    if (resultPageIndex == 1) {
                        dataAdapter.setData(dataList);
                    } else {
                        dataAdapter.addData(dataList);
                    }
                    // The page size is the end-of-data signal: with a page size of 10, receiving
                    // 10 items moves resultPageIndex from 1 to 2, while receiving 7 sets isMax and
                    // leaves the index unchanged.
                    if (dataList.size() < BaseConstant.PAGE_LOAD_DATA_COUNT) {
                        isMax = true;
                    } else {
                        isMax = false;
                        resultPageIndex++;
                    }
                }
                srvSearchResultRecyclerView.hideMoreProgress();
                hideLoading();
            }

            @Override
            public void onFail(int code, String msg) {
                // On failure the page index is not advanced, so the next load-more asks for the
                // same page again.
                srvSearchResultRecyclerView.hideMoreProgress();
                hideLoading();
            }
        });
    }


    private void initSearchHistory() {
        // Later edits change the list returned here, and that same list is what gets saved back
        // under the same key.
        searchHistoryList = ConfigDataUtil.getStringList(Constant.CACHE_INDEX_SEARCH_HISTORY_LIST);
        loadHistoryList();
    }

    private void loadHistoryList() {
        // Builds a new adapter over the current list on each call, instead of calling setData, so
        // the grid always shows the list as it is now.
        searchHistoryGridAdapter = new GridAdapter(searchHistoryList);
        searchHistoryGridView.setAdapter(searchHistoryGridAdapter);
    }

    private void initHotSearch() {
        HashMap<String, Object> params = AppTools.getDefaultParams();
        apiService.getHotWordList(params).enqueue(new AdlCallback<BaseCallModel<List<SearchWord>>>(SearchActivity.this) {

            @Override
            public void onSuc(Response<BaseCallModel<List<SearchWord>>> response) {
                // The tags are rebuilt only on code 0; otherwise the tags already shown stay. The
                // refresh link calls this same method.
                if (response.body().code == 0) {
                    List<SearchWord> searchList = response.body().data;
                    loadHotSearch(searchList);
                }
            }
        });
    }

    private void loadHotSearch(List<SearchWord> hotSearchList) {
        // Removes the existing tags first, so a refresh replaces them instead of appending
        // duplicates.
        wlSearchHotList.removeAllViews();
        for (final SearchWord hotSearch : hotSearchList) {
            //热度大于100
            try {
                AdlTextView hotSearchView = null;
                // Picks a style tier from the hit count: 101 and above uses l1, 51 to 100 uses l2,
                // 50 or less uses l3; for example 100 gives l2 and 50 gives l3.
                if (hotSearch.getTimes() > 100L) {
                    hotSearchView = (AdlTextView) getLayoutInflater().inflate(R.layout.activity_index_search_hot_item_l1, null);
                } else if (hotSearch.getTimes() > 50L && hotSearch.getTimes() <= 100L) {
                    hotSearchView = (AdlTextView) getLayoutInflater().inflate(R.layout.activity_index_search_hot_item_l2, null);
                } else if (hotSearch.getTimes() <= 50L) {
                    hotSearchView = (AdlTextView) getLayoutInflater().inflate(R.layout.activity_index_search_hot_item_l3, null);
                }

                if (hotSearchView != null) {
                    hotSearchView.setText(hotSearch.getWord());
                    hotSearchView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // setSearchWord sets the field synchronously, so doSearch already uses
                            // the new word even though the text-box update runs later.
                            try {
                                setSearchWord(hotSearch.getWord());
                                doSearch();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                    // Fixed tag height taken from a dimension resource, with the width wrapping
                    // the text.
                    ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getResources().getDimensionPixelOffset(R.dimen.space_px_dp_60));
                    wlSearchHotList.addView(hotSearchView, layoutParam);
                }
            } catch (Exception ex) {
                //do nothing
            }
        }

    }

    private void setSearchWord(final String searchWord) {
        // Puts the word in the box after the current click handling finishes, and moves the cursor
        // to the end of the text.
        handler.post(new Runnable() {
            @Override
            public void run() {
                cetSearchInput.setText(searchWord);
                cetSearchInput.setSelection(searchWord.length());
            }
        });
        this.searchWord = searchWord;
        // Resets to the first page, so the coming doSearch replaces the results instead of
        // appending them.
        this.resultPageIndex = 1;
    }

    /**
     * Backs the history grid; its list is the activity's searchHistoryList object, not a copy.
     */
    private class GridAdapter extends BaseAdapter {

        private List<String> searchHistoryList;

        public GridAdapter(List<String> searchHistoryList) {
            super();
            this.searchHistoryList = searchHistoryList;
        }


        public void setData(List<String> searchHistoryList) {
            this.searchHistoryList.clear();
            this.searchHistoryList.addAll(searchHistoryList);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return searchHistoryList.size();
        }

        @Override
        public String getItem(int position) {
            return searchHistoryList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row, but both listeners are set again on each call so they
            // capture the current position.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.activity_index_search_history_item, null);
            }
                AdlTextView atvSearchHistory = (AdlTextView) convertView.findViewById(R.id.atv_search_history);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a row searches that word again, and doSearch moves it to the
                        // front of the history.
                        setSearchWord(GridAdapter.this.getItem(position));
                        doSearch();
                    }
                });
                atvSearchHistory.setText(getItem(position));
                ImageView ivRemove = (ImageView) convertView.findViewById(R.id.iv_delete_history);
                ivRemove.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes by value from the shared list, saves it, then rebuilds the
                        // adapter so the grid redraws without that word.
                        searchHistoryList.remove(GridAdapter.this.getItem(position));
                        ConfigDataUtil.saveStringItemList(Constant.CACHE_INDEX_SEARCH_HISTORY_LIST, searchHistoryList);
                        loadHistoryList();
                    }
                });
            return convertView;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page and session tracking, paired with the end calls in onPause.
        MobclickAgent.onPageStart(SearchActivity.class.getSimpleName()); //统计页面
        MobclickAgent.onResume(this);          //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(SearchActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference only when it still points here, so a newer instance is not
        // cleared when an older one is destroyed.
        if (instance == this) {
            instance = null;
        }
    }
}
