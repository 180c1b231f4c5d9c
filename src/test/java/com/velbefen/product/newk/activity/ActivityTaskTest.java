/*
 * Covers the member's rounds (打卡) and the owner's approval of them. Members enter through the
 * app's service. They reach the sign screen from the member's activity list or from the home card,
 * and write() feeds the editor's content the way its page would. The owner reaches pending tasks
 * through openApprovals(), which waits on the header count and the row count. The assertions read
 * the task records fetched before each action, so they rely on the store changing those objects in
 * place.
 */
package com.velbefen.product.newk.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.velbefen.product.newk.R;
import com.velbefen.product.newk.backend.BackendServer;
import com.velbefen.product.newk.backend.Store;
import com.velbefen.product.newk.ui.widgets.AdlRichEditor;
import com.velbefen.product.newk.im.session.activity.SessionActivity;
import com.velbefen.product.newk.ui.activity.ActivityMyTaskDetailActivity;
import com.velbefen.product.newk.ui.activity.ActivityMyTaskListActivity;
import com.velbefen.product.newk.ui.activity.ActivityTaskApproveDetailActivity;
import com.velbefen.product.newk.ui.activity.ActivityTaskApproveListActivity;
import com.velbefen.product.newk.ui.activity.ActivityTaskSignActivity;
import com.velbefen.product.newk.ui.activity.MyActivityListActivity;
import com.velbefen.product.newk.user.model.UserInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import jp.wasabeef.richeditor.RichEditor;

public class ActivityTaskTest extends ActivityTestBase {

    static SuperRecyclerView list(Activity a) {
        return a.findViewById(R.id.recyclerView);
    }

    /** What the editor's page reports to the app as the user types into it. */
    static void write(ActivityTaskSignActivity sign, String html) {
        RichEditor editor = sign.findViewById(R.id.editor);
        // RichEditor reports its content by sending its WebView to a re-callback URL that carries
        // the encoded HTML; calling the client's shouldOverrideUrlLoading plays that report
        // without a page, and settle() lets the word count update.
        shadowOf(editor).getWebViewClient().shouldOverrideUrlLoading(editor, "re-callback://" + Uri.encode(html));
        settle();
    }

    /** The owner's approval list, opened from the manager, once it shows the count waiting. */
    static ActivityTaskApproveListActivity openApprovals(int waiting) {
        signIn(OWNER);
        Activity manager = openManager();
        click(manager, R.id.ll_activity_review);
        ActivityTaskApproveListActivity approve = (ActivityTaskApproveListActivity) next(manager);
        // Both the header count and the number of rows must match, so the wait also covers the
        // rows arriving after the count.
        waitFor(() -> text(approve, R.id.atv_menu_normal).equals("待审批 (" + waiting + ")") && list(approve).getAdapter().getItemCount() == waiting);
        return approve;
    }

    @Test
    public void signsTheCurrentTask() {
        // The gallery needs a picture on the device before pickFirstPicture() can choose one.
        savePicture("note.png");
        owner();
        long id = saveActivity("一起读活着", 1, 2, 3);
        member(MEMBER);
        enter(id);
        MyActivityListActivity mine = openMyActivities(1);
        row(list(mine), 0).findViewById(R.id.atv_upload_note).performClick();
        ActivityTaskSignActivity sign = (ActivityTaskSignActivity) next(mine);
        // The sign screen opens on the current round; round 1 gives "第1次打卡".
        waitFor(() -> text(sign, R.id.atv_title).equals("第1次打卡"));

        click(sign, R.id.atv_right);
        // Submitting with an empty editor only shows a toast asking for the note.
        assertEquals("请录入读书心得", ShadowToast.getTextOfLatestToast());
        write(sign, "<p>好书</p>");
        // "<p>好书</p>" counts 2, so the tags are not counted.
        assertEquals("2 字", text(sign, R.id.atv_words_num));
        click(sign, R.id.atv_right);
        choose("确定");
        // 2 words is under the round's minimum of 5, so after the first confirmation a second
        // dialog warns "字数不足5字"; choosing "确认发布" publishes anyway, and the stored status is
        // expected to be 0.
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing() && find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "字数不足5字") != null);
        choose("确认发布");
        JSONObject task = Store.first("task", t -> t.getIntValue("no") == 1);
        assertEquals(0, task.getIntValue("status"));

        write(sign, "<p>福贵的一生让人落泪</p>");
        ((ViewGroup) sign.findViewById(R.id.ll_editor_item_list)).getChildAt(0).performClick();
        choose("从相册选择");
        pickFirstPicture();
        AdlRichEditor editor = sign.findViewById(R.id.are_task_sign);
        // The picture is uploaded asynchronously, so submitting before the editor lists it would
        // send no files.
        waitFor(() -> editor.getImgList().size() == 1);
        click(sign, R.id.atv_right);
        choose("确定");
        waitFor(sign::isFinishing);
        // The second submission, with 9 words and one picture, sets the status to 8 and closes the
        // screen.
        assertEquals(8, task.getIntValue("status"));
        assertEquals("<p>福贵的一生让人落泪</p>", task.getString("note"));
        assertEquals(9, task.getIntValue("actualWordsNum"));
        assertEquals(editor.getImgList(), task.getJSONArray("files").toJavaList(String.class));
        assertTrue(editor.getImgList().get(0).startsWith(BackendServer.baseUrl() + "files/"));
    }

    @Test
    public void theHomeCardLeadsToTheCurrentTaskAndTheClass() {
        owner();
        long id = saveActivity("一起读活着", 1, 2, 3);
        member(MEMBER);
        enter(id);
        Activity main = openMain();
        // The home card shows the current round (1), the column name from owner() and the content
        // type name from saveActivity.
        waitFor(() -> text(main, R.id.atv_activity_sign_count).equals("打卡序号：第1次"));
        assertEquals("读书会", text(main, R.id.atv_activity_book_club_name));
        assertEquals("经典共读", text(main, R.id.atv_activity_type));
        click(main, R.id.atv_upload_note);
        assertTrue(next(main) instanceof ActivityTaskSignActivity);

        click(main, R.id.atv_activity_class);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(SessionActivity.class.getName(), chat.getComponent().getClassName());
        // The class chat is opened with the session id "team" + the activity id.
        assertEquals("team" + id, chat.getStringExtra("sessionId"));
    }

    @Test
    public void approvesRejectsAndApprovesAll() {
        owner();
        long id = saveActivity("一起读活着", 1, 2, 3);
        // Each member() call credits 100, and each entry then pays 35 from the balance.
        UserInfo[] members = {member(MEMBER), member(OTHER), member("13700000004")};
        JSONObject[] tasks = new JSONObject[3];
        for (int i = 0; i < 3; i++) {
            signIn(members[i].getPhone());
            enter(id);
            tasks[i] = submit(id, 1, "福贵的一生让人落泪");
        }
        ActivityTaskApproveListActivity approve = openApprovals(3);
        assertEquals(View.VISIBLE, approve.findViewById(R.id.atv_all_approve).getVisibility());
        View first = row(list(approve), 0);
        // Row 0 belongs to members[2], the last to submit, as the assertions on tasks[2] show; 9
        // is the length of its note.
        assertEquals("实际：9字", text(first, R.id.atv_task_actual_words_num));
        first.findViewById(R.id.ll_approve_pass).performClick();
        waitFor(() -> text(approve, R.id.atv_menu_normal).equals("待审批 (2)") && list(approve).getAdapter().getItemCount() == 2);
        assertEquals(40, tasks[2].getIntValue("status"));
        // 70 = 100 credited − 35 for the entry + 5 back fee for the approved round.
        assertEquals(70f, Store.get("user", members[2].getId()).getFloatValue("balance"), 0.001);

        row(list(approve), 0).findViewById(R.id.ll_approve_fail).performClick();
        // The reject dialog's reason field; its text becomes the task's remark.
        View body = ShadowDialog.getLatestDialog().findViewById(R.id.cet_reason);
        ((android.widget.EditText) body).setText("字数太少");
        choose("确定");
        waitFor(() -> text(approve, R.id.atv_menu_normal).equals("待审批 (1)") && list(approve).getAdapter().getItemCount() == 1);
        assertEquals(2, tasks[1].getIntValue("status"));
        assertEquals("字数太少", tasks[1].getString("remark"));

        click(approve, R.id.atv_all_approve);
        // Approve-all passes the one task left, tasks[0]; with nothing waiting, the button is
        // hidden.
        waitFor(() -> text(approve, R.id.atv_menu_normal).equals("待审批 (0)") && list(approve).getAdapter().getItemCount() == 0);
        assertEquals(40, tasks[0].getIntValue("status"));
        assertEquals(View.GONE, approve.findViewById(R.id.atv_all_approve).getVisibility());

        // The pass tab then holds tasks[2] and tasks[0], and the fail tab holds only tasks[1].
        click(approve, R.id.atv_menu_pass);
        waitFor(() -> list(approve).getAdapter().getItemCount() == 2);
        assertEquals("合格", text(row(list(approve), 0), R.id.atv_approve_result));
        click(approve, R.id.atv_menu_fail);
        waitFor(() -> list(approve).getAdapter().getItemCount() == 1);
        assertEquals("不合格", text(row(list(approve), 0), R.id.atv_approve_result));
    }

    @Test
    public void approvesFromTheDetail() {
        owner();
        long id = saveActivity("一起读活着", 1, 2, 3);
        member(MEMBER);
        enter(id);
        JSONObject task = submit(id, 1, "福贵的一生让人落泪");
        ActivityTaskApproveListActivity approve = openApprovals(1);
        row(list(approve), 0).performClick();
        ActivityTaskApproveDetailActivity detail = (ActivityTaskApproveDetailActivity) next(approve);
        // The detail shows the 9-word count that submit() sent.
        waitFor(() -> text(detail, R.id.atv_task_words_num).equals("9"));
        click(detail, R.id.atv_approve_pass);
        waitFor(() -> detail.findViewById(R.id.atv_approve_result).getVisibility() == View.VISIBLE);
        assertEquals("合格", text(detail, R.id.atv_approve_result));
        assertEquals(40, task.getIntValue("status"));
    }

    @Test
    public void myTasksShowTheirStatus() {
        owner();
        long id = saveActivity("一起读活着", 1, 2, 3);
        member(MEMBER);
        enter(id);
        JSONObject first = submit(id, 1, "福贵的一生让人落泪"), second = submit(id, 2, "活着本身很美");
        signIn(OWNER);
        // The owner approves round 1 and rejects round 2 through the service, with no screen
        // involved.
        call(api().updateTaskToApprove(params("id", first.getLongValue("id"))));
        call(api().updateTaskToReject(params("id", second.getLongValue("id"), "remark", "太短")));
        signIn(MEMBER);
        MyActivityListActivity mine = openMyActivities(1);
        row(list(mine), 0).findViewById(R.id.atv_my_note).performClick();
        ActivityMyTaskListActivity tasks = (ActivityMyTaskListActivity) next(mine);
        waitFor(() -> list(tasks).getAdapter().getItemCount() == 2);
        // The later round is listed first, so row 0 is the rejected round 2.
        View rejected = row(list(tasks), 0), passed = row(list(tasks), 1);
        assertEquals("第二次", text(rejected, R.id.atv_task_no));
        // 6 is the length of "活着本身很美".
        assertEquals("心得6字", text(rejected, R.id.atv_task_actual_words_num));
        assertEquals(R.drawable.sx_icon_no_pass, shadowOf(((ImageView) rejected.findViewById(R.id.iv_sign_result)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.sx_icon_pass, shadowOf(((ImageView) passed.findViewById(R.id.iv_sign_result)).getDrawable()).getCreatedFromResId());

        rejected.performClick();
        // A rejected round opens the sign screen again; a passed round opens its detail.
        assertTrue(next(tasks) instanceof ActivityTaskSignActivity);
        passed.performClick();
        ActivityMyTaskDetailActivity detail = (ActivityMyTaskDetailActivity) next(tasks);
        waitFor(() -> text(detail, R.id.atv_title).equals("第1次打卡"));
    }
}
