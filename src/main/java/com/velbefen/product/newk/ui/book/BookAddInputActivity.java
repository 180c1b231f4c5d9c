/*
 * Screen for adding a book to the user's shelf by hand: the user fills in name, author, ISBN,
 * publisher and date, picks a cover photo, and taps save. Everything saved travels through the
 * single bookSelf field, which the form reader, the ISBN lookup and the photo picker all write
 * into before saveBookToBookSelf validates it and posts it as a one-item list. With an ISBN,
 * saving first queries the book by ISBN, fills bookSelf and the form from the result, then asks
 * whether it is already shelved and either saves or jumps straight to the shelf list. Cover and
 * form updates are posted through the handler created in initView.
 */
package com.velbefen.product.newk.ui.book;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.AppTools;
import com.velbefen.product.newk.base.common.retrofit.AdlCallback;
import com.velbefen.product.newk.base.model.BaseCallModel;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.ui.widgets.ClearEditText;
import com.velbefen.product.newk.base.utils.AdlTimePickerUtil;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.velbefen.product.newk.common.SelectPhotoUtil;
import com.velbefen.product.newk.model.BookIsbn;
import com.velbefen.product.newk.model.BookSelf;
import com.velbefen.product.newk.service.ApiService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 添加书籍：手动录入数据
 */

public class BookAddInputActivity extends AppBaseActivity {

    private ImageView ivBack;
    private AdlTextView atvSave;
    private RelativeLayout rlAddBookImg;
    private ImageView ivBookImg;

    private ClearEditText cetBookName;
    private ClearEditText cetBookAuthor;
    private ClearEditText cetBookIsbn;
    private ClearEditText cetBookPublishingHouse;
    private ClearEditText cetBookPublishingDate;

    /**
     * Created in initView(View); showBookImg, showBookInfo and the date picker use it, so none of
     * them may run before initView.
     */
    private Handler handler = null;
    /**
     * Single record shared by the form, the ISBN lookup and the photo picker; saveBookToBookSelf
     * sends exactly this object, so any field not rewritten keeps whatever was last written.
     */
    private BookSelf bookSelf = new BookSelf();
    private ApiService apiService;

    /**
     * Set in initView. It is null until initView runs, then points at the latest instance, and is
     * cleared when that instance is destroyed. This screen itself uses BookAddInputActivity.this.
     */
    public static BookAddInputActivity instance;

    /**
     * Returns null before any instance's initView has run and after that instance is destroyed, so
     * callers must check.
     */
    public static BookAddInputActivity getInstance() {
        return instance;
    }

    public static void startActivity(Context baseActivity) {
        Intent intent = new Intent(baseActivity, BookAddInputActivity.class);
        baseActivity.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
        // The service is built here, and every request this screen makes goes through it.
        apiService = AppTools.getRetrofit().create(ApiService.class);
        // 状态栏透明
        AppUtils.immersionTransparent(this, false);
        AppUtils.setBarTextColor(this, true);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_book_add_input;
    }

    @Override
    public void initView(View view) {
        // The handler and the instance reference are set before the listeners are wired, because
        // the date picker listener and the view updates use the handler.
        handler = new Handler();
        instance = this;
        initView();
        initViewEvent();
    }

    private void initView() {
        ivBack = findViewById(R.id.iv_back);
        atvSave = findViewById(R.id.atv_save);

        rlAddBookImg = findViewById(R.id.rl_add_book_img);
        ivBookImg = findViewById(R.id.iv_book_img);

        cetBookName = findViewById(R.id.cet_book_name);
        cetBookAuthor = findViewById(R.id.cet_book_author);
        cetBookIsbn = findViewById(R.id.cet_book_isbn);
        cetBookPublishingHouse = findViewById(R.id.cet_book_publishing_house);
        cetBookPublishingDate = findViewById(R.id.cet_book_publishing_date);
    }

    private void initViewEvent() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        View.OnClickListener uploadActivityBookImgListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadBookImg();
            }
        };

        // The placeholder layout and the cover image share one listener, so the user can pick a
        // new cover whether or not one is already shown.
        rlAddBookImg.setOnClickListener(uploadActivityBookImgListener);
        ivBookImg.setOnClickListener(uploadActivityBookImgListener);

        cetBookPublishingDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AdlTimePickerUtil.selectDate(BookAddInputActivity.this, cetBookPublishingDate, handler);
            }
        });

        //保存
        atvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed ISBN picks the path; input of only spaces counts as blank and takes
                // the manual path.
                String bookIsbn = cetBookIsbn.getText().toString().trim();
                if (StringUtils.isNotBlank(bookIsbn)) {
                    // 如果输入了isbn信息，就先搜索该isbn数据，书架中已有该书就直接进入“我的书架”界面，否则再添加数据
                    searchBookByISBN(bookIsbn);
                } else {
                    // The form must be copied into bookSelf before saving, because checkData and
                    // the request read bookSelf, not the fields. The ISBN path skips this copy and
                    // relies on showBookInfo instead.
                    getBookSelfForPage();
                    saveBookToBookSelf();
                }
            }
        });
    }

    /**
     * 上传书籍封面
     */
    private void uploadBookImg() {
        SelectPhotoUtil.getInstance().selectPhoto(BookAddInputActivity.this,
                false,
                true,
                true, new SelectPhotoUtil.OnSelectPhotoListener() {
                    @Override
                    public void onFinish(List<String> pathList) {
                        // Only the first returned path becomes the cover; an empty list keeps the
                        // previous cover.
                        if (pathList.size() > 0) {
                            bookSelf.setCoverFile(pathList.get(0));
                            showBookImg();
                        }
                        // Hidden on every finish, even when nothing was picked.
                        hideLoading();
                    }

                    @Override
                    public void onFail(int code, String message) {
                        hideLoading();
                        if (StringUtils.isNotBlank(message)) {
                            Toast.makeText(BookAddInputActivity.this, message, Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * 在封面栏显示书籍封面，或者上传封面提示
     */
    private void showBookImg() {
        // Runs through the handler so it can be called from picker and network callbacks; a blank
        // cover path shows the add-cover placeholder instead of the image.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (StringUtils.isNotBlank(bookSelf.getCoverFile())) {
                    rlAddBookImg.setVisibility(View.GONE);
                    ivBookImg.setVisibility(View.VISIBLE);

                    // Uses the application context, so the load is bound to the app rather than
                    // this activity; on failure the default book drawable is shown.
                    Glide.with(AppUtils.getContext())
                            .load(bookSelf.getCoverFile())
                            .error(R.drawable.sx_default_book)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(ivBookImg);
                } else {
                    rlAddBookImg.setVisibility(View.VISIBLE);
                    ivBookImg.setVisibility(View.GONE);
                }
            }
        });
    }

    private void showTipsMsg(String msg) {
        if (StringUtils.isNotBlank(msg)) {
            Toast.makeText(BookAddInputActivity.this, msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 检测必填数据是否已录入
     */
    private boolean checkData() {
        // Both checks always run, so with neither a name nor a cover the user sees two toasts and
        // gets false.
        boolean checkResult = true;
        if (StringUtils.isBlank(bookSelf.getBookName())) {
            checkResult = false;
            showTipsMsg("请录入书籍名称");
        }

        if (StringUtils.isBlank(bookSelf.getCoverFile())) {
            checkResult = false;
            showTipsMsg("请上传书籍封面");
        }

        return checkResult;
    }

    /**
     * Copies the trimmed form text into bookSelf; the ISBN field is not copied, and empty fields
     * become empty strings rather than null.
     */
    private void getBookSelfForPage() {
        bookSelf.setBookName(cetBookName.getText().toString().trim());
        bookSelf.setBookAuthorName(cetBookAuthor.getText().toString().trim());
        bookSelf.setBookPublishingHouse(cetBookPublishingHouse.getText().toString().trim());
        bookSelf.setBookPublishingDate(cetBookPublishingDate.getText().toString().trim());
    }

    /**
     * 保存书籍信息
     */
    private void saveBookToBookSelf() {
        if (checkData()) {
            List<BookSelf> bookList = new ArrayList<BookSelf>();
            bookList.add(bookSelf);
            if (bookList.size() > 0) {
                HashMap<String, Object> params = AppTools.getDefaultParams();
                params.put("bookList", bookList);

                apiService.addBookShelfList(params).enqueue(new AdlCallback<BaseCallModel<List<BookSelf>>>(BookAddInputActivity.this) {
                    @Override
                    public void onSuc(retrofit2.Response<BaseCallModel<List<BookSelf>>> response) {
                        // A body code of 0 is treated as success and opens the shelf list; any
                        // other code shows the server message.
                        if (response.body().code == 0) {
                            toBookSelf();
                        } else {
                            showTipsMsg(response.body().message);
                        }
                    }

                    @Override
                    public void onFail(int code, String message) {
                        // A blank failure message is replaced by a fixed fallback text, so the
                        // user always sees a toast.
                        showTipsMsg(!StringUtils.isNotBlank(message) ? "放入失败，请稍后再试" : message);
                    }
                });
            } else {
                toBookSelf();
            }
        }
    }

    // 跳转到书架列表页。
    private void toBookSelf() {
        BookSelfListActivity.startActivity(BookAddInputActivity.this);
    }

    /**
     * 如果输入了isbn信息，则先搜索该isbn是否存在
     */
    private void searchBookByISBN(final String isbn) {
        HashMap<String, Object> params = AppTools.getDefaultParams();
        params.put("ISBN", isbn);

        apiService.queryBookForActivityByISBN(params).enqueue(new AdlCallback<BaseCallModel<BookIsbn>>(BookAddInputActivity.this) {
            @Override
            public void onSuc(retrofit2.Response<BaseCallModel<BookIsbn>> response) {
                // On success showBookInfo runs first, so bookSelf already holds the looked-up id,
                // name and cover (when the result has a positive id) by the time the shelf check
                // may call saveBookToBookSelf.
                if (response.body().code == 0) {
                    showBookInfo(response.body().data);
                    searchBookSelfByISBN(isbn);
                } else {
                    showTipsMsg(response.body().message);
                }
            }

            @Override
            public void onFail(int code, String message) {
                showTipsMsg(!StringUtils.isNotBlank(message) ? "查找失败，请稍后再试" : message);
            }
        });
    }

    /**
     * 再判断书架中是否已有该书。已有，就直接进入“我的书架”界面，否则保存
     */
    private void searchBookSelfByISBN(final String isbn) {
        HashMap<String, Object> params = AppTools.getDefaultParams();
        params.put("ISBN", isbn);

        apiService.queryBookSelfByISBN(params).enqueue(new AdlCallback<BaseCallModel<BookSelf>>(BookAddInputActivity.this) {
            @Override
            public void onSuc(retrofit2.Response<BaseCallModel<BookSelf>> response) {
                if (response.body().code == 0) {
                    BookSelf bookSelfForISBN = response.body().data;
                    // A zero inShelf value leads to saving, still subject to checkData; any other
                    // value opens the shelf list without saving.
                    if (bookSelfForISBN.getInShelf() == 0) {
                        saveBookToBookSelf();
                    } else {
                        toBookSelf();
                    }
                } else {
                    showTipsMsg(response.body().message);
                }
            }

            @Override
            public void onFail(int code, String message) {
                showTipsMsg(!StringUtils.isNotBlank(message) ? "查找失败，请稍后再试" : message);
            }
        });
    }

    /**
     * 在页面显示书籍信息
     *
     * @param bookIsbn
     */
    private void showBookInfo(final BookIsbn bookIsbn) {
        // bookSelf changes only for a non-null result with a positive id, and its cover only when
        // the result lists at least one file; otherwise earlier values, such as a cover the user
        // picked, are kept.
        if (bookIsbn != null && bookIsbn.getId() > 0) {
            bookSelf.setBookId(bookIsbn.getId());
            bookSelf.setBookName(bookIsbn.getName());
            if (bookIsbn.getFiles().size() > 0) {
                bookSelf.setCoverFile(bookIsbn.getFiles().get(0));
            }
        }
        // 显示图片
        showBookImg();

        // The form is refilled for any non-null result, even one whose id failed the check above,
        // so the fields can show data that bookSelf did not take.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (bookIsbn == null) {
                    return;
                }
                cetBookName.setText(bookIsbn.getName());
                cetBookAuthor.setText(bookIsbn.getAuthorName());
                cetBookIsbn.setText(bookIsbn.getIsbn13());
                cetBookPublishingHouse.setText(bookIsbn.getPublishingHouse());
                cetBookPublishingDate.setText(bookIsbn.getPublishingDate());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are paired in onResume and onPause under the class's simple name for
        // the Umeng analytics agent.
        MobclickAgent.onPageStart(BookAddInputActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(BookAddInputActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The identity check keeps a newer instance's reference from being cleared when an older
        // instance is destroyed after it.
        if (instance == this) {
            instance = null;
        }
    }

}
