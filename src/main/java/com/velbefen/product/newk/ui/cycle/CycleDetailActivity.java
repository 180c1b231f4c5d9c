/*
 * Shows one feed post ("cycle") in full and lets the user vote on it, comment on it and share it.
 * The id comes in through the launch intent, and the detail request fills cycleData; until then
 * the action handlers return early. After the detail arrives, the first page of comments loads,
 * and reaching the bottom of the outer scroll view loads the next page, using the last loaded
 * comment's id as the cursor. Votes, new comments and successful shares change cycleData's
 * counters locally and redraw them through the shared Handler. Leaving the screen writes cycleData
 * to the local store and returns the id to the caller.
 */
package com.velbefen.product.newk.ui.cycle;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.base.AppTools;
import com.velbefen.product.newk.base.BaseConstant;
import com.velbefen.product.newk.base.common.glide.GlideCircleTransform;
import com.velbefen.product.newk.base.common.retrofit.AdlCallback;
import com.velbefen.product.newk.base.model.BaseCallModel;
import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.base.ui.dialog.AdlSelectItemDialog;
import com.velbefen.product.newk.base.ui.widgets.AdlScrollView;
import com.velbefen.product.newk.base.ui.widgets.AdlTextView;
import com.velbefen.product.newk.base.ui.widgets.input.AdlInputView;
import com.velbefen.product.newk.base.utils.AppUtils;
import com.velbefen.product.newk.base.utils.LogUtil;
import com.velbefen.product.newk.base.utils.ScreenUtils;
import com.velbefen.product.newk.base.utils.StringUtils;
import com.velbefen.product.newk.common.Constant;
import com.velbefen.product.newk.common.sqlite.util.CycleDataUtil;
import com.velbefen.product.newk.model.ArticleComment;
import com.velbefen.product.newk.model.CycleItem;
import com.velbefen.product.newk.service.ApiService;
import com.velbefen.product.newk.ui.article.adapter.ArticleCommentsListAdapter;
import com.velbefen.product.newk.ui.organization.OrganizationDetailActivity;
import com.velbefen.product.newk.ui.user.UserDetailActivity;
import com.velbefen.product.newk.user.common.sqlite.util.UserDataUtil;
import com.velbefen.product.newk.user.model.UserInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * apiService is created in initParms and used by initView, so initParms must run before initView.
 */
public class CycleDetailActivity extends AppBaseActivity {

    /**
     * Set in initView and onResume and returned by getInstance(). Callbacks and dialogs use it as
     * their context; it points at the screen in front until that one is destroyed.
     */
    public static CycleDetailActivity instance; // 本对象
    /**
     * The same key is used to write the extra in startActivity and to read it in initParms, so the
     * two always match.
     */
    private static String CYCLE_ID = "cycleId"; // 主键

    private ImageView ivBack; // 返回按钮
    private ImageView ivArticleMore; // 更多
    private AdlScrollView asvArticleDetail; // 滚动组件

    private ImageView ivAuthorHeader; // 作者头像
    private AdlTextView atvAuthorName; // 作者名称
    private AdlTextView atvAuthorLevel; // 作者等级
    private AdlTextView atvPublishTime; // 动态发布时间
    private WebView webView; // 内容布局

    private AdlTextView atvForward; // 转发
    private CheckBox cbUpVote; // 点赞
    private AdlTextView atvComments; // 评论
    private AdlTextView atvTitleComments; // 评论标题
    private AdlInputView aivInputView; // 评论输入框
    private RecyclerView recyclerView; // 评论列表
    private LinearLayoutManager layoutManager; // 布局管理器
    private ArticleCommentsListAdapter dataAdapter; // 评论数据适配器

    private ApiService apiService; // 请求接口
    /**
     * Stays 0 when the launch bundle has no id, and is then sent as 0 in the detail and vote
     * requests and returned as 0 by finishPage.
     */
    private long cycleId; // 当前动态主键
    /**
     * Null until the detail request succeeds with code 0, and stays null if it fails. Each click
     * handler and initCommentParam check for null first.
     */
    private CycleItem cycleData; // 当前动态数据
    /**
     * Set once a page comes back shorter than the page size, and never reset, so no later scroll
     * loads more comments.
     */
    private boolean isMax = false; // 评论是否已全部加载
    /**
     * True while a comment page request is in flight, so repeated scroll events at the bottom
     * don't start overlapping requests.
     */
    private boolean isLoading = false; // 评论是否正在加载
    private UserInfo userData; // 操作的用户
    /**
     * Worked example: if the screen is 1920 px tall and the 90 dp dimension is 270 px, the value
     * is 1650.
     */
    private int bottomTop = 0; // 底部距离顶部边界距离
    /**
     * The draft comment. initCommentParam rebuilds it before input, and saveComment completes it
     * and adds it to the list.
     */
    private ArticleComment currentComment = new ArticleComment(); // 准备保存的评论数据

    /**
     * Created in initView, so it belongs to the thread that builds the views. Every redraw posts
     * to it, so view changes run on that thread.
     */
    private Handler handler = null;

    /**
     * 获取当前对象
     *
     * @return
     */
    public static CycleDetailActivity getInstance() {
        return instance;
    }


    /**
     * 启动当前activity
     *
     * @param activity
     * @param cycleId
     */
    public static void startActivity(AppBaseActivity activity, long cycleId) {
        Intent intent = new Intent(activity, CycleDetailActivity.class);
        intent.putExtra(CYCLE_ID, cycleId);
        // The request code lets the caller match the result that finishPage sets, whose extra
        // under RESPONSE_DATA holds this id.
        activity.startActivityForResult(intent, Constant.REQUEST_VIEW_CYCLE_ARTICLE_CODE);
    }

    @Override
    public void initParms(Bundle parms) {
        // With no bundle or no key, cycleId keeps its default of 0.
        if (parms != null && parms.containsKey(CYCLE_ID))
            cycleId = parms.getLong(CYCLE_ID);
        apiService = AppTools.getRetrofit().create(ApiService.class);
        // Sets a transparent status bar and the status bar text color before the layout is bound.
        AppUtils.immersionTransparent(this, false);
        AppUtils.setBarTextColor(this, true);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_cycle_detail;
    }

    @Override
    public void initView(View view) {
        handler = new Handler();
        // instance must be set before the child initView, because the input view and all network
        // callbacks take getInstance() as their context.
        instance = this;
        initView();
        initData();
        initViewEvent();
    }

    /**
     * 初始化绑定控件
     */
    private void initView() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivArticleMore = (ImageView) findViewById(R.id.iv_article_more);
        asvArticleDetail = (AdlScrollView) findViewById(R.id.asv_article_detail);
        ivAuthorHeader = (ImageView) findViewById(R.id.iv_author_header);
        atvAuthorName = (AdlTextView) findViewById(R.id.atv_author_name);
        atvAuthorLevel = (AdlTextView) findViewById(R.id.atv_author_level);
        atvPublishTime = (AdlTextView) findViewById(R.id.atv_publish_time);
        webView = (WebView) findViewById(R.id.webView);
        atvForward = (AdlTextView) findViewById(R.id.atv_forward);
        cbUpVote = (CheckBox) findViewById(R.id.cb_up_vote);
        atvComments = (AdlTextView) findViewById(R.id.atv_comments);
        atvTitleComments = (AdlTextView) findViewById(R.id.atv_title_comments);
        aivInputView = (AdlInputView) findViewById(R.id.aiv_input_view);
        // onStart resets the draft to a top-level comment (parent 0, target user 0) each time
        // input begins, and onSubmit sends the typed text through saveComment.
        aivInputView.init(getInstance(), "发表评论", false, new AdlInputView.OnSubmitListener() {
            @Override
            public void onSubmit(String text) {
                saveComment(text);
            }

            @Override
            public void onStart() {
                initCommentParam(0, 0);
            }
        });
        bottomTop = ScreenUtils.getScreenHeight() - getResources().getDimensionPixelSize(R.dimen.space_px_dp_90);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Vertical scrolling is turned off, so the list grows to full height inside the outer
        // AdlScrollView and the scroll listener drives paging.
        layoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        dataAdapter = new ArticleCommentsListAdapter(this);
        recyclerView.setAdapter(dataAdapter);
    }

    /**
     * 控件事件
     */
    private void initViewEvent() {
        // 后退按钮
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishPage();
            }
        });
        // 更多按钮
        ivArticleMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                articleShare();
            }
        });
        // 转发
        atvForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                articleShare();
            }
        });
        // 点赞事件
        cbUpVote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps until the detail has loaded.
                if (cycleData == null) return;
                HashMap<String, Object> params = getDefaultParams();
                params.put("cycleId", cycleId);
                // On code 0 the local state flips: a post not yet voted on with 5 votes becomes
                // voted with 6, and a voted one with 6 becomes unvoted with 5. changeUpVote then
                // redraws it. A non-zero code or a transport failure goes to upVoteFail.
                AdlCallback<BaseCallModel<Object>> callBack = new AdlCallback<BaseCallModel<Object>>(getInstance()) {
                    @Override
                    public void onSuc(Response<BaseCallModel<Object>> response) {
                        if (response.body().code == 0) {
                            if (cycleData.getArticle().getIsUpVote() != 1) {
                                cycleData.getArticle().setIsUpVote(1);
                                cycleData.getArticle().setUpVoteNum(cycleData.getArticle().getUpVoteNum() + 1);
                            } else {
                                cycleData.getArticle().setIsUpVote(0);
                                cycleData.getArticle().setUpVoteNum(cycleData.getArticle().getUpVoteNum() - 1);
                            }
                            changeUpVote();
                        } else {
                            upVoteFail(response.body().message);
                        }
                    }

                    @Override
                    public void onFail(int errorCode, String errorMessage) {
                        upVoteFail(errorMessage);
                    }
                };
                // Picks the vote or unvote request from the state before the tap. The callback
                // reads the same unchanged state, so the request and the local flip agree.
                if (cycleData.getArticle().getIsUpVote() != 1)
                    apiService.saveCycleUpVote(params).enqueue(callBack);
                else
                    apiService.saveCycleUnUpVote(params).enqueue(callBack);
            }
        });
        // 评论文章
        atvComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cycleData == null) return;
                // Starts a new top-level comment before opening the input, matching the input
                // view's own onStart path.
                initCommentParam(0, 0);
                aivInputView.startInput();
            }
        });
        // 滚动条监听事件
        asvArticleDetail.setScrollViewListener(new AdlScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(AdlScrollView scrollView, int x, int y, int oldx, int oldy) {
                // The comment title's top minus the scroll offset is its distance from the top of
                // the content viewport. Worked example: title top 3000 and y 1400 give 1600, which
                // is under 1650, so the input bar shows.
                if (atvTitleComments.getTop() - y < bottomTop) {
                    aivInputView.setVisibility(View.VISIBLE);
                } else {
                    aivInputView.setVisibility(View.GONE);
                }
                // The bottom counts as reached only when the visible span (scrollY + height -
                // padding) exactly equals the child's height. The next page then loads after the
                // adapter's last id, unless everything is loaded or a request is pending.
                if (((scrollView.getScrollY() + scrollView.getHeight() - scrollView.getPaddingTop() - scrollView.getPaddingBottom()) == scrollView.getChildAt(0).getHeight()) && (!isMax) && !isLoading) {
                    getArticleComments(dataAdapter.getLastDataId());
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Uses the title's top with no scroll offset, because after the HTML content lays
                // out the view is assumed to be unscrolled.
                if (atvTitleComments.getTop() < bottomTop) {
                    aivInputView.setVisibility(View.VISIBLE);
                } else {
                    aivInputView.setVisibility(View.GONE);
                }
            }
        });

        // 作者信息
        ivAuthorHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cycleData == null) return;
                // The author type chooses between the personal user screen and the organization
                // screen. Both get the author id, and the organization screen also gets two zero
                // arguments.
                if (cycleData.getArticle().getAuthorType() == Constant.USER_TYPE_GR)
                    UserDetailActivity.startActivity(getInstance(), cycleData.getArticle().getAuthorId());
                else
                    OrganizationDetailActivity.startActivity(getInstance(), cycleData.getArticle().getAuthorId(), 0, 0);
            }
        });
    }

    /**
     * A parentId and toUserId of 0 mean a comment on the post itself. If the detail hasn't loaded,
     * the old draft is left untouched.
     */
    private void initCommentParam(long parentId, long toUserId) {
        if (cycleData == null) return;
        currentComment = new ArticleComment();
        currentComment.setParentId(parentId);
        currentComment.setToUserId(toUserId);
        // Reads userData, so user info must be loaded.
        currentComment.setArticleId(cycleData.getArticle().getArticleId());
        currentComment.setUserId(userData.getId());
        currentComment.setUserName(userData.getName());
        currentComment.setUserHeaderImgUrl(userData.getHeaderImgUrl());
    }

    private void initData() {
        // Read before the request starts so that initCommentParam has the current user by the time
        // any comment input can begin.
        userData = UserDataUtil.getUserInfo();
        HashMap<String, Object> params = getDefaultParams();
        params.put("cycleId", cycleId);
        apiService.getCycleDetail(params).enqueue(new AdlCallback<BaseCallModel<CycleItem>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<CycleItem>> response) {
                // Only a code-0 reply sets cycleData. Rendering and the first comment page (cursor
                // 0) follow, in that order, because both read it.
                if (response.body().code == 0) {
                    cycleData = response.body().data;
                    loadCycle();
                    getArticleComments(0);
                }
            }
        });
    }

    /**
     * A dataId of 0 fetches the first page and replaces the adapter's data. A positive dataId
     * fetches the page after that comment and appends it. parentId 0 limits the request to
     * top-level comments.
     */
    private void getArticleComments(final long dataId) {
        HashMap<String, Object> params = getDefaultParams();
        params.put("articleId", cycleData.getArticle().getArticleId());
        params.put("parentId", 0);
        params.put("id", dataId);
        // Cleared in both onSuc and onFail, so a failed or empty reply still allows another
        // attempt on the next scroll to the bottom.
        isLoading = true;
        apiService.getArticleCommentNextList(params).enqueue(new AdlCallback<BaseCallModel<List<ArticleComment>>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<List<ArticleComment>>> response) {
                isLoading = false;
                if (response.body().code == 0) {
                    if (response.body().code == 0 && response.body().data != null) {
                        List<ArticleComment> articles = response.body().data;
                        // Worked example: if the page size constant were 10, a reply of 7 comments
                        // marks the list as complete, while a reply of exactly 10 allows one more
                        // request.
                        if (articles.size() < BaseConstant.PAGE_LOAD_DATA_COUNT) {
                            isMax = true;
                        }
                        if (dataId > 0) {
                            dataAdapter.addData(articles);
                        } else {
                            dataAdapter.setData(articles);
                        }
                    }
                }
            }

            @Override
            public void onFail(int code, String message) {
                // Clears the flag and then passes the failure on to the base callback's default
                // handling.
                isLoading = false;
                super.onFail(code, message);
            }
        });
    }

    private void loadCycle() {
        // All reads of cycleData happen inside the posted Runnable, so they use whatever values it
        // holds when the Runnable runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The avatar is cropped to a circle. A load error shows the default round avatar,
                // and with the ALL strategy both the original and the transformed image are cached
                // on disk.
                Glide.with(AppUtils.getContext()).
                        load(cycleData.getUser().getHeaderImgUrl()).
                        transform(new GlideCircleTransform(AppUtils.getContext())).
                        error(R.drawable.sx_default_user_header_circular).
                        diskCacheStrategy(DiskCacheStrategy.ALL).
                        into(ivAuthorHeader);
                atvAuthorName.setText(cycleData.getUser().getName());
                atvAuthorLevel.setText(cycleData.getUser().getLevelName());
                atvPublishTime.setText(StringUtils.friendly_time(cycleData.getArticle().getCreateTime()));
                // The post body is an HTML string with a null base URL, so relative links in it
                // have no origin to resolve against.
                webView.loadDataWithBaseURL(null, cycleData.getArticle().getContent(), "text/html", "utf-8", null);
                changeForwardCount();
                changeCommentCount();
                changeUpVote();
            }
        });
    }

    private void changeForwardCount() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Reads the count when the Runnable runs, so an increment made just before
                // changeForwardCount is shown.
                atvForward.setText("转发 " + cycleData.getArticle().getForwardNum());
            }
        });
    }

    private void changeCommentCount() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The same comment count feeds both the section title and the bottom action label,
                // so one increment in saveComment updates both.
                atvTitleComments.setText("书友 · 评论 " + cycleData.getArticle().getCommentNum());
                atvComments.setText("评论 " + cycleData.getArticle().getCommentNum());
            }
        });
    }

    private void changeUpVote() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (cycleData.getArticle().getIsUpVote() == 1)
                    cbUpVote.setText("已赞 " + cycleData.getArticle().getUpVoteNum());
                else
                    cbUpVote.setText("赞 " + cycleData.getArticle().getUpVoteNum());
                // Sets the checked state from the model after the tap's own toggle, so the box
                // matches the vote state that the server accepted.
                cbUpVote.setChecked(cycleData.getArticle().getIsUpVote() == 1);
            }
        });
    }

    /**
     * Always unchecks the box on the Handler's thread. The toast appears only when the message
     * isn't blank.
     */
    private void upVoteFail(final String info) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                cbUpVote.setChecked(false);
            }
        });
        if (StringUtils.isNotBlank(info))
            Toast.makeText(this, info, Toast.LENGTH_LONG).show();
    }

    /**
     * 保存评论
     *
     * @param commentString
     */
    private void saveComment(final String commentString) {
        // Sends the post's article id (getId) as cycleId, plus the draft's parent and target user,
        // which must have been set by initCommentParam.
        if (cycleData == null) return;
        HashMap<String, Object> params = getDefaultParams();
        params.put("cycleId", cycleData.getArticle().getId());
        params.put("parentId", currentComment.getParentId());
        params.put("toUserId", currentComment.getToUserId());
        params.put("comment", commentString);
        apiService.saveCycleComment(params).enqueue(new AdlCallback<BaseCallModel<ArticleComment>>(getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<ArticleComment>> response) {
                if (response.body().code == 0) {
                    // The server reply supplies the new comment's id and creation time. The local
                    // draft supplies the user fields and the text, so the appended item needs no
                    // reload.
                    currentComment.setId(response.body().data.getId());
                    currentComment.setCreateTime(response.body().data.getCreateTime());
                    currentComment.setComment(commentString);
                    dataAdapter.addData(currentComment);
                    // Raises the local comment count by one and redraws it. finishPage later
                    // writes this count to the local store.
                    cycleData.getArticle().setCommentNum(cycleData.getArticle().getCommentNum() + 1);
                    changeCommentCount();
                }
            }
        });
    }

    private void finishPage() {
        // Writes the current item, including any local vote, comment and forward changes, to the
        // local store before returning the id to the caller. A moment that never loaded has
        // nothing to write.
        if (cycleData != null) CycleDataUtil.addOrUpdateItem(cycleData);
        Intent intent = new Intent();
        intent.putExtra(Constant.RESPONSE_DATA, cycleId);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back saves and returns the result through finishPage, the same path as the back arrow.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishPage();
        }
        return false;
    }

    private void articleShare() {
        if (cycleData == null) return;
        // Items are added in a fixed order, and onItemClick maps positions by that order: 0 is
        // WeChat, 1 is WeChat Moments and 2 is Weibo.
        final List<AdlSelectItemDialog.SelectItem> itemList = new ArrayList<>();
        AdlSelectItemDialog.SelectItem wxFriend = AdlSelectItemDialog.getInstance().new SelectItem();
        wxFriend.setItemText("微信");
        wxFriend.setItemResId(R.drawable.sx_logo_wx_friend1);
        itemList.add(wxFriend);
        AdlSelectItemDialog.SelectItem wxCycle = AdlSelectItemDialog.getInstance().new SelectItem();
        wxCycle.setItemText("朋友圈");
        wxCycle.setItemResId(R.drawable.sx_logo_wx_cycle1);
        itemList.add(wxCycle);
        AdlSelectItemDialog.SelectItem wxSina = AdlSelectItemDialog.getInstance().new SelectItem();
        wxSina.setItemText("微博");
        wxSina.setItemResId(R.drawable.sx_logo_sina1);
        itemList.add(wxSina);
        AdlSelectItemDialog.getInstance().show(getInstance(), AdlSelectItemDialog.HORIZONTAL, itemList, new AdlSelectItemDialog.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                // Work runs on a new thread because the thumbnail is fetched with a blocking Glide
                // get().
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        SHARE_MEDIA share_media = SHARE_MEDIA.WEIXIN;
                        if (position == 1)
                            share_media = SHARE_MEDIA.WEIXIN_CIRCLE;
                        else if (position == 2)
                            share_media = SHARE_MEDIA.SINA;
                        // The thumbnail is the first cover file if there is one, otherwise the
                        // first book file, otherwise none.
                        String shareThumb = "";
                        if (cycleData.getArticle().getFaceFiles().size() > 0)
                            shareThumb = cycleData.getArticle().getFaceFiles().get(0);
                        else if (cycleData.getArticle().getBookFiles().size() > 0)
                            shareThumb = cycleData.getArticle().getBookFiles().get(0);
                        // The share link is built from the article id, its source type and the
                        // post's own id, then passed through AppUtils.convertShareUrl.
                        String shareURL = AppUtils.convertShareUrl("/share/article/show.do?aid=" + cycleData.getArticle().getArticleId() + "&dt=" + cycleData.getArticle().getSourceType() + "&did=" + cycleData.getArticle().getId());
                        UMWeb web = new UMWeb(shareURL);//连接地址
                        web.setTitle("纽扣好文分享");//标题
                        if (StringUtils.isNotBlank(shareThumb)) {
                            try {
                                // Blocks until a 100x100 bitmap is ready. Any exception leaves the
                                // link without a thumbnail, and the share still goes ahead.
                                Bitmap bitmap = Glide.with(AppUtils.getContext()).
                                        load(shareThumb).asBitmap().into(100, 100).get();
                                UMImage image = new UMImage(CycleDetailActivity.this, bitmap);
                                web.setThumb(image);  //本地缩略图
                            } catch (Exception e) {
                                e.getStackTrace();
                            }
                        }
                        web.setDescription(cycleData.getArticle().getFaceContent());//描述
                        new ShareAction(CycleDetailActivity.this).setPlatform(share_media).withMedia(web).setCallback(new UMShareListener() {
                            @Override
                            public void onStart(SHARE_MEDIA share_media) {
                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                                Toast.makeText(CycleDetailActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                                // Only a successful share raises the local forward count. Errors
                                // and cancels just show a toast.
                                cycleData.getArticle().setForwardNum(cycleData.getArticle().getForwardNum() + 1);
                                changeForwardCount();
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                Toast.makeText(CycleDetailActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                                if (throwable != null) {
                                    LogUtil.d("throw", "throw:" + throwable.getMessage());
                                }
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {
                                Toast.makeText(CycleDetailActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
                            }
                        }).share();
                    }
                }).start();
            }

            @Override
            public void onDismiss() {
            }
        });
    }

    private void articleReport() {
        final List<AdlSelectItemDialog.SelectItem> itemList = new ArrayList<>();
        AdlSelectItemDialog.SelectItem report1 = AdlSelectItemDialog.getInstance().new SelectItem();
        report1.setItemText("邪教组织");
        itemList.add(report1);
        AdlSelectItemDialog.SelectItem report2 = AdlSelectItemDialog.getInstance().new SelectItem();
        report2.setItemText("违法信息");
        itemList.add(report2);
        AdlSelectItemDialog.SelectItem report3 = AdlSelectItemDialog.getInstance().new SelectItem();
        report3.setItemText("内容抄袭");
        itemList.add(report3);

        AdlSelectItemDialog.getInstance().show(getInstance(), AdlSelectItemDialog.VERTICAL, itemList, new AdlSelectItemDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Toast.makeText(getInstance(), itemList.get(position).getItemText(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onDismiss() {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reassigned on each resume, so a screen that returns to the front after another instance
        // becomes the context for callbacks again.
        instance = this;
        // Page timing uses the simple class name, and onPause closes the same page with onPageEnd.
        MobclickAgent.onPageStart(CycleDetailActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(CycleDetailActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        // Clears the static reference only if it still points at this screen, so a newer instance
        // isn't lost when an older one is destroyed.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
