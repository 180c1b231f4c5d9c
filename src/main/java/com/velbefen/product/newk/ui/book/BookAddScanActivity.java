/*
 * Scans a barcode, either live from the camera or from one picked gallery image, and sends the
 * decoded text to the server as the ISBN parameter to look up a book. Each book found is added
 * once to bookSelfList and shown as a card with a running count. Tapping the shelf button uploads
 * only the listed books whose inShelf is 0, then opens the shelf list. The cameraPaused flag is
 * shared by the delayed first start, resetCamera and the pause/resume callbacks. It keeps the
 * camera closed while the page is not in the foreground.
 */
package com.velbefen.product.newk.ui.book;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.AppTools;
import com.velbefen.product.newk.base.common.retrofit.AdlCallback;
import com.velbefen.product.newk.base.model.BaseCallModel;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.base.utils.LogUtil;
import com.velbefen.product.newk.base.utils.PermissionUtil;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.velbefen.product.newk.common.SelectPhotoUtil;
import com.velbefen.product.newk.model.BookSelf;
import com.velbefen.product.newk.service.ApiService;
import com.velbefen.product.newk.zx.ZXingScannerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.zxing.Result;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * @描述 扫码界面
 */
public class BookAddScanActivity extends AppBaseActivity {

    /**
     * Static handle to the live screen, set in initView(View). getInstance returns null before
     * that and after this instance is destroyed.
     */
    public static BookAddScanActivity instance;

    private ImageView ivBack;

    private AdlTextView atvPhotoAlbum;
    private LinearLayout llNoScanBook;

    private LinearLayout llScanBook;
    private LinearLayout llScanBookList;
    private AdlTextView atvScanBookCount;

    private Handler handler = null;

    private ApiService apiService;

    private ZXingScannerView mScannerView;

    /**
     * True between onPause and the next onResume. Every path that starts the camera checks it
     * first, so no start happens while the page is paused.
     */
    private boolean cameraPaused = false;

    public static BookAddScanActivity getInstance(){
        return instance;
    }

    public static void startActivity(Context baseActivity) {
        Intent intent = new Intent(baseActivity, BookAddScanActivity.class);
        baseActivity.startActivity(intent);
    }

    /**
     * Books found in this session, without repeated book ids, in scan order. Each entry has one
     * card in llScanBookList, and its size is the count shown.
     */
    private List<BookSelf> bookSelfList = new ArrayList<>();

    @Override
    public void initParms(Bundle parms) {
        // Created here, before any lookup or upload uses it in later callbacks.
        this.apiService = AppTools.getRetrofit().create(ApiService.class);
        AppUtils.immersionTransparent(this, false);//沉浸式状态栏

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_book_add_scan;
    }

    @Override
    public void initView(View rootView) {
        handler = new Handler();
        // Cleared again in onDestroy. Listeners and callbacks use BookAddScanActivity.this as their
        // Context.
        instance = this;
        // The order matters. handler is assigned above, and initView() creates mScannerView before
        // initScanner posts to handler and initViewEvent wires listeners that use the scanner.
        this.initView();
        this.initScanner();
        this.initViewEvent();
    }

    private void initView() {
        ivBack = (ImageView) this.findViewById(R.id.iv_back);

        atvPhotoAlbum = (AdlTextView) this.findViewById(R.id.atv_photo_album);

        llNoScanBook = (LinearLayout) this.findViewById(R.id.ll_no_scan_book);

        llScanBook = (LinearLayout) this.findViewById(R.id.ll_scan_book);
        llScanBookList = (LinearLayout)llScanBook.findViewById(R.id.ll_scan_book_list);
        atvScanBookCount = (AdlTextView) llScanBook.findViewById(R.id.atv_scan_book_count);

        ViewGroup contentFrame = (ViewGroup) this.findViewById(R.id.sx_scan_frame);

        // Built in code and added to the frame, so it exists and can be configured as soon as
        // initView returns.
        mScannerView = new ZXingScannerView(this);   // Programmatically initialize the scanner view
        contentFrame.addView(mScannerView);

    }

    private void initScanner(){
        // The camera setup waits 200 ms and then for the camera permission check. Configuration
        // and the first start happen only inside onFinish.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PermissionUtil.getPermissionCamera(new PermissionUtil.OnGetPermissionFinishListener() {
                    @Override
                    public void onFinish() {
                        mScannerView.setBorderLineLength(getResources().getDimensionPixelOffset(R.dimen.space_px_dp_29));
                        mScannerView.setBorderColor(Color.parseColor("#FFC500"));
                        mScannerView.offsetTopAndBottom(0);
                        mScannerView.setViewFinderWidth(getResources().getDimensionPixelOffset(R.dimen.space_px_dp_402));
                        mScannerView.setViewFinderHeight(getResources().getDimensionPixelOffset(R.dimen.space_px_dp_402));
                        mScannerView.setViewFinderTop(getResources().getDimensionPixelOffset(R.dimen.space_px_dp_120));
                        mScannerView.setResultHandler(mResultHandler);
                        mScannerView.setAutoFocus(true);
                        // Left closed when the page was left within the 200 ms; onResume opens it.
                        if (!cameraPaused) {
                            mScannerView.startCamera();
                        }
                    }
                });
            }
        }, 200);
    }


    private void initViewEvent() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        atvPhotoAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The boolean flags are passed to SelectPhotoUtil as they are. Only the returned
                // path list is used here.
                SelectPhotoUtil.getInstance().selectPhoto(BookAddScanActivity.this, false, true, false, false, new SelectPhotoUtil.OnSelectPhotoListener() {
                    @Override
                    public void onFinish(List<String> pathList) {
                        // Only the first picked image is decoded, and an empty pick does nothing.
                        // The loading dialog shown here is hidden again in handleResult.
                        if(pathList.size()>0){
                            showLoading("条码识别中");
                            mScannerView.scanLocalBarCode(pathList.get(0));
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {

                    }
                });
            }
        });

        // 未扫描到图书
        llNoScanBook.findViewById(R.id.atv_book_add_input).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookAddInputActivity.startActivity(BookAddScanActivity.this);
            }
        });

        // 已扫描到图书
        llScanBook.findViewById(R.id.atv_in_bookshelf).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveBookToBookSelf();
            }
        });

    }

    private void showTipsMsg(String msg){
        if (StringUtils.isNotBlank(msg)) {
            Toast.makeText(BookAddScanActivity.this, msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Collects the books with inShelf equal to 0 and uploads them in one request. Books with
     * inShelf 1 already get the in-list card. A value other than 0 or 1 gets the ordinary card but
     * is not uploaded.
     */
    private void saveBookToBookSelf(){
        List<BookSelf> bookList = new ArrayList<>();
        for(BookSelf bookSelf : bookSelfList){
            if(bookSelf.getInShelf()==0){
                bookList.add(bookSelf);
            }
        }
        // With nothing to upload, including when nothing was scanned, no request is made and the
        // shelf opens straight away.
        if(bookList.size()>0){
            HashMap<String, Object> params = AppTools.getDefaultParams();
            params.put("bookList", bookList);

            this.apiService.addBookShelfList(params).enqueue(new AdlCallback<BaseCallModel<List<BookSelf>>>(BookAddScanActivity.this) {

                @Override
                public void onSuc(Response<BaseCallModel<List<BookSelf>>> response) {
                    // The shelf opens only when the body code is 0. Any other code shows the
                    // server message and the user stays on this page.
                    if(response.body().code == 0){
                        toBookSelf();
                    }else{
                        showTipsMsg(response.body().message);
                    }
                }

                @Override
                public void onFail(int code, final String message) {
                    showTipsMsg(StringUtils.isNotBlank(message) ? message : "放入失败，请稍后再试");
                }
            });
        }else{
            toBookSelf();
        }
    }

    private void toBookSelf(){
        BookSelfListActivity.startActivity(BookAddScanActivity.this);
    }

    /**
     * Ignores a book whose getBookId() equals that of one already listed. For example, scanning
     * the same barcode twice leaves the count at 1 and adds no second card. The camera is still
     * restarted by the caller.
     */
    private void addBookSelf(final BookSelf bookSelf){
        boolean isExist=false;
        for(BookSelf bs:bookSelfList){
            if(bs.getBookId()==bookSelf.getBookId()){
                isExist=true;
                break;
            }
        }
        if(!isExist){
            bookSelfList.add(bookSelf);

            llScanBook.setVisibility(View.VISIBLE);
            llNoScanBook.setVisibility(View.GONE);
            // The count is read when the runnable runs, so it reflects every book added by then.
            // For example, after two distinct books it reads "已扫描2本书籍".
            handler.post(new Runnable() {
                @Override
                public void run() {
                    atvScanBookCount.setText("已扫描" + BookAddScanActivity.this.bookSelfList.size() + "本书籍");

                    RelativeLayout scanBookItemView;
                    // An inShelf value of 1 selects the in-list card layout. Any other value uses
                    // the ordinary card.
                    if(bookSelf.getInShelf() == 1){
                        scanBookItemView = (RelativeLayout) LayoutInflater.from(BookAddScanActivity.this).inflate(R.layout.activity_scan_book_item_in_list, null);
                    }else{
                        scanBookItemView = (RelativeLayout) LayoutInflater.from(BookAddScanActivity.this).inflate(R.layout.activity_scan_book_item, null);
                    }

                    ImageView ivBookImg = (ImageView) scanBookItemView.findViewById(R.id.iv_book_img);
                    if(StringUtils.isNotBlank(bookSelf.getCoverFile())){
                        Glide.with(BookAddScanActivity.this).load(bookSelf.getCoverFile()).error(R.drawable.sx_default_book).centerCrop().crossFade().diskCacheStrategy(DiskCacheStrategy.ALL).into(ivBookImg);
                    }

                    llScanBookList.addView(scanBookItemView);
                    // The item was inflated with no parent. Its LinearLayout.LayoutParams exist
                    // only after addView above supplies the default ones, so this cast must follow
                    // addView. The margins and size then come from dimension resources.
                    LinearLayout.LayoutParams llParam = (LinearLayout.LayoutParams)scanBookItemView.getLayoutParams();
                    llParam.leftMargin = getResources().getDimensionPixelOffset(R.dimen.space_px_dp_20);
                    llParam.rightMargin = getResources().getDimensionPixelOffset(R.dimen.space_px_dp_20);
                    llParam.width = getResources().getDimensionPixelOffset(R.dimen.space_px_dp_190);
                    llParam.height = getResources().getDimensionPixelOffset(R.dimen.space_px_dp_268);
                    scanBookItemView.setLayoutParams(llParam);
                }
            });
        }

    }

    private ZXingScannerView.ResultHandler mResultHandler = new ZXingScannerView.ResultHandler() {
        @Override
        public void handleResult(Result rawResult) {
            // Hides the loading dialog shown for gallery decoding. A null result means decoding
            // failed, and the camera is restarted so the user can scan again.
            hideLoading();
            if(rawResult != null) {
                LogUtil.i(TAG, "handleResult: " + rawResult.getText());
                // The raw decoded text is sent unchanged. No check is made that it looks like an
                // ISBN.
                searchBookByISBN(rawResult.getText());
            }else{
                showTipsMsg("识别失败");
                resetCamera();
            }
        }
    };

    private void searchBookByISBN(String isbn){
        HashMap<String, Object> params = AppTools.getDefaultParams();
        params.put("ISBN", isbn);

        this.apiService.queryBookSelfByISBN(params).enqueue(new AdlCallback<BaseCallModel<BookSelf>>(BookAddScanActivity.this) {

            @Override
            public void onSuc(Response<BaseCallModel<BookSelf>> response) {
                // The camera restarts before the card is added, so the next scan can begin while
                // the card is built. Any non-zero code goes to queryFail, which also restarts the
                // camera.
                if(response.body().code == 0){
                    resetCamera();
                    addBookSelf(response.body().data);
                }else{
                    queryFail(response.body().message);
                }
            }

            @Override
            public void onFail(int code, final String message) {
                queryFail(StringUtils.isNotBlank(message) ? message : "查找失败，请稍后再试");
            }
        });
    }

    private void queryFail(String msg){
        resetCamera();
        showTipsMsg(msg);
    }

    /**
     * Reattaches the result handler and starts the camera on the main thread. It is called after
     * every lookup result or decode failure and from onResume.
     */
    private void resetCamera(){
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Skipped while paused. In that case onResume clears the flag and calls this
                // again, so a result that arrives in the background does not open the camera.
                if (mScannerView != null && !cameraPaused) {
                    mScannerView.setResultHandler(mResultHandler);
                    mScannerView.startCamera();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart(BookAddScanActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
        // Restarts only a camera that onPause actually stopped. The first start still comes from
        // initScanner.
        if (cameraPaused) {
            cameraPaused = false;
            resetCamera();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(BookAddScanActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
        // The flag is set only when a scanner view exists, so resume never tries to restart a
        // camera that was never created.
        if (mScannerView != null) {
            cameraPaused = true;
            mScannerView.stopCamera();
        }
    }

    @Override
    public void onDestroy() {
        // The field is cleared only if it still points to this object. This keeps a later
        // instance's reference when an older instance is destroyed after the newer one has
        // started.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
