/*
 * Lets the user write and submit a check-in note for one task record fetched by id. On open,
 * getTaskRecordById fills the title, rich editor, images and word count, and each later edit
 * refreshes the count through the editor listener. Leaving by the back arrow or the back key saves
 * through saveTaskXD with isSubmit 0. The right button validates, asks for confirmation and sends
 * isSubmit 1. While the screen is resumed, a layout listener on the decor view shows the editor's
 * format bar when the visible window shrinks, as it does when the keyboard opens.
 */
package com.velbefen.product.newk.ui.activity;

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
import com.velbefen.product.newk.model.ActivityTaskRecord;
import com.velbefen.product.newk.service.ApiService;
import com.velbefen.product.newk.ui.widgets.AdlRichEditor;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import retrofit2.Response;

public class ActivityTaskSignActivity extends AppBaseActivity {

    /**
     * startActivity writes the record id under this key and initParms reads it.
     */
    private static String TASK_RECORD_ID = "taskRecordId";

    private ImageView ivBack;
    private AdlTextView atvWordsNum;
    private AdlTextView atvTitle;
    private AdlTextView atvRightBtn;
    private AdlRichEditor adlRichEditor;

    /**
     * Stays 0 when the key is missing. initData then skips the request, activityTaskRecord stays
     * null, and every save path just closes the screen.
     */
    private long taskRecordId = 0;
    private ApiService apiService;
    /**
     * Null until the load succeeds. saveData sends a request only when this is set, and it uses
     * this record's id.
     */
    private ActivityTaskRecord activityTaskRecord = null;
    /**
     * Sent as actualWordsNum. It is set first from the loaded note and then from every editor
     * change.
     */
    private int wordsNum = 0;
    private Handler handler = null;
    /**
     * Kept so that onPause can remove exactly the listener that onResume added.
     */
    private View.OnLayoutChangeListener layoutChangeListener = null;
    /**
     * True when the loaded note is non-empty. The back arrow then saves even if the editor is now
     * blank, so clearing an existing note still reaches the server.
     */
    private boolean isHasData = false;

    public static void startActivity(Context baseActivity, long taskRecordId) {
        Intent intent = new Intent(baseActivity, ActivityTaskSignActivity.class);
        intent.putExtra(TASK_RECORD_ID, taskRecordId);
        baseActivity.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
        if(parms != null && parms.containsKey(TASK_RECORD_ID)){
            this.taskRecordId =  parms.getLong(TASK_RECORD_ID, taskRecordId);
        }

        apiService = AppTools.getRetrofit().create(ApiService.class);

        AppUtils.immersionTransparent(this, false);
        AppUtils.setBarTextColor(this, true);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_activity_task_sign;
    }

    @Override
    public void initView(View view) {
        // Handler() binds to the creating thread's Looper; the editor listener and load callback
        // post through it to touch views.
        handler = new Handler();

        initView();
        initData();
        initViewEvent();
    }

    private void initView(){
        ivBack = (ImageView) findViewById(R.id.iv_back);
        atvWordsNum = (AdlTextView) findViewById(R.id.atv_words_num);
        atvTitle = (AdlTextView) findViewById(R.id.atv_title);
        atvRightBtn = (AdlTextView) findViewById(R.id.atv_right);
        adlRichEditor = (AdlRichEditor) findViewById(R.id.are_task_sign);
        adlRichEditor.initEditor(this, new AdlRichEditor.OnEditorListener() {
            @Override
            public void onTextChanged(final String content) {
                // The count is the trimmed length of the editor content, e.g. "  abc " gives 3 and
                // shows "3 字".
                handler.post( new Runnable() {
                    @Override
                    public void run() {
                        wordsNum = content.trim().length();
                        atvWordsNum.setText(wordsNum + " 字");
                    }
                });
            }
        });
    }

    private void initData(){
        HashMap<String, Object> activityParams = getDefaultParams();
        // With no positive id, no request is made and the editor starts empty.
        if(taskRecordId > 0) {
            activityParams.put("id", taskRecordId);
            apiService.getTaskRecordById(activityParams).enqueue(new AdlCallback<BaseCallModel<ActivityTaskRecord>>(this) {
                @Override
                public void onSuc(Response<BaseCallModel<ActivityTaskRecord>> response) {
                    if (response.body().code == 0) {
                        activityTaskRecord = response.body().data;
                        // The screen is filled only for a record with a positive id. Even
                        // otherwise activityTaskRecord is already set, so later saves still send
                        // its id.
                        if(activityTaskRecord.getId() > 0){ handler.post(new Runnable() {
                            @Override
                            public void run() {
                                atvTitle.setText("第" + activityTaskRecord.getNo() + "次打卡");
                                adlRichEditor.setData(activityTaskRecord.getNote());
                                adlRichEditor.setImgList(activityTaskRecord.getFiles());
                                // The loaded count uses the text extracted from the note by
                                // getTextForHtml, untrimmed, while later edits use the trimmed
                                // editor content.
                                wordsNum = StringUtils.getTextForHtml(activityTaskRecord.getNote()).length();
                                atvWordsNum.setText(wordsNum + " 字");
                                if (StringUtils.isNotEmpty(activityTaskRecord.getNote())){
                                    isHasData = true;
                                }else{
                                    isHasData = false;
                                }
                            }
                        }); }
                    }
                }
            });
        }
    }

    private void initViewEvent(){
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The draft is saved when a note was loaded or the editor holds non-blank text.
                // Otherwise the screen closes without any request.
                if(isHasData || adlRichEditor.getData().trim().length() > 0) {
                    saveData(false);
                } else {
                    finish();
                }
            }
        });

        atvRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submitting needs non-blank text and a confirmation, because the confirmation
                // text says a submitted note can no longer be changed.
                if (checkSignData()) {
                    AdlAlertDialogHelper.createConfirmDialog(ActivityTaskSignActivity.this, "提交后不能修改，确认提交？", new AdlAlertDialogHelper.OnDialogActionListener() {
                        @Override
                        public void doOkAction() {
                            saveData(true);
                        }

                        @Override
                        public void doCancelAction() {

                        }
                    });
                }
            }
        });
    }

    /**
     * Only code 0 closes the screen directly; every other outcome goes through saveFail. When no
     * record was loaded, nothing is sent and the screen closes at once.
     */
    private void saveData(final boolean isSubmit){
        if (activityTaskRecord != null){
            HashMap<String, Object> activityParams = getDefaultParams();
            activityParams.put("id", activityTaskRecord.getId());
            activityParams.put("actualWordsNum", wordsNum);
            activityParams.put("title", adlRichEditor.getTitle());
            activityParams.put("note", adlRichEditor.getData());
            // The server flag is 1 for the final submit and 0 for a draft save.
            activityParams.put("isSubmit", isSubmit? 1 : 0);
            activityParams.put("files", adlRichEditor.getImgList());

            apiService.saveTaskXD(activityParams).enqueue(new AdlCallback<BaseCallModel<String>>(this) {
                @Override
                public void onSuc(Response<BaseCallModel<String>> response) {
                    if(response.body().code == 0){
                        finish();
                    }else{
                        saveFail(response.body().message, isSubmit);
                    }
                }

                @Override
                public void onFail(int code, String message) {
                    saveFail(message, isSubmit);
                }
            });
        }else{
            finish();
        }
    }

    /**
     * The only rule checked is non-blank editor data. On failure it shows a toast and returns
     * false, so no dialog opens.
     */
    private boolean checkSignData(){
        boolean checkResult = true;
        if(adlRichEditor.getData().trim().length() == 0){// 没有数据不能提交；
            checkResult = false;
            Toast.makeText(this, "请录入读书心得", Toast.LENGTH_LONG).show();
        }
        return checkResult;
    }

    /**
     * Only a failed submit with a non-blank message keeps the screen open, in a dialog whose OK
     * does nothing further and whose cancel closes the screen. Failed drafts, and failures with a
     * blank message, close the screen with no notice.
     */
    private void saveFail(String message, final boolean isSubmit){
        if (isSubmit && StringUtils.isNotBlank(message) ) {
            AdlAlertDialogHelper.createConfirmDialog(ActivityTaskSignActivity.this, message, "确认发布", "重新编辑", new AdlAlertDialogHelper.OnDialogActionListener() {
                @Override
                public void doOkAction() {

                }

                @Override
                public void doCancelAction() {
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed(){
        // The back key never closes the screen directly. saveData closes it after the request
        // ends, or at once when no record was loaded.
        saveData(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(ActivityTaskSignActivity.class.getSimpleName());
        MobclickAgent.onResume(this);

        // The baseline is the visible frame at resume time, and a later layout whose visible
        // bottom lies above it counts as the keyboard being shown. Example: a baseline bottom of
        // 1920 and a later bottom of 1100 gives 1100 < 1920, so setFormatBar(true).
        final Rect initRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(initRect);
        layoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Rect rect = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                if (rect.bottom < initRect.bottom) {// 表示有键盘
                    adlRichEditor.setFormatBar(true);
                } else {// 表示没有键盘
                    adlRichEditor.setFormatBar(false);
                }
            }
        };
        getWindow().getDecorView().addOnLayoutChangeListener(layoutChangeListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ActivityTaskSignActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
        // Removing the listener on pause stops a new one, each with its own baseline, from piling
        // up on every resume.
        if (layoutChangeListener != null) {
            getWindow().getDecorView().removeOnLayoutChangeListener(layoutChangeListener);
            layoutChangeListener = null;
        }
    }
}
