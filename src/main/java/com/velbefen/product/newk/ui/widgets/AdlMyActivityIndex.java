/*
 * Shows one activity and its current task as a card, and links the card to related screens. The
 * constructor inflates the layout into this view and makes the whole card open the organization
 * detail screen. Call setBaseActivity before any tap, because every click handler uses the host
 * activity and the ApiService it stores. setActivityData stores the data and posts a binding run
 * on the handler. That run fills the texts and images from the ActivityInfo and its current task.
 * It also wires up map navigation for the location, a note button that opens either the sign
 * screen or the task list, and a team chat opened through a class lookup.
 */
package com.velbefen.product.newk.ui.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.common.glide.GlideCircleTransform;
import com.velbefen.product.newk.base.common.retrofit.AdlCallback;
import com.velbefen.product.newk.base.model.BaseCallModel;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.ui.widgets.popup.MapNavPopupWindow;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.base.utils.DateUtil;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.velbefen.product.newk.common.Constant;
import com.velbefen.product.newk.im.uinfo.NimUIKit;
import com.velbefen.product.newk.model.ActivityClass;
import com.velbefen.product.newk.model.ActivityInfo;
import com.velbefen.product.newk.service.ApiService;
import com.velbefen.product.newk.ui.activity.ActivityMyTaskListActivity;
import com.velbefen.product.newk.ui.activity.ActivityTaskSignActivity;
import com.velbefen.product.newk.ui.organization.OrganizationDetailActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.HashMap;

import retrofit2.Response;

public class AdlMyActivityIndex extends LinearLayout {
    /**
     * Created in the constructor, so it posts to the looper of the thread that builds the view.
     * The binding therefore runs after the current message, and setActivityData returns before any
     * view is filled.
     */
    private Handler handler = null;
    private Context mContext = null;
    private AppBaseActivity mBaseActivity = null;
    /**
     * Click handlers read this field when tapped, not when bound. Replacing it changes what later
     * taps open, even before the posted rebinding has run.
     */
    public ActivityInfo activityData = null;
    private ApiService mApiService = null;

    private View rootView = null;

    public AdlMyActivityIndex(Context context) {
        this(context, null);
    }

    public AdlMyActivityIndex(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        handler = new Handler();
        // Because this view is passed as the parent, inflate attaches the layout as children and
        // returns this widget itself. The listener on rootView therefore covers any part of the
        // card whose child views do not take the click.
        rootView = LayoutInflater.from(context).inflate(R.layout.adl_my_activity_index, this);
        rootView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads activityData at tap time, so a tap before setActivityData has no data to
                // use. The final argument is 1 here, while the list item passes 0 for its
                // organization button.
                OrganizationDetailActivity.startActivity(mBaseActivity,
                        activityData.getColumnId(),
                        activityData.getId(),
                        1);
            }
        });
    }

    /**
     * Must be called before any tap, since every listener set up in this class starts screens from
     * mBaseActivity or sends requests through mApiService.
     */
    public void setBaseActivity(AppBaseActivity _mBaseActivity, ApiService apiService) {
        mBaseActivity = _mBaseActivity;
        mApiService = apiService;
    }

    /**
     * Each call posts a fresh binding run, which looks the views up again and replaces every click
     * listener with one that reads the new data.
     */
    public void setActivityData(ActivityInfo activityInfo) {
        activityData = activityInfo;
        initData();
    }

    private void initData() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ImageView ivActivityBookImg = (ImageView) findViewById(R.id.iv_activity_book_img);
                AdlTextView atvActivityType = (AdlTextView) findViewById(R.id.atv_activity_type);
                ImageView ivActivityBookClubLogo = (ImageView) findViewById(R.id.iv_activity_book_club_logo);
                AdlTextView atvActivityBookClubName = (AdlTextView) findViewById(R.id.atv_activity_book_club_name);
                AdlTextView atvActivitySignCount = (AdlTextView) findViewById(R.id.atv_activity_sign_count);
                AdlTextView atvActivityBegin = (AdlTextView) findViewById(R.id.atv_activity_begin);
                AdlTextView atvActivityEnd = (AdlTextView) findViewById(R.id.atv_activity_end);
                AdlTextView atvActivityLocation = (AdlTextView) findViewById(R.id.atv_activity_location);
                AdlTextView atvActivityOffline = (AdlTextView) findViewById(R.id.atv_activity_offline);
                AdlTextView btnUploadNote = (AdlTextView) findViewById(R.id.atv_upload_note);
                AdlTextView btnActivityClass = (AdlTextView) findViewById(R.id.atv_activity_class);

                // The offline label and the begin label format the same current task begin time,
                // but with the two flags swapped (false, true here; true, false below).
                if (activityData.isHasOffLine()) {
                    atvActivityOffline.setVisibility(VISIBLE);
                    atvActivityOffline.setText("线下活动：" + DateUtil.getFormatDateZH(activityData.getCurrentTask().getBeginTime(), false, true));
                } else {
                    atvActivityOffline.setVisibility(GONE);
                }

                atvActivityType.setText(activityData.getContentTypeName());
                atvActivityBookClubName.setText(activityData.getColumnName());
                atvActivitySignCount.setText("打卡序号：第" + activityData.getCurrentTask().getNo() + "次");
                atvActivityBegin.setText("开始日：" + DateUtil.getFormatDateZH(activityData.getCurrentTask().getBeginTime(), true, false));
                // The duration is the difference between the task's begin and end times, computed
                // in the DATE_MIN unit and then formatted with the same unit. The end time itself
                // is not shown.
                atvActivityEnd.setText("结束计时：" + StringUtils.getFormartTime(StringUtils.dateDiff(activityData.getCurrentTask().getBeginTime(), activityData.getCurrentTask().getEndTime(), StringUtils.DATE_MIN), StringUtils.DATE_MIN));
                atvActivityLocation.setText(StringUtils.getDistanceShow(activityData.getDistance()));

                // Only the first entry of the book file list is loaded. A null or empty list shows
                // the default book drawable directly, without a Glide request.
                if (activityData.getBookFiles() != null && activityData.getBookFiles().size() > 0) {
                    Glide.with(AppUtils.getContext())
                            .load(activityData.getBookFiles().get(0))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .placeholder(R.drawable.sx_default_book)
                            .error(R.drawable.sx_default_book)
                            .fitCenter()
                            .crossFade()
                            .into(ivActivityBookImg);
                } else {
                    ivActivityBookImg.setImageResource(R.drawable.sx_default_book);
                }

                // The column header image is cropped to a circle by GlideCircleTransform. The
                // default logo is shown while it loads and if the load fails.
                Glide.with(AppUtils.getContext()).load(activityData.getColumnHeaderImgUrl())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .placeholder(R.drawable.sx_default_book_club_logo)
                        .error(R.drawable.sx_default_book_club_logo)
                        .transform(new GlideCircleTransform(AppUtils.getContext())).crossFade().into(ivActivityBookClubLogo);

                atvActivityLocation.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The latitude and longitude doubles are turned into strings for the
                        // popup, which is then anchored to the location text view itself.
                        MapNavPopupWindow mapNavPopupWindow = new MapNavPopupWindow(mBaseActivity, Double.toString(activityData.getLatitude()), Double.toString(activityData.getLongitude()), activityData.getAddress());
                        mapNavPopupWindow.showNav(atvActivityLocation);
                    }
                });

                btnUploadNote.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the sign screen only when the current task status is draft or
                        // not-editable and StringUtils.compare of the current time string against
                        // the task end time returns true. Any other status, or a false comparison,
                        // opens the user's task list for the activity instead.
                        if ((activityData.getCurrentTask().getStatus() == Constant.ACTIVITY_TASK_STATUS_DRAFT || activityData.getCurrentTask().getStatus() == Constant.ACTIVITY_TASK_STATUS_NOT_EDIT) && StringUtils.compare(StringUtils.getTimeString(), activityData.getCurrentTask().getEndTime(), false)) {
                            ActivityTaskSignActivity.startActivity(mBaseActivity, activityData.getCurrentTask().getId());
                        } else {
                            ActivityMyTaskListActivity.startActivity(mBaseActivity, activityData.getId());
                        }
                    }
                });

                btnActivityClass.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Starts from the host's default request parameters and adds the
                        // activityId. A body code of 0 opens a team chat session using the
                        // returned group IM id. Any other code, or a call failure, sends the
                        // message to queryFail.
                        HashMap<String, Object> params = mBaseActivity.getDefaultParams();
                        params.put("activityId", activityData.getId());

                        mApiService.getActivityClassForUser(params).enqueue(new AdlCallback<BaseCallModel<ActivityClass>>(mBaseActivity) {
                            @Override
                            public void onSuc(Response<BaseCallModel<ActivityClass>> response) {
                                if (response.body().code == 0) {
                                    NimUIKit.startTeamSession(mBaseActivity, response.body().data.getGroupImId());
                                } else {
                                    queryFail(response.body().message);
                                }
                            }

                            @Override
                            public void onFail(int code, String message) {
                                queryFail(message);
                            }
                        });
                    }
                });

            }
        });
    }

    /**
     * Blank messages produce no toast, so a failure without text passes silently. Non-blank
     * messages are shown as a long toast on the host activity.
     */
    private void queryFail(String failMsg) {
        if (StringUtils.isNotBlank(failMsg)) {
            Toast.makeText(mBaseActivity, failMsg, Toast.LENGTH_LONG).show();
        }
    }

}
