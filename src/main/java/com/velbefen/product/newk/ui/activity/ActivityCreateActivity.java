/*
 * Runs a multi-page form for creating a book activity: a barcode scan page, pages for book
 * details, title and reasons, dates and fees, check-in and offline options, and a read-only
 * preview. Each page check copies its field texts into the shared activityInfo and shows a toast
 * for the first problem. A scanned or typed ISBN is looked up on the server to fill the book
 * fields. currentStep and currentStepResId decide which layout shows, and the back button and
 * finish() step back until the first page. On the preview the save button runs every check again,
 * posts the collected data and opens the success page.
 */
package com.velbefen.product.newk.ui.activity;

import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.AppTools;
import com.velbefen.product.newk.base.BaseConstant;
import com.velbefen.product.newk.base.common.retrofit.AdlCallback;
import com.velbefen.product.newk.base.model.BaseCallModel;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.ui.dialog.AdlSelectItemDialog;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.ui.widgets.ClearEditText;
import com.velbefen.product.newk.base.utils.AdlTimePickerUtil;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.base.utils.KeyBoardUtils;
import com.velbefen.product.newk.base.utils.LogUtil;
import com.velbefen.product.newk.base.utils.PermissionUtil;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.velbefen.product.newk.common.SelectPhotoUtil;
import com.velbefen.product.newk.common.sqlite.util.ContentTypeDataUtil;
import com.velbefen.product.newk.common.sqlite.util.OrgDataUtil;
import com.velbefen.product.newk.model.ActivityInfo;
import com.velbefen.product.newk.model.ActivityTaskInfo;
import com.velbefen.product.newk.model.BookIsbn;
import com.velbefen.product.newk.model.ContentType;
import com.velbefen.product.newk.model.Organization;
import com.velbefen.product.newk.service.ApiService;
import com.velbefen.product.newk.ui.widgets.AdlSignSetView;
import com.velbefen.product.newk.zx.ZXingScannerView;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiItemDetail;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.zxing.Result;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * 功  能：新建活动
 */
public class ActivityCreateActivity extends AppBaseActivity {
    /**
     * 当前实例
     */
    public static ActivityCreateActivity instance = null;
    /**
     * Client for the ISBN lookup and the activity save below; it is built in initParms.
     */
    private ApiService apiService;
    private ApiService uploadApiService;
    // 活动数据
    private ActivityInfo activityInfo;

    /**
     * Returns the static instance set in initView. Callbacks and pickers here pass it as their
     * Context, so it is null before initView runs and after onDestroy clears it.
     */
    public static ActivityCreateActivity getInstance() {
        return instance;
    }

    /**
     * 功  能：打开
     * 参  数：
     * 返回值：void
     * 描  述：
     */
    public static void startActivity(Context baseActivity) {
        // Starts this page with no extras; initView always begins with a new, empty activityInfo
        // at step 0, the scan page.
        Intent intent = new Intent(baseActivity, ActivityCreateActivity.class);
        baseActivity.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
        apiService = AppTools.getRetrofit().create(ApiService.class);
        uploadApiService = AppTools.getRetrofit(600L).create(ApiService.class);
        AppUtils.immersionTransparent(this, false);
        AppUtils.setBarTextColor(this, true);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_activity_create;
    }

    /**
     * Created in initView, so it is bound to the looper of the thread that runs initView. Almost
     * every view update below is posted through it, so it must exist before any listener fires.
     */
    private Handler handler = null;

    // 二维码扫描
    private ZXingScannerView mScannerView;

    @Override
    public void initView(View view) {
        // The handler, instance and activityInfo are set before the step initialisers run. Their
        // listeners use the first two, and initStep5 writes the current location straight into
        // activityInfo.
        handler = new Handler();
        instance = this;
        activityInfo = new ActivityInfo();
        initView();
        initViewEvent();
        initCommon();
        initStep1();
        initStep2();
        initStep3();
        initStep4();
        initStep5();
    }

    /***
     * 初始化控件
     */
    private void initView() {
    }

    /***
     * 设置监听
     */
    private void initViewEvent() {
    }

    // ---------------------------- 设置顶部 ----------------------------

    // 顶部操作栏
    private ImageView ivBack;
    private AdlTextView atvTitle;
    private AdlTextView atvNextStep;
    private AdlTextView atvSave;

    // 当前步骤
    private int currentStep = 0;
    /**
     * Resource id of the layout now shown, which toStep hides before showing the next one. A value
     * of 0 stands for the preview, where several layouts show at once.
     */
    private int currentStepResId = R.id.ll_scan_book;
    /**
     * Layouts by step index: 0 scan, 1 book, 2 title and reasons, 3 dates and fees, 4 check-in and
     * offline, and a final 0 for the preview. The array length fixes the preview step (5) and the
     * confirm step (4) used in toStep.
     */
    private int[] stepResIds = {R.id.ll_scan_book, R.id.ll_edit_book, R.id.ll_reason_rules, R.id.ll_time_fee, R.id.ll_sign_set, 0};

    /**
     * 功  能：初始化公共组件
     * 参  数：
     * 返回值：void
     * 描  述：
     */
    private void initCommon() {
        // 返回
        ivBack = (ImageView) findViewById(R.id.iv_back);
        // 标题
        atvTitle = (AdlTextView) findViewById(R.id.atv_title);
        // 下一步
        atvNextStep = (AdlTextView) findViewById(R.id.atv_next_step);
        // 保存
        atvSave = (AdlTextView) findViewById(R.id.atv_save);
        // Same rule as finish(): on the first page the screen closes, and on any other page it
        // moves back one page.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentStep == 0) {
                    finish();
                } else {
                    toPrevStep();
                }
            }
        });
        // Moves forward only when the current page's check passes; checkData also stores that
        // page's field values in activityInfo, even when the check fails.
        atvNextStep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkData()) {
                    toNextStep();
                }
            }
        });
        atvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled before checking, so a second tap cannot send a second request. It is
                // enabled again when a check fails or when either save callback runs.
                atvSave.setClickable(false);
                // Runs every page check again, so activityInfo holds the texts as shown before
                // getActivityData reads them. && stops at the first failing page, so only that
                // page's toast shows.
                if (checkStep2() && checkStep3() && checkStep4() && checkStep5()) {
                    saveActivityData();
                } else {
                    atvSave.setClickable(true);
                }
            }
        });
    }

    // ---------------------------- 保存活动数据 ----------------------------

    /**
     * 功  能：获取活动数据
     * 参  数：
     * 返回值：HashMap<String, Object>
     * 描  述：
     */
    private HashMap<String, Object> getActivityData() {
        // The activity is filed under the user's organization: its id is sent as columnId and its
        // userId as ownerId.
        Organization org = OrgDataUtil.getMyOrg();
        // 所有参数
        HashMap<String, Object> params = AppTools.getDefaultParams();
        // 活动信息
        JSONObject paramActivityInfo = new JSONObject();
        paramActivityInfo.put("name", activityInfo.getName());
        paramActivityInfo.put("note", activityInfo.getNote());
        paramActivityInfo.put("columnId", org.getId());
        paramActivityInfo.put("ownerId", org.getUserId());
        paramActivityInfo.put("contentType", activityInfo.getContentType());
        paramActivityInfo.put("contentTypeName", activityInfo.getContentTypeName());
        paramActivityInfo.put("longitude", activityInfo.getLongitude());
        paramActivityInfo.put("latitude", activityInfo.getLatitude());
        paramActivityInfo.put("address", activityInfo.getAddress());
        params.put("activityInfo", paramActivityInfo);
        // 书籍信息
        JSONObject paramActivityBookInfo = new JSONObject();
        paramActivityBookInfo.put("introduce", activityInfo.getReason());
        paramActivityBookInfo.put("bookId", activityInfo.getBookId());
        paramActivityBookInfo.put("bookName", activityInfo.getBookName());
        paramActivityBookInfo.put("bookIsbn", activityInfo.getBookIsbn());
        paramActivityBookInfo.put("bookAuthorName", activityInfo.getBookAuthorName());
        paramActivityBookInfo.put("bookPublishingHouse", activityInfo.getBookPublishingHouse());
        paramActivityBookInfo.put("bookPublishingDate", activityInfo.getBookPublishingDate());
        // bookFiles holds either the files found by the ISBN lookup or the single photo path
        // picked in uploadActivityBookImg.
        paramActivityBookInfo.put("bookFiles", activityInfo.getBookFiles());
        paramActivityBookInfo.put("studyFee", activityInfo.getStudyFee());
        paramActivityBookInfo.put("bookFee", activityInfo.getBookFee());
        paramActivityBookInfo.put("selfFee", activityInfo.getSelfFee());
        params.put("activityBookInfo", paramActivityBookInfo);
        // 线下活动信息
        if (cbHasOffline.isChecked()) {
            JSONObject paramActivityOffLine = new JSONObject();
            paramActivityOffLine.put("offLineEntryFee", activityInfo.getOffLineEntryFee());
            paramActivityOffLine.put("offLineTeaFee", activityInfo.getOffLineTeaFee());
            paramActivityOffLine.put("offLineStartTime", activityInfo.getOffLineStartTime());
            params.put("activityOffLine", paramActivityOffLine);
        }
        // 打卡信息
        JSONArray signList = new JSONArray();
        // Every row from the check-in list is sent, even while cbNeedSign is checked, because
        // checkStep5 fills taskList from assvSignSet in both states. Each row is sent with type
        // fixed at 1.
        for (ActivityTaskInfo taskInfo : activityInfo.getTaskList()) {
            JSONObject signInfo = new JSONObject();
            signInfo.put("type", 1);
            signInfo.put("wordsNum", taskInfo.getWordsNum());
            signInfo.put("backFee", taskInfo.getBackFee());
            signInfo.put("endTime", taskInfo.getEndTime());
            signList.add(signInfo);
        }
        params.put("taskList", signList);
        // 预告信息
        params.put("registerEndTime", activityInfo.getRegisterEndTime());
        params.put("doBeginTime", activityInfo.getDoBeginTime());
        params.put("doEndTime", activityInfo.getDoEndTime());
        return params;
    }

    /**
     * 功  能：保存活动数据
     * 参  数：
     * 返回值：void
     * 描  述：
     */
    private void saveActivityData() {
        showLoading("活动创建中");
        // The request body is the default params plus the nested activity, book, optional offline
        // and task parts built in getActivityData.
        apiService.saveBookActivity(getActivityData()).enqueue(new AdlCallback<BaseCallModel<String>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<String>> response) {
                hideLoading();
                atvSave.setClickable(true);
                // Code 0 means success. data then carries the new activity id as a decimal string,
                // which is parsed to long for the success page.
                if (response.body().code == 0) {
                    ActivityCreateSuccessActivity.startActivity(ActivityCreateActivity.this, Long.parseLong(response.body().data));
                    // finishPage sets isClosePage, so finish() closes the page instead of stepping
                    // back from the preview.
                    finishPage();
                } else {
                    showTipsMsg(response.body().message);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                hideLoading();
                atvSave.setClickable(true);
                // Falls back to a fixed "save failed" text when the failure comes without a
                // message.
                showTipsMsg(StringUtils.isNotBlank(msg) ? msg : "保存失败，请稍后再试");
            }
        });
    }

    /**
     * 功  能：显示提醒消息
     * 参  数：
     * 返回值：void
     * 描  述：
     */
    private void showTipsMsg(String msg) {
        // Blank messages are dropped, so a server reply with no message shows no toast.
        if (StringUtils.isNotBlank(msg)) {
            Toast.makeText(ActivityCreateActivity.this, msg, Toast.LENGTH_LONG).show();
        }
    }

    // ---------------------------- 步骤事件 ----------------------------

    /**
     * 功  能：获取书籍信息
     * 参  数：
     * 返回值：void
     * 描  述：
     */
    private void getBookInfo() {
        // Queries only while no book has been matched yet (bookId 0) and an ISBN was typed.
        // fromType 1 keeps the typed values and stays silent on failure. For example, after a scan
        // has set bookId, leaving the book page does not query again.
        if (activityInfo.getBookId() == 0 && StringUtils.isNotBlank(activityInfo.getBookIsbn())) {
            searchBookByISBN(activityInfo.getBookIsbn(), 1);
        }
    }

    /**
     * 功  能：检查数据
     * 参  数：
     * 返回值：
     * 描  述：
     */
    private boolean checkData() {
        boolean checkResult = true;
        // Only pages 1 to 4 have checks. Page 0 and the preview always pass, but the next button
        // is hidden on both.
        if (currentStep == 1) {
            checkResult = checkStep2();
            // Runs even when the check failed, so a typed ISBN can fill blank fields and
            // setBookInfo can then advance by itself. If the check passed, toNextStep has already
            // set currentStep to 2 when the answer arrives, so setBookInfo does not advance a
            // second time.
            getBookInfo();
        } else if (currentStep == 2) {
            checkResult = checkStep3();
        } else if (currentStep == 3) {
            checkResult = checkStep4();
        } else if (currentStep == 4) {
            checkResult = checkStep5();
        }
        return checkResult;
    }

    /**
     * 功  能：页面2数据判断
     * 参  数：
     * 返回值：
     * 描  述：
     */
    private boolean checkStep2() {
        boolean checkResult = true;
        // 获取值
        activityInfo.setBookName(cetBookName.getText().toString().trim());
        activityInfo.setBookAuthorName(cetBookAuthor.getText().toString().trim());
        activityInfo.setBookIsbn(cetBookIsbn.getText().toString().trim());
        activityInfo.setBookPublishingHouse(cetBookPublishingHouse.getText().toString().trim());
        activityInfo.setBookPublishingDate(cetBookPublishingDate.getText().toString().trim());
        // Checks run in order and stop at the first failure, so one toast shows. ISBN, publisher
        // and publishing date may stay blank.
        if (StringUtils.isBlank(activityInfo.getBookName())) {
            checkResult = false;
            showTipsMsg("书籍名称不能为空");
        } else if (StringUtils.isBlank(activityInfo.getBookAuthorName())) {
            checkResult = false;
            showTipsMsg("书籍作者不能为空");
        } else if (activityInfo.getContentType() == 0) {
            checkResult = false;
            showTipsMsg("请选择活动分类");
        }
        return checkResult;
    }

    /**
     * 功  能：页面3数据判断
     * 参  数：
     * 返回值：
     * 描  述：
     */
    private boolean checkStep3() {
        boolean checkResult = true;
        // 获取值
        activityInfo.setName(cetActivityTitle.getText().toString().trim());
        // The title, recommendation reason and rules are all required, and the first blank one is
        // named in the toast.
        activityInfo.setReason(cetActivityReason.getText().toString().trim());
        activityInfo.setNote(cetActivityRules.getText().toString().trim());
        if (StringUtils.isBlank(activityInfo.getName())) {
            checkResult = false;
            showTipsMsg("活动标题不能为空");
        } else if (StringUtils.isBlank(activityInfo.getReason())) {
            checkResult = false;
            showTipsMsg("推荐理由不能为空");
        } else if (StringUtils.isBlank(activityInfo.getNote())) {
            checkResult = false;
            showTipsMsg("活动规则不能为空");
        }
        return checkResult;
    }

    /**
     * 功  能：页面4数据判断
     * 参  数：
     * 返回值：
     * 描  述：
     */
    private boolean checkStep4() {
        boolean checkResult = true;
        // 获取值
        activityInfo.setRegisterEndTime(cetActivityEntryEndTime.getText().toString().trim());
        activityInfo.setDoBeginTime(cetActivityStartDate.getText().toString().trim());
        activityInfo.setDoEndTime(cetActivityEndDate.getText().toString().trim());
        // The fee texts are parsed below; each parse failure clears checkResult without stopping
        // the other two.
        String selfFee = cetActivitySelfFee.getText().toString().trim();
        String bookFee = cetActivityBookFee.getText().toString().trim();
        String studyFee = cetActivityStudyFee.getText().toString().trim();
        // Fees are optional. A blank value counts as 0 and an unparsable value fails the check.
        if (StringUtils.isNotBlank(selfFee)) {
            try {
                activityInfo.setSelfFee(Float.parseFloat(selfFee));
            } catch (Exception e) {
                checkResult = false;
            }
        } else {
            activityInfo.setSelfFee(0f);
        }
        if (StringUtils.isNotBlank(bookFee)) {
            try {
                activityInfo.setBookFee(Float.parseFloat(bookFee));
            } catch (Exception e) {
                checkResult = false;
            }
        } else {
            activityInfo.setBookFee(0f);
        }
        if (StringUtils.isNotBlank(studyFee)) {
            try {
                activityInfo.setStudyFee(Float.parseFloat(studyFee));
            } catch (Exception e) {
                checkResult = false;
            }
        } else {
            activityInfo.setStudyFee(0f);
        }

        // A fee format error takes precedence over every date problem, so the dates are not
        // checked until the fees parse.
        if (!checkResult) {
            showTipsMsg("费用格式不正确");
        } else if (StringUtils.isBlank(activityInfo.getRegisterEndTime())) {
            checkResult = false;
            showTipsMsg("活动报名截止时间不能为空");
        } else if (StringUtils.isBlank(activityInfo.getDoBeginTime())) {
            checkResult = false;
            showTipsMsg("活动开始时间不能为空");
        } else if (StringUtils.compare(activityInfo.getDoBeginTime(), activityInfo.getRegisterEndTime(), false)) {
            checkResult = false;
            showTipsMsg("活动开始时间不能早于报名截止时间");
        } else if (StringUtils.isBlank(activityInfo.getDoEndTime())) {
            checkResult = false;
            showTipsMsg("活动截止时间不能为空");
        } else if (StringUtils.compare(activityInfo.getDoEndTime(), activityInfo.getDoBeginTime(), false)) {
            checkResult = false;
            showTipsMsg("活动截止时间不能早于活动开始时间");
        }
        return checkResult;
    }

    /**
     * 功  能：页面5数据判断
     * 参  数：
     * 返回值：
     * 描  述：
     */
    private boolean checkStep5() {
        boolean checkResult = true;
        // 获取值
        activityInfo.setTaskList(assvSignSet.getDataList());
        // 判断打卡
        if (!cbNeedSign.isChecked()) {
            // The rounds are checked only while cbNeedSign is unchecked; resetSignSet shows that a
            // checked box means no check-in. Each round's deadline is compared with the one before
            // it, and the first round with the activity start date.
            String preTaskTime = activityInfo.getDoBeginTime();
            float totalBackFee = 0;
            for (ActivityTaskInfo taskInfo : activityInfo.getTaskList()) {
                // The refunds are summed with floatNumberAdd and the total must equal selfFee
                // exactly. For example, selfFee 30 with rounds of 10, 10 and 10 passes, while
                // rounds of 10 and 15 fail with the totals message.
                totalBackFee = StringUtils.floatNumberAdd(totalBackFee, taskInfo.getBackFee());
                // The loop breaks at the first bad round, so later rounds go unchecked, and the
                // false checkResult also skips the totals test.
                if (taskInfo.getBackFee() < 0) {
                    checkResult = false;
                    showTipsMsg("第" + taskInfo.getNo() + "轮返还自律金不能小于0");
                    break;
                } else if (StringUtils.isBlank(taskInfo.getEndTime())) {
                    checkResult = false;
                    showTipsMsg("第" + taskInfo.getNo() + "轮打卡截止时间不能为空");
                    break;
                } else if (StringUtils.compare(taskInfo.getEndTime(), preTaskTime, false)) {
                    checkResult = false;
                    if (taskInfo.getNo() == 1) {
                        showTipsMsg("第" + taskInfo.getNo() + "轮打卡截止时间不能早于活动开始时间");
                    } else {
                        showTipsMsg("第" + taskInfo.getNo() + "轮打卡截止时间不能早于第" + (taskInfo.getNo() - 1) + "轮打卡截止时间");
                    }
                    break;
                } else {
                    // This deadline becomes the lower bound for the next round.
                    preTaskTime = taskInfo.getEndTime();
                }
            }
            if (checkResult && totalBackFee != activityInfo.getSelfFee()) {
                checkResult = false;
                showTipsMsg("打卡返还自律金总额与缴纳自律金不相等");
            }
        }
        // 判断线下活动
        if (cbHasOffline.isChecked()) {
            // Offline fees and time are only read while cbHasOffline is checked. A blank fee counts
            // as 0 and an unparsable one fails the check. getActivityData sends them only in that state.
            String offLineTeaFee = cetActivityTeaFee.getText().toString().trim();
            String offLineEntryFee = cetActivityOfflineEntryFee.getText().toString().trim();
            activityInfo.setOffLineStartTime(cetActivityOfflineTime.getText().toString().trim());
            // Kept apart from checkResult, so a check-in error found above keeps its own toast and
            // a fee error shows only when nothing failed before it.
            boolean feeOk = true;
            if (StringUtils.isNotBlank(offLineTeaFee)) {
                try {
                    activityInfo.setOffLineTeaFee(Float.parseFloat(offLineTeaFee));
                } catch (Exception e) {
                    feeOk = false;
                }
            } else {
                activityInfo.setOffLineTeaFee(0f);
            }
            if (StringUtils.isNotBlank(offLineEntryFee)) {
                try {
                    activityInfo.setOffLineEntryFee(Float.parseFloat(offLineEntryFee));
                } catch (Exception e) {
                    feeOk = false;
                }
            } else {
                activityInfo.setOffLineEntryFee(0f);
            }
            if (checkResult && !feeOk) {
                checkResult = false;
                showTipsMsg("费用格式不正确");
            }
        }
        // 判断地址
        if (checkResult && StringUtils.isBlank(activityInfo.getAddress())) {
            // The address is checked only when everything above passed, so one toast shows at a
            // time. It holds the typed text stored by searchAddress, or the location set in
            // initStep5.
            showTipsMsg("活动地址不能为空");
            checkResult = false;
        }
        return checkResult;
    }

    /***************************************************************************************
     *  第一步 ISBN扫码或者手动输入
     *************************************************************************************** | **/
    private AdlTextView atvCreateNewBook;

    private void initStep1() {
        // 二维码扫描
        ViewGroup contentFrame = (ViewGroup) findViewById(R.id.sx_scan_frame);
        // The scanner view is created in code and added to the frame. Its camera is started from
        // onResume after the permission request, and again by toStep when returning to page 0.
        mScannerView = new ZXingScannerView(this);
        contentFrame.addView(mScannerView);
        // 手动输入按钮
        atvCreateNewBook = (AdlTextView) findViewById(R.id.atv_create_new_book);
        atvCreateNewBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Manual entry skips the scan and opens an empty book page.
                toNextStep();
            }
        });
    }

    /***************************************************************************************
     *  第二步 获取书籍信息
     *************************************************************************************** | **/
    private RelativeLayout rlAddBookImg;
    private ImageView ivBookImg;
    private ClearEditText cetBookName;
    private ClearEditText cetBookAuthor;
    private ClearEditText cetActivityType;
    private ClearEditText cetBookIsbn;
    private ClearEditText cetBookPublishingHouse;
    private ClearEditText cetBookPublishingDate;

    /**
     * 功  能：初始化步骤2
     * 参  数：
     * 返回值：void
     * 描  述：
     */
    private void initStep2() {
        rlAddBookImg = (RelativeLayout) findViewById(R.id.rl_add_book_img);
        ivBookImg = (ImageView) findViewById(R.id.iv_book_img);
        cetBookName = (ClearEditText) findViewById(R.id.cet_book_name);
        cetBookAuthor = (ClearEditText) findViewById(R.id.cet_book_author);
        cetActivityType = (ClearEditText) findViewById(R.id.cet_activity_type);
        cetBookIsbn = (ClearEditText) findViewById(R.id.cet_book_isbn);
        cetBookPublishingHouse = (ClearEditText) findViewById(R.id.cet_book_publishing_house);
        cetBookPublishingDate = (ClearEditText) findViewById(R.id.cet_book_publishing_date);

        cetActivityType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The category field opens a selection dialog instead of taking typed text.
                selectContentType();
            }
        });
        // The same photo picker opens from the empty placeholder and from the shown cover.
        View.OnClickListener uploadActivityBookImgListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadActivityBookImg();
            }
        };
        rlAddBookImg.setOnClickListener(uploadActivityBookImgListener);
        ivBookImg.setOnClickListener(uploadActivityBookImgListener);
        cetBookPublishingDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdlTimePickerUtil.selectDate(getInstance(), cetBookPublishingDate, handler);
            }
        });
    }

    // ---------------------------- 书本图片 ----------------------------

    /**
     * 功  能：显示书籍图片
     * 参  数：
     * 返回值：void
     * 描  述：
     */
    private void showBookImg() {
        // The view change is posted through the handler, so it runs on the handler's thread
        // whichever thread calls this. With at least one file the first is loaded into the cover,
        // with the default book image on error; with none, the add placeholder shows.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (activityInfo.getBookFiles().size() > 0) {
                    rlAddBookImg.setVisibility(View.GONE);
                    ivBookImg.setVisibility(View.VISIBLE);
                    Glide.with(AppUtils.getContext())
                            .load(activityInfo.getBookFiles().get(0))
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


    /***************************************************************************************
     *  第三步 活动标题 活动原因
     *************************************************************************************** | **/
    private LinearLayout llActivityTitle;
    private ClearEditText cetActivityTitle;
    private LinearLayout llActivityReason;
    private ClearEditText cetActivityReason;
    private LinearLayout llActivityRules;
    private ClearEditText cetActivityRules;

    /**
     * 功  能：初始化步骤3
     * 参  数：
     * 返回值：void
     * 描  述：
     */
    private void initStep3() {
        llActivityTitle = (LinearLayout) findViewById(R.id.ll_activity_title);
        cetActivityTitle = (ClearEditText) findViewById(R.id.cet_activity_title);
        llActivityReason = (LinearLayout) findViewById(R.id.ll_activity_reason);
        cetActivityReason = (ClearEditText) findViewById(R.id.cet_activity_reason);
        llActivityRules = (LinearLayout) findViewById(R.id.ll_activity_rules);
        cetActivityRules = (ClearEditText) findViewById(R.id.cet_activity_rules);
        // Tapping the row around each field focuses that field and opens the keyboard.
        llActivityTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cetActivityTitle.requestFocus();
                KeyBoardUtils.openKeyBord(cetActivityTitle, getInstance());
            }
        });
        llActivityReason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cetActivityReason.requestFocus();
                KeyBoardUtils.openKeyBord(cetActivityReason, getInstance());
            }
        });
        llActivityRules.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cetActivityRules.requestFocus();
                KeyBoardUtils.openKeyBord(cetActivityRules, getInstance());
            }
        });
    }

    /***************************************************************************************
     *  第四步 活动时间
     *************************************************************************************** | **/
    private ClearEditText cetActivityEntryEndTime;
    private ClearEditText cetActivityStartDate;
    private ClearEditText cetActivityEndDate;
    private ClearEditText cetActivitySelfFee;
    private ClearEditText cetActivityBookFee;
    private ClearEditText cetActivityStudyFee;

    /**
     * 功  能：初始化步骤4
     * 参  数：
     * 返回值：void
     * 描  述：
     */
    private void initStep4() {
        cetActivityEntryEndTime = (ClearEditText) findViewById(R.id.cet_activity_entry_end_time);
        cetActivityStartDate = (ClearEditText) findViewById(R.id.cet_activity_start_date);
        cetActivityEndDate = (ClearEditText) findViewById(R.id.cet_activity_end_date);
        cetActivitySelfFee = (ClearEditText) findViewById(R.id.cet_activity_self_fee);
        cetActivityBookFee = (ClearEditText) findViewById(R.id.cet_activity_book_fee);
        cetActivityStudyFee = (ClearEditText) findViewById(R.id.cet_activity_study_fee);
        // 报名截止时间
        cetActivityEntryEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After the registration deadline is picked, the start and end dates are filled
                // with that date plus one day and plus two days. For example, a deadline on day D
                // gives start D+1 and end D+2. Both stay editable and are checked in checkStep4.
                AdlTimePickerUtil.selectDate(getInstance(), cetActivityEntryEndTime, handler, new AdlTimePickerUtil.SelectListener() {
                    @Override
                    public void selected(final String dateTxt) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // 自动日期
                                cetActivityStartDate.setText(StringUtils.addDate(dateTxt, StringUtils.DATE_DAY, 1));
                                cetActivityEndDate.setText(StringUtils.addDate(dateTxt, StringUtils.DATE_DAY, 2));
                            }
                        });
                    }
                });
            }
        });
        // 活动开始
        cetActivityStartDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdlTimePickerUtil.selectDate(getInstance(), cetActivityStartDate, handler);
            }
        });
        // 活动结束
        cetActivityEndDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdlTimePickerUtil.selectDate(getInstance(), cetActivityEndDate, handler);
            }
        });
    }

    /***************************************************************************************
     *  第五步 活动信息
     *************************************************************************************** | **/
    private AdlTextView atvActivitySignCount;

    // 打卡信息
    private LinearLayout llNeedSign;
    private CheckBox cbNeedSign;
    private AdlSignSetView assvSignSet;
    // 线下活动
    private LinearLayout llHasOffline;
    private CheckBox cbHasOffline;
    private LinearLayout llHasOfflineSet;
    private ClearEditText cetActivityTeaFee;
    private ClearEditText cetActivityOfflineEntryFee;
    private ClearEditText cetActivityOfflineTime;
    private ClearEditText cetActivityLocation;

    /**
     * 功  能：初始化步骤5
     * 参  数：
     * 返回值：void
     * 描  述：
     */
    private void initStep5() {
        atvActivitySignCount = (AdlTextView) findViewById(R.id.atv_activity_sign_count);
        // 打卡信息
        llNeedSign = (LinearLayout) findViewById(R.id.ll_need_sign);
        cbNeedSign = (CheckBox) findViewById(R.id.cb_need_sign);
        assvSignSet = (AdlSignSetView) findViewById(R.id.assv_sign_set);
        // 线下活动
        llHasOffline = (LinearLayout) findViewById(R.id.ll_has_offline);
        cbHasOffline = (CheckBox) findViewById(R.id.cb_has_offline);
        llHasOfflineSet = (LinearLayout) findViewById(R.id.ll_has_offline_set);
        cetActivityTeaFee = (ClearEditText) findViewById(R.id.cet_activity_tea_fee);
        cetActivityOfflineEntryFee = (ClearEditText) findViewById(R.id.cet_activity_offline_entry_fee);
        cetActivityOfflineTime = (ClearEditText) findViewById(R.id.cet_activity_offline_time);
        cetActivityLocation = (ClearEditText) findViewById(R.id.cet_activity_location);

        // ---------------------------- 打卡信息组件 ----------------------------

        assvSignSet.setSignCountChangeListener(new AdlSignSetView.SignCountChangeListener() {
            @Override
            public void change(final int totalSignCount) {
                // 活动显示
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the total count reported by the sign view, posted through the
                        // handler.
                        atvActivitySignCount.setText("打卡次数 (" + totalSignCount + ")");
                    }
                });
            }
        });
        llNeedSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // performClick toggles the box first, so resetSignSet reads the new state.
                cbNeedSign.performClick();
                resetSignSet();

            }
        });

        // ---------------------------- 线下活动组件 ----------------------------

        llHasOffline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same order as for check-in: toggle first, then resetOfflineSet reads the new
                // state.
                cbHasOffline.performClick();
                resetOfflineSet();
            }
        });
        cetActivityOfflineTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdlTimePickerUtil.selectDate(getInstance(), cetActivityOfflineTime, handler);
            }
        });

        // ---------------------------- 地址组件 ----------------------------
        // 初始化地址
        activityInfo.setLatitude(BaseConstant.CURRENT_LATITUDE);
        // The address starts as the location held in BaseConstant. The text is set before the
        // change listener is attached below, so this first fill starts no search.
        activityInfo.setLongitude(BaseConstant.CURRENT_LONGITUDE);
        activityInfo.setAddress(BaseConstant.CURRENT_ADDRESS);
        cetActivityLocation.setText(activityInfo.getAddress());
        // 输入框监听事件
        cetActivityLocation.setOnTextChangeListener(new ClearEditText.OnTextChangeListener() {
            @Override
            public void change(String searchText) {
                // Each non-blank change stores the text and starts a search. Clearing the field
                // zeroes the coordinates and blanks the address, so checkStep5 then asks for one.
                if (StringUtils.isNotBlank(searchText)) {
                    // 查询地址
                    searchAddress(searchText);
                } else {
                    // 删除地址
                    activityInfo.setLatitude(0);
                    activityInfo.setLongitude(0);
                    activityInfo.setAddress("");
                }
            }
        });
    }

    /**
     * 功  能：查找地址
     * 参  数：
     * 返回值：void
     * 描  述：
     */
    private void searchAddress(final String addr) {
        // The typed text becomes the address at once; the search only updates the coordinates.
        activityInfo.setAddress(addr);
        // Empty type and city, first page, one result per page.
        PoiSearch.Query query = new PoiSearch.Query(addr, "", "");
        query.setPageNum(0);
        query.setPageSize(1);
        PoiSearch poiSearch = new PoiSearch(getInstance(), query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {
                // Only the first match's coordinates are kept. With no match the coordinates stay
                // as they were.
                if (poiResult != null && poiResult.getPois() != null && poiResult.getPois().size() > 0) {
                    LatLonPoint latLonPoint = poiResult.getPois().get(0).getLatLonPoint();
                    activityInfo.setLatitude(latLonPoint.getLatitude());
                    activityInfo.setLongitude(latLonPoint.getLongitude());
                }
            }

            @Override
            public void onPoiItemDetailSearched(PoiItemDetail poiItemDetail, int i) {
            }
        });
        // 查询地址
        poiSearch.searchPOIAsyn();
    }

    /**
     * 功  能：打卡信息设置
     * 参  数：
     * 返回值：void
     * 描  述：
     */
    private void resetSignSet() {
        // A checked box means no check-in, so the view switches to doNotNeedSign; an unchecked box
        // restores the rounds.
        if (cbNeedSign.isChecked()) {
            assvSignSet.doNotNeedSign();
        } else {
            assvSignSet.doNeedSign();
        }
    }

    /**
     * 功  能：线下活动设置
     * 参  数：
     * 返回值：void
     * 描  述：
     */
    private void resetOfflineSet() {
        // The offline settings block shows only while its box is checked.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cbHasOffline.isChecked()) {
                    llHasOfflineSet.setVisibility(View.VISIBLE);
                } else {
                    llHasOfflineSet.setVisibility(View.GONE);
                }
            }
        });
    }

    /***************************************************************************************
     **********************************************************        公共方法
     *************************************************************************************** | **/

    // ---------------------------- 操作 ----------------------------
    private void toPrevStep() {
        // Only the counter changes here; toStep works out the title, the buttons and which layouts
        // show.
        currentStep--;
        toStep();
    }

    private void toNextStep() {
        currentStep++;
        toStep();
    }

    private void toStep() {
        // The keyboard of the focused view is closed before the page changes.
        if (getRootView().findFocus() != null) {
            KeyBoardUtils.closeKeyBord((EditText) getRootView().findFocus(), getInstance());
        }
        // The counter has already changed when this block runs, so currentStep here is the target
        // page.
        handler.post(new Runnable() {
            @Override
            public void run() {
                atvTitle.setText("创建活动");
                // Next is hidden on the scan page, which advances by scan or manual entry, and on
                // the preview, which uses save. On page 4 it reads confirm because the next page
                // is the preview.
                if (currentStep == 0 || currentStep == stepResIds.length - 1) {
                    atvNextStep.setVisibility(View.GONE);
                    if (currentStep == stepResIds.length - 1) {
                        atvTitle.setText("活动详情预览");
                    }
                } else {
                    if (currentStep == stepResIds.length - 2) {
                        atvNextStep.setText("确认");
                    } else {
                        atvNextStep.setText("下一步");
                    }
                    atvNextStep.setVisibility(View.VISIBLE);
                }
                // 扫码器
                if (currentStep == 0 && mScannerView != null) {
                    // Returning to the scan page starts the camera again.
                    mScannerView.startCamera();
                }
                // The preview locks every field and shows save; every other page unlocks them and
                // hides save.
                if (currentStep == stepResIds.length - 1) {
                    changeEditor(false);
                } else {
                    changeEditor(true);
                }
                // 当前页面布局消失
                if (currentStepResId == 0) {
                    // Leaving the preview hides layouts 0 to 3 and leaves layout 4 visible. Back
                    // from the preview always lands on step 4, whose layout is shown again below.
                    for (int i = 0; i < stepResIds.length - 1; i++) {
                        if (i < stepResIds.length - 2) {
                            findViewById(stepResIds[i]).setVisibility(View.GONE);
                        } else {
                            findViewById(stepResIds[i]).setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // Otherwise only the layout being left is hidden.
                    findViewById(currentStepResId).setVisibility(View.GONE);
                }
                currentStepResId = stepResIds[currentStep];
                // 下一页面布局显示
                if (currentStepResId == 0) {
                    // Entering the preview shows every layout except the scan page, so the whole
                    // form reads top to bottom. For example, moving from page 4 hides ll_sign_set
                    // above, then shows layouts 1 to 4.
                    for (int i = 0; i < stepResIds.length - 1; i++) {
                        if (i == 0) {
                            findViewById(stepResIds[i]).setVisibility(View.GONE);
                        } else {
                            findViewById(stepResIds[i]).setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    findViewById(currentStepResId).setVisibility(View.VISIBLE);
                }
            }
        });
    }

    // ---------------------------- 是否编辑预览 ----------------------------

    private void changeEditor(boolean enableEdit) {
        // 书籍
        rlAddBookImg.setClickable(enableEdit);
        // Text fields become unfocusable and picker fields are disabled, so taps open neither the
        // keyboard nor a picker; clickable rows stop their own handlers.
        ivBookImg.setClickable(enableEdit);
        cetBookName.setFocusable(enableEdit);
        cetBookAuthor.setFocusable(enableEdit);
        cetActivityType.setEnabled(enableEdit);
        cetBookIsbn.setFocusable(enableEdit);
        cetBookPublishingHouse.setFocusable(enableEdit);
        cetBookPublishingDate.setEnabled(enableEdit);
        // 理由
        llActivityTitle.setClickable(enableEdit);
        cetActivityTitle.setFocusable(enableEdit);
        llActivityReason.setClickable(enableEdit);
        cetActivityReason.setFocusable(enableEdit);
        llActivityRules.setClickable(enableEdit);
        cetActivityRules.setFocusable(enableEdit);
        // 时间
        cetActivityEntryEndTime.setEnabled(enableEdit);
        cetActivityStartDate.setEnabled(enableEdit);
        cetActivityEndDate.setEnabled(enableEdit);
        cetActivitySelfFee.setFocusable(enableEdit);
        cetActivityBookFee.setFocusable(enableEdit);
        cetActivityStudyFee.setFocusable(enableEdit);
        // 信息
        cetActivityTeaFee.setFocusable(enableEdit);
        cetActivityOfflineEntryFee.setFocusable(enableEdit);
        cetActivityOfflineTime.setEnabled(enableEdit);
        cetActivityLocation.setFocusable(enableEdit);
        llNeedSign.setClickable(enableEdit);
        llHasOffline.setClickable(enableEdit);
        // Save is visible only when editing is off, which toStep sets only for the preview.
        if (enableEdit) {
            assvSignSet.setEnableEdit();
            atvSave.setVisibility(View.GONE);
        } else {
            assvSignSet.setDisableEdit();
            atvSave.setVisibility(View.VISIBLE);
        }
    }

    // ---------------------------- 数据类型选择 ----------------------------

    /**
     * 功  能：选择分类
     * 参  数：
     * 返回值：void
     * 描  述：
     */
    private void selectContentType() {
        List<AdlSelectItemDialog.SelectItem> itemList = new ArrayList<>();
        List<ContentType> contentTypeList = ContentTypeDataUtil.getEffectiveItemList();
        // 与弹框选项一一对应的分类
        final List<ContentType> selectTypeList = new ArrayList<>();
        for (ContentType contentType : contentTypeList) {
            // Ids of 0 or less are left out. selectTypeList keeps the same order as itemList, so
            // the dialog position maps back to its category.
            if (contentType.getId() > 0) {
                AdlSelectItemDialog.SelectItem item = AdlSelectItemDialog.getInstance().new SelectItem();
                item.setItemText(contentType.getName());
                itemList.add(item);
                selectTypeList.add(contentType);
            }
        }
        AdlSelectItemDialog.getInstance().show(getInstance(), AdlSelectItemDialog.VERTICAL, itemList, new AdlSelectItemDialog.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Stores the id, which checkStep2 requires to be non-zero, and the name
                        // shown in the field.
                        ContentType contentType = selectTypeList.get(position);
                        cetActivityType.setText(contentType.getName());
                        activityInfo.setContentType(contentType.getId());
                        activityInfo.setContentTypeName(contentType.getName());
                    }
                });
            }

            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * 功  能：选择活动图片
     * 参  数：
     * 返回值：void
     * 描  述：
     */
    private void uploadActivityBookImg() {
        // Only the first chosen path is kept, and it replaces any cover files set by an earlier
        // lookup.
        SelectPhotoUtil.getInstance().selectPhoto(getInstance(), false, true, true, new SelectPhotoUtil.OnSelectPhotoListener() {
            @Override
            public void onFinish(List<String> imgPathList) {
                if (imgPathList.size() > 0) {
                    activityInfo.getBookFiles().clear();
                    activityInfo.getBookFiles().add(imgPathList.get(0));
                    showBookImg();
                }
                // Loading is hidden on both callbacks, even when nothing was picked.
                hideLoading();
            }

            @Override
            public void onFail(int code, String msg) {
                hideLoading();
                if (StringUtils.isNotBlank(msg)) {
                    Toast.makeText(ActivityCreateActivity.this, msg, Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    // ---------------------------- 书籍信息 ----------------------------

    private void searchBookByISBN(String isbn, final int fromType) {
        // fromType 0 is a scan and 1 a lookup from the book page.
        HashMap<String, Object> params = AppTools.getDefaultParams();
        params.put("ISBN", isbn);
        apiService.queryBookForActivityByISBN(params).enqueue(new AdlCallback<BaseCallModel<BookIsbn>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<BookIsbn>> response) {
                // Success fills the book. Failures show a toast and restart the camera only for a
                // scan; book-page lookups fail without a message.
                if (response.body().code == 0) {
                    setBookInfo(response.body().data, fromType);
                } else if (fromType == 0) {
                    queryFail(response.body().message);
                }
            }

            @Override
            public void onFail(int code, String msg) {
                if (fromType == 0) {
                    queryFail(StringUtils.isNotBlank(msg) ? msg : "查找失败，请稍后再试");
                }
            }
        });
    }

    private void setBookInfo(BookIsbn isbn, final int fromType) {
        // Replaces the book fields with the lookup result, storing the 13-digit ISBN. After a
        // manual lookup (fromType 1) the values the user typed are kept; only blank ones are filled.
        boolean keep = fromType == 1;
        // With bookId set, getBookInfo will not query again.
        activityInfo.setBookId(isbn.getId());
        activityInfo.setBookName(typedOr(keep, activityInfo.getBookName(), isbn.getName()));
        activityInfo.setBookIsbn(typedOr(keep, activityInfo.getBookIsbn(), isbn.getIsbn13()));
        activityInfo.setBookAuthorName(typedOr(keep, activityInfo.getBookAuthorName(), isbn.getAuthorName()));
        // A cover picked by the user survives a book-page lookup; a scan always takes the found
        // files.
        if (!keep || activityInfo.getBookFiles().isEmpty()) {
            activityInfo.setBookFiles(isbn.getFiles());
        }
        activityInfo.setBookPublishingDate(typedOr(keep, activityInfo.getBookPublishingDate(), isbn.getPublishingDate()));
        activityInfo.setBookPublishingHouse(typedOr(keep, activityInfo.getBookPublishingHouse(), isbn.getPublishingHouse()));
        showBookImg();
        handler.post(new Runnable() {
            @Override
            public void run() {
                cetBookName.setText(activityInfo.getBookName());
                cetBookAuthor.setText(activityInfo.getBookAuthorName());
                cetBookIsbn.setText(activityInfo.getBookIsbn());
                cetBookPublishingHouse.setText(activityInfo.getBookPublishingHouse());
                cetBookPublishingDate.setText(activityInfo.getBookPublishingDate());
                // A manual lookup moves on only while the book page is still shown and now passes.
                if (fromType == 1 && currentStep == 1 && checkStep2()) {
                    toNextStep();
                }
            }
        });
        // A scan moves on from the scan page to the book page.
        if (fromType == 0) {
            // Runs before the posted block above, so currentStep is already 1 when that block
            // checks it; its fromType test keeps a scan from advancing twice.
            toNextStep();
        }
    }

    /**
     * Returns the typed value only when keeping and non-blank. For example, keep true with "Title"
     * gives "Title", keep true with a blank typed value gives the found value, and keep false
     * always gives found.
     */
    private static String typedOr(boolean keepTyped, String typed, String found) {
        return keepTyped && StringUtils.isNotBlank(typed) ? typed : found;
    }

    /**
     * 功  能：查询失败
     * 参  数：
     * 返回值：void
     * 描  述：
     */
    private void queryFail(String msg) {
        // 扫码器
        if (mScannerView != null) {
            // The camera is started again before the toast shows, so another code can be scanned.
            mScannerView.startCamera();
        }
        showTipsMsg(msg);
    }

    @Override
    public void finish() {
        // Any page but the first steps back instead of closing, unless finishPage has set
        // isClosePage.
        if (currentStep == 0 || isClosePage) {
            super.finish();
            // 释放扫码器
            if (mScannerView != null && mScannerView.isActivated()) {
                // The camera is stopped only when the scanner view reports itself activated.
                mScannerView.stopCamera();
            }
        } else {
            toPrevStep();
        }
    }

    // 是否关闭页面
    private boolean isClosePage = false;

    /**
     * 功  能：关闭页面
     * 参  数：
     * 返回值：void
     * 描  述：
     */
    public void finishPage() {
        // Set before finish(), which reads it to close from any page.
        isClosePage = true;
        finish();
    }

    /***************************************************************************************
     **********************************************************        第一步扫码
     *************************************************************************************** | **/
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(ActivityCreateActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
        // Runs 200 ms after resuming, then asks for the camera permission. The scanner is styled
        // and started in the permission callback.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PermissionUtil.getPermissionCamera(new PermissionUtil.OnGetPermissionFinishListener() {
                    @Override
                    public void onFinish() {
                        // Not when the page was left within these 200 ms: onPause already ran.
                        if (mScannerView != null && getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                            // The border and viewfinder sizes come from dimension resources; the
                            // border color is a fixed hex value.
                            mScannerView.setBorderLineLength(getResources().getDimensionPixelOffset(R.dimen.space_px_dp_29));
                            mScannerView.setBorderColor(Color.parseColor("#FFC500"));
                            mScannerView.offsetTopAndBottom(0);
                            mScannerView.setViewFinderWidth(getResources().getDimensionPixelOffset(R.dimen.space_px_dp_402));
                            mScannerView.setViewFinderHeight(getResources().getDimensionPixelOffset(R.dimen.space_px_dp_402));
                            mScannerView.setViewFinderTop(getResources().getDimensionPixelOffset(R.dimen.space_px_dp_120));
                            // Decoded results go to mResultHandler, which starts the ISBN lookup.
                            mScannerView.setResultHandler(mResultHandler);
                            //设置聚焦
                            mScannerView.setAutoFocus(true);
                            mScannerView.startCamera();
                        }
                    }
                });
            }
        }, 200);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ActivityCreateActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
        if (mScannerView != null) {
            // The camera is stopped on every pause and started again through onResume.
            mScannerView.stopCamera();
        }
    }

    // this implementation of ZxingView.ResultHandler.
    private ZXingScannerView.ResultHandler mResultHandler = new ZXingScannerView.ResultHandler() {
        @Override
        public void handleResult(Result result) {
            LogUtil.i(TAG, "handleResult: " + result.getText());
            // 查询ISBN
            searchBookByISBN(result.getText(), 0);
        }
    };

    @Override
    public void onDestroy() {
        // The static reference is cleared only when it still points to this page, so a newer
        // page's instance is kept.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
