/*
 * Renders an activity as a list item with an operations panel that can be shown or hidden. The
 * constructor inflates the layout and keeps the info block, the operations panel and the hide
 * icon, because resetOptArea works on them outside the binding run. setBaseActivity supplies the
 * host activity and the ApiService for the click handlers. setActivityData stores the data and the
 * starting panel state, then posts a binding run. That run fills the cover, name and time range,
 * and wires buttons for task signing or details, own notes, others' notes, the offline activity,
 * the organization and team chat. Tapping the card expands the panel and tapping the hide icon
 * collapses it; both set optHide and call resetOptArea, which applies the state on a later handler
 * message.
 */
package com.velbefen.product.newk.ui.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.common.retrofit.AdlCallback;
import com.velbefen.product.newk.base.model.BaseCallModel;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.base.utils.DateUtil;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.velbefen.product.newk.common.Constant;
import com.velbefen.product.newk.im.uinfo.NimUIKit;
import com.velbefen.product.newk.model.ActivityClass;
import com.velbefen.product.newk.model.ActivityInfo;
import com.velbefen.product.newk.model.ActivityTaskRecord;
import com.velbefen.product.newk.service.ApiService;
import com.velbefen.product.newk.ui.activity.ActivityMyTaskDetailActivity;
import com.velbefen.product.newk.ui.activity.ActivityMyTaskListActivity;
import com.velbefen.product.newk.ui.activity.ActivityOfflineActivity;
import com.velbefen.product.newk.ui.activity.ActivityTaskListActivity;
import com.velbefen.product.newk.ui.activity.ActivityTaskSignActivity;
import com.velbefen.product.newk.ui.organization.OrganizationDetailActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.HashMap;

import retrofit2.Response;

public class AdlMyActivityItem extends LinearLayout {
    /**
     * Posts to the looper of the constructing thread. The binding run and each panel layout change
     * are queued on it instead of running inline.
     */
    private Handler handler = null;
    private Context mContext = null;
    private AppBaseActivity mBaseActivity = null;
    private ActivityInfo activityData = null;
    /**
     * True means the operations panel is collapsed. It starts as the inverse of showOpt and is
     * then flipped by card taps and hide icon taps.
     */
    private boolean optHide = true;
    private View root = null;

    /**
     * Its bottom margin is switched by resetOptArea between 0 when collapsed and half the hide
     * icon's height when expanded.
     */
    RelativeLayout rlActivityInfo = null;
    private RelativeLayout rlActivityOpt = null;
    private ImageView ivHide = null;

    private ApiService mApiService = null;

    public AdlMyActivityItem(Context context) {
        this(context, null);
    }

    public AdlMyActivityItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        handler = new Handler();
        root = LayoutInflater.from(context).inflate(R.layout.adl_my_activity_item, this);

        // Looked up once here rather than in the binding run, because resetOptArea needs these
        // views each time the panel toggles.
        rlActivityInfo = (RelativeLayout) findViewById(R.id.rl_activity_info);
        rlActivityOpt = (RelativeLayout) findViewById(R.id.rl_activity_opt);

        ivHide = (ImageView) findViewById(R.id.iv_hide);
    }

    public void setBaseActivity(AppBaseActivity _mBaseActivity, ApiService apiService) {
        mBaseActivity = _mBaseActivity;
        mApiService = apiService;
    }

    /**
     * Example: showOpt false sets optHide to true, so the binding run finishes with the panel and
     * hide icon gone and the info block's bottom margin at 0.
     */
    public void setActivityData(ActivityInfo activityInfo, boolean showOpt) {
        activityData = activityInfo;
        optHide = !showOpt;
        initData();
    }

    private void initData() {

        handler.post(new Runnable() {
            @Override
            public void run() {

                ImageView ivActivityBookImg = (ImageView) findViewById(R.id.iv_activity_book_img);
                AdlTextView atvActivityName = (AdlTextView) findViewById(R.id.atv_activity_name);
                AdlTextView atvActivityTime = (AdlTextView) findViewById(R.id.atv_activity_time);
                AdlTextView atvUploadNote = (AdlTextView) findViewById(R.id.atv_upload_note);
                AdlTextView atvMyNote = (AdlTextView) findViewById(R.id.atv_my_note);
                AdlTextView atvOtherNote = (AdlTextView) findViewById(R.id.atv_other_note);
                AdlTextView atvOfflineActivity = (AdlTextView) findViewById(R.id.atv_offline_activity);
                AdlTextView atvToOrg = (AdlTextView) findViewById(R.id.atv_to_org);
                AdlTextView atvToTeam = (AdlTextView) findViewById(R.id.atv_to_team);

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
                    // Clearing cancels any Glide load still aimed at this view. A reused item
                    // bound to an activity without covers then keeps the default drawable instead
                    // of getting a late image from a previous binding.
                    Glide.clear(ivActivityBookImg);
                    ivActivityBookImg.setImageResource(R.drawable.sx_default_book);
                }

                atvActivityName.setText(activityData.getName());
                // The time label joins the formatted doBeginTime and doEndTime with a dash, both
                // formatted with the flags false, false.
                atvActivityTime.setText("活动时间：" + DateUtil.getFormatDateZH(activityData.getDoBeginTime(), false, false) + "-" + DateUtil.getFormatDateZH(activityData.getDoEndTime(), false, false));

                // Activities whose status is below ACTIVITY_STATUS_FINISH get the active
                // background and an upload handler. Other activities only get the other
                // background, and this binding adds no handler.
                if (activityData.getStatus() < Constant.ACTIVITY_STATUS_FINISH) {
                    atvUploadNote.setBackgroundResource(R.drawable.bg_radius12_ffc500);
                    atvUploadNote.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // An id above 0 means a current task is already known. A status at or
                            // above ACTIVITY_TASK_STATUS_SUBMIT opens that task's detail screen,
                            // and a lower status opens the sign screen. Example: a task with id 12
                            // that is still below submit opens the sign screen for task 12.
                            if (activityData.getCurrentTask().getId() > 0) {
                                if (activityData.getCurrentTask().getStatus() >= Constant.ACTIVITY_TASK_STATUS_SUBMIT) {
                                    ActivityMyTaskDetailActivity.startActivity(mBaseActivity, activityData.getCurrentTask().getId());
                                } else {
                                    ActivityTaskSignActivity.startActivity(mBaseActivity, activityData.getCurrentTask().getId());
                                }
                            } else {
                                // With no known task, the current task is fetched from the server
                                // using the default parameters plus activityId.
                                HashMap<String, Object> params = mBaseActivity.getDefaultParams();
                                params.put("activityId", activityData.getId());

                                mApiService.getActivityCurrentTask(params).enqueue(new AdlCallback<BaseCallModel<ActivityTaskRecord>>(mBaseActivity) {
                                    @Override
                                    public void onSuc(Response<BaseCallModel<ActivityTaskRecord>> response) {
                                        if (response.body().code == 0) {
                                            // Storing the fetched task in activityData means later
                                            // taps take the local branch above without another
                                            // request. The same id and status rule then picks the
                                            // screen.
                                            activityData.setCurrentTask(response.body().data);

                                            if (activityData.getCurrentTask().getId() > 0) {
                                                if (activityData.getCurrentTask().getStatus() >= Constant.ACTIVITY_TASK_STATUS_SUBMIT) {
                                                    ActivityMyTaskDetailActivity.startActivity(mBaseActivity, activityData.getCurrentTask().getId());
                                                } else {
                                                    ActivityTaskSignActivity.startActivity(mBaseActivity, activityData.getCurrentTask().getId());
                                                }
                                            } else {
                                                // An id that is still 0 or below after the fetch
                                                // shows a toast saying the activity has no check-in
                                                // task.
                                                queryFail("当前活动无打卡任务");
                                            }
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
                        }
                    });
                } else {
                    atvUploadNote.setBackgroundResource(R.drawable.bg_radius12_dedede);
                }

                atvMyNote.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Own notes, others' notes and the offline activity each open a screen
                        // keyed only by the activity id.
                        ActivityMyTaskListActivity.startActivity(mBaseActivity, activityData.getId());
                    }
                });

                atvOtherNote.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityTaskListActivity.startActivity(mBaseActivity, activityData.getId());
                    }
                });

                atvOfflineActivity.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityOfflineActivity.startActivity(mBaseActivity, activityData.getId());
                    }
                });

                atvToOrg.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The final argument is 0 here, while the card-wide tap in the index
                        // widget passes 1.
                        OrganizationDetailActivity.startActivity(mBaseActivity,
                                activityData.getColumnId(),
                                activityData.getId(),
                                0);
                    }
                });

                atvToTeam.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The same flow as the index widget: look up the user's class for this
                        // activity, open its team chat when the code is 0, otherwise toast the
                        // server or failure message.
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

                // root is this widget itself, because the layout was inflated into this view. Any
                // tap on the card that no child button takes expands the operations panel.
                root.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        optHide = false;
                        resetOptArea();
                    }
                });

                // The hide icon is visible only while the panel is expanded, so this tap is the
                // way to collapse it again.
                ivHide.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        optHide = true;
                        resetOptArea();
                    }
                });

                // Applies the optHide value taken from setActivityData once the listeners are in
                // place, so every rebinding resets the panel to the state the caller asked for.
                resetOptArea();
            }
        });
    }

    /**
     * Null or blank messages are dropped without a toast; others are shown as a long toast on the
     * host activity.
     */
    private void queryFail(String failMsg) {
        if (StringUtils.isNotBlank(failMsg)) {
            Toast.makeText(mBaseActivity, failMsg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posted rather than run inline, so the change happens on a later handler message after the
     * current one finishes. Collapsed hides the panel and the icon and sets the margin to 0.
     * Expanded shows both and sets the margin to half the icon's current height; for example, a 48
     * px icon gives a 24 px margin.
     */
    private void resetOptArea() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlActivityInfo.getLayoutParams();
                if (optHide == true) {
                    layoutParams.bottomMargin = 0;
                    rlActivityOpt.setVisibility(GONE);
                    ivHide.setVisibility(GONE);
                } else {
                    rlActivityOpt.setVisibility(VISIBLE);
                    ivHide.setVisibility(VISIBLE);
                    layoutParams.bottomMargin = ivHide.getHeight() / 2;
                }

                // Setting the layout params back on the view makes the changed bottom margin take
                // effect.
                rlActivityInfo.setLayoutParams(layoutParams);
            }
        });
    }
}
