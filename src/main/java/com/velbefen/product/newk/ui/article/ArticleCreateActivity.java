/*
 * Lets the user write an article in a rich editor and keeps an unsent draft in local storage under
 * the organization id. On start it reloads that draft and shows a character count that updates on
 * every text change. Back navigation saves the draft locally and closes the screen. Publishing
 * checks for content, asks for confirmation and sends the article to the server, deleting the
 * draft only on a zero result code, while failed sends fall back to saving the draft. While
 * resumed, a layout listener shows the editor's format bar whenever the visible window frame is
 * shorter than it was at resume.
 */
package com.velbefen.product.newk.ui.article;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.AppTools;
import com.velbefen.product.newk.base.common.retrofit.AdlCallback;
import com.velbefen.product.newk.base.model.BaseCallModel;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.ui.dialog.AdlAlertDialogHelper;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.velbefen.product.newk.common.sqlite.util.ArticleDataUtil;
import com.velbefen.product.newk.common.sqlite.util.OrgDataUtil;
import com.velbefen.product.newk.model.Article;
import com.velbefen.product.newk.model.Organization;
import com.velbefen.product.newk.service.ApiService;
import com.velbefen.product.newk.ui.widgets.AdlRichEditor;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Response;

public class ArticleCreateActivity extends AppBaseActivity {

    private ApiService apiService;

    private ImageView ivBack;
    private AdlTextView atvWordsNum;
    private AdlTextView atvTitle;
    private AdlTextView atvRightBtn;

    private AdlRichEditor adlRichEditor;

    private Organization myOrg;
    private int wordsNum = 0;
    /**
     * Created in initView(View) before the editor is set up, so posted counter updates run on the
     * thread that created it.
     */
    private Handler handler = null;
    /**
     * Kept in a field so onPause removes the same instance that onResume added.
     */
    private View.OnLayoutChangeListener layoutChangeListener = null;


    public static void startActivity(Context baseActivity) {
        Intent intent = new Intent(baseActivity, ArticleCreateActivity.class);
        baseActivity.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
        // Retrofit proxy used only for the publish request.
        apiService = AppTools.getRetrofit().create(ApiService.class);

        // 设置状态栏改为透明沉浸式
        AppUtils.immersionTransparent(this, false);
        AppUtils.setBarTextColor(this, true);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_article_create;
    }

    @Override
    public void initView(View view) {
        // Must exist before initView wires the editor callback that posts to it.
        handler = new Handler();
        initView();
        initData();
        initViewEvent();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        atvWordsNum = (AdlTextView) findViewById(R.id.atv_words_num);
        atvTitle = (AdlTextView) findViewById(R.id.atv_title);
        atvRightBtn = (AdlTextView) findViewById(R.id.atv_right);
        adlRichEditor = (AdlRichEditor) findViewById(R.id.are_task_sign);
        adlRichEditor.initEditor(this, new AdlRichEditor.OnEditorListener() {
            @Override
            public void onTextChanged(final String content) {
                // The callback hands the counter update to the handler instead of touching the
                // view itself.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Counts trimmed characters, not words: "  ab c " gives 4.
                        wordsNum = content.trim().length();
                        atvWordsNum.setText(wordsNum + " 字");
                    }
                });
            }
        });

    }

    private void initData() {
        myOrg = OrgDataUtil.getMyOrg();
        // Draft keyed by organization id and article type. Both myOrg and the returned draft are
        // dereferenced, so each must be non-null.
        Article article = ArticleDataUtil.getArticle(myOrg.getId(), ArticleDataUtil.ARTICLE_TYPE_ARTICLE);
        adlRichEditor.setData(article.getFaceContent());
        adlRichEditor.setImgList(article.getFaceFiles());
        // The initial count strips HTML and, unlike the typing counter, does not trim.
        wordsNum = StringUtils.getTextForHtml(article.getFaceContent()).length();
        atvWordsNum.setText(wordsNum + " 字");
    }

    private void initViewEvent() {

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow acts like the system back key: save the draft, then finish.
                saveData(false);
            }
        });

        atvRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The confirmation appears only when the editor content is non-blank; cancelling
                // leaves the page open.
                if (checkSignData()) {
                    AdlAlertDialogHelper.createConfirmDialog(ArticleCreateActivity.this, "确认发布？", new AdlAlertDialogHelper.OnDialogActionListener() {
                        @Override
                        public void doCancelAction() {
                        }

                        @Override
                        public void doOkAction() {
                            saveData(true);
                        }
                    });
                }
            }
        });

    }

    private boolean checkSignData() {
        boolean checkResult = true;
        if (adlRichEditor.getData().trim().length() == 0) {
            checkResult = false;
            Toast.makeText(ArticleCreateActivity.this, "文章内容不能为空", Toast.LENGTH_LONG).show();
        }
        return checkResult;
    }


    private void saveData(final boolean isSubmit) {
        if (isSubmit) {
            HashMap<String, Object> activityParams = getDefaultParams();
            activityParams.put("columnId", myOrg.getId());
            activityParams.put("faceContent", adlRichEditor.getTitle());
            activityParams.put("faceFiles", adlRichEditor.getImgList());

            activityParams.put("content", adlRichEditor.getData());
            activityParams.put("bookId", 0);
            activityParams.put("bookName", "");
            // Book fields are sent empty because this screen attaches no book.
            activityParams.put("bookFiles", new ArrayList<String>());

            apiService.saveArticle(activityParams)
                    .enqueue(new AdlCallback<BaseCallModel<Object>>(this) {
                        @Override
                        public void onSuc(Response<BaseCallModel<Object>> response) {
                            // Code 0 means success. Only then is the local draft removed, so any
                            // failure keeps the text recoverable.
                            if (response.body().code == 0) {
                                ArticleDataUtil.deleteByAuthor(myOrg.getId(), ArticleDataUtil.ARTICLE_TYPE_ARTICLE);
                                finish();
                            } else {
                                saveFail(response.body().message, isSubmit);
                            }
                        }

                        @Override
                        public void onFail(int code, String message) {
                            saveFail(message, isSubmit);
                        }
                    });
        } else {
            // Local branch: overwrites the draft with the editor content and images, then closes
            // without any network call.
            Article article = new Article();
            article.setAuthorId(myOrg.getId());
            article.setFaceContent(adlRichEditor.getData());
            article.setFaceFiles(adlRichEditor.getImgList());
            ArticleDataUtil.saveArticle(article, ArticleDataUtil.ARTICLE_TYPE_ARTICLE);
            finish();
        }
    }

    private void saveFail(String message, boolean isSubmit) {

        // A non-blank message is shown first and the draft is saved after OK. A blank one skips
        // the dialog and saves at once, and both paths end by closing the screen.
        if (isSubmit && StringUtils.isNotBlank(message)) {
            AdlAlertDialogHelper.createMsgDialog(ArticleCreateActivity.this, message, "OK", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveData(false);
                }
            });
        } else {
            saveData(false);
        }

    }

    @Override
    public void onBackPressed() {
        saveData(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(ArticleCreateActivity.class.getSimpleName());
        MobclickAgent.onResume(this);

        // Frame captured at resume is the reference. A later frame with a smaller bottom means
        // something, such as the soft keyboard, is covering the window.
        final Rect initRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(initRect);
        layoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Rect rect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                if (rect.bottom < initRect.bottom) {
                    adlRichEditor.setFormatBar(true);
                } else {
                    adlRichEditor.setFormatBar(false);
                }
            }
        };
        getWindow().getDecorView().addOnLayoutChangeListener(layoutChangeListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ArticleCreateActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
        // Removes the listener added in onResume, so repeated resume and pause cycles don't stack
        // listeners.
        getWindow().getDecorView().removeOnLayoutChangeListener(layoutChangeListener);
    }
}
