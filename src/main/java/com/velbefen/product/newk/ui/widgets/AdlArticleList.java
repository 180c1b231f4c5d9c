/*
 * Fills an inflated activity-detail layout from an ActivityInfo: book title, cover and author,
 * dates, audio and video sections, numbered rule rows, a fee list and an optional offline block.
 * Call setBaseActivity before setActivityData, because the network callbacks, every inflated row
 * and the Toasts go through mBaseActivity. setActivityData stores the data and the service, then
 * posts loadActivity to the Handler. loadActivity sets the static views at once and enqueues two
 * requests whose callbacks later fill the audio and video lists, each capped at two rows. The play
 * buttons and "more" links only show a Toast.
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
import com.velbefen.product.newk.base.AppTools;
import com.velbefen.product.newk.base.common.retrofit.AdlCallback;
import com.velbefen.product.newk.base.model.BaseCallModel;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.base.utils.DateUtil;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.velbefen.product.newk.model.ActivityInfo;
import com.velbefen.product.newk.model.ActivityTaskInfo;
import com.velbefen.product.newk.model.MediaInfo;
import com.velbefen.product.newk.service.ApiService;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class AdlArticleList extends LinearLayout {

    /**
     * Created in the constructor, so it is bound to the Looper of the thread that builds the view;
     * loadActivity runs on that thread.
     */
    private Handler handler = null;
    private Context mContext = null;

    /**
     * Required before loading: it owns the request callbacks and the inflater used for rule and
     * media rows, and it is the Toast context. It is null until setBaseActivity is called.
     */
    private AppBaseActivity mBaseActivity = null;
    private ActivityInfo activityData = null;
    private ApiService apiService;

    /**
     * Inflates adl_activity_detail straight into this LinearLayout, so the findViewById calls
     * below resolve ids among this view's own children.
     */
    public AdlArticleList(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        this.handler = new Handler();
        LayoutInflater.from(context).inflate(R.layout.adl_activity_detail, this);
    }

    public AdlArticleList(Context context) {
        this(context, null);
    }

    public void setBaseActivity(AppBaseActivity baseActivity){
        mBaseActivity = baseActivity;
    }

    /**
     * Each call posts a new loadActivity. The rule and media lists are emptied before they are
     * refilled, so repeated calls replace rows instead of stacking them.
     */
    public void setActivityData(ActivityInfo activityData, ApiService apiService) {
        this.activityData = activityData;
        this.apiService = apiService;
        initData();
    }

    private void initData(){
        // The runnable reads the activityData field when it runs, not when it is posted. If
        // setActivityData is called twice before the first post runs, both runs render the newer
        // data.
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadActivity();
            }
        });
    }

    private void loadActivity() {
        //书名
        AdlTextView activityTitle = (AdlTextView) findViewById(R.id.atv_organization_activity_title);
        //书封
        ImageView activityBookImg = (ImageView) findViewById(R.id.atv_organization_activity_book_img);
        //书作者
        AdlTextView activityBookAuthor = (AdlTextView) findViewById(R.id.atv_organization_activity_book_author);

        // Example: activityNoStr "3" and bookName "X" give "第 【3】 次共读《X》".
        activityTitle.setText("第 【" + activityData.getActivityNoStr() + "】 次共读《" + activityData.getBookName() + "》");
        activityBookAuthor.setText(activityData.getBookAuthorName());

        // getBookFiles() must be non-null here. Only the first entry is used as the cover, and the
        // default book drawable shows while it loads or if the load fails.
        if (activityData.getBookFiles().size() > 0) {
            Glide.with(AppUtils.getContext())
                    .load(activityData.getBookFiles().get(0))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.sx_default_book)
                    .error(R.drawable.sx_default_book)
                    .fitCenter()
                    .crossFade()
                    .into(activityBookImg);
        } else {
            activityBookImg.setImageResource(R.drawable.sx_default_book);
        }

        //推荐词
        AdlTextView activityRecommendedReasons = (AdlTextView) findViewById(R.id.atv_organization_activity_recommended_reasons);
        activityRecommendedReasons.setText(activityData.getNote());

        //报名截止时间
        AdlTextView activityEntryEndTime = (AdlTextView) findViewById(R.id.atv_organization_activity_entry_end_time);
        //活动日期
        AdlTextView activityDate = (AdlTextView) findViewById(R.id.atv_organization_activity_date);

        activityEntryEndTime.setText(DateUtil.getFormatDateZH(activityData.getRegisterEndTime(), true));
        activityDate.setText(DateUtil.getFormatDateZH(activityData.getDoBeginTime(), true) + " - " + DateUtil.getFormatDateZH(activityData.getDoEndTime(), false));


        //音频
        if (activityData.getRsAudioNum() > 0) {
            // The count label and the "more" link use the server-side rsAudioNum, not the size of
            // the list fetched later. Example: 5 gives "声音 (5)" and a visible "more"; 2 hides
            // "more", matching the two-row cap in loadAudioList.
            findViewById(R.id.ll_audio).setVisibility(VISIBLE);

            //音频个数
            AdlTextView activityAudioCount = (AdlTextView) findViewById(R.id.atv_organization_activity_audio_count);
            activityAudioCount.setText("声音 (" + activityData.getRsAudioNum() + ")");
            AdlTextView activityAudioMore = (AdlTextView) findViewById(R.id.atv_organization_activity_audio_more);
            if (activityData.getRsAudioNum() > 2) {
                activityAudioMore.setVisibility(VISIBLE);
                activityAudioMore.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activityViewAllAudio(activityData);
                    }
                });
            } else {
                activityAudioMore.setVisibility(GONE);
            }

            // Request parameters are the app defaults plus "ids" taken from getRsAudio().
            HashMap<String, Object> params = AppTools.getDefaultParams();

            params.put("ids", activityData.getRsAudio());
            apiService.getAudioListByIds(params).enqueue(new AdlCallback<BaseCallModel<List<MediaInfo>>>(mBaseActivity) {
                @Override
                public void onSuc(Response<BaseCallModel<List<MediaInfo>>> res) {
                    // Rows are rendered only when the body's code is 0. On any other code the list
                    // keeps its current views and visibility. body() is assumed to be non-null.
                    if (res.body().code == 0) {
                        loadAudioList(res.body().data);
                    }
                }
            });
        } else {
            // With no audio, both the header row and the list container are hidden.
            findViewById(R.id.ll_audio).setVisibility(GONE);
            findViewById(R.id.ll_organization_activity_audio_list).setVisibility(GONE);
        }

        //视频
        if (activityData.getRsVideoNum() > 0) {
            // Same scheme as audio: the label shows rsVideoNum, "more" appears only above 2, and
            // the rows come from getVideoListByIds.
            findViewById(R.id.ll_video).setVisibility(VISIBLE);

            //视频个数
            AdlTextView activityVideoCount = (AdlTextView) findViewById(R.id.atv_organization_activity_video_count);
            activityVideoCount.setText("视频 (" + activityData.getRsVideoNum() + ")");
            AdlTextView activityVideoMore = (AdlTextView) findViewById(R.id.atv_organization_activity_video_more);
            if (activityData.getRsVideoNum() > 2) {
                activityVideoMore.setVisibility(VISIBLE);
                activityVideoMore.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activityViewAllVideo(activityData);
                    }
                });
            } else {
                activityVideoMore.setVisibility(GONE);
            }

            HashMap<String, Object> params = AppTools.getDefaultParams();

            params.put("ids", activityData.getRsVideo());
            apiService.getVideoListByIds(params).enqueue(new AdlCallback<BaseCallModel<List<MediaInfo>>>(mBaseActivity) {
                @Override
                public void onSuc(Response<BaseCallModel<List<MediaInfo>>> res) {
                    // Only code 0 fills the video list. Other codes leave it untouched.
                    if (res.body().code == 0) {
                        loadVideoList(res.body().data);
                    }
                }
            });
        } else {
            // With no video, both the header row and the list container are hidden.
            findViewById(R.id.ll_video).setVisibility(GONE);
            findViewById(R.id.ll_organization_activity_video_list).setVisibility(GONE);
        }

        //活动规则
        int ruleIndex = 0;
        LinearLayout llRuleList = (LinearLayout) findViewById(R.id.ll_organization_activity_rules);
        // Clearing first keeps repeated loads from duplicating rule rows. ruleIndex numbers the
        // rows from 1 across the fee rule and the task rules.
        llRuleList.removeAllViews();
        String ruleDescStr = "";
        //自律金
        if (activityData.getSelfFee() > 0) {
            // Example: selfFee > 0 with three tasks numbers the fee rule 1 and the tasks 2, 3 and
            // 4. With selfFee 0 the tasks start at 1.
            ruleIndex++;
            ruleDescStr = StringUtils.getMoneyDisplay(activityData.getSelfFee()) + "元自律金，完成阅读后返还。";
            addActivityRule(llRuleList, ruleIndex, ruleDescStr);
        }
        //任务规则
        if (activityData.getTaskList() != null) {
            for (int i = 0; i < activityData.getTaskList().size(); i++) {
                ActivityTaskInfo signInfo = activityData.getTaskList().get(i);
                ruleIndex++;
                ruleDescStr = "";
                // A prefix is added only when there is more than one task. The first task gets "第"
                // + getChineseNum(1) + "次", the last gets "最后一次", and middle tasks get none.
                // Example with three tasks: index 0 is prefixed, index 1 is plain, index 2 says
                // "最后一次".
                if (activityData.getTaskList().size() > 1) {
                    if (i == 0) {
                        ruleDescStr += "第" + StringUtils.getChineseNum(i + 1) + "次";
                    } else if (i == activityData.getTaskList().size() - 1) {
                        ruleDescStr += "最后一次";
                    }
                }
                ruleDescStr += "打卡提交字数不少于" + signInfo.getWordsNum() + "字，完成返还" + StringUtils.getMoneyDisplay(signInfo.getBackFee()) + "元";
                addActivityRule(llRuleList, ruleIndex, ruleDescStr);
            }
        }

        //价格清单
        AdlTextView activityFeeZlj = (AdlTextView) findViewById(R.id.atv_organization_activity_zlj);
        AdlTextView activityFeeSbf = (AdlTextView) findViewById(R.id.atv_organization_activity_sbf);
        AdlTextView activityFeeXf = (AdlTextView) findViewById(R.id.atv_organization_activity_xf);

        // The fee list always shows all three fees, even when selfFee is 0, unlike the rule row
        // above, which appears only when selfFee > 0.
        activityFeeZlj.setText("自律金：" + StringUtils.getMoneyDisplay(activityData.getSelfFee()) + "元");
        activityFeeSbf.setText("书本费：" + StringUtils.getMoneyDisplay(activityData.getBookFee()) + "元 (包邮)");
        activityFeeXf.setText("学费：" + StringUtils.getMoneyDisplay(activityData.getStudyFee()) + "元");

        // The three offline views are shown or hidden together. Their texts are set only when the
        // activity has an offline part.
        if (activityData.isHasOffLine()) {
            ((AdlTextView) findViewById(R.id.atv_activity_offline_tea_fee)).setText("茶水费：" + StringUtils.getMoneyDisplay(activityData.getOffLineTeaFee()) + "元");
            ((AdlTextView) findViewById(R.id.atv_activity_offline_entry_fee)).setText("活动报名费：" + StringUtils.getMoneyDisplay(activityData.getOffLineEntryFee()) + "元");
            ((AdlTextView) findViewById(R.id.atv_activity_offline_start_time)).setText("活动开始时间：" + DateUtil.getFormatDateZH(activityData.getOffLineStartTime(), false));
            findViewById(R.id.v_line).setVisibility(VISIBLE);
            findViewById(R.id.atv_offline_title).setVisibility(VISIBLE);
            findViewById(R.id.rl_offline).setVisibility(VISIBLE);
        } else {
            findViewById(R.id.v_line).setVisibility(GONE);
            findViewById(R.id.atv_offline_title).setVisibility(GONE);
            findViewById(R.id.rl_offline).setVisibility(GONE);
        }
    }

    private void addActivityRule(LinearLayout llRuleList, int ruleIndex, String ruleDescStr) {
        // The row is inflated with a null parent, so it has no layout params until addView
        // supplies LinearLayout's defaults. That is why the cast and the margin change come after
        // addView.
        RelativeLayout ruleItem = (RelativeLayout) mBaseActivity.getLayoutInflater().inflate(R.layout.adl_activity_detail_rule_item, null);
        AdlTextView ruleNo = (AdlTextView) ruleItem.findViewById(R.id.atv_organization_activity_rule_no);
        AdlTextView ruleDesc = (AdlTextView) ruleItem.findViewById(R.id.atv_organization_activity_rule_desc);
        // Concatenating with "" turns the int into a String. Passing the int directly would make
        // setText treat it as a string resource id.
        ruleNo.setText("" + ruleIndex);
        ruleDesc.setText(ruleDescStr);
        llRuleList.addView(ruleItem);

        LinearLayout.LayoutParams llParam = (LinearLayout.LayoutParams) ruleItem.getLayoutParams();
        // The space_px_dp_8 dimension is applied to both the top and bottom of every rule row.
        llParam.topMargin = getResources().getDimensionPixelOffset(R.dimen.space_px_dp_8);
        llParam.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.space_px_dp_8);
        ruleItem.setLayoutParams(llParam);
    }

    /**
     * Called from the audio request callback. It rebuilds the list from scratch, hides the
     * container on a null or empty result, and otherwise shows at most two rows.
     */
    private void loadAudioList(List<MediaInfo> mediaInfoList) {
        LinearLayout llAudioList = (LinearLayout) findViewById(R.id.ll_organization_activity_audio_list);
        llAudioList.removeAllViews();

        if (mediaInfoList == null || mediaInfoList.size() == 0){
            llAudioList.setVisibility(GONE);
            return;
        }
        llAudioList.setVisibility(VISIBLE);

        // One listener is shared by every row. It gets the clicked item back from the view tag set
        // in the loop.
        OnClickListener playAudioClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaInfo mediaItem = (MediaInfo) v.getTag();
                Toast.makeText(mBaseActivity,"播放音频:" + mediaItem.getName(),Toast.LENGTH_LONG).show();
            }
        };

        for (int i = 0; i < mediaInfoList.size(); i++) {
            MediaInfo mediaItem = mediaInfoList.get(i);
            // Stops after indexes 0 and 1, so at most two rows are added whatever the list size.
            if(i > 1) break;
            RelativeLayout audioView = (RelativeLayout) mBaseActivity.getLayoutInflater().inflate(R.layout.adl_activity_detail_audio_item, null);
            // 播放音频按钮
            ImageView playAudio = (ImageView) audioView.findViewById(R.id.atv_organization_activity_audio_play);
            playAudio.setTag(mediaItem);
            playAudio.setOnClickListener(playAudioClickListener);
            // 创建日期
            AdlTextView audioDate = (AdlTextView) audioView.findViewById(R.id.atv_organization_activity_audio_date);
            audioDate.setText(StringUtils.getDateStringForDateTime(mediaItem.getCreateTime()));
            // 音频描述
            AdlTextView audioName = (AdlTextView) audioView.findViewById(R.id.atv_organization_activity_audio_name);
            audioName.setText(mediaItem.getName());
            // 播放次数
            AdlTextView audioPlayCount = (AdlTextView) audioView.findViewById(R.id.atv_organization_activity_audio_play_count);
            audioPlayCount.setText(mediaItem.getPlayTimes() + "次播放");
            // 时长
            AdlTextView audioTime = (AdlTextView) audioView.findViewById(R.id.atv_organization_activity_audio_time);
            audioTime.setText(mediaItem.getPlayTime());

            llAudioList.addView(audioView);

            // Hides the divider on every row except the last item of the full list, and also when
            // there is only one item. Traces: size 2 hides row 0 and keeps row 1; size 5 hides
            // both shown rows, since 0 and 1 are below 4; size 1 hides its only row.
            if(i < mediaInfoList.size() - 1 || mediaInfoList.size() == 1){
                audioView.findViewById(R.id.v_organization_activity_audio_line).setVisibility(GONE);
            }
        }
    }

    /**
     * Mirrors loadAudioList for video: it rebuilds from scratch, hides the container on null or
     * empty input, and caps the list at two rows.
     */
    private void loadVideoList(List<MediaInfo> mediaInfoList) {
        LinearLayout llVideoList = (LinearLayout) findViewById(R.id.ll_organization_activity_video_list);
        llVideoList.removeAllViews();

        if (mediaInfoList == null || mediaInfoList.size() == 0){
            llVideoList.setVisibility(GONE);
            return;
        }
        llVideoList.setVisibility(VISIBLE);

        OnClickListener playVideoClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaInfo mediaItem = (MediaInfo) v.getTag();
                Toast.makeText(mBaseActivity,"播放视频:" + mediaItem.getName(),Toast.LENGTH_LONG).show();
            }
        };
        for (int i = 0; i < mediaInfoList.size(); i++) {
            MediaInfo mediaItem = mediaInfoList.get(i);
            // As with audio, only indexes 0 and 1 are rendered.
            if(i > 1) break;
            RelativeLayout videoView = (RelativeLayout) mBaseActivity.getLayoutInflater().inflate(R.layout.adl_activity_detail_video_item, null);
            // 播放视频按钮
            ImageView playVideo = (ImageView) videoView.findViewById(R.id.atv_organization_activity_video_play);
            playVideo.setTag(mediaItem);
            playVideo.setOnClickListener(playVideoClickListener);
            // 视频封面
            ImageView videoImg = (ImageView) videoView.findViewById(R.id.atv_organization_activity_video_img);


            // The cover falls back to the default video drawable while loading and on failure.
            Glide.with(AppUtils.getContext())
                    .load(mediaItem.getCoverFilePath())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.sx_default_video)
                    .error(R.drawable.sx_default_video)
                    .fitCenter()
                    .crossFade()
                    .into(videoImg);

            // 视频描述
            AdlTextView videoDesc = (AdlTextView) videoView.findViewById(R.id.atv_organization_activity_video_desc);
            videoDesc.setText(mediaItem.getNote());
            // 播放次数
            AdlTextView videoPlayCount = (AdlTextView) videoView.findViewById(R.id.atv_organization_activity_video_play_count);
            videoPlayCount.setText(mediaItem.getPlayTimes()+ "次播放");
            // 时长
            AdlTextView videoTime = (AdlTextView) videoView.findViewById(R.id.atv_organization_activity_video_time);
            videoTime.setText(mediaItem.getPlayTime());
            //创建时间
            AdlTextView videoDate = (AdlTextView) videoView.findViewById(R.id.atv_organization_activity_video_date);
            videoDate.setText(StringUtils.getDateStringForDateTime(mediaItem.getCreateTime()));

            llVideoList.addView(videoView);

            // The space_px_dp_28 top margin goes on every row except the last item of the full
            // list, or on the single row when there is one. This is set after addView, which
            // supplies the LayoutParams. Example: size 2 puts the margin on row 0 only; size 5
            // puts it on both shown rows.
            if(i < mediaInfoList.size() - 1 || mediaInfoList.size()==1)
            {
                LinearLayout.LayoutParams llParam = (LinearLayout.LayoutParams) videoView.getLayoutParams();
                llParam.topMargin = getResources().getDimensionPixelOffset(R.dimen.space_px_dp_28);
                videoView.setLayoutParams(llParam);
            }
        }
    }

    /**
     * Reached only when rsAudioNum is greater than 2; it shows a Toast.
     */
    private void activityViewAllAudio(ActivityInfo activityData){
        Toast.makeText(mBaseActivity,"更多音频",Toast.LENGTH_LONG).show();
    }

    /**
     * Reached only when rsVideoNum is greater than 2; it shows a Toast.
     */
    private void activityViewAllVideo(ActivityInfo activityData){
        Toast.makeText(mBaseActivity,"更多视频",Toast.LENGTH_LONG).show();
    }
}
