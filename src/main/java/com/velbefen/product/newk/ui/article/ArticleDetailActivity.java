/*
 * Shows one article opened by id. It loads the article's details, records a read, and pages in
 * top-level comments below a WebView that renders the article's HTML. The id and data type travel
 * as intent extras that startActivity sets and initParms reads back. initView then finds the
 * views, starts the network calls in initData and attaches the listeners, in that order. Results
 * arrive through AdlCallback and are written to the shared fields articleData, the comment adapter
 * and the isMax/isLoading paging flags, while view updates are queued on the Handler created in
 * initView. Up-votes, new comments and shares change articleData locally and redraw the counters
 * instead of reloading the article.
 */
package com.velbefen.product.newk.ui.article;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.velbefen.product.newk.model.Article;
import com.velbefen.product.newk.model.ArticleComment;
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

public class ArticleDetailActivity extends AppBaseActivity {
    /**
     * Set in initView and onResume, and cleared in onDestroy only while it still refers to the
     * activity being destroyed. That way an older instance being destroyed cannot null out a newer
     * one that is on screen.
     */
    public static ArticleDetailActivity instance;

    public static ArticleDetailActivity getInstance() {
        return instance;
    }

    /**
     * Builds the intent whose extras initParms reads back under the same keys. dataType is not
     * used for loading; it only ends up in the share link built in articleShare.
     */
    public static void startActivity(Context baseActivity, long articleId, int dataType) {
        Intent intent = new Intent(baseActivity, ArticleDetailActivity.class);
        intent.putExtra(ARTICLE_ID, articleId);
        intent.putExtra(ARTICLE_DATA_TYPE, dataType);
        baseActivity.startActivity(intent);
    }

    /**
     * Keys shared by startActivity and initParms. If one side changes without the other, articleId
     * and dataType silently stay 0.
     */
    private static String ARTICLE_ID = "articleId";
    private static String ARTICLE_DATA_TYPE = "dataType";
    private long articleId;
    private int dataType;

    private ApiService apiService;
    private UserInfo userData;
    private Article articleData;

    private ImageView ivBack;
    private ImageView ivArticleMore;
    private AdlScrollView asvArticleDetail;
    private ImageView ivAuthorHeader;
    private AdlTextView atvAuthorName;
    private AdlTextView atvAuthorLevel;
    private AdlTextView atvPublishTime;

    private WebView webView;

    private AdlTextView atvForward;
    private CheckBox cbUpVote;
    private AdlTextView atvComments;

    private AdlTextView atvTitleComments;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ArticleCommentsListAdapter dataAdapter;
    private AdlInputView aivInputView;

    @Override
    public void initParms(Bundle parms) {
        // A missing bundle or key leaves the field at its default of 0, and an articleId of 0 is
        // then sent with every request below.
        if (null != parms) {
            if (parms.containsKey(ARTICLE_ID))
                this.articleId = parms.getLong(ARTICLE_ID);
            if (parms.containsKey(ARTICLE_DATA_TYPE))
                this.dataType = parms.getInt(ARTICLE_DATA_TYPE);
        }
        // Every network call in this class goes through this one service instance.
        this.apiService = AppTools.getRetrofit().create(ApiService.class);
        AppUtils.immersionTransparent(this, false);
        AppUtils.setBarTextColor(this, true);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_article_detail;
    }

    @Override
    public void initView(View view) {
        // The Handler must exist before initData runs, because loadArticle and the counter methods
        // post to it. instance is set first so that getInstance() returns this activity for the
        // input view, callbacks and dialogs created during setup.
        handler = new Handler();
        instance = this;
        initView();
        initData();
        initViewEvent();
    }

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
        // Submitting passes the typed text to saveComment. onStart resets currentComment to a
        // top-level comment (parentId 0, toUserId 0) before typing begins.
        aivInputView.init(
                ArticleDetailActivity.getInstance(),
                "发表评论",
                false,
                new AdlInputView.OnSubmitListener() {
                    @Override
                    public void onSubmit(String inputText) {
                        saveComment(inputText);
                    }

                    @Override
                    public void onStart() {
                        initCommentParam(0, 0);
                    }
                }
        );

        // Line below which the input bar stays hidden. It is the screen height minus the 90dp
        // dimension. For example, a 1920 px screen with a 270 px dimension gives 1650.
        bottomTop = ScreenUtils.getScreenHeight() - getResources().getDimensionPixelSize(R.dimen.space_px_dp_90);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        // Vertical scrolling is turned off so the list lays out all its rows inside the outer
        // scroll view, and that outer view drives both scrolling and paging.
        layoutManager = new LinearLayoutManager(ArticleDetailActivity.this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        dataAdapter = new ArticleCommentsListAdapter(this);
        recyclerView.setAdapter(dataAdapter);
    }

    private void initViewEvent() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishPage();
            }
        });

        ivArticleMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                articleShare();
            }
        });

        atvForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                articleShare();
            }
        });

        cbUpVote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only acts once the article has loaded and is not already up-voted. The box is
                // made unclickable so a second tap cannot send another request. upVoteFail makes
                // it clickable again; after a success it stays unclickable.
                if (articleData != null && articleData.getIsUpVote() != 1) {
                    cbUpVote.setClickable(false);
                    HashMap<String, Object> params = getDefaultParams();
                    params.put("articleId", articleId);
                    apiService.saveArticleUpVote(params).enqueue(new AdlCallback<BaseCallModel<Object>>(ArticleDetailActivity.getInstance()) {
                        @Override
                        public void onSuc(Response<BaseCallModel<Object>> response) {
                            // On code 0 the vote is applied locally: the flag is set to 1 and the
                            // count is raised by one, with no refetch.
                            if (response.body().code == 0) {
                                articleData.setIsUpVote(1);
                                articleData.setUpVoteNum(articleData.getUpVoteNum() + 1);
                                changeUpVote();
                            } else {
                                upVoteFail(response.body().message);
                            }
                        }

                        @Override
                        public void onFail(int code, String message) {
                            upVoteFail(message);
                        }
                    });
                }
            }
        });

        atvComments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a top-level comment, the same reset the input view's onStart performs.
                initCommentParam(0, 0);
                aivInputView.startInput();
            }
        });

        asvArticleDetail.setScrollViewListener(new AdlScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(AdlScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Uses the comments header's position in the visible area, that is its top minus
                // the scroll offset. With bottomTop 1650, a header top of 2400 and y 800 give
                // 1600, so the bar is shown.
                if (atvTitleComments.getTop() - y < bottomTop) {
                    aivInputView.setVisibility(View.VISIBLE);
                } else {
                    aivInputView.setVisibility(View.GONE);
                }

                View contentView = scrollView.getChildAt(0);
                int scrollViewHeight = scrollView.getHeight() - scrollView.getPaddingTop() - scrollView.getPaddingBottom(); //ScrollView可视范围，去除了顶部与底部
                int contentViewHeight = contentView.getHeight();
                // The next page is requested only when the visible bottom exactly meets the
                // content bottom, the last page has not been seen yet and no page is on its way.
                // The id of the last loaded comment is used as the cursor.
                if (scrollView.getScrollY() + scrollViewHeight == contentViewHeight && !isMax && !isLoading) {
                    getArticleComments(dataAdapter.getLastDataId());
                }
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Once the HTML has loaded, the layout height is final and nothing has scrolled
                // yet, so the header's raw top decides visibility. A short article whose comments
                // header already sits above bottomTop shows the bar at once.
                if (atvTitleComments.getTop() < bottomTop) {
                    aivInputView.setVisibility(View.VISIBLE);
                } else {
                    aivInputView.setVisibility(View.GONE);
                }
            }
        });

        ivAuthorHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before the details arrive are ignored. USER_TYPE_GR opens a user profile;
                // any other author type opens the organization page with two zero arguments.
                if (articleData == null) return;
                if (articleData.getAuthorType() == Constant.USER_TYPE_GR) {
                    UserDetailActivity.startActivity(ArticleDetailActivity.getInstance(), articleData.getAuthorId());
                } else {
                    OrganizationDetailActivity.startActivity(ArticleDetailActivity.getInstance(), articleData.getAuthorId(), 0, 0);
                }
            }
        });
    }

    /**
     * isMax becomes true once a page comes back shorter than a full page, and nothing here resets
     * it. isLoading blocks overlapping page requests while one call is in flight.
     */
    private boolean isMax = false;
    private boolean isLoading = false;
    private int bottomTop = 0;
    /**
     * Creates a new ArticleComment each call; saveComment later sends it and, on success, adds it
     * to the list. Every caller here passes 0 for both ids, so all comments are top-level.
     * userData must already be set by initData, or the author fields will fail.
     */
    private void initCommentParam(long parentId, long toUserId) {
        currentComment = new ArticleComment();
        currentComment.setParentId(parentId);
        currentComment.setToUserId(toUserId);

        currentComment.setArticleId(articleId);
        currentComment.setUserId(userData.getId());
        currentComment.setUserName(userData.getName());
        currentComment.setUserHeaderImgUrl(userData.getHeaderImgUrl());
    }

    // 初始化后台数据
    private void initData() {
        // The stored user is read first because initCommentParam depends on it. The same params
        // map is reused for both the detail call and the read-count call.
        this.userData = UserDataUtil.getUserInfo();
        HashMap<String, Object> params = getDefaultParams();
        params.put("articleId", articleId);
        apiService.getArticleDetail(params).enqueue(new AdlCallback<BaseCallModel<Article>>(ArticleDetailActivity.getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<Article>> response) {
                // Any other code leaves articleData null. That keeps sharing, up-voting and the
                // author tap inert.
                if (response.body().code == 0) {
                    articleData = response.body().data;
                    loadArticle();
                }
            }
        });
        // The read-count result is ignored. The comment load starts at cursor 0, which replaces
        // the list with the first page.
        apiService.saveArticleReadNum(params).enqueue(new AdlCallback<>(ArticleDetailActivity.getInstance()));
        getArticleComments(0);
    }

    private void getArticleComments(final long commentId) {
        HashMap<String, Object> params = getDefaultParams();
        params.put("articleId", articleId);
        // parentId 0 limits the list to top-level comments. id is the cursor: 0 for the first
        // page, otherwise the id of the last loaded comment.
        params.put("parentId", 0);
        params.put("id", commentId);
        // Set before the call is queued and cleared in both onSuc and onFail, so paging can resume
        // after an error.
        isLoading = true;
        apiService.getArticleCommentNextList(params).enqueue(new AdlCallback<BaseCallModel<List<ArticleComment>>>(ArticleDetailActivity.getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<List<ArticleComment>>> response) {
                isLoading = false;
                if (response.body().code == 0) {
                    if (response.body().code == 0 && response.body().data != null) {
                        List<ArticleComment> dataList = response.body().data;
                        // For example, with a page size of 10 and 7 items returned, isMax becomes
                        // true. If the last page is exactly full, one more request follows; it
                        // returns fewer items and sets the flag.
                        if (dataList.size() < BaseConstant.PAGE_LOAD_DATA_COUNT) {
                            isMax = true;
                        }
                        // A positive cursor appends the page to the list; cursor 0 replaces the
                        // whole list.
                        if (commentId > 0) {
                            dataAdapter.addData(dataList);
                        } else {
                            dataAdapter.setData(dataList);
                        }
                    }
                }
            }

            @Override
            public void onFail(int code, String message) {
                isLoading = false;
                super.onFail(code, message);
            }
        });
    }

    private void loadArticle() {
        // A Handler created with no arguments uses the looper of the thread that created it. All
        // these view updates therefore run on the thread that ran initView.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Glide.with(AppUtils.getContext())
                        .load(articleData.getAuthorHeaderImgUrl())
                        .transform(new GlideCircleTransform(AppUtils.getContext()))
                        .error(R.drawable.sx_default_user_header_circular)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(ivAuthorHeader);
                atvAuthorName.setText(articleData.getAuthorName());
                atvAuthorLevel.setText(articleData.getAuthorLevelName());
                atvPublishTime.setText(articleData.getCreateTime());
                // The content is loaded as an HTML string with no base URL, so relative links
                // inside it have nothing to resolve against.
                webView.loadDataWithBaseURL(null, articleData.getContent(), "text/html", "utf-8", null);
                // Each counter redraws from articleData. After a local change, calling the
                // matching method is enough to update the screen.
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
                atvForward.setText("转发 " + articleData.getForwardNum());
            }
        });
    }

    private void changeCommentCount() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                atvTitleComments.setText("书友 · 评论 " + articleData.getCommentNum());
                atvComments.setText("评论 " + articleData.getCommentNum());
            }
        });
    }

    private void changeUpVote() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only the value 1 counts as voted; any other value shows the not-voted label and
                // an unchecked box.
                if (articleData.getIsUpVote() == 1) {
                    cbUpVote.setText("已赞 " + articleData.getUpVoteNum());
                } else {
                    cbUpVote.setText("赞 " + articleData.getUpVoteNum());
                }
                cbUpVote.setChecked(articleData.getIsUpVote() == 1);
            }
        });
    }

    /**
     * Unchecks the box and makes it clickable again through the Handler. The toast is shown
     * directly and only when the message is not blank.
     */
    private void upVoteFail(final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                cbUpVote.setChecked(false);
                cbUpVote.setClickable(true);
            }
        });
        if (StringUtils.isNotBlank(msg)) {
            Toast.makeText(ArticleDetailActivity.this, msg, Toast.LENGTH_LONG).show();
        }
    }

    //保存书评回复
    private void saveComment(final String inputText) {
        // Every field except the text comes from currentComment, which initCommentParam filled in
        // when input started.
        HashMap<String, Object> params = getDefaultParams();
        params.put("articleId", currentComment.getArticleId());
        params.put("parentId", currentComment.getParentId());
        params.put("toUserId", currentComment.getToUserId());
        params.put("comment", inputText);

        apiService.saveArticleComment(params).enqueue(new AdlCallback<BaseCallModel<ArticleComment>>(ArticleDetailActivity.getInstance()) {
            @Override
            public void onSuc(Response<BaseCallModel<ArticleComment>> response) {
                if (response.body().code == 0) {
                    // Copies the server-assigned id and creation time onto the local object before
                    // adding it to the list. initCommentParam allocates a new object on each call,
                    // so an item already in the list is not overwritten by the next comment.
                    currentComment.setId(response.body().data.getId());
                    currentComment.setCreateTime(response.body().data.getCreateTime());
                    currentComment.setComment(inputText);
                    dataAdapter.addData(currentComment);
                }
            }
        });
    }

    /**
     * An empty comment until initCommentParam replaces it.
     */
    private ArticleComment currentComment = new ArticleComment();

    private void finishPage() {
        finish();
    }

    private Handler handler = null;

    // 文章分享
    private void articleShare() {
        // Does nothing until the details have loaded. The order of the items fixes positions 0, 1
        // and 2, which onItemClick maps to share platforms.
        if (articleData == null) return;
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

        //展示选择列表
        AdlSelectItemDialog.getInstance().show(ArticleDetailActivity.getInstance(), AdlSelectItemDialog.HORIZONTAL, itemList, new AdlSelectItemDialog.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                // Runs on a new thread because Glide's get() blocks while the thumbnail downloads,
                // and that must not happen on the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Position 0, or any position other than 1 and 2, falls back to the first
                        // platform.
                        SHARE_MEDIA shareMedia = SHARE_MEDIA.WEIXIN;
                        if (position == 1) shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                        else if (position == 2) shareMedia = SHARE_MEDIA.SINA;

                        // The thumbnail is the first face file, otherwise the first book file,
                        // otherwise none.
                        String thumbUrl = "";
                        if (articleData.getFaceFiles().size() > 0) {
                            thumbUrl = articleData.getFaceFiles().get(0);
                        } else if (articleData.getBookFiles().size() > 0) {
                            thumbUrl = articleData.getBookFiles().get(0);
                        }
                        // The path carries the article id, the dataType passed at launch and an
                        // empty did value. convertShareUrl turns this path into the full share
                        // link.
                        String shareURL = AppUtils.convertShareUrl("/share/article/show.do?aid=" + articleData.getId() + "&dt=" + dataType + "&did=");
                        UMWeb web = new UMWeb(shareURL);
                        web.setTitle("纽扣好文分享");//标题
                        if (StringUtils.isNotBlank(thumbUrl)) {
                            try {
                                // Blocks until a 100×100 bitmap is ready. If the download fails,
                                // the exception is caught and the share goes ahead without a
                                // thumbnail.
                                Bitmap thumbBitmap = Glide.with(AppUtils.getContext()).load(thumbUrl).asBitmap().into(100, 100).get();
                                UMImage thumb = new UMImage(ArticleDetailActivity.this, thumbBitmap);
                                web.setThumb(thumb);
                            } catch (Exception e) {
                                e.getStackTrace();
                            }
                        }
                        web.setDescription(articleData.getFaceContent());//描述
                        new ShareAction(ArticleDetailActivity.this)
                                .setPlatform(shareMedia)
                                .withMedia(web)
                                .setCallback(new UMShareListener() {
                                    @Override
                                    public void onStart(SHARE_MEDIA share_media) {
                                    }

                                    @Override
                                    public void onResult(SHARE_MEDIA share_media) {
                                        Toast.makeText(ArticleDetailActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                                        // On success the forward count is raised locally and
                                        // redrawn through the Handler, with no refetch.
                                        articleData.setForwardNum(articleData.getForwardNum() + 1);
                                        changeForwardCount();
                                    }

                                    @Override
                                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                        Toast.makeText(ArticleDetailActivity.this, "分享失败", Toast.LENGTH_SHORT).show();
                                        if (throwable != null)
                                            LogUtil.d("throw", "throw:" + throwable.getMessage());
                                    }

                                    @Override
                                    public void onCancel(SHARE_MEDIA share_media) {
                                        Toast.makeText(ArticleDetailActivity.this, "分享取消", Toast.LENGTH_SHORT).show();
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

    // 书评举报
    private void articleReport() {
        // Lists three report reasons vertically. Choosing one only toasts that item's text; no
        // request is sent.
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

        //展示选择列表
        AdlSelectItemDialog.getInstance().show(ArticleDetailActivity.getInstance(), AdlSelectItemDialog.VERTICAL, itemList, new AdlSelectItemDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Toast.makeText(ArticleDetailActivity.getInstance(), itemList.get(position).getItemText(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onDismiss() {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Points instance back at this activity when it returns to the foreground, so
        // getInstance() follows whichever instance is visible.
        instance = this;
        // Page start here pairs with page end in onPause, so analytics time only the period this
        // screen is visible.
        MobclickAgent.onPageStart(ArticleDetailActivity.class.getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ArticleDetailActivity.class.getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleared only when instance still refers to this activity, so a newer instance set in its
        // own initView or onResume is kept.
        if (instance == this) {
            instance = null;
        }
    }

}
