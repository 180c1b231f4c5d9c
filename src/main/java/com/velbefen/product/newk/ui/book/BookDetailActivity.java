/*
 * Shows one book's details and its article list, paging more articles in as the outer scroll view
 * reaches its bottom. The book id arrives as an extra, is read in initParms, and is sent with both
 * requests that initData fires: one for the book record, which loadBookInfo binds to the views
 * through the handler, and one for the first page of articles. Later pages go through
 * getArticleDataList with the adapter's last id as the cursor, and isMax stops paging once a short
 * page comes back. A static field exposes the live activity and is cleared when it is destroyed.
 */
package com.velbefen.product.newk.ui.book;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.AppTools;
import com.velbefen.product.newk.base.BaseConstant;
import com.velbefen.product.newk.base.common.retrofit.AdlCallback;
import com.velbefen.product.newk.base.model.BaseCallModel;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.ui.widgets.AdlScrollView;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.ui.widgets.DivItemDecoration;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.model.Article;
import com.velbefen.product.newk.model.BookInfo;
import com.velbefen.product.newk.service.ApiService;
import com.velbefen.product.newk.ui.article.adapter.ArticleListAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * BookDetailActivity -- 书籍详情
 */
public class BookDetailActivity extends AppBaseActivity {
    /**
     * Extra key shared by startActivity and initParms; the id only arrives if both use the same
     * key.
     */
    private static String BOOK_ID = "bookId";
    /**
     * Holds the most recently initialised activity; set in initView and cleared in onDestroy, so
     * getInstance returns null once that screen is gone.
     */
    public static BookDetailActivity instance;

    public static BookDetailActivity getInstance(){
        return instance;
    }

    /**
     * Packs the id as a long extra under BOOK_ID, which initParms reads back with getLong.
     */
    public static void startActivity(Context baseActivity, long bookId) {
        Intent intent = new Intent(baseActivity, BookDetailActivity.class);
        intent.putExtra(BOOK_ID, bookId);
        baseActivity.startActivity(intent);
    }

    private LinearLayoutManager layoutManager;
    private ArticleListAdapter dataAdapter ;
    private ApiService apiService;
    private ImageView ivBack;
    private ImageView ivBookImg;
    private AdlTextView atvBookName;
    private AdlTextView atvBookAuthor;
    private AdlTextView atvBookDesc;
    private AdlTextView atvBookBuy;
    private AdlScrollView asvBook;
    private RecyclerView recyclerView;

    /**
     * Set once a page shorter than BaseConstant.PAGE_LOAD_DATA_COUNT arrives and never reset in
     * this class, so scrolling stops requesting after the list ends.
     */
    private boolean isMax = false;//是否是最后一页数据
    private Handler handler = null;
    /**
     * Stays 0 when no id was passed, and that 0 is still sent as bookId in both requests.
     */
    private long bookId;//书籍信息的Id
    private BookInfo bookInfo= null;//书籍详细信息

    @Override
    public void initParms(Bundle parms) {
        // A missing extra leaves bookId at its default of 0 rather than reading an absent key.
        if(parms!=null && parms.containsKey(BOOK_ID)){
            bookId = parms.getLong(BOOK_ID);
        }
        apiService = AppTools.getRetrofit().create(ApiService.class);
        //沉浸状态栏
        AppUtils.immersionTransparent(this, false);
        AppUtils.setBarTextColor(this, true);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_book_detail;
    }

    @Override
    public void initView(View view) {
        // The handler must be set before initData, because loadBookInfo posts through it.
        handler = new Handler();
        instance = this;
        initView();
        initData();
        initViewEvent();
    }

    private void initView() {
        ivBack = (ImageView)findViewById(R.id.iv_back);
        ivBookImg = (ImageView)findViewById(R.id.iv_book_img);
        atvBookName = (AdlTextView)findViewById(R.id.atv_book_name);
        atvBookAuthor = (AdlTextView)findViewById(R.id.atv_book_author);
        atvBookDesc = (AdlTextView)findViewById(R.id.atv_book_desc);
        atvBookBuy = (AdlTextView)findViewById(R.id.atv_book_buy);
        asvBook = (AdlScrollView)findViewById(R.id.asv_book);

        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        // With vertical scrolling disabled, the list lays out at full height inside the
        // AdlScrollView and the outer view does all scrolling, which is why the bottom check is
        // attached to asvBook.
        layoutManager = new LinearLayoutManager(this){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DivItemDecoration(2,true));

        dataAdapter = new ArticleListAdapter(this);
        recyclerView.setAdapter(dataAdapter);
    }

    private void initViewEvent() {
        //返回
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //书籍购买
        atvBookBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button is made visible by loadBookInfo only when the loaded book's saleId is
                // positive.
                BookBuyActivity.startActivity(BookDetailActivity.this,bookInfo.getSaleId());
            }
        });

        asvBook.setScrollViewListener(new AdlScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(AdlScrollView scrollView, int x, int y, int oldx, int oldy) {
                // 滚动到底部时加载下一页
                if (scrollView.getScrollY() + scrollView.getHeight() - scrollView.getPaddingTop()
                        - scrollView.getPaddingBottom() == scrollView.getChildAt(0).getHeight()
                        && !isMax) {//不是最后一页数据才去加载
                    // The bottom is reached when the scroll offset plus the content height equals
                    // the child's height: with a view 800 high, no padding and a 2000-high child,
                    // this matches at scrollY 1200. Each such event sends a request with the
                    // adapter's current last id.
                    getArticleDataList(dataAdapter.getLastDataId());
                }
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData(){
        //书籍详细信息
        HashMap<String,Object> params = getDefaultParams();
        params.put("bookId",bookId);
        // Only a reply with code 0 is used; any other code leaves bookInfo null and the views
        // unfilled.
        apiService.getBookInfoById(params).enqueue(new AdlCallback<BaseCallModel<BookInfo>>(BookDetailActivity.this) {
            @Override
            public void onSuc(Response<BaseCallModel<BookInfo>> response) {
                if(response.body().code == 0){
                    bookInfo =response.body().data;
                    loadBookInfo();
                }
            }
        });

        //加载文章列表
        getArticleDataList(0);
    }

    /**
     * 数据列表加载
     */
    private void getArticleDataList(final long lastId){
        // A lastId of 0 asks for the first page and replaces the list; a positive id asks for
        // items after that id and appends them.
        HashMap<String,Object> params = getDefaultParams();
        params.put("bookId",bookId);
        params.put("id",lastId);//已加载的最后一条数据的id
        apiService.getBookArticleNextList(params).enqueue(new AdlCallback<BaseCallModel<List<Article>>>(BookDetailActivity.this) {
            @Override
            public void onSuc(Response<BaseCallModel<List<Article>>> response) {
                // A page whose lastId is no longer the adapter's last id has already been appended.
                if(response.body().code == 0 && response.body().data!=null
                        && (lastId == 0 || lastId == dataAdapter.getLastDataId())){
                    List<Article> dataList = response.body().data;
                    // A short page marks the end: if the constant were 10, a reply of 7 items sets
                    // isMax and the scroll listener stops requesting.
                    if(dataList.size()<BaseConstant.PAGE_LOAD_DATA_COUNT){
                        isMax = true;
                    }
                    if(lastId > 0 ) {//在最后一条记录后面追加
                        dataAdapter.addData(dataList);
                    }else{
                        dataAdapter.setData(dataList);
                    }
                }
            }
        });
    }


    /**
     * 进行书籍信息的加载
     */
    private void loadBookInfo(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The cover comes from the first file entry only; with no files the image view
                // keeps its layout content, and a failed load shows the default book drawable.
                if(bookInfo.getFiles()!=null && bookInfo.getFiles().size()>0){
                    // Glide is bound to the application context, so the load is not tied to this
                    // activity's lifecycle.
                    Glide.with(AppUtils.getContext())
                            .load(bookInfo.getFiles().get(0))
                            .error(R.drawable.sx_default_book)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(ivBookImg);
                }
                // Runs inside the posted Runnable, so these views are updated on the thread whose
                // looper the handler was created on in initView.
                atvBookName.setText(bookInfo.getName());
                atvBookDesc.setText(bookInfo.getProfile());
                atvBookAuthor.setText(bookInfo.getAuthorName());
                if(bookInfo.getSaleId()>0){//如果saleId有值 则可以点击购买
                    atvBookBuy.setVisibility(View.VISIBLE);
                }else{
                    atvBookBuy.setVisibility(View.GONE);
                }
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();

        // Page start and end calls are paired around the visible period and tagged with the
        // class's simple name.
        MobclickAgent.onPageStart(BookDetailActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(BookDetailActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference only while it still points here, so destroying an older
        // instance does not wipe a newer one that has since set the field.
        if (instance == this) {
            instance = null;
        }
    }
}
