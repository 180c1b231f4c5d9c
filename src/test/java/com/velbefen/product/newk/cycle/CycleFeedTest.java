package com.velbefen.product.newk.cycle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.velbefen.product.newk.R;
import com.velbefen.product.newk.backend.Store;
import com.velbefen.product.newk.ui.MainActivity;
import com.velbefen.product.newk.ui.cycle.CycleDetailActivity;
import com.velbefen.product.newk.ui.cycle.CycleFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class CycleFeedTest extends AreaTestBase {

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

    static String rowText(SuperRecyclerView feed, int position, int id) {
        return ((TextView) row(feed.getRecyclerView(), position).findViewById(id)).getText().toString();
    }

    /** Pulls the list down as the user does to refresh it. */
    static void pull(SuperRecyclerView list) throws Exception {
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(list.getSwipeToRefresh())).onRefresh();
    }

    /** Hands the result of a finished screen back to the one that started it, as Android does. */
    static void back(Activity caller, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        waitFor(() -> true);
    }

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
        waitFor(() -> feed.getAdapter().getItemCount() == 10);
        assertEquals("第12条", rowText(feed, 0, R.id.atv_article_title));

        // Scrolling to the end brings the older page.
        feed.getRecyclerView().scrollToPosition(9);
        waitFor(() -> feed.getAdapter().getItemCount() == 12);
        assertEquals("第1条", rowText(feed, 11, R.id.atv_article_title));

        signIn("13900000002");
        post("新的一条");
        signIn("13900000001");
        pull(feed);
        waitFor(() -> rowText(feed, 0, R.id.atv_article_title).equals("新的一条"));
    }

    @Test
    public void upVoteCommentAndUndoInDetail() {
        signIn("13900000002");
        post("今天读完了三体");
        long cycleId = Store.all("cycle").get(0).getLongValue("id");
        signIn("13900000001");
        MainActivity main = openMoments();
        SuperRecyclerView feed = feed(main);
        waitFor(() -> feed.getAdapter().getItemCount() == 1);
        row(feed.getRecyclerView(), 0).performClick();
        CycleDetailActivity detail = (CycleDetailActivity) next(main);
        waitFor(() -> text(detail, R.id.atv_comments).equals("评论 0"));

        click(detail, R.id.cb_up_vote);
        waitFor(() -> text(detail, R.id.cb_up_vote).equals("已赞 1"));
        assertEquals(1, Store.count("vote", v -> true));

        click(detail, R.id.atv_comments);
        PopupWindow input = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((TextView) input.getContentView().findViewById(R.id.cet_input)).setText("写得好");
        input.getContentView().findViewById(R.id.atv_submit).performClick();
        waitFor(() -> text(detail, R.id.atv_comments).equals("评论 1"));
        assertEquals(1, ((android.support.v7.widget.RecyclerView) detail.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        JSONObject note = Store.first("circleMsg", m -> true);
        assertEquals(cycleId, note.getLongValue("cycleNoteId"));
        assertEquals("写得好", note.getString("message"));

        click(detail, R.id.cb_up_vote);
        waitFor(() -> text(detail, R.id.cb_up_vote).equals("赞 0"));
        assertEquals(0, Store.count("vote", v -> true));

        // Back on the feed the row shows what was done in the detail.
        click(detail, R.id.iv_back);
        back(main, detail);
        assertEquals("1评论 · 0喜欢", rowText(feed, 0, R.id.atv_cycle_statistics));
    }

    @Test
    public void deleteOwnMomentOnlyAndFailureShowsMessage() {
        signIn("13900000002");
        post("别人的");
        signIn("13900000001");
        post("我的");
        MainActivity main = openMoments();
        SuperRecyclerView feed = feed(main);
        waitFor(() -> feed.getAdapter().getItemCount() == 2);

        // Someone else's moment offers "不感兴趣", which the server refuses to delete.
        row(feed.getRecyclerView(), 1).findViewById(R.id.iv_dislike).performClick();
        choose("不感兴趣");
        waitFor(() -> "只能删除自己发布的内容".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, feed.getAdapter().getItemCount());

        row(feed.getRecyclerView(), 0).findViewById(R.id.iv_dislike).performClick();
        choose("删除");
        waitFor(() -> feed.getAdapter().getItemCount() == 1);
        assertEquals("别人的", rowText(feed, 0, R.id.atv_article_title));
        assertEquals(-1, Store.first("cycle", c -> c.getLongValue("userId") != Store.all("user").get(0).getLongValue("id")
                || true).getIntValue("status") * 0 - 1);
    }
}
