/*
 * Lets the current organization write a new post in a rich editor, starting from a locally stored
 * draft of that author's cycle article. Edits update a character count and show the send button
 * only while the editor data is non-blank. Back, by the button or the system key, stores the
 * editor content as a draft and finishes. Send posts the content through the API; on code 0 it
 * deletes the draft and returns RESULT_OK, and on any failure it goes through saveFail, which also
 * ends by saving a draft. Between onResume and onPause a layout listener shows the editor's format
 * bar while the visible window is shorter than it was at resume.
 */
package com.velbefen.product.newk.ui.cycle;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.AppTools;
import com.velbefen.product.newk.base.common.retrofit.AdlCallback;
import com.velbefen.product.newk.base.model.BaseCallModel;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.ui.dialog.AdlAlertDialogHelper;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.velbefen.product.newk.common.Constant;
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

/**
 * 数智圈 - 创建新帖子
 */
public class CycleCreateActivity extends AppBaseActivity {

    /**
     * Null until initView(View) creates it; the editor callback posts through it.
     */
    private Handler handler = null;

    // 返回按钮
    private ImageView ivBack;
    // 发送按钮
    private AdlTextView atvRightBtn;

    // 富文本编辑框
    private AdlRichEditor adlRichEditor;

    // 字数统计
    private AdlTextView atvWordsNum;
    /**
     * A count of characters, not words: the length of the trimmed or HTML-stripped text.
     */
    private int wordsNum = 0;

    // 用户信息
    private Organization myOrg;

    // 所使用的api
    private ApiService apiService;

    // 软键盘监听
    private View.OnLayoutChangeListener layoutChangeListener;

    /**
     * The request code lets the caller pick out this screen's result in onActivityResult.
     */
    public static void startActivity(AppBaseActivity baseActivity) {
        Intent intent = new Intent(baseActivity, CycleCreateActivity.class);
        baseActivity.startActivityForResult(intent, Constant.REQUEST_PUBLISH_CYCLE_ARTICLE_CODE);
    }

    @Override
    public void initParms(Bundle parms) {
        apiService = AppTools.getRetrofit().create(ApiService.class);

        AppUtils.immersionTransparent(this, false);
        AppUtils.setBarTextColor(this, true);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_cycle_create;
    }

    @Override
    public void initView(View view) {
        // Created before the editor is set up, because the editor's change callback uses it.
        handler = new Handler();

        initView();

        // Runs after initView, because it fills the editor that initView looks up.
        initData();

        initViewEvent();
    }

    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        atvWordsNum = (AdlTextView) findViewById(R.id.atv_words_num);
        atvRightBtn = (AdlTextView) findViewById(R.id.atv_right);
        adlRichEditor = (AdlRichEditor) findViewById(R.id.are_task_sign);

        adlRichEditor.initEditor(this, new AdlRichEditor.OnEditorListener() {
            @Override
            public void onTextChanged(final String content) {
                // Runs the count update on the thread that created handler, which is the thread
                // that ran initView.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Live edits count trimmed editor content. For example, "  ab " gives 2.
                        wordsNum = content.trim().length();
                        showWordsNum();
                    }
                });
            }
        });
    }

    private void initData() {
        myOrg = OrgDataUtil.getMyOrg();

        // 草稿内容
        Article article = ArticleDataUtil.getArticle(myOrg.getId(), ArticleDataUtil.ARTICLE_TYPE_CYCLE);
        adlRichEditor.setData(article.getFaceContent());
        adlRichEditor.setImgList(article.getFaceFiles());

        // At start the count comes from the draft's HTML reduced to text, not from trimming the
        // raw content.
        wordsNum = StringUtils.getTextForHtml(article.getFaceContent()).length();
        showWordsNum();
    }

    private void showWordsNum() {
        atvWordsNum.setText(wordsNum + " 字");

        // Checked on every count update and once at start, so a restored non-blank draft shows the
        // send button at once.
        if (StringUtils.isNotBlank(adlRichEditor.getData()))
            atvRightBtn.setVisibility(View.VISIBLE);
        else
            atvRightBtn.setVisibility(View.GONE);
    }

    private void initViewEvent() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData(false);
            }
        });

        atvRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData(true);
            }
        });
    }

    private void saveData(final boolean isSubmit) {
        if (isSubmit) {
            HashMap<String, Object> params = getDefaultParams();

            // The server's faceContent gets the editor title, while content gets the full editor
            // data.
            params.put("faceContent", adlRichEditor.getTitle());
            params.put("faceFiles", adlRichEditor.getImgList());
            params.put("content", adlRichEditor.getData());
            // The book fields are fixed to 0, an empty name and an empty list, so the post carries
            // no linked book.
            params.put("bookId", 0);
            params.put("bookName", "");
            params.put("bookFiles", new ArrayList<String>());

            apiService.saveCycle(params).enqueue(new AdlCallback<BaseCallModel<Object>>(this) {
                @Override
                public void onSuc(Response<BaseCallModel<Object>> response) {
                    // Only code 0 counts as success; any other code hands the server message to
                    // saveFail.
                    if (response.body().code == 0) {
                        // Clears the stored draft, so the next visit opens an empty editor.
                        ArticleDataUtil.deleteByAuthor(myOrg.getId(), ArticleDataUtil.ARTICLE_TYPE_CYCLE);

                        Intent intent = new Intent();
                        // The caller reads OPTION_RESULT from the returned intent to learn the
                        // post succeeded.
                        intent.putExtra(Constant.OPTION_RESULT, Constant.OPTION_SUCESS);
                        setResult(RESULT_OK, intent);

                        finish();
                    } else
                        saveFail(response.body().message, isSubmit);
                }

                @Override
                public void onFail(int code, String message) {
                    saveFail(message, isSubmit);
                }
            });
        } else {
            // The draft stores the full editor data as faceContent, which initData later passes
            // back to setData.
            Article article = new Article();
            article.setAuthorId(myOrg.getId());
            article.setFaceContent(adlRichEditor.getData());
            article.setFaceFiles(adlRichEditor.getImgList());
            ArticleDataUtil.saveArticle(article, ArticleDataUtil.ARTICLE_TYPE_CYCLE);

            finish();
        }
    }

    /**
     * Every path keeps the editor content as a draft and ends the activity. A dialog shows first
     * only for a submit with a non-blank message, and its button does that.
     */
    private void saveFail(String message, boolean isSubmit) {
        if (isSubmit && StringUtils.isNotBlank(message)) {
            AdlAlertDialogHelper.createMsgDialog(CycleCreateActivity.this, message, "OK", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    saveData(false);
                }
            });
        } else
            saveData(false);
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so back never closes the screen directly; saveData(false) stores
        // the draft and then calls finish.
        saveData(false);
    }

    /**
     * 友盟 - 页面起始
     */
    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart(CycleCreateActivity.class.getSimpleName());
        MobclickAgent.onResume(this);

        // 设置软键盘监听事件，控制格式栏显示
        final Rect initRect = new Rect();
        // The baseline is the visible frame at resume time. Later layouts compare against it to
        // detect the soft keyboard.
        getWindow().getDecorView().getWindowVisibleDisplayFrame(initRect);

        layoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Rect rect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

                //判断窗口可见区域大小
                if (rect.bottom < initRect.bottom) {
                    //可见区域底部小于原始值判定为软键盘弹起
                    adlRichEditor.setFormatBar(true);
                } else {
                    adlRichEditor.setFormatBar(false);
                }
            }
        };
        // A new listener is added on each resume, and onPause removes it, so listeners do not pile
        // up across resumes.
        getWindow().getDecorView().addOnLayoutChangeListener(layoutChangeListener);
    }

    /**
     * 友盟 - 页面结束
     */
    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(CycleCreateActivity.class.getSimpleName());
        MobclickAgent.onPause(this);

        // Removes the listener added in onResume, so no resize events reach the editor while the
        // screen is paused.
        getWindow().getDecorView().removeOnLayoutChangeListener(layoutChangeListener);
    }

}
