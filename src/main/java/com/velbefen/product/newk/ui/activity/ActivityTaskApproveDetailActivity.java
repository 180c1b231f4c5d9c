/*
 * Shows one submitted activity-task record to a reviewer and lets them pass or reject it. The
 * record arrives as an intent extra set by startActivity and read back in initParms. initView then
 * binds the widgets, renders the record through initData, and wires the click listeners. Pass and
 * reject each send the record id through ApiService; when the reply code is 0, they change the
 * record's status locally and call initData again to redraw. A static instance field points at the
 * latest created screen and serves as the context for callbacks and dialogs.
 */
package com.velbefen.product.newk.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.AppTools;
import com.velbefen.product.newk.base.common.glide.GlideCircleTransform;
import com.velbefen.product.newk.base.common.retrofit.AdlCallback;
import com.velbefen.product.newk.base.model.BaseCallModel;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.ui.dialog.AdlAlertDialogHelper;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.ui.widgets.ClearEditText;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.base.utils.KeyBoardUtils;
import com.velbefen.product.newk.common.Constant;
import com.velbefen.product.newk.model.ActivityTaskRecord;
import com.velbefen.product.newk.service.ApiService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;
import com.zzhoujay.richtext.RichText;

import java.util.HashMap;

import retrofit2.Response;

public class ActivityTaskApproveDetailActivity extends AppBaseActivity {  
    
    /**
     * Set in initView and cleared in onDestroy only while it still refers to this object, so
     * destroying an older screen does not wipe a newer screen's reference.
     */
    public static ActivityTaskApproveDetailActivity instance = null;  
    private ImageView ivBack;  
    private ImageView ivUserImg;  
    private AdlTextView atvUserName;  
    private AdlTextView atvTaskRecordSubmitTime;  
    private AdlTextView atvWordsNum;  
    private AdlTextView atvApprovePass;  
    private AdlTextView atvApproveFail;  
    private AdlTextView atvApproveResult;  
    private AdlTextView atvRecommended;  
    private WebView webView;  
      
    /**
     * Created in initView on the main thread; initData posts all its view updates through it, so
     * rendering runs on the main looper after the current work finishes.
     */
    private Handler handler = null;  
      
    /**
     * Extra key shared by startActivity and initParms; both must use the same string or the record
     * is never found.
     */
    private static String ACTIVITY_TASK_RECORD = "activityTaskRecord";  
    public static ActivityTaskApproveDetailActivity getInstance() {  
        return instance;  
    }  
      
    /**
     * Stays null when the intent carries no record; initData then skips rendering entirely.
     */
    private ActivityTaskRecord activityTaskRecord = null;  
    private ApiService apiService;  
      
    /**
     * Packs the record into the intent under ACTIVITY_TASK_RECORD; initParms reads it back with
     * getSerializable under that same key.
     */
    public static void startActivity(Context baseActivity,ActivityTaskRecord activityTaskRecord) {  
        Intent intent = new Intent(baseActivity, ActivityTaskApproveDetailActivity.class);  
        intent.putExtra(ACTIVITY_TASK_RECORD, activityTaskRecord);  
        baseActivity.startActivity(intent);  
    }  
  
    @Override  
    public void initParms(Bundle parms) {  
        // The record is read only when the key is present, so a bundle without it leaves
        // activityTaskRecord null.
        if (parms != null && parms.containsKey(ACTIVITY_TASK_RECORD)) {  
            activityTaskRecord = (ActivityTaskRecord) parms.getSerializable(ACTIVITY_TASK_RECORD);  
        } 
        // One service proxy serves both the pass and the reject requests.
        apiService = AppTools.getRetrofit().create(ApiService.class);  
          
        AppUtils.immersionTransparent(this, false);  
        AppUtils.setBarTextColor(this, true); 
    }  
  
    @Override  
    public int bindLayout() {  
        return R.layout.activity_task_approve_detail;  
    }  
  
    @Override  
    public void initView(View view) {  
        // The handler must exist before initData posts to it, and instance must be set before any
        // listener or callback calls getInstance.
        handler = new Handler();  
        instance = this;  
        // Widgets are looked up first because initData and initViewEvent both use the fields this
        // call fills.
        initView();  
        initData();  
        initViewEvent();  
    }  
      
    private void initView() {  
        this.ivBack = (ImageView) findViewById(R.id.iv_back);  
        this.ivUserImg = (ImageView) findViewById(R.id.iv_user_header);  
        this.atvUserName = (AdlTextView) findViewById(R.id.atv_user_name);  
        this.atvTaskRecordSubmitTime = (AdlTextView) findViewById(R.id.atv_task_record_submit_time);  
        this.atvWordsNum = (AdlTextView) findViewById(R.id.atv_task_words_num);  
        this.atvApprovePass = (AdlTextView) findViewById(R.id.atv_approve_pass);  
        this.atvApproveFail = (AdlTextView) findViewById(R.id.atv_approve_fail);  
        this.atvApproveResult = (AdlTextView) findViewById(R.id.atv_approve_result);  
        this.atvRecommended = (AdlTextView) findViewById(R.id.atv_recommended);  
        this.webView = (WebView) findViewById(R.id.webView);  
    }  
    private void initViewEvent() {  
        this.ivBack.setOnClickListener(new View.OnClickListener() {  
              
            @Override  
            public void onClick(View v) {  
                finish();  
            }  
        });  
        this.atvApprovePass.setOnClickListener(new View.OnClickListener() {  
              
            @Override  
            public void onClick(View v) {  
                approvePass();  
            }  
        });  
        this.atvApproveFail.setOnClickListener(new View.OnClickListener() {  
              
            @Override  
            public void onClick(View v) {  
                approveFail();  
            }  
        });  
        this.atvRecommended.setOnClickListener(new View.OnClickListener() {  
              
            @Override  
            public void onClick(View v) {  
                // Only shows a fixed toast message; no request is sent.
                Toast.makeText(ActivityTaskApproveDetailActivity.getInstance(), "全频推荐", Toast.LENGTH_LONG).show();  
            }  
        });  
    }  
      
    private void approvePass() {  
  
        // The base-class default parameters are extended with the record id, which is the only
        // task-specific value sent.
        HashMap<String, Object> params = getDefaultParams();  
        params.put("id", this.activityTaskRecord.getId());  
        apiService.updateTaskToApprove(params).enqueue(new AdlCallback<BaseCallModel<String>>(getInstance()) {  
            @Override  
            public void onSuc(Response<BaseCallModel<String>> response) { 
                // Only code 0 counts as success. Setting the status to COMPLETE makes initData
                // take the branch that hides both buttons and shows the pass result; any other
                // code leaves the screen unchanged.
                if(response.body().code == 0){  
                	activityTaskRecord.setStatus(Constant.ACTIVITY_TASK_STATUS_COMPLETE);  
                    initData(); 
                } 
            }  
        });  
    }  
      
    private void approveFail() {  
        //创建AlertDialog  
        View titleView = LayoutInflater.from(getInstance()).inflate(R.layout.activity_task_approve_fail_title, null);  
        ((AdlTextView) titleView.findViewById(R.id.atv_user_name)).setText(this.activityTaskRecord.getUserName());  
        ((AdlTextView) titleView.findViewById(R.id.atv_task_words_num)).setText("规则："+this.activityTaskRecord.getWordsNum()+"字");  
        ((AdlTextView) titleView.findViewById(R.id.atv_task_actual_words_num)).setText("实际："+this.activityTaskRecord.getActualWordsNum()+"字");  
        // Same avatar load as in initData: a default drawable while loading or on error, and a
        // circular crop.
        Glide.with(AppUtils.getContext()).load(this.activityTaskRecord.getUserHeaderImgUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.sx_default_user_header_circular)  
        .error(R.drawable.sx_default_user_header_circular).transform(new GlideCircleTransform(AppUtils.getContext())).crossFade().into(((ImageView)titleView.findViewById(R.id.iv_user_header)));  
        // Declared final because the click listener and both dialog actions capture it to reach
        // the reason field.
        final View bodyView = LayoutInflater.from(getInstance()).inflate(R.layout.activity_task_approve_fail_body, null);  
        bodyView.setOnClickListener(new View.OnClickListener() {  
  
            @Override  
            public void onClick(View v) {  
                // Tapping anywhere in the body focuses it and opens the keyboard for the reason
                // field.
                bodyView.requestFocus();  
                KeyBoardUtils.openKeyBord(((EditText)bodyView.findViewById(R.id.cet_reason)),ActivityTaskApproveListActivity.getInstance());  
            }  
        });  
        AdlAlertDialogHelper.createOkCancelDiolag(getInstance(),  
                titleView,  
                bodyView, new AdlAlertDialogHelper.OnDialogActionListener() {  
  
                    @Override  
                    public void doCancelAction() {  
                        // Cancelling only hides the keyboard; no request is sent and the status is
                        // kept.
                        KeyBoardUtils.closeKeyBord(((EditText)bodyView.findViewById(R.id.cet_reason)),ActivityTaskApproveListActivity.getInstance());  
                  } 
                    @Override  
                    public void doOkAction() {  
                        // The reason is trimmed before sending; an empty reason is not blocked and
                        // goes out as an empty remark.
                        String rejectReason = ((ClearEditText)bodyView.findViewById(R.id.cet_reason)).getText().toString().trim();  
                        HashMap<String, Object> params = getDefaultParams();  
                        params.put("id", activityTaskRecord.getId());  
                        params.put("remark", rejectReason);  
                        apiService.updateTaskToReject(params).enqueue(new AdlCallback<BaseCallModel<String>>(ActivityTaskApproveDetailActivity.getInstance()) {  
                            @Override  
                            public void onSuc(Response<BaseCallModel<String>> response) { 
                                // On code 0 the status becomes CHECK_FAILURE, so initData hides
                                // both buttons and shows the fail result; other codes change
                                // nothing.
                                if(response.body().code == 0){  
                                    activityTaskRecord.setStatus(Constant.ACTIVITY_TASK_STATUS_CHECK_FAILURE);  
                                    initData(); 
                                } 
                            }  
                        });  
                    }  
                });  
    }  
      
    private void initData() {  
          
        // With no record there is nothing to draw, so no update is posted.
        if(this.activityTaskRecord != null){  
            handler.post(new Runnable() {  
                  
                @Override  
                public void run() {  
                    atvUserName.setText(activityTaskRecord.getUserName());  
                    atvTaskRecordSubmitTime.setText(activityTaskRecord.getSubmitTime());  
                    // Shows the actual word count, not the rule count; the rule count appears only
                    // in the reject dialog.
                    atvWordsNum.setText(Integer.toString(activityTaskRecord.getActualWordsNum()));  
                    // CHECK_FAILURE shows "不合格" with both buttons hidden. SUBMIT shows both
                    // buttons and hides the result. REFUND, REFUNDED and COMPLETE show "合格". Any
                    // other status leaves the visibilities as they were.
                    if(activityTaskRecord.getStatus() == Constant.ACTIVITY_TASK_STATUS_CHECK_FAILURE){ 
                        atvApprovePass.setVisibility(View.GONE);  
                        atvApproveFail.setVisibility(View.GONE);  
                        atvApproveResult.setVisibility(View.VISIBLE);  
                        atvApproveResult.setText("不合格");  
                    }else if(activityTaskRecord.getStatus() == Constant.ACTIVITY_TASK_STATUS_SUBMIT){   
                        atvApprovePass.setVisibility(View.VISIBLE);  
                        atvApproveFail.setVisibility(View.VISIBLE);  
                        atvApproveResult.setVisibility(View.GONE);  
                    }else if(activityTaskRecord.getStatus() == Constant.ACTIVITY_TASK_STATUS_REFUND || 
                            activityTaskRecord.getStatus() == Constant.ACTIVITY_TASK_STATUS_REFUNDED || 
                            activityTaskRecord.getStatus() == Constant.ACTIVITY_TASK_STATUS_COMPLETE ){   
                        atvApprovePass.setVisibility(View.GONE);  
                        atvApproveFail.setVisibility(View.GONE);  
                        atvApproveResult.setVisibility(View.VISIBLE);  
                        atvApproveResult.setText("合格");  
                    }  
                    Glide.with(AppUtils.getContext()).load(activityTaskRecord.getUserHeaderImgUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.sx_default_user_header_circular)  
                    .error(R.drawable.sx_default_user_header_circular).transform(new GlideCircleTransform(AppUtils.getContext())).crossFade().into(ivUserImg);  
                    // The note is rendered as an HTML string in UTF-8 with a null base URL, so
                    // relative links in it have no base to resolve against.
                    webView.loadDataWithBaseURL(null, activityTaskRecord.getNote(), "text/html", "utf-8", null);  
                }  
            });  
        }  
    }  
      
    @Override  
    public void onResume() {  
        super.onResume();  
        // Page tracking starts here and ends in onPause, so the two calls bracket each visible
        // period of the screen.
        MobclickAgent.onPageStart(ActivityTaskApproveDetailActivity.class.getSimpleName());  
        MobclickAgent.onResume(this);  
    }  
  
    @Override  
    public void onPause() {  
        super.onPause();  
        MobclickAgent.onPageEnd(ActivityTaskApproveDetailActivity.class.getSimpleName());  
        MobclickAgent.onPause(this);  
    }  
  
    @Override  
    protected void onDestroy() {  
        super.onDestroy();  
        // Releases RichText resources bound to this activity when the screen is destroyed.
        RichText.clear(this);  
        // The check keeps a newer screen's instance reference when an older screen is destroyed
        // after it.
        if (instance == this) {  
            instance = null;  
        }  
    }  
  
      
}
