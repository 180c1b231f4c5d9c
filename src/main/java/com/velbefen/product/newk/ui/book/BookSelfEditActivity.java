/*
 * Lets the user manage their bookshelf in a three-column grid: page through all shelf entries,
 * select some, and mark them read or reading, or delete them. initDataList fetches a page by
 * last-id cursor, replacing the adapter's data for id 0 and appending otherwise; isMax, set by a
 * short page, reduces later load-more requests to hiding the progress view. Both bulk actions post
 * the adapter's selected ids and, on success, call initData to reload from the first page. Each
 * error reply or request failure goes through loadFail, which clears the loading and more-progress
 * indicators and toasts any non-blank message.
 */
package com.velbefen.product.newk.ui.book;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.velbefen.product.newk.base.ui.dialog.AdlAlertDialogHelper;
import com.velbefen.product.newk.base.ui.dialog.AdlSelectItemDialog;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.ui.widgets.DivItemDecoration;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.velbefen.product.newk.model.BookSelf;
import com.velbefen.product.newk.service.ApiService;
import com.velbefen.product.newk.ui.book.adapter.BookSelfAdapter;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * BookSelfEditActivity -- 编辑管理书架
 */
public class BookSelfEditActivity extends AppBaseActivity {
    /**
     * Most recently initialised editor, also used as the Context for the dialogs and the scan
     * screen; cleared in onDestroy only while it still points to this instance.
     */
    public static BookSelfEditActivity instance;

    public static BookSelfEditActivity getInstance(){
        return instance;
    }

    public static void startActivity(Context baseActivity) {
        Intent intent = new Intent(baseActivity, BookSelfEditActivity.class);
        baseActivity.startActivity(intent);
    }

    private LinearLayoutManager layoutManager;
    private BookSelfAdapter dataAdapter ;
    private SuperRecyclerView recyclerView;
    private ApiService apiService;

    private Handler handler = null;
    private ImageView ivBack;
    private AdlTextView atvNewBook;
    private AdlTextView atvReadStatus;
    private AdlTextView atvDelete;

    /**
     * Reset by initData before each reload from the first page, so that paging works again after
     * an edit or delete.
     */
    private boolean isMax = false;//是否是最后一页数据
    @Override
    public void initParms(Bundle parms) {
        apiService = AppTools.getRetrofit().create(ApiService.class);

        //沉浸状态栏
        AppUtils.immersionTransparent(this, false);
        AppUtils.setBarTextColor(this, true);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_book_self_edit;
    }

    @Override
    public void initView(View view) {
        handler = new Handler();
        instance = this;
        initView();
        initData();
        initViewEvent();
    }

    private void initView() {
        ivBack = (ImageView)findViewById(R.id.iv_back);
        // Three columns; the adapter is switched to BookSelfAdapter.MODEL_EDIT before it is
        // attached, and the bulk actions read its getSelectIdList.
        layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        dataAdapter = new BookSelfAdapter(this);
        dataAdapter.setModel(BookSelfAdapter.MODEL_EDIT);
        recyclerView = (SuperRecyclerView)findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DivItemDecoration(2,true));
        recyclerView.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        recyclerView.setAdapter(dataAdapter);

        //设置加载更多的监听
        recyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                // onMoreAsked fires when the list comes within 1 item of its end, the threshold
                // passed below; the decision runs 10 ms later through a new Handler on the calling
                // thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(!isMax) {//不是最后一页数据才去加载
                            initDataList(dataAdapter.getLastDataId());
                        }else{//已是最后一页
                            // With the end already known, the empty message makes loadFail only
                            // hide the progress views, since showTips drops blank text.
                            loadFail("");
                        }
                    }
                }, 10);
            }
        },1);

        // Tapping the empty view retries from the first page with isMax cleared.
        recyclerView.getEmptyView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initData();
            }
        });

        atvNewBook = (AdlTextView)findViewById(R.id.atv_new_book);
        atvReadStatus = (AdlTextView)findViewById(R.id.atv_read_status);
        atvDelete = (AdlTextView)findViewById(R.id.atv_delete);
    }

    /**
     * 初始化
     */
    private void initData(){
        isMax = false;
        initDataList(0);
    }


    /**
     * 获取数据列表
     *
     * @param lastDataId:最后一条数据id
     */
    private void initDataList(final long lastDataId){
        // The blocking loader is shown for every page, including load-more pages; both the success
        // path and loadFail hide it.
        showLoading("数据加载中...");
        HashMap<String,Object> params = getDefaultParams();
        params.put("id",lastDataId);//已加载的最后一条数据的id
        apiService.getBookSelfAllList(params).enqueue(new AdlCallback<BaseCallModel<List<BookSelf>>>(this) {
            @Override
            public void onSuc(Response<BaseCallModel<List<BookSelf>>> response) {
                if (response.body().code == 0) {
                    List<BookSelf> dataList = response.body().data;
                    // A page shorter than BaseConstant.PAGE_LOAD_DATA_COUNT marks the end; if the
                    // constant were 10, a reply of 4 items sets isMax.
                    if(dataList.size()<BaseConstant.PAGE_LOAD_DATA_COUNT){
                        isMax = true;
                    }
                    //加载数据
                    if(lastDataId > 0 ) {//在最后一条记录后面追加
                        dataAdapter.addData(dataList);
                    }else{
                        dataAdapter.setData(dataList);
                    }
                    recyclerView.hideMoreProgress();
                    hideLoading();//关闭加载中
                } else {
                    // A non-zero code surfaces the server's message through loadFail.
                    loadFail(response.body().message);
                }
            }

            @Override
            public void onFail(int statusCode, String errorMessage) {
                loadFail(errorMessage);
            }
        });
    }


    /**
     * 操作加载失败
     * @param msg
     */
    private void loadFail(String msg){
        hideLoading();
        recyclerView.hideMoreProgress();
        showTips(msg);
    }
    /**
     * 操作提示
     * @param msg
     */
    private void showTips(String msg){
        // Blank messages are dropped, which the silent end-of-list call to loadFail relies on.
        if(StringUtils.isNotBlank(msg)) {
            Toast toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * 按钮事件处理
     */
    private void initViewEvent() {
        //返回
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //跳转到扫描新书页面
        atvNewBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the scan screen and closes this one, so going back from scanning does not
                // return to the editor.
                BookAddScanActivity.startActivity(BookSelfEditActivity.getInstance());
                finish();
            }
        });

        //移书到已读 在读状态
        atvReadStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty selection shows a prompt instead of opening the status dialog.
                List<Long> dataIdList = dataAdapter.getSelectIdList();
                if(dataIdList.size()>0){
                    selectReadStatus(dataIdList);
                }else{
                    showTips("请选择要修改状态的书籍");
                }
            }
        });

        //删除书籍
        atvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteBook();
            }
        });
    }

    /**
     * 选择修改的书籍阅读状态
     * @param dataIdList
     */
    private void selectReadStatus(final List<Long> dataIdList){
        List<AdlSelectItemDialog.SelectItem> itemList = new ArrayList<>();
        AdlSelectItemDialog.SelectItem itemRead = AdlSelectItemDialog.getInstance().new SelectItem();
        itemRead.setItemText("已读");
        itemList.add(itemRead);

        AdlSelectItemDialog.SelectItem itemReading = AdlSelectItemDialog.getInstance().new SelectItem();
        itemReading.setItemText("在读");
        itemList.add(itemReading);

        // Positions follow the order the items were added: position 0 is 已读 and sends status 2,
        // and every other position sends status 1.
        AdlSelectItemDialog.getInstance().show(getInstance(), AdlSelectItemDialog.VERTICAL,
                itemList, new AdlSelectItemDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        if(position==0){
                            changeReadStatus(dataIdList,2);//已读
                        }else{
                            changeReadStatus(dataIdList,1);//在读
                        }
                    }

                    @Override
                    public void onDismiss() {

                    }
                });
    }

    /**
     * 状态修改
     * @param dataIdList
     * @param status
     */
    private void changeReadStatus(final List<Long> dataIdList,int status){
        // All selected ids go in one request; on success initData reloads from the first page,
        // replacing the adapter data with the server's current list.
        showLoading("阅读状态修改中");
        HashMap<String,Object> params = getDefaultParams();
        params.put("idList",dataIdList);
        params.put("status",status);
        apiService.updateBookSelfStatus(params).enqueue(new AdlCallback<BaseCallModel<Object>>(this) {
            @Override
            public void onSuc(Response<BaseCallModel<Object>> response) {
                if(response.body().code == 0){
                    initData();
                    hideLoading();
                }else{
                    loadFail(response.body().message);
                }
            }

            @Override
            public void onFail(int statusCode, String errorMessage) {
                loadFail(errorMessage);
            }
        });
    }

    /**
     * 删除书籍
     */
    private void deleteBook(){
        // The ids are captured before the confirm dialog opens, so the request deletes exactly
        // what was selected when the button was tapped.
        final List<Long> dataIdList = dataAdapter.getSelectIdList();
        if(dataIdList.size()>0) {
            // Nothing is sent until the user confirms; the cancel action does nothing.
            AdlAlertDialogHelper.createConfirmDialog(getInstance(), "确认要删除所选图书？", "确认", "取消", new AdlAlertDialogHelper.OnDialogActionListener() {
                @Override
                public void doCancelAction() {
                }

                @Override
                public void doOkAction() {
                    showLoading("书籍删除中");
                    HashMap<String,Object> params = getDefaultParams();
                    params.put("idList",dataIdList);
                    apiService.deleteBookSelfByIds(params).enqueue(new AdlCallback<BaseCallModel<Object>>(BookSelfEditActivity.this) {
                        @Override
                        public void onSuc(Response<BaseCallModel<Object>> response) {
                            // A successful delete reloads from id 0, so removed books drop out of
                            // the grid and paging restarts with isMax cleared.
                            if(response.body().code == 0){
                                initData();
                                hideLoading();
                            }else{
                                loadFail(response.body().message);
                            }
                        }

                        @Override
                        public void onFail(int statusCode, String errorMessage) {
                            loadFail(errorMessage);
                        }
                    });
                }
            });
        }else{
            showTips("请选择要删除的书籍");
        }
    }


    @Override
    public void onResume() {
        super.onResume();

        // Page start and end calls are paired around the visible period and tagged with the
        // class's simple name.
        MobclickAgent.onPageStart(BookSelfEditActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(BookSelfEditActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference only while it still points here, so destroying an older
        // editor does not clear a newer one.
        if (instance == this) {
            instance = null;
        }
    }
}
