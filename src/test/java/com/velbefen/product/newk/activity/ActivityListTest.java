/*
 * Drives the column owner's activity screens on Robolectric, plus the member's own activity list.
 * seed() builds one activity still taking entries and one aged into the past, with a member
 * entered in both. openColumnList() then signs the owner in and walks from the main screen through
 * the "my" tab and the manager to the list. Data reaches the screens asynchronously, so every
 * check first waits on the tab counts and the adapter size. From a row the tests follow into the
 * detail, the close summary and the task screens, and check the figures against the fees and notes
 * that seed() saved.
 */
package com.velbefen.product.newk.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.velbefen.product.newk.R;
import com.velbefen.product.newk.backend.Store;
import com.velbefen.product.newk.base.AppTools;
import com.velbefen.product.newk.ui.activity.ActivityCloseDetailActivity;
import com.velbefen.product.newk.ui.activity.ActivityDetailActivity;
import com.velbefen.product.newk.ui.activity.ActivityListActivity;
import com.velbefen.product.newk.ui.activity.ActivityTaskDetailActivity;
import com.velbefen.product.newk.ui.activity.ActivityTaskListActivity;
import com.velbefen.product.newk.ui.activity.MyActivityListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

public class ActivityListTest extends ActivityTestBase {
    /**
     * Ids of the two seeded activities; seed() sets them, and every test here calls seed() first.
     */
    long going, ended;

    /** The column has one activity open for entry and one ended, the member entered both and sent round 1 of the ended one. */
    void seed() {
        owner();
        // With regEnd 1, begin 2 and end 3, registration closes tomorrow and the run is still
        // ahead, so this row shows the "报名中" status.
        going = saveActivity("一起读活着", 1, 2, 3);
        ended = saveActivity("读完活着", 1, 2, 3);
        member(MEMBER);
        enter(going);
        enter(ended);
        submit(ended, 1, "福贵的一生让人落泪");
        // Moving every date 10 days back puts this activity's registration, run and offline date
        // in the past, so the list counts it under the ended tab.
        age(ended, 10);
    }

    static SuperRecyclerView list(Activity a) {
        return a.findViewById(R.id.recyclerView);
    }

    static ActivityListActivity openColumnList() {
        signIn(OWNER);
        Activity manager = openManager();
        click(manager, R.id.ll_activity_list);
        ActivityListActivity list = (ActivityListActivity) next(manager);
        // Waiting on both the ended count and one row in the default tab means the first load has
        // finished; that row is the still-open activity.
        waitFor(() -> text(list, R.id.atv_menu_end).equals("已结束 (1)") && list(list).getAdapter().getItemCount() == 1);
        return list;
    }

    @Test
    public void listsTheColumnsActivitiesByStatusAndOpensOne() {
        seed();
        JSONArray audio = new JSONArray();
        for (int i = 1; i <= 3; i++) {
            // Three audio records whose ids go into the activity's rsAudio, so the detail has more
            // audio than it lists.
            audio.add(Store.add("audio", Store.of("name", "第" + i + "章朗读", "playTimes", 12, "playTime", "03:20")).get("id"));
        }
        activity(going).put("rsAudio", audio);
        activity(going).getJSONArray("rsVideo").add(Store.add("video", Store.of("note", "作者访谈", "playTimes", 3, "playTime", "10:05")).get("id"));
        ActivityListActivity list = openColumnList();
        assertEquals("进行中 (1)", text(list, R.id.atv_menu_normal));
        assertEquals("已关闭 (0)", text(list, R.id.atv_menu_close));
        View row = row(list(list), 0);
        assertEquals("报名中", text(row, R.id.atv_activity_status));
        // Only MEMBER entered, so the count is 1.
        assertEquals("1", text(row, R.id.atv_activity_member));

        row.performClick();
        ActivityDetailActivity detail = (ActivityDetailActivity) next(list);
        // 35.00 is the member's one online entry: study 20 + book 5 + self 10, as saveActivity
        // sets them.
        waitFor(() -> text(detail, R.id.atv_total_money).equals("35.00"));
        assertEquals("1", text(detail, R.id.atv_online_activity_member));
        assertEquals("0", text(detail, R.id.atv_offline_activity_member));
        waitFor(() -> text(detail, R.id.atv_organization_activity_sbf).equals("书本费：5.00元 (包邮)"));
        ViewGroup rules = detail.findViewById(R.id.ll_organization_activity_rules);
        // Three rule rows; two of them come from the two rounds, each needing 5 words and paying
        // back 5.00.
        assertEquals(3, rules.getChildCount());
        assertNotNull(find(rules, "第一次打卡提交字数不少于5字，完成返还5.00元"));
        assertNotNull(find(rules, "最后一次打卡提交字数不少于5字，完成返还5.00元"));
        assertEquals("活动报名费：3.00元", text(detail, R.id.atv_activity_offline_entry_fee));
        assertEquals("声音 (3)", text(detail, R.id.atv_organization_activity_audio_count));
        ViewGroup audios = detail.findViewById(R.id.ll_organization_activity_audio_list), videos = detail.findViewById(R.id.ll_organization_activity_video_list);
        // The header says 3, but the detail lists only 2 audios; the audio "more" link gives a
        // toast, and with a single video the video "more" link stays hidden.
        waitFor(() -> audios.getChildCount() == 2 && videos.getChildCount() == 1);
        assertEquals("第2章朗读", text(audios.getChildAt(1), R.id.atv_organization_activity_audio_name));
        assertEquals("作者访谈", text(videos.getChildAt(0), R.id.atv_organization_activity_video_desc));
        click(detail, R.id.atv_organization_activity_audio_more);
        assertEquals("更多音频", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, detail.findViewById(R.id.atv_organization_activity_video_more).getVisibility());

        click(list, R.id.atv_menu_end);
        // On the ended tab, the status cell of the aged activity offers the close action ("关闭活动").
        waitFor(() -> list(list).getAdapter().getItemCount() == 1
                && text(row(list(list), 0), R.id.atv_activity_status).equals("关闭活动"));
    }

    @Test
    public void detailCountsOfflineMembersInTheTotal() {
        seed();
        HashMap<String, Object> p = AppTools.getDefaultParams();
        // An offline entry for the still-open activity, paid from the balance, which adds one
        // offline member next to the online one.
        p.put("activityId", going);
        p.put("payType", 0);
        p.put("isOFLBM", 1);
        p.put("isOFLTea", 1);
        call(api().createActivityOfflineEntryOrder(p));
        ActivityListActivity list = openColumnList();
        row(list(list), 0).performClick();
        ActivityDetailActivity detail = (ActivityDetailActivity) next(list);
        waitFor(() -> text(detail, R.id.atv_offline_activity_member).equals("1"));
        // 2 = 1 online + 1 offline; the same member is counted once in each.
        assertEquals("2", text(detail, R.id.atv_total_member));
    }

    @Test
    public void closesAnEndedActivityAndShowsItsSummary() {
        seed();
        ActivityListActivity list = openColumnList();
        click(list, R.id.atv_menu_end);
        waitFor(() -> text(row(list(list), 0), R.id.atv_activity_status).equals("关闭活动"));
        // Clicking the status cell closes the activity: the ended count goes from 1 to 0, the
        // closed count from 0 to 1, and the stored record gets closed = true.
        row(list(list), 0).findViewById(R.id.atv_activity_status).performClick();
        waitFor(() -> text(list, R.id.atv_menu_close).equals("已关闭 (1)"));
        assertEquals("已结束 (0)", text(list, R.id.atv_menu_end));
        assertTrue(activity(ended).getBooleanValue("closed"));
        waitFor(() -> list(list).getAdapter().getItemCount() == 0);

        click(list, R.id.atv_menu_close);
        waitFor(() -> list(list).getAdapter().getItemCount() == 1);
        View row = row(list(list), 0);
        assertEquals("已关闭", text(row, R.id.atv_activity_status));
        Drawable grey = row.findViewById(R.id.atv_activity_status).getBackground();
        assertNotNull(grey);
        // A closed row's status cell uses the grey rounded background.
        assertEquals(R.drawable.bg_radius19_dedede, shadowOf(grey).getCreatedFromResId());
        row.performClick();
        ActivityCloseDetailActivity close = (ActivityCloseDetailActivity) next(list);
        // The summary repeats the 35.00 the one member paid; the seeded member sent only round 1,
        // and the summary is expected to show 5.00 kept and 0.00 refunded.
        waitFor(() -> text(close, R.id.atv_total_money).equals("35.00"));
        assertEquals("1", text(close, R.id.atv_total_member));
        assertEquals("5.00", text(close, R.id.atv_total_bonus));
        assertEquals("0.00", text(close, R.id.atv_refund_yes));
        assertEquals("5.00", text(close, R.id.atv_refund_no));
        ViewGroup report = close.findViewById(R.id.ll_sign_report);
        assertEquals(2, report.getChildCount());
        assertEquals("1", text(report.getChildAt(0), R.id.atv_finished_members));
        assertEquals("1", text(report.getChildAt(1), R.id.atv_unfinished_members));

        click(close, R.id.atv_task_record_list);
        ActivityTaskListActivity tasks = (ActivityTaskListActivity) next(close);
        waitFor(() -> list(tasks).getAdapter().getItemCount() == 1);
        View task = row(list(tasks), 0);
        assertEquals("福贵的一生让人落泪", text(task, R.id.atv_article_title));
        task.performClick();
        ActivityTaskDetailActivity taskDetail = (ActivityTaskDetailActivity) next(tasks);
        // 9 is the length of the note, which submit() sends as actualWordsNum.
        waitFor(() -> text(taskDetail, R.id.atv_author_level).equals("字数：9"));
    }

    @Test
    public void listsMyActivitiesByStatus() {
        seed();
        // Opens the member's list once it shows one row on the default tab.
        MyActivityListActivity mine = openMyActivities(1);
        waitFor(() -> text(mine, R.id.atv_menu_normal).equals("进行中 (1)"));
        View row = row(list(mine), 0);
        assertEquals("一起读活着", text(row, R.id.atv_activity_name));
        click(mine, R.id.atv_menu_end);
        waitFor(() -> text(row(list(mine), 0), R.id.atv_activity_name).equals("读完活着"));
        row(list(mine), 0).performClick();
        ActivityDetailActivity detail = (ActivityDetailActivity) next(mine);
        waitFor(() -> text(detail, R.id.atv_organization_activity_title).equals("第 【2】 次共读《活着》"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void aRowReboundFromTheEndedActivityDoesNotCloseIt() {
        seed();
        ActivityListActivity list = openColumnList();
        click(list, R.id.atv_menu_end);
        waitFor(() -> text(row(list(list), 0), R.id.atv_activity_status).equals("关闭活动"));
        // The holder is made and bound while the ended tab is showing, so at first it holds the
        // ended activity.
        RecyclerView rows = list(list).getRecyclerView();
        RecyclerView.ViewHolder holder = rows.getAdapter().createViewHolder(rows, 0);
        rows.getAdapter().bindViewHolder(holder, 0);
        click(list, R.id.atv_menu_normal);
        waitFor(() -> text(row(list(list), 0), R.id.atv_activity_status).equals("报名中"));
        // Rebinding the same holder after the switch to the ongoing tab ties it to the still-open
        // activity; a click on it must act on that binding, not on the earlier one.
        rows.getAdapter().bindViewHolder(holder, 0);
        holder.itemView.findViewById(R.id.atv_activity_status).performClick();
        // settle() lets any request the click started finish before the store is read.
        settle();
        assertFalse(activity(ended).getBooleanValue("closed"));
    }
}
