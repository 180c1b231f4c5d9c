/*
 * Tests the moments feed of the main screen against the test backend. Other users' actions come
 * from post() and direct ApiService calls made as whoever signed in last, so the order of signIn
 * calls decides whose moment or comment each record is. Store reads the backend's records to find
 * ids and check results. feed() locates the moments fragment's list. rowText and row build and
 * bind a fresh row through the adapter. pull() fires the refresh listener directly. back() hands a
 * finished screen's result to its caller. The tests cover paging, refresh, the on-phone cache,
 * votes, comments, deletion rules, new-message notices and posting with a picture.
 */
package com.velbefen.product.newk.cycle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.velbefen.product.newk.R;
import com.velbefen.product.newk.backend.BackendServer;
import com.velbefen.product.newk.backend.Store;
import com.velbefen.product.newk.base.ui.widgets.AdlGridView;
import com.velbefen.product.newk.model.CircleNotifyMsg;
import com.velbefen.product.newk.ui.MainActivity;
import com.velbefen.product.newk.ui.cycle.CycleCreateActivity;
import com.velbefen.product.newk.ui.cycle.CycleDetailActivity;
import com.velbefen.product.newk.ui.cycle.CycleFragment;
import com.velbefen.product.newk.ui.cycle.NewMsgListActivity;
import com.velbefen.product.newk.ui.widgets.AdlRichEditor;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class CycleFeedTest extends ContentTestBase {

    /**
     * Looks through the main activity's fragments for the CycleFragment. The tab must have been
     * opened, for example by openMoments, or this throws the AssertionError.
     */
    static SuperRecyclerView feed(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CycleFragment) {
                return f.getView().findViewById(R.id.recyclerView);
            }
        }
        throw new AssertionError("no moments tab");
    }

    static MainActivity openMoments() {
        MainActivity main = openMain();
        click(main, R.id.atv_tab_cycle);
        return main;
    }

    /**
     * Each call creates and binds a new holder for that position, so the text reflects the
     * adapter's current data rather than a view on screen.
     */
    static String rowText(SuperRecyclerView feed, int position, int id) {
        return ((TextView) row(feed.getRecyclerView(), position).findViewById(id)).getText().toString();
    }

    /** Pulls the list down as the user does to refresh it. */
    static void pull(SuperRecyclerView list) throws Exception {
        // Takes the private mListener of SwipeRefreshLayout and calls onRefresh, the same callback
        // a finished pull ends in, without any gesture or animation. It depends on that
        // support-library field name.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(list.getSwipeToRefresh())).onRefresh();
    }

    /** Hands the result of a finished screen back to the one that started it, as Android does. */
    static void back(Activity caller, Activity finished) {
        // The finished screen must already be finishing. Its result code and intent are then
        // delivered to the caller's onActivityResult through the shadow.
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        waitFor(() -> true);
    }

    /**
     * Creates a moment as the signed-in user. faceContent is the plain text the feed shows as the
     * row title, and content is that text wrapped in a paragraph.
     */
    static void post(String text) {
        call(api().saveCycle(params("faceContent", text, "content", "<p>" + text + "</p>")));
    }

    @Test
    public void feedPagesOlderAndRefreshesNewer() throws Exception {
        signIn("13900000002");
        for (int i = 1; i <= 12; i++) {
            post("第" + i + "条");
        }
        signIn("13900000001");
        MainActivity main = openMoments();
        SuperRecyclerView feed = feed(main);
        // The first page holds ten moments, newest first, so the last post is row 0.
        waitFor(() -> feed.getAdapter().getItemCount() == 10);
        assertEquals("第12条", rowText(feed, 0, R.id.atv_article_title));

        // Scrolling to the end brings the older page.
        feed.getRecyclerView().scrollToPosition(9);
        await(() -> feed.getAdapter().getItemCount() == 12);
        assertEquals("第1条", rowText(feed, 11, R.id.atv_article_title));

        // Newer moments come with a pull, and so does the removal of one already shown.
        signIn("13900000002");
        post("新的一条");
        // deleteCycleById takes the cycle id, so the twelfth post is found through its article and
        // then the cycle pointing at that article.
        long twelfth = Store.first("article", a -> "第12条".equals(a.getString("faceContent"))).getLongValue("id");
        call(api().deleteCycleById(params("cycleId", Store.first("cycle", c -> c.getLongValue("articleId") == twelfth).getLongValue("id"))));
        signIn("13900000001");
        pull(feed);
        await(() -> rowText(feed, 0, R.id.atv_article_title).equals("新的一条"));
        // The twelfth moment is gone after the pull, so the eleventh moves up under the new one.
        assertEquals("第11条", rowText(feed, 1, R.id.atv_article_title));

        // The moments are kept on the phone: the tab shows them again before the server answers.
        MainActivity again = openMain();
        click(again, R.id.atv_tab_cycle);
        // The assertion follows the tab click with no wait, so these ten rows must come from the
        // phone's copy, not from a server answer.
        assertEquals(10, feed(again).getAdapter().getItemCount());
        assertEquals("新的一条", rowText(feed(again), 0, R.id.atv_article_title));
    }

    @Test
    public void olderPageKeptOnPhoneIsAppended() {
        signIn("13900000002");
        for (int i = 1; i <= 12; i++) {
            post("第" + i + "条");
        }
        signIn("13900000001");
        SuperRecyclerView first = feed(openMoments());
        waitFor(() -> first.getAdapter().getItemCount() == 10);
        first.getRecyclerView().scrollToPosition(9);
        await(() -> first.getAdapter().getItemCount() == 12);

        // All twelve are kept on the phone now: the older page comes from there, below the first ten.
        SuperRecyclerView feed = feed(openMoments());
        // Only ten are shown at first, even though twelve are kept; the rest appear only on
        // scrolling, still in newest-first order.
        assertEquals(10, feed.getAdapter().getItemCount());
        feed.getRecyclerView().scrollToPosition(9);
        await(() -> feed.getAdapter().getItemCount() == 12);
        assertEquals("第12条", rowText(feed, 0, R.id.atv_article_title));
        assertEquals("第1条", rowText(feed, 11, R.id.atv_article_title));
    }

    @Test
    public void upVoteCommentAndUndoInDetail() {
        signIn("13900000002");
        post("今天读完了三体");
        // Only one moment exists, so the first cycle record is that one.
        long cycleId = Store.all("cycle").get(0).getLongValue("id");
        signIn("13900000001");
        MainActivity main = openMoments();
        SuperRecyclerView feed = feed(main);
        waitFor(() -> feed.getAdapter().getItemCount() == 1);
        row(feed.getRecyclerView(), 0).performClick();
        CycleDetailActivity detail = (CycleDetailActivity) next(main);
        // Waiting for the comment count ensures the detail has loaded before it is voted on.
        waitFor(() -> text(detail, R.id.atv_comments).equals("评论 0"));

        click(detail, R.id.cb_up_vote);
        waitFor(() -> text(detail, R.id.cb_up_vote).equals("已赞 1"));
        assertEquals(1, Store.count("vote", v -> true));

        comment(detail, "写得好");
        waitFor(() -> text(detail, R.id.atv_comments).equals("评论 1"));
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // A type 1 circleMsg record, tied to the moment by cycleNoteId, carries the comment text.
        // It is the notice that the author is sent.
        JSONObject note = Store.first("circleMsg", m -> m.getIntValue("type") == 1);
        assertEquals(cycleId, note.getLongValue("cycleNoteId"));
        assertEquals("写得好", note.getString("message"));

        // No share app is installed on this phone.
        click(detail, R.id.iv_article_more);
        choose("朋友圈");
        await(() -> "分享失败".equals(ShadowToast.getTextOfLatestToast()));

        // A second tap on the same vote button undoes the vote, and the vote record is removed.
        click(detail, R.id.cb_up_vote);
        waitFor(() -> text(detail, R.id.cb_up_vote).equals("赞 0"));
        assertEquals(0, Store.count("vote", v -> true));

        // Back on the feed the row shows what was done in the detail.
        click(detail, R.id.iv_back);
        back(main, detail);
        // The row's statistics show the one comment and zero likes left after the undo, taken from
        // the result handed back.
        assertEquals("1评论 · 0喜欢", rowText(feed, 0, R.id.atv_cycle_statistics));
    }

    @Test
    public void momentDeletedMeanwhileTakesNoCommentAndGoesBack() {
        signIn("13900000001");
        post("读完就删");
        MainActivity main = openMoments();
        SuperRecyclerView feed = feed(main);
        waitFor(() -> feed.getAdapter().getItemCount() == 1);
        // The moment is deleted on the server while its row is still shown, so opening it hits a
        // deleted record.
        call(api().deleteCycleById(params("cycleId", Store.all("cycle").get(0).getLongValue("id"))));
        row(feed.getRecyclerView(), 0).performClick();
        CycleDetailActivity detail = (CycleDetailActivity) next(main);
        waitFor(() -> "该内容已删除".equals(ShadowToast.getTextOfLatestToast()));
        click(detail, R.id.atv_comments);
        // No popup was opened, so the comment input is refused for the deleted moment.
        assertNull(shadowOf(detail.getApplication()).getLatestPopupWindow());
        click(detail, R.id.iv_back);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void deleteOwnMomentOnlyAndFailureShowsMessage() {
        signIn("13900000002");
        post("别人的");
        signIn("13900000001");
        post("我的");
        MainActivity main = openMoments();
        SuperRecyclerView feed = feed(main);
        // Newest first: the user's own moment is row 0 and the other user's is row 1.
        waitFor(() -> feed.getAdapter().getItemCount() == 2);

        // Someone else's moment offers "不感兴趣", which the server refuses to delete.
        row(feed.getRecyclerView(), 1).findViewById(R.id.iv_dislike).performClick();
        // The other user's moment offers a dismiss option that the server answers with the
        // only-own-content refusal, leaving both rows.
        choose("不感兴趣");
        waitFor(() -> "只能删除自己发布的内容".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, feed.getAdapter().getItemCount());

        row(feed.getRecyclerView(), 0).findViewById(R.id.iv_dislike).performClick();
        choose("删除");
        waitFor(() -> feed.getAdapter().getItemCount() == 1);
        assertEquals("别人的", rowText(feed, 0, R.id.atv_article_title));
        assertEquals(-1, Store.first("article", a -> a.getString("faceContent").equals("我的")) == null ? 0
                : Store.first("cycle", c -> c.getIntValue("status") == -1).getIntValue("status"));
    }

    @Test
    public void newMessageShowsRedDotBannerAndList() {
        signIn("13900000001");
        post("我的书单");
        long cycleId = Store.all("cycle").get(0).getLongValue("id");
        signIn("13900000002");
        call(api().saveCycleComment(params("cycleId", cycleId, "comment", "借我看看")));
        signIn("13900000001");
        MainActivity main = openMain();

        // The server's notice reaches the phone through the IM cloud as a custom notification.
        CircleNotifyMsg notice = call(api().getCircleNotifyMsgNextList(params("messageId", 0))).get(0);
        CustomNotification cn = new CustomNotification();
        cn.setContent(new JSONObject().fluentPut("bizType", 100).fluentPut("text", "书友圈新消息").fluentPut("bizData", notice).toJSONString());
        Intent broadcast = new Intent(main.getPackageName() + ".ACTION.RECEIVE_CUSTOM_NOTIFICATION");
        broadcast.putExtra("com.netease.nim.EXTRA.BROADCAST_MSG", cn);
        main.sendBroadcast(broadcast);
        waitFor(() -> main.findViewById(R.id.v_cycle_remind).getVisibility() == View.VISIBLE);

        click(main, R.id.atv_tab_cycle);
        View banner = feed(main).getRootView().findViewById(R.id.ll_new_msg_remind);
        await(() -> banner.getVisibility() == View.VISIBLE);
        assertEquals("1条新消息", ((TextView) banner.findViewById(R.id.tv_new_msg_count)).getText().toString());
        // Tapping the banner hides it and the tab's red dot at once, then starts the message list
        // screen.
        banner.performClick();
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.v_cycle_remind).getVisibility());

        NewMsgListActivity list = (NewMsgListActivity) next(main);
        AdlGridView grid = list.findViewById(R.id.dataGridView);
        assertEquals(1, grid.getAdapter().getCount());
        // getView with no convert view builds the single item from the grid's adapter.
        View item = grid.getAdapter().getView(0, null, grid);
        assertEquals(notice.getSendUserName(), ((TextView) item.findViewById(R.id.atv_new_msg_send_user)).getText().toString());
        assertEquals("借我看看", ((TextView) item.findViewById(R.id.atv_new_msg_content)).getText().toString());
        item.performClick();
        CycleDetailActivity detail = (CycleDetailActivity) next(list);
        waitFor(() -> text(detail, R.id.atv_comments).equals("评论 1"));
        RecyclerView comments = detail.findViewById(R.id.recyclerView);
        waitFor(() -> comments.getAdapter().getItemCount() == 1);
        assertEquals("借我看看", ((TextView) row(comments, 0).findViewById(R.id.atv_article_comment_content)).getText().toString());
    }

    @Test
    public void postMomentWithPicture() {
        // A solid-colour 200x150 picture becomes the newest file in the pictures directory, so
        // pickFirstPicture selects it.
        Bitmap picture = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(30, 120, 200));
        savePicture(picture, "shelf.png");
        signIn("13900000001");
        MainActivity main = openMoments();
        SuperRecyclerView feed = feed(main);
        click(main, R.id.iv_publish_cycle);
        CycleCreateActivity create = (CycleCreateActivity) next(main);
        // The publish button starts hidden and only appears once there is content.
        assertEquals(View.GONE, create.findViewById(R.id.atv_right).getVisibility());

        typeRich(create, "<p>周末读书会见</p>");
        // The word count is the six characters of the typed text, counted without the paragraph
        // tags.
        await(() -> text(create, R.id.atv_words_num).equals("6 字"));
        ViewGroup actions = create.findViewById(R.id.ll_editor_item_list);
        actions.getChildAt(0).performClick();
        choose("从相册选择");
        pickFirstPicture();
        AdlRichEditor editor = create.findViewById(R.id.are_task_sign);
        await(() -> editor.getImgList().size() == 1);
        // The picked picture is uploaded first. The editor keeps the server's files URL, not the
        // local path.
        assertTrue(editor.getImgList().get(0).startsWith(BackendServer.baseUrl() + "files/"));

        click(create, R.id.atv_right);
        await(create::isFinishing);
        back(main, create);
        await(() -> feed.getAdapter().getItemCount() == 1);
        JSONObject article = Store.all("article").get(0);
        assertEquals("<p>周末读书会见</p>", article.getString("content"));
        // The posted article's faceFiles are exactly the editor's uploaded URLs, and the row then
        // shows its single-image view.
        assertEquals(editor.getImgList(), article.getJSONArray("faceFiles").toJavaList(String.class));
        View row = row(feed.getRecyclerView(), 0);
        assertEquals("周末读书会见", ((TextView) row.findViewById(R.id.atv_article_title)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_one_img).getVisibility());
    }
}
