/*
 * Builds a reading-activity detail card from an ActivityInfo: title, cover, note, dates, numbered
 * rules, fees, an optional offline section, and up to two audio and two video rows fetched by id.
 * Callers set the base activity, then call setActivityData, which stores the data and service and
 * posts loadActivity to the Handler. All view updates therefore run later, on the thread that
 * constructed the view. loadActivity fills the fixed parts directly and sends two asynchronous
 * requests; their success callbacks pass the returned lists to loadAudioList and loadVideoList.
 * The base activity is shared by the request callbacks, the row inflaters and every toast.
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

public class AdlActivityDetail extends LinearLayout {
    /**
     * Created in the constructor, so it posts to the Looper of the thread that built this view;
     * initData relies on that to run loadActivity there.
     */
    private Handler handler = null;

    private Context              mContext      = null;
    /**
     * Owns the request callbacks, supplies the LayoutInflater for rule, audio and video rows, and
     * is the toast context. It must be set before the posted loadActivity runs.
     */
    private AppBaseActivity      mBaseActivity = null;

    /**
     * Set by setActivityData and read both by loadActivity and by the "more" click listeners when
     * they fire.
     */
    private ActivityInfo activityData = null;
    private ApiService apiService = null;

    public AdlActivityDetail(Context context) {
        this(context, null);
    }

    /**
     * The two-argument constructor is the one Android uses when inflating this view from XML; the
     * one-argument form delegates here with null attributes.
     */
    public AdlActivityDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        handler = new Handler();

        // Inflates the card layout with this view as parent and attaches it, so every findViewById
        // below searches the inflated children.
        LayoutInflater.from(context).inflate(R.layout.adl_activity_detail, this);
    }

    public void setBaseActivity(AppBaseActivity baseActivity) {
        mBaseActivity = baseActivity;
    }

    /**
     * Stores both inputs and schedules a rebuild. A repeated call re-runs loadActivity, and the
     * rule, audio and video containers are cleared before they are refilled, so rows do not pile
     * up.
     */
    public void setActivityData(ActivityInfo activityData, ApiService apiService) {
        this.activityData = activityData;
        this.apiService = apiService;

        initData();
    }

    /**
     * Defers the work instead of running it inline, so setActivityData returns before any view has
     * been touched.
     */
    private void initData() {
        /** 主线程中更新UI **/
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadActivity();
            }
        });
    }

    private void loadActivity() {
        AdlTextView activityTitle = findViewById(R.id.atv_organization_activity_title);
        ImageView activityBookImg = findViewById(R.id.atv_organization_activity_book_img);
        AdlTextView activityBookAuthor = findViewById(R.id.atv_organization_activity_book_author);

        // Plain string concatenation, so a null activity number or book name is shown as the text
        // "null".
        activityTitle.setText("第 【" + activityData.getActivityNoStr() + "】 次共读《" + activityData.getBookName() + "》");
        activityBookAuthor.setText(activityData.getBookAuthorName());

        // 设置封面
        if (activityData.getBookFiles().size() > 0) {
            // Only the first entry of getBookFiles is used as the cover. Glide shows the default
            // book image while loading and on failure, and an empty list sets that same image
            // directly.
            Glide.with(AppUtils.getContext()).load(activityData.getBookFiles().get(0))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.sx_default_book)
                    .error(R.drawable.sx_default_book)
                    .fitCenter()
                    .crossFade()
                    .into(activityBookImg);
        } else {
            activityBookImg.setImageResource(R.drawable.sx_default_book);
        }


        AdlTextView activityRecommendedReasons = findViewById(R.id.atv_organization_activity_recommended_reasons);
        activityRecommendedReasons.setText(activityData.getNote());

        // 设置截止日期和开始、结束日期
        AdlTextView activityEntryEndTime = findViewById(R.id.atv_organization_activity_entry_end_time);
        AdlTextView activityDate = findViewById(R.id.atv_organization_activity_date);

        activityEntryEndTime.setText(DateUtil.getFormatDateZH(activityData.getRegisterEndTime(), true));
        // The date range is the formatted start, a " - " separator and the formatted end; start
        // and registration end pass true to DateUtil, the end passes false.
        activityDate.setText(DateUtil.getFormatDateZH(activityData.getDoBeginTime(), true) + " - " + DateUtil.getFormatDateZH(activityData.getDoEndTime(), false));

        // The audio block is driven by the count on ActivityInfo, not by the fetched list. A
        // positive count shows the header at once and the rows arrive later; zero hides everything
        // and sends no request.
        if (activityData.getRsAudioNum() > 0) {
            findViewById(R.id.ll_audio).setVisibility(View.VISIBLE);

            AdlTextView activityAudioCount = findViewById(R.id.atv_organization_activity_audio_count);
            activityAudioCount.setText("声音 (" + activityData.getRsAudioNum() + ")");

            AdlTextView activityAudioMore = findViewById(R.id.atv_organization_activity_audio_more);
            // The link appears only above two because loadAudioList renders at most two rows. For
            // example, a count of 5 shows two rows plus the link; a count of 2 shows both rows and
            // no link.
            if (activityData.getRsAudioNum() > 2) {
                activityAudioMore.setVisibility(View.VISIBLE);
                activityAudioMore.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activityViewAllAudio(activityData);
                    }
                });
            } else {
                activityAudioMore.setVisibility(View.GONE);
            }


            HashMap<String, Object> params = AppTools.getDefaultParams();
            // The ids value is sent exactly as getRsAudio returns it, on top of the default
            // parameters from AppTools.
            params.put("ids", activityData.getRsAudio());

            apiService.getAudioListByIds(params).enqueue(new AdlCallback<BaseCallModel<List<MediaInfo>>>(mBaseActivity) {
                @Override
                public void onSuc(Response<BaseCallModel<List<MediaInfo>>> response) {
                    // Only code 0 fills the list; any other code leaves the audio list container
                    // as it was before this load.
                    if (response.body().code == 0) {
                        loadAudioList(response.body().data);
                    }
                }
            });
        } else {
            // With no audio, the list container is hidden here as well, because loadAudioList,
            // which otherwise controls its visibility, is never called.
            findViewById(R.id.ll_audio).setVisibility(View.GONE);
            findViewById(R.id.ll_organization_activity_audio_list).setVisibility(GONE);
        }

        // Same flow as the audio block, using the video count, the video endpoint and
        // loadVideoList.
        if (activityData.getRsVideoNum() > 0) {
            findViewById(R.id.ll_video).setVisibility(View.VISIBLE);

            AdlTextView activityVideoCount = findViewById(R.id.atv_organization_activity_video_count);
            activityVideoCount.setText("视频 (" + activityData.getRsVideoNum() + ")");

            AdlTextView activityVideoMore = findViewById(R.id.atv_organization_activity_video_more);
            if (activityData.getRsVideoNum() > 2) {
                activityVideoMore.setVisibility(View.VISIBLE);
                activityVideoMore.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activityViewAllVideo(activityData);
                    }
                });
            } else {
                activityVideoMore.setVisibility(View.GONE);
            }

            HashMap<String, Object> params = AppTools.getDefaultParams();
            params.put("ids", activityData.getRsVideo());

            apiService.getVideoListByIds(params).enqueue(new AdlCallback<BaseCallModel<List<MediaInfo>>>(mBaseActivity) {
                @Override
                public void onSuc(Response<BaseCallModel<List<MediaInfo>>> response) {
                    if (response.body().code == 0) {
                        loadVideoList(response.body().data);
                    }
                }
            });
        } else {
            findViewById(R.id.ll_video).setVisibility(View.GONE);
            findViewById(R.id.ll_organization_activity_video_list).setVisibility(GONE);
        }

        LinearLayout llRuleList = findViewById(R.id.ll_organization_activity_rules);
        // Cleared first so that a repeated load rebuilds the rules instead of appending a second
        // set.
        llRuleList.removeAllViews();

        // Rules are numbered from 1 in display order, with the self-fee rule first when the fee is
        // positive. For example, a positive self fee plus three tasks gives rules 1 to 4, and the
        // tasks take 2, 3 and 4.
        int ruleIndex = 0;

        if (activityData.getSelfFee() > 0) {
            ruleIndex++;
            this.addActivityRule(llRuleList, ruleIndex, StringUtils.getMoneyDisplay(activityData.getSelfFee()) + "元自律金，完成阅读后返还。");
        }

        if (activityData.getTaskList() != null) {
            for(int taskIndex=0; taskIndex<activityData.getTaskList().size(); taskIndex++) {
                ActivityTaskInfo signInfo = activityData.getTaskList().get(taskIndex);

                ruleIndex++;

                String ruleDescStr = "";

                // Prefixes apply only with two or more tasks. The first task gets an ordinal built
                // from getChineseNum(1), the last gets "最后一次", and middle tasks get none. A single
                // task gets no prefix.
                if (activityData.getTaskList().size() > 1) {
                    if (taskIndex == 0) {
                        ruleDescStr += "第" + StringUtils.getChineseNum(taskIndex + 1) + "次";
                    } else if (taskIndex == activityData.getTaskList().size() - 1) {
                        ruleDescStr += "最后一次";
                    }
                }

                // Each task rule states its minimum word count and its refund amount, formatted by
                // StringUtils.getMoneyDisplay.
                ruleDescStr += "打卡提交字数不少于" + signInfo.getWordsNum() + "字，完成返还" + StringUtils.getMoneyDisplay(signInfo.getBackFee()) + "元";

                this.addActivityRule(llRuleList, ruleIndex, ruleDescStr);
            }
        }

        AdlTextView activityFeeZlj = findViewById(R.id.atv_organization_activity_zlj);
        AdlTextView activityFeeSbf = findViewById(R.id.atv_organization_activity_sbf);
        View vLineFeeSplit = findViewById(R.id.v_line_fee_split);
        AdlTextView activityFeeXf = findViewById(R.id.atv_organization_activity_xf);

        // The self-fee and tuition lines are always shown, even at zero. The book-fee line and its
        // divider appear together only for a positive book fee.
        activityFeeZlj.setText("自律金：" + StringUtils.getMoneyDisplay(activityData.getSelfFee()) + "元");
        if (activityData.getBookFee() > 0) {
            activityFeeSbf.setVisibility(View.VISIBLE);
            vLineFeeSplit.setVisibility(View.VISIBLE);

            activityFeeSbf.setText("书本费：" + StringUtils.getMoneyDisplay(activityData.getBookFee()) + "元 (包邮)");
        } else {
            activityFeeSbf.setVisibility(View.GONE);
            vLineFeeSplit.setVisibility(View.GONE);
        }
        activityFeeXf.setText("学费：" + StringUtils.getMoneyDisplay(activityData.getStudyFee()) + "元");

        // 设置线下信息
        if (activityData.isHasOffLine()) {
            AdlTextView atvActivityOfflineTeaFee = findViewById(R.id.atv_activity_offline_tea_fee);
            atvActivityOfflineTeaFee.setText("茶水费：" + StringUtils.getMoneyDisplay(activityData.getOffLineTeaFee()) + "元");

            AdlTextView atvActivityOfflineEntryFee = findViewById(R.id.atv_activity_offline_entry_fee);
            atvActivityOfflineEntryFee.setText("活动报名费：" + StringUtils.getMoneyDisplay(activityData.getOffLineEntryFee()) + "元");

            AdlTextView atvActivityOfflineStartTime = findViewById(R.id.atv_activity_offline_start_time);
            atvActivityOfflineStartTime.setText("活动开始时间：" + DateUtil.getFormatDateZH(activityData.getOffLineStartTime(), false));

            findViewById(R.id.v_line).setVisibility(View.VISIBLE);
            findViewById(R.id.atv_offline_title).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_offline).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.v_line).setVisibility(View.GONE);
            findViewById(R.id.atv_offline_title).setVisibility(View.GONE);
            findViewById(R.id.rl_offline).setVisibility(View.GONE);
        }

    }

    private void addActivityRule(LinearLayout llRuleList, int ruleIndex, String ruleDescStr) {
        // Inflated with a null parent, so the item has no layout params until addView gives it
        // LinearLayout defaults. That is why the params are read and cast only after addView.
        RelativeLayout ruleItem = (RelativeLayout) mBaseActivity.getLayoutInflater().inflate(R.layout.adl_activity_detail_rule_item, null);

        AdlTextView ruleNo = ruleItem.findViewById(R.id.atv_organization_activity_rule_no);
        AdlTextView ruleDesc = ruleItem.findViewById(R.id.atv_organization_activity_rule_desc);

        ruleNo.setText("" + ruleIndex);
        ruleDesc.setText(ruleDescStr);

        llRuleList.addView(ruleItem);

        LinearLayout.LayoutParams llParam = (LinearLayout.LayoutParams) ruleItem.getLayoutParams();

        // The same dimension resource is used above and below each rule, resolved to whole pixels.
        llParam.topMargin = this.getResources().getDimensionPixelOffset(R.dimen.space_px_dp_8);
        llParam.bottomMargin = this.getResources().getDimensionPixelOffset(R.dimen.space_px_dp_8);

        ruleItem.setLayoutParams(llParam);
    }

    /**
     * Called from the audio request callback. Rebuilds the list from scratch and hides it when the
     * result is null or empty.
     */
    private void loadAudioList(List<MediaInfo> mediaList) {
        LinearLayout llAudioList = findViewById(R.id.ll_organization_activity_audio_list);
        llAudioList.removeAllViews();
        llAudioList.setVisibility(View.VISIBLE);
        if (mediaList == null || mediaList.size() == 0) {
            llAudioList.setVisibility(View.GONE);
            return;
        }

        // One listener serves every row. Each play button carries its MediaInfo as the view tag,
        // and a tap shows a long toast with that item's name.
        OnClickListener playAudioClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaInfo mediaItem = (MediaInfo) v.getTag();

                Toast.makeText(mBaseActivity, "播放音频:" + mediaItem.getName(), Toast.LENGTH_LONG).show();
            }
        };

        // 最多显示两条
        for (int audioIndex = 0; audioIndex < mediaList.size(); audioIndex++) {
            // Stops after index 1, so at most two rows are shown whatever the list size.
            if (audioIndex > 1) {
                break;
            }

            MediaInfo mediaItem = mediaList.get(audioIndex);

            RelativeLayout audioView = (RelativeLayout) mBaseActivity.getLayoutInflater().inflate(R.layout.adl_activity_detail_audio_item, null);

            ImageView playAudio = audioView.findViewById(R.id.atv_organization_activity_audio_play);
            playAudio.setTag(mediaItem);
            playAudio.setOnClickListener(playAudioClickListener);

            AdlTextView audioDate = audioView.findViewById(R.id.atv_organization_activity_audio_date);
            audioDate.setText(StringUtils.getDateStringForDateTime(mediaItem.getCreateTime()));

            AdlTextView audioName = audioView.findViewById(R.id.atv_organization_activity_audio_name);
            audioName.setText(mediaItem.getName());

            AdlTextView audioPlayCount = audioView.findViewById(R.id.atv_organization_activity_audio_play_count);
            audioPlayCount.setText(mediaItem.getPlayTimes() + "次播放");

            AdlTextView audioPlayTime = audioView.findViewById(R.id.atv_organization_activity_audio_time);
            audioPlayTime.setText(mediaItem.getPlayTime());

            llAudioList.addView(audioView);

            // Hides the row's divider when the row is not the list's last item or the list has one
            // item. With two items, the first row hides it and the second keeps it; with one item
            // it is hidden. With three or more, both shown rows hide it, because the loop stops
            // before the last item.
            if (audioIndex < mediaList.size() - 1 || mediaList.size() == 1) {
                View lineView = audioView.findViewById(R.id.v_organization_activity_audio_line);
                lineView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Follows loadAudioList for videos, adding a cover image loaded through Glide with the default
     * video image as placeholder and error fallback.
     */
    private void loadVideoList(List<MediaInfo> mediaList) {
        LinearLayout llVideoList = findViewById(R.id.ll_organization_activity_video_list);
        llVideoList.removeAllViews();
        llVideoList.setVisibility(View.VISIBLE);
        if (mediaList == null || mediaList.size() == 0) {
            llVideoList.setVisibility(View.GONE);
            return;
        }

        OnClickListener playVideoClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaInfo mediaItem = (MediaInfo) v.getTag();

                Toast.makeText(mBaseActivity, "播放视频:" + mediaItem.getName(), Toast.LENGTH_LONG).show();
            }
        };

        // 最多显示两条
        for (int videoIndex = 0; videoIndex < mediaList.size(); videoIndex++) {
            if (videoIndex > 1) {
                break;
            }

            MediaInfo mediaItem = mediaList.get(videoIndex);

            RelativeLayout videoView = (RelativeLayout) mBaseActivity.getLayoutInflater().inflate(R.layout.adl_activity_detail_video_item, null);

            ImageView playVideo = videoView.findViewById(R.id.atv_organization_activity_video_play);
            playVideo.setTag(mediaItem);
            playVideo.setOnClickListener(playVideoClickListener);

            ImageView videoImg = videoView.findViewById(R.id.atv_organization_activity_video_img);
            Glide.with(AppUtils.getContext()).load(mediaItem.getCoverFilePath())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .placeholder(R.drawable.sx_default_video)
                    .error(R.drawable.sx_default_video)
                    .fitCenter()
                    .crossFade()
                    .into(videoImg);


            AdlTextView videoDesc = videoView.findViewById(R.id.atv_organization_activity_video_desc);
            videoDesc.setText(mediaItem.getNote());

            AdlTextView videoPlayCount = videoView.findViewById(R.id.atv_organization_activity_video_play_count);
            videoPlayCount.setText(mediaItem.getPlayTimes() + "次播放");

            AdlTextView videoPlayTime = videoView.findViewById(R.id.atv_organization_activity_video_time);
            videoPlayTime.setText(mediaItem.getPlayTime());

            AdlTextView videoDate = videoView.findViewById(R.id.atv_organization_activity_video_date);
            videoDate.setText(StringUtils.getDateStringForDateTime(mediaItem.getCreateTime()));

            llVideoList.addView(videoView);

            // Same test as the audio divider, here adding a top margin from the 28dp resource.
            // With two videos only the first row gets it; with one, or three or more, every shown
            // row does. The params are the defaults assigned by addView.
            if (videoIndex < mediaList.size() - 1 || mediaList.size() == 1) {
                LinearLayout.LayoutParams llParam = (LinearLayout.LayoutParams) videoView.getLayoutParams();

                llParam.topMargin = this.getResources().getDimensionPixelOffset(R.dimen.space_px_dp_28);

                videoView.setLayoutParams(llParam);
            }
        }
    }

    /**
     * Handles the audio "more" link by showing a long toast.
     */
    private void activityViewAllAudio(ActivityInfo activityInfo) {
        Toast.makeText(mBaseActivity, "更多音频", Toast.LENGTH_LONG).show();
    }

    /**
     * Handles the video "more" link by showing a long toast.
     */
    private void activityViewAllVideo(ActivityInfo activityInfo) {
        Toast.makeText(mBaseActivity, "更多视频", Toast.LENGTH_LONG).show();
    }


}
