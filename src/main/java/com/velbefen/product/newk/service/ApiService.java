/*
 * Declares the app's HTTP API as a Retrofit interface. Each method is a POST to a relative path
 * and sends its HashMap as the request body through the Retrofit instance's converter. Each
 * returns a Call whose response is decoded into a BaseCallModel wrapping a model, a list, a
 * JSONObject, an Integer, a String or an untyped Object. Endpoints group by path prefix: circle
 * items under api/cycle, account data under api/uc, then activities, column items, articles,
 * recommendations, books, finance and bookshelf. Nothing is sent until a Call is executed or
 * enqueued.
 */
package com.velbefen.product.newk.service;

import com.velbefen.product.newk.base.model.BaseCallModel;
import com.velbefen.product.newk.model.ActivityClass;
import com.velbefen.product.newk.model.ActivityEntrySuccessDetail;
import com.velbefen.product.newk.model.ActivityInfo;
import com.velbefen.product.newk.model.ActivityTaskRecord;
import com.velbefen.product.newk.model.Address;
import com.velbefen.product.newk.model.AdvertImg;
import com.velbefen.product.newk.model.Article;
import com.velbefen.product.newk.model.ArticleComment;
import com.velbefen.product.newk.model.BookInfo;
import com.velbefen.product.newk.model.BookIsbn;
import com.velbefen.product.newk.model.BookOrderInfo;
import com.velbefen.product.newk.model.BookSale;
import com.velbefen.product.newk.model.BookSelf;
import com.velbefen.product.newk.model.CircleNotifyMsg;
import com.velbefen.product.newk.model.ContentType;
import com.velbefen.product.newk.model.CycleItem;
import com.velbefen.product.newk.model.FansUser;
import com.velbefen.product.newk.model.FollowUser;
import com.velbefen.product.newk.model.MediaInfo;
import com.velbefen.product.newk.model.Organization;
import com.velbefen.product.newk.model.SearchResult;
import com.velbefen.product.newk.model.SearchWord;
import com.velbefen.product.newk.model.UserData;
import com.velbefen.product.newk.model.UserFinance;
import com.velbefen.product.newk.model.UserTradeFlow;
import com.velbefen.product.newk.model.UserWithdrawalRecord;
import com.velbefen.product.newk.user.model.UserInfo;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Retrofit.create builds the implementation. Because no path starts with "/", each is appended to
 * the base URL's path, which therefore has to end in "/". A returned Call runs only once:
 * execute() blocks, so it belongs off the Android main thread; enqueue() calls back
 * asynchronously; clone() is needed to retry.
 */
public interface ApiService {

    /**
     * getNextCycleList posts to getNextVersionList and getPrevCycleList posts to
     * getTopVersionList, so the Next and Top paths are distinct server endpoints that return the
     * same CycleItem list shape.
     */
    @POST("api/cycle/article/getNextVersionList.do")
    Call<BaseCallModel<List<CycleItem>>> getNextCycleList(@Body HashMap<String, Object> param);

    @POST("api/cycle/article/getTopVersionList.do")
    Call<BaseCallModel<List<CycleItem>>> getPrevCycleList(@Body HashMap<String, Object> param);

    /**
     * The user history pair mirrors the feed pair: getUserNextCycleList uses history/getNextList
     * and getUserPrevCycleList uses history/getTopList.
     */
    @POST("api/cycle/article/user/history/getNextList.do")
    Call<BaseCallModel<List<CycleItem>>> getUserNextCycleList(@Body HashMap<String, Object> param);

    /**
     * getNewCycleList posts to getTopNewAdd, not to a path containing its own name.
     */
    @POST("api/cycle/article/getTopNewAdd.do")
    Call<BaseCallModel<List<CycleItem>>> getNewCycleList(@Body HashMap<String, Object> param);

    @POST("api/cycle/article/user/history/getTopList.do")
    Call<BaseCallModel<List<CycleItem>>> getUserPrevCycleList(@Body HashMap<String, Object> param);

    /**
     * Returns the same CircleNotifyMsg model that CustomNotificationUtil parses from bizData for
     * bizType 100, so both sources fill one model.
     */
    @POST("api/cycle/user/message/getNextList.do")
    Call<BaseCallModel<List<CircleNotifyMsg>>> getCircleNotifyMsgNextList(@Body HashMap<String, Object> param);

    /**
     * Liking and unliking use separate paths, upvote.do and unUpvote.do, and both leave the
     * payload untyped as Object.
     */
    @POST("api/cycle/article/upvote.do")
    Call<BaseCallModel<Object>> saveCycleUpVote(@Body HashMap<String, Object> param);

    @POST("api/cycle/article/unUpvote.do")
    Call<BaseCallModel<Object>> saveCycleUnUpVote(@Body HashMap<String, Object> param);

    /**
     * The comment reply decodes into ArticleComment, the same type used for column article
     * comments further down.
     */
    @POST("api/cycle/article/leaveMessage.do")
    Call<BaseCallModel<ArticleComment>> saveCycleComment(@Body HashMap<String, Object> param);

    @POST("api/cycle/article/getDetailById.do")
    Call<BaseCallModel<CycleItem>> getCycleDetail(@Body HashMap<String, Object> param);

    @POST("api/cycle/article/deleteById.do")
    Call<BaseCallModel<Object>> deleteCycleById(@Body HashMap<String, Object> param);

    /**
     * saveCycle posts to addNewCycleArticle and declares Object as its payload, so callers read
     * the BaseCallModel wrapper rather than a typed result.
     */
    @POST("api/cycle/article/addNewCycleArticle.do")
    Call<BaseCallModel<Object>> saveCycle(@Body HashMap<String, Object> param);

    /**
     * updateLocation sits under api/uc, while updatePasswordById below uses the api/user prefix.
     */
    @POST("api/uc/updateLocation.do")
    Call<BaseCallModel<Object>> updateLocation(@Body HashMap<String, Object> param);

    @POST("api/user/updatePasswordById.do")
    Call<BaseCallModel<Object>> updatePasswordById(@Body HashMap<String, Object> param);

    @POST("api/activity/getNextList.do")
    Call<BaseCallModel<List<ActivityInfo>>> getNextActivityList(@Body HashMap<String, Object> param);

    @POST("api/activity/getDetailById.do")
    Call<BaseCallModel<ActivityInfo>> getActivityDetailById(@Body HashMap<String, Object> param);

    @POST("api/activity/user/getNextList.do")
    Call<BaseCallModel<List<ActivityInfo>>> getMyActivityNextList(@Body HashMap<String, Object> param);

    /**
     * getUserCurrentActivity posts to activity/user/getCurrent and getActivityDetailByOrgId
     * further down posts to activity/column/getCurrent; because they share the last segment, only
     * the prefix tells them apart.
     */
    @POST("api/activity/user/getCurrent.do")
    Call<BaseCallModel<ActivityInfo>> getUserCurrentActivity(@Body HashMap<String, Object> param);

    @POST("api/activity/user/getActivityCurrentTask.do")
    Call<BaseCallModel<ActivityTaskRecord>> getActivityCurrentTask(@Body HashMap<String, Object> param);

    /**
     * getNextListForStatus posts to activity/column/getNextListForColumn, and
     * getApproveTaskNextListForStatus posts to the task/column variant of the same path.
     */
    @POST("api/activity/column/getNextListForColumn.do")
    Call<BaseCallModel<List<ActivityInfo>>> getNextListForStatus(@Body HashMap<String, Object> param);

    @POST("api/activity/task/column/getNextListForColumn.do")
    Call<BaseCallModel<List<ActivityTaskRecord>>> getApproveTaskNextListForStatus(@Body HashMap<String, Object> param);

    @POST("api/activity/column/getCurrent.do")
    Call<BaseCallModel<ActivityInfo>> getActivityDetailByOrgId(@Body HashMap<String, Object> param);

    /**
     * The payload is a boxed Integer, so a reply without data gives null, which throws if unboxed.
     */
    @POST("api/activity/task/column/getNeedApproveNum.do")
    Call<BaseCallModel<Integer>> getTaskNeedApproveNum(@Body HashMap<String, Object> param);

    /**
     * Both summary endpoints return a free-form JSONObject, so callers read fields by key, and a
     * renamed server field shows up only as a null at the read.
     */
    @POST("api/activity/column/getActivitySummeryForColumn.do")
    Call<BaseCallModel<JSONObject>> getActivitySummeryForColumn(@Body HashMap<String, Object> param);

    @POST("api/activity/column/activityClose.do")
    Call<BaseCallModel<Object>> activityClose(@Body HashMap<String, Object> param);

    @POST("api/activity/user/getActivitySummeryForUser.do")
    Call<BaseCallModel<JSONObject>> getActivitySummeryForUser(@Body HashMap<String, Object> param);

    /**
     * Task lists are split by prefix: getMyTaskNextList uses task/member and getTaskNextList uses
     * task/column, and both yield ActivityTaskRecord lists.
     */
    @POST("api/activity/task/member/getNextList.do")
    Call<BaseCallModel<List<ActivityTaskRecord>>> getMyTaskNextList(@Body HashMap<String, Object> param);

    @POST("api/activity/task/column/getNextList.do")
    Call<BaseCallModel<List<ActivityTaskRecord>>> getTaskNextList(@Body HashMap<String, Object> param);

    @POST("api/activity/task/member/getById.do")
    Call<BaseCallModel<ActivityTaskRecord>> getTaskRecordById(@Body HashMap<String, Object> param);

    /**
     * The approve, approve-all and reject updates return a String payload rather than Object.
     */
    @POST("api/activity/task/column/updateToApprove.do")
    Call<BaseCallModel<String>> updateTaskToApprove(@Body HashMap<String, Object> param);

    @POST("api/activity/task/column/updateAllToApprove.do")
    Call<BaseCallModel<String>> updateAllTaskToApprove(@Body HashMap<String, Object> param);

    @POST("api/activity/task/column/updateToReject.do")
    Call<BaseCallModel<String>> updateTaskToReject(@Body HashMap<String, Object> param);

    /**
     * saveTaskXD posts to saveXD and saveOflSign posts to saveOflSign; both return a String
     * payload.
     */
    @POST("api/activity/task/member/saveXD.do")
    Call<BaseCallModel<String>> saveTaskXD(@Body HashMap<String, Object> param);

    @POST("api/activity/task/member/saveOflSign.do")
    Call<BaseCallModel<String>> saveOflSign(@Body HashMap<String, Object> param);

    /**
     * api/uc/getUserInfo returns UserInfo from the user.model package. getUserFinance further down
     * posts to api/finance/getUserInfo, which has the same last segment but returns a UserFinance
     * payload.
     */
    @POST("api/uc/getUserInfo.do")
    Call<BaseCallModel<UserInfo>> getUserInfo(@Body HashMap<String, Object> param);

    @POST("api/uc/getUserData.do")
    Call<BaseCallModel<UserData>> getUserData(@Body HashMap<String, Object> param);

    /**
     * getContactInfo lives under the feedback path next to saveFeedBack, and its payload is
     * untyped.
     */
    @POST("api/uc/feedback/getContactInfo.do")
    Call<BaseCallModel<Object>> getContactInfo(@Body HashMap<String, Object> param);

    @POST("api/uc/feedback/add.do")
    Call<BaseCallModel<Object>> saveFeedBack(@Body HashMap<String, Object> param);

    @POST("api/uc/address/getList.do")
    Call<BaseCallModel<List<Address>>> getAddressList(@Body HashMap<String, Object> param);

    @POST("api/uc/address/update.do")
    Call<BaseCallModel<Object>> updateAddress(@Body HashMap<String, Object> param);

    @POST("api/uc/address/delete.do")
    Call<BaseCallModel<Object>> deleteAddress(@Body HashMap<String, Object> param);

    /**
     * addAddress returns an Address payload, while update and delete above stay untyped;
     * getDefaultAddress below posts to getAddress.do.
     */
    @POST("api/uc/address/add.do")
    Call<BaseCallModel<Address>> addAddress(@Body HashMap<String, Object> param);

    @POST("api/uc/address/getAddress.do")
    Call<BaseCallModel<Address>> getDefaultAddress(@Body HashMap<String, Object> param);

    /**
     * The Org methods map onto column/item paths, and the list, info and detail calls share the
     * Organization model.
     */
    @POST("api/column/item/getNextList.do")
    Call<BaseCallModel<List<Organization>>> getOrgNextList(@Body HashMap<String, Object> param);

    @POST("api/column/item/getInfo.do")
    Call<BaseCallModel<Organization>> getOrgBaseInfo(@Body HashMap<String, Object> param);

    @POST("api/column/item/getDetail.do")
    Call<BaseCallModel<Organization>> getOrgDetail(@Body HashMap<String, Object> param);

    /**
     * getMyOrg posts to getMyColumn, addMyOrg posts to addColumn and returns Organization, and
     * updateMyOrg posts to updateColumn and returns String.
     */
    @POST("api/column/item/getMyColumn.do")
    Call<BaseCallModel<Organization>> getMyOrg(@Body HashMap<String, Object> param);

    @POST("api/column/item/addColumn.do")
    Call<BaseCallModel<Organization>> addMyOrg(@Body HashMap<String, Object> param);

    @POST("api/column/item/updateColumn.do")
    Call<BaseCallModel<String>> updateMyOrg(@Body HashMap<String, Object> param);

    /**
     * attentionOrg posts to addFollow and cancelAttentionOrg posts to delFollow. The two follower
     * lists between them decode into different models: FansUser for getNextListForColumn and
     * FollowUser for getNextListForUser.
     */
    @POST("api/column/item/addFollow.do")
    Call<BaseCallModel<String>> attentionOrg(@Body HashMap<String, Object> param);

    @POST("api/column/item/follow/getNextListForColumn.do")
    Call<BaseCallModel<List<FansUser>>> getFollowMeList(@Body HashMap<String, Object> param);

    @POST("api/column/item/follow/getNextListForUser.do")
    Call<BaseCallModel<List<FollowUser>>> getMyFollowList(@Body HashMap<String, Object> param);

    @POST("api/column/item/delFollow.do")
    Call<BaseCallModel<String>> cancelAttentionOrg(@Body HashMap<String, Object> param);

    /**
     * getArticleNextList uses api/column/article and getBookArticleNextList further down uses
     * api/article/query/book, yet both return Article lists.
     */
    @POST("api/column/article/getNextList.do")
    Call<BaseCallModel<List<Article>>> getArticleNextList(@Body HashMap<String, Object> param);

    /**
     * Each recommendation list has a separate More endpoint, getNearMore and listMore, with the
     * same return type as its first call.
     */
    @POST("api/recommend/activity/getNear.do")
    Call<BaseCallModel<List<ActivityInfo>>> getNearActivityList(@Body HashMap<String, Object> param);

    @POST("api/recommend/activity/getNearMore.do")
    Call<BaseCallModel<List<ActivityInfo>>> getNearActivityMoreList(@Body HashMap<String, Object> param);

    @POST("api/recommend/column/list.do")
    Call<BaseCallModel<List<Organization>>> getRecommendOrgList(@Body HashMap<String, Object> param);

    @POST("api/recommend/column/listMore.do")
    Call<BaseCallModel<List<Organization>>> getRecommendOrgMoreList(@Body HashMap<String, Object> param);

    /**
     * saveArticle posts to column/article/addArticle and leaves the reply untyped.
     */
    @POST("api/column/article/addArticle.do")
    Call<BaseCallModel<Object>> saveArticle(@Body HashMap<String, Object> param);

    /**
     * indexTopAdvertList decodes the index/top/list reply into AdvertImg items.
     */
    @POST("api/recommend/index/top/list.do")
    Call<BaseCallModel<List<AdvertImg>>> indexTopAdvertList(@Body HashMap<String, Object> param);

    @POST("api/recommend/index/search.do")
    Call<BaseCallModel<List<SearchResult>>> getSearchResultList(@Body HashMap<String, Object> param);

    @POST("api/recommend/hot/word/getHotWordList.do")
    Call<BaseCallModel<List<SearchWord>>> getHotWordList(@Body HashMap<String, Object> param);

    /**
     * The article upvote and read-count writes are untyped, and getArticleDetail posts to getById.
     */
    @POST("api/column/article/addUpVote.do")
    Call<BaseCallModel<Object>> saveArticleUpVote(@Body HashMap<String, Object> param);

    @POST("api/column/article/addReadNum.do")
    Call<BaseCallModel<Object>> saveArticleReadNum(@Body HashMap<String, Object> param);

    @POST("api/column/article/getById.do")
    Call<BaseCallModel<Article>> getArticleDetail(@Body HashMap<String, Object> param);

    @POST("api/column/article/comment/getNextList.do")
    Call<BaseCallModel<List<ArticleComment>>> getArticleCommentNextList(@Body HashMap<String, Object> param);

    @POST("api/column/article/comment/addUpVote.do")
    Call<BaseCallModel<Object>> saveArticleCommentUpVote(@Body HashMap<String, Object> param);

    /**
     * A new comment comes back as ArticleComment, while a comment upvote is untyped.
     */
    @POST("api/column/article/comment/addComment.do")
    Call<BaseCallModel<ArticleComment>> saveArticleComment(@Body HashMap<String, Object> param);

    /**
     * getBookInfoById and getBookSaleDetailById hit getById and getOnSaleById and decode into
     * different models, BookInfo and BookSale.
     */
    @POST("api/book/getById.do")
    Call<BaseCallModel<BookInfo>> getBookInfoById(@Body HashMap<String, Object> param);

    @POST("api/book/getOnSaleById.do")
    Call<BaseCallModel<BookSale>> getBookSaleDetailById(@Body HashMap<String, Object> param);

    @POST("api/activity/class/getNextListByColumnId.do")
    Call<BaseCallModel<List<ActivityClass>>> getClassNextListByColumnId(@Body HashMap<String, Object> param);

    @POST("api/activity/user/getActivityClassForUser.do")
    Call<BaseCallModel<ActivityClass>> getActivityClassForUser(@Body HashMap<String, Object> param);

    /**
     * saveBookActivity posts to activity/sub/book/addBookActivity and returns a String payload.
     */
    @POST("api/activity/sub/book/addBookActivity.do")
    Call<BaseCallModel<String>> saveBookActivity(@Body HashMap<String, Object> param);

    /**
     * Entry orders have separate create paths, sub/book/member/form and sub/offline/form, and both
     * return a String payload.
     */
    @POST("api/activity/sub/book/member/form/create.do")
    Call<BaseCallModel<String>> createActivityEntryOrder(@Body HashMap<String, Object> param);

    @POST("api/activity/sub/book/member/form/getSuccessDetail.do")
    Call<BaseCallModel<ActivityEntrySuccessDetail>> getActivityEntrySuccessDetail(@Body HashMap<String, Object> param);

    @POST("api/activity/sub/offline/form/create.do")
    Call<BaseCallModel<String>> createActivityOfflineEntryOrder(@Body HashMap<String, Object> param);

    /**
     * createBookBuyOrder posts to book/order/create and returns a String payload.
     */
    @POST("api/book/order/create.do")
    Call<BaseCallModel<String>> createBookBuyOrder(@Body HashMap<String, Object> param);

    @POST("api/book/order/getNextList.do")
    Call<BaseCallModel<List<BookOrderInfo>>> getBookOrderNextList(@Body HashMap<String, Object> param);

    @POST("api/content/type/list.do")
    Call<BaseCallModel<List<ContentType>>> getContentTypeList(@Body HashMap<String, Object> param);

    @POST("api/article/query/book/getNextList.do")
    Call<BaseCallModel<List<Article>>> getBookArticleNextList(@Body HashMap<String, Object> param);

    /**
     * The pay status reply is a free-form JSONObject that callers read by key.
     */
    @POST("api/finance/pay/orderStatusQuery.do")
    Call<BaseCallModel<JSONObject>> orderPayStatusQuery(@Body HashMap<String, Object> param);

    @POST("api/finance/flow/getNextList.do")
    Call<BaseCallModel<List<UserTradeFlow>>> getTradeFlowList(@Body HashMap<String, Object> param);

    @POST("api/finance/getUserInfo.do")
    Call<BaseCallModel<UserFinance>> getUserFinance(@Body HashMap<String, Object> param);

    @POST("api/finance/out/getNextList.do")
    Call<BaseCallModel<List<UserWithdrawalRecord>>> getWithdrawalList(@Body HashMap<String, Object> param);

    /**
     * userWithdrawal posts to finance/out/txMoney, under the same out prefix as getWithdrawalList,
     * and leaves the reply untyped.
     */
    @POST("api/finance/out/txMoney.do")
    Call<BaseCallModel<Object>> userWithdrawal(@Body HashMap<String, Object> param);

    /**
     * queryBookForActivityByISBN posts under api/im/group/action/book/scan and returns BookIsbn,
     * whereas queryBookSelfByISBN further down posts to bookshelf/query and returns BookSelf.
     */
    @POST("api/im/group/action/book/scan.do")
    Call<BaseCallModel<BookIsbn>> queryBookForActivityByISBN(@Body HashMap<String, Object> param);

    /**
     * addBookShelfList returns a BookSelf list rather than an untyped payload.
     */
    @POST("api/bookshelf/addShelfList.do")
    Call<BaseCallModel<List<BookSelf>>> addBookShelfList(@Body HashMap<String, Object> param);

    /**
     * The all, reading and read lists post to getNextAllList, getReadingList and getReadList, and
     * all three share the BookSelf list type.
     */
    @POST("api/bookshelf/getNextAllList.do")
    Call<BaseCallModel<List<BookSelf>>> getBookSelfAllList(@Body HashMap<String, Object> param);

    @POST("api/bookshelf/getReadingList.do")
    Call<BaseCallModel<List<BookSelf>>> getBookSelfReadingList(@Body HashMap<String, Object> param);

    @POST("api/bookshelf/getReadList.do")
    Call<BaseCallModel<List<BookSelf>>> getBookSelfReadList(@Body HashMap<String, Object> param);

    /**
     * The bookshelf summary is a JSONObject, while deleteByIds and updateStatus below are untyped.
     */
    @POST("api/bookshelf/getSummeryInfo.do")
    Call<BaseCallModel<JSONObject>> getBookSelfSummery(@Body HashMap<String, Object> param);

    @POST("api/bookshelf/deleteByIds.do")
    Call<BaseCallModel<Object>> deleteBookSelfByIds(@Body HashMap<String, Object> param);

    @POST("api/bookshelf/updateStatus.do")
    Call<BaseCallModel<Object>> updateBookSelfStatus(@Body HashMap<String, Object> param);

    @POST("api/bookshelf/query.do")
    Call<BaseCallModel<BookSelf>> queryBookSelfByISBN(@Body HashMap<String, Object> param);

    /**
     * Audio and video lookups use separate resource paths, but both decode into MediaInfo lists.
     */
    @POST("api/resource/audio/getByIds.do")
    Call<BaseCallModel<List<MediaInfo>>> getAudioListByIds(@Body HashMap<String, Object> param);

    @POST("api/resource/video/getByIds.do")
    Call<BaseCallModel<List<MediaInfo>>> getVideoListByIds(@Body HashMap<String, Object> param);

}
