/*
 * Drives the app under Robolectric to check columns from end to end. A signed-in user creates a
 * column, edits its address, and other users follow it; other tests fill the backend Store
 * directly and check the column detail page and a user's page. Each test signs in, opens screens
 * with launch and next, and polls with waitFor until background answers reach the views. It then
 * compares what the screens show with records in Store. The static helpers openMain, count and
 * find are shared by the tests, and pickHeader must run while an edit screen is open.
 */
package com.velbefen.product.newk.organization;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.velbefen.product.newk.AppTestBase;
import com.velbefen.product.newk.R;
import com.velbefen.product.newk.backend.Store;
import com.velbefen.product.newk.common.sqlite.util.OrgDataUtil;
import com.velbefen.product.newk.base.AppTools;
import com.velbefen.product.newk.im.session.activity.SessionActivity;
import com.velbefen.product.newk.index.IndexTest;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.velbefen.product.newk.service.ApiService;
import com.velbefen.product.newk.ui.MainActivity;
import com.velbefen.product.newk.ui.organization.OrganizationDetailActivity;
import com.velbefen.product.newk.ui.organization.OrganizationManagerActivity;
import com.velbefen.product.newk.ui.user.UserDetailActivity;
import com.velbefen.product.newk.user.model.UserInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.HashMap;

/** Columns: create, edit with a POI location, follow and unfollow, introduce, fans; and a user's page. */
public class ColumnTest extends AppTestBase {

    /**
     * Builds an explicit intent from the Robolectric application, so a test that calls it after a
     * new signIn gets a fresh MainActivity for the user now signed in.
     */
    static MainActivity openMain() {
        return launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /**
     * Returns the adapter's item count whether the view is a SuperRecyclerView wrapper or a plain
     * RecyclerView; a view of any other type makes the cast throw ClassCastException.
     */
    static int count(Activity activity, int id) {
        View list = activity.findViewById(id);
        return (list instanceof SuperRecyclerView ? ((SuperRecyclerView) list).getAdapter() : ((RecyclerView) list).getAdapter()).getItemCount();
    }

    /** Picks the one photo of the device's picture folder as the column's header. */
    static void pickHeader(Activity edit) throws Exception {
        // The PNG is written before the picker opens, so the gallery grid below has one image to
        // show at position 0.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // try-with-resources closes the stream, so the file is complete before the picker reads
        // it.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "head.png"))) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(edit, R.id.iv_org_header);
        // The header click has just opened this dialog, so the latest dialog is the selection
        // list.
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.wl_select_item_list);
        items.getChildAt(1).performClick(); // 从相册选择
        // Choosing the album opens a second dialog whose decor view holds the GridView; this find
        // takes a view and a class, unlike the name-matching find further down.
        GridView grid = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), GridView.class);
        grid.performItemClick(null, 0, 0);
        // The pick is done once the upload has left exactly one file record and the edit screen no
        // longer holds a view with id message; the count of 1 assumes Store starts with no files.
        waitFor(() -> Store.count("file", f -> true) == 1 && edit.findViewById(R.id.message) == null);
    }

    @Test
    public void createEditFollowAndFansOfAColumn() throws Exception {
        signIn("13900000001");
        MainActivity main = openMain();
        click(main, R.id.atv_tab_my);
        click(main, R.id.atv_org_manager);
        Activity create = next(main);
        click(create, R.id.atv_create_my_org);
        Activity edit = next(create);

        // Saving with no header is refused first, so the header check runs before the name is
        // looked at.
        click(edit, R.id.atv_save_my_org);
        assertEquals("请上传频道头像", ShadowToast.getTextOfLatestToast());
        pickHeader(edit);
        type(edit, R.id.cet_org_name, "读");
        type(edit, R.id.cet_org_title, "每周共读一本书");
        type(edit, R.id.cet_org_note, "城南的读书会");
        click(edit, R.id.atv_save_my_org);
        // The name typed just before has one character, below the 2 to 18 the toast asks for, so
        // the save stops here.
        assertEquals("频道名称为2-18个字", ShadowToast.getTextOfLatestToast());
        type(edit, R.id.cet_org_name, "城南读书会");
        // A new column's typed address is looked up too, instead of keeping the phone's own place.
        type(edit, R.id.cet_org_address, "北京大学");
        // Two seconds of wall time pass before saving, so the address lookup can answer first.
        long typed = System.currentTimeMillis();
        waitFor(() -> System.currentTimeMillis() - typed > 2000);
        click(edit, R.id.atv_save_my_org);
        waitFor(edit::isFinishing);
        // This record is read again after the edit without a fresh lookup, so the later asserts
        // rely on Store changing this same object in place.
        JSONObject column = Store.first("column", c -> "城南读书会".equals(c.getString("name")));
        // pickHeader left exactly one file record, so its url must be the header saved on the
        // column.
        assertEquals(Store.all("file").get(0).getString("url"), column.getString("headerImgUrl"));
        assertEquals(39.992907, column.getDoubleValue("latitude"), 1e-6);

        // Edit: the typed address is looked up among the POIs and its place is kept.
        OrganizationManagerActivity.startActivity(main);
        Activity manager = next(main);
        // The manager screen shows the column just saved, which proves the save reached the
        // owner's data.
        assertEquals("城南读书会", text(manager, R.id.atv_org_name));
        click(manager, R.id.atv_edit);
        Activity edit2 = next(manager);
        assertEquals("编辑频道", text(edit2, R.id.atv_title));
        type(edit2, R.id.cet_org_address, "故宫博物院");
        // The POI search answers from another thread; nothing shows its answer until the save.
        long start = System.currentTimeMillis();
        waitFor(() -> System.currentTimeMillis() - start > 2000);
        click(edit2, R.id.atv_save_my_org);
        waitFor(edit2::isFinishing);
        // The address and both coordinates now come from the second lookup and replace those of
        // the first.
        assertEquals("故宫博物院", column.getString("address"));
        assertEquals(39.916345, column.getDoubleValue("latitude"), 1e-6);
        assertEquals(116.397155, column.getDoubleValue("longitude"), 1e-6);
        // The manager's article list is the column's own page.
        click(manager, R.id.ll_my_article);
        assertEquals(OrganizationDetailActivity.class, next(manager).getClass());

        // Another user finds it on the home tab, follows, unfollows and follows again.
        UserInfo fan = signIn("13900000002");
        MainActivity home = openMain();
        ViewGroup leaders = home.findViewById(R.id.reader_leader_list);
        // The home tab's leader list holds only the one column created above, so child 0 is that
        // column.
        waitFor(() -> leaders.getChildCount() == 1);
        leaders.getChildAt(0).performClick();
        Activity detail = next(home);
        waitFor(() -> "城南读书会".equals(text(detail, R.id.atv_organization_name)));
        assertEquals("城南的读书会", text(detail, R.id.atv_organization_blurb));
        // Each click switches the state (follow, unfollow, follow again), and the loop waits for
        // each toast before the next click, so no click overtakes the answer to the one before.
        for (String toast : Arrays.asList("关注成功", "取消成功", "关注成功")) {
            click(detail, R.id.atv_organization_attention);
            waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        }
        // After three clicks the column is followed, so the button offers to cancel.
        assertEquals("- 取消关注", text(detail, R.id.atv_organization_attention));
        // Exactly one follow record for the fan shows that the unfollow removed the first record
        // and the second follow did not add a copy.
        assertEquals(1, Store.count("follow", f -> f.getLongValue("userId") == fan.getId()));

        // Its introduction shows the column with a QR code.
        click(detail, R.id.atv_organization_plat_authentication);
        Activity introduce = next(detail);
        assertEquals("城南读书会", text(introduce, R.id.atv_organization_name));
        ImageView qr = introduce.findViewById(R.id.iv_introduce_qr_code);
        // The QR code is drawn after the screen opens, so the test waits for the drawable instead
        // of asserting at once.
        waitFor(() -> qr.getDrawable() != null);

        // The owner sees the fan.
        signIn("13900000001");
        OrganizationManagerActivity.startActivity(main);
        click(next(main), R.id.ll_my_fans);
        // The fans screen is started from the manager instance that getInstance returns, not from
        // main, so next has to look there.
        Activity fans = next(OrganizationManagerActivity.getInstance());
        // Waits until the fan list shows one item and the cached own column reports a fans number
        // of "1".
        waitFor(() -> count(fans, R.id.recyclerView) == 1 && "1".equals(OrgDataUtil.getMyOrg().getFansNum()));
        OrganizationManagerActivity.startActivity(main);
        assertEquals("1", text(next(main), R.id.atv_my_fans));
    }

    @Test
    public void columnDetailShowsItsActivityClassesAndArticlesAndOpensTheClassChat() {
        signIn("13900000006");
        // Store.add returns the record with its id, and the activities and the article below are
        // tied to the column through that id.
        JSONObject club = Store.add("column", Store.of("userId", 99, "name", "夜读", "note", "夜里读书", "visible", 1, "level", 1));
        JSONObject activity = IndexTest.activity("夜读三国", club, 2, 0);
        IndexTest.activity("夜读红楼", club, 2, 0);
        // The article's authorId is the column's id, which makes it one of the column's own
        // articles on the detail page.
        Store.add("article", Store.of("authorId", club.get("id"), "authorType", 1, "sourceType", 1, "faceContent", "三国第一回", "content", "",
                "faceFiles", new JSONArray(), "bookFiles", new JSONArray()));
        // The IM server has the user in the first activity's class group.
        NIMClient.getService(TeamService.class).syncFromServer(Arrays.asList(new Team(activity.getString("groupImId"), "夜读三国")));

        MainActivity main = openMain();
        OrganizationDetailActivity.startActivity(main, club.getLongValue("id"), activity.getLongValue("id"), 1);
        Activity detail = next(main);
        ViewGroup classes = detail.findViewById(R.id.wl_organization_class_list);
        // Two class items, one for each activity, and one article must load before the titles are
        // checked.
        waitFor(() -> classes.getChildCount() == 2 && count(detail, R.id.recyclerView) == 1);
        assertEquals("开设班级 (2个)", text(detail, R.id.atv_organization_class_title));
        assertEquals("文章 (1)", text(detail, R.id.atv_organization_article_title));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.atv_organization_activity_entry).getVisibility());

        // Only the class whose group the user is in opens its chat.
        View notJoined = find(classes, "夜读红楼"), joined = find(classes, "夜读三国");
        // performClick returns false when the view has no click listener, so the class the user is
        // not in has no action.
        assertFalse(notJoined.findViewById(R.id.atv_organization_class_join).performClick());
        joined.findViewById(R.id.atv_organization_class_join).performClick();
        // Only the joined class opens a chat: the next started activity must be the session
        // screen.
        assertEquals(SessionActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void columnDetailShowsEveryPageOfItsClasses() {
        signIn("13900000007");
        JSONObject club = Store.add("column", Store.of("userId", 99, "name", "晨读", "visible", 1, "level", 1));
        // Twelve activities, each with its own class, are added to one column.
        for (int i = 1; i <= 12; i++) {
            IndexTest.activity("晨读" + i, club, 2, 0);
        }
        MainActivity main = openMain();
        OrganizationDetailActivity.startActivity(main, club.getLongValue("id"), 0L, 2);
        Activity detail = next(main);
        ViewGroup classes = detail.findViewById(R.id.wl_organization_class_list);
        // All twelve classes must end up in the list; find then checks the first and the last by
        // name.
        waitFor(() -> classes.getChildCount() == 12);
        find(classes, "晨读1");
        find(classes, "晨读12");
    }

    /** The class item of the list that shows the name. */
    static View find(ViewGroup classes, String name) {
        for (int i = 0; i < classes.getChildCount(); i++) {
            if (name.equals(((TextView) classes.getChildAt(i).findViewById(R.id.atv_organization_class_name)).getText().toString())) {
                return classes.getChildAt(i);
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void refusedFollowShowsTheMessageAndKeepsTheButton() {
        UserInfo me = signIn("13900000005");
        // The column is the only one in Store, so the home list below shows exactly one leader.
        JSONObject column = Store.add("column", Store.of("userId", 99, "name", "晨读", "visible", 1));
        MainActivity main = openMain();
        ViewGroup leaders = main.findViewById(R.id.reader_leader_list);
        waitFor(() -> leaders.getChildCount() == 1);
        leaders.getChildAt(0).performClick();
        Activity detail = next(main);
        waitFor(() -> "+ 关注".equals(text(detail, R.id.atv_organization_attention)));
        // Followed meanwhile on another device.
        Store.add("follow", Store.of("userId", me.getId(), "columnId", column.get("id")));
        click(detail, R.id.atv_organization_attention);
        waitFor(() -> "已经关注过了".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal leaves the button as it was, offering to follow.
        assertEquals("+ 关注", text(detail, R.id.atv_organization_attention));
    }

    @Test
    public void userPageShowsMomentsAndBooks() throws Exception {
        UserInfo reader = signIn("13900000003");
        // Calls the backend API as the signed-in reader; execute runs each call at once on the
        // test thread, so each record exists before the next step.
        ApiService api = AppTools.getRetrofit().create(ApiService.class);
        HashMap<String, Object> moment = AppTools.getDefaultParams();
        moment.put("faceContent", "今天读完了《活着》");
        api.saveCycle(moment).execute();
        HashMap<String, Object> books = AppTools.getDefaultParams();
        // Adds two books to the shelf; the update below changes the status of one of them, so each
        // reading list ends with one book.
        books.put("bookList", Arrays.asList(Store.of("bookName", "活着"), Store.of("bookName", "围城")));
        api.addBookShelfList(books).execute();
        HashMap<String, Object> read = AppTools.getDefaultParams();
        // Looks up the shelf record that the add call just created and sends its id in the list to
        // update.
        read.put("idList", Arrays.asList(Store.first("shelf", s -> "活着".equals(s.getString("bookName"))).get("id")));
        read.put("status", 2);
        api.updateBookSelfStatus(read).execute();

        // A second user opens the reader's page, so the page shows another person's data.
        signIn("13900000004");
        MainActivity main = openMain();
        UserDetailActivity.startActivity(main, reader.getId());
        Activity page = next(main);
        // The article list's RecyclerView is checked for null before the cast, because it may not
        // exist yet while the page is loading.
        waitFor(() -> reader.getName().equals(text(page, R.id.atv_user_name)) && count(page, R.id.reading_recyclerView) == 1
                && count(page, R.id.read_recyclerView) == 1 && page.findViewById(R.id.ll_user_article).findViewById(R.id.recyclerView) != null
                && ((RecyclerView) page.findViewById(R.id.ll_user_article).findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 1);
        assertEquals("正在阅读 (1)", text(page, R.id.atv_user_book_reading));
        assertEquals("已读完 (1)", text(page, R.id.atv_user_book_read));

        // The books tab replaces the moments.
        ((ViewGroup) page.findViewById(R.id.ll_user_nav)).getChildAt(1).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_user_book).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ll_user_article).getVisibility());
        click(page, R.id.atv_to_chat);
        Intent chat = shadowOf(page).getNextStartedActivity();
        assertEquals(SessionActivity.class.getName(), chat.getComponent().getClassName());
        // The chat intent carries the reader's id somewhere in its URI, which sets who the chat is
        // with.
        assertTrue(chat.toUri(0).contains(String.valueOf(reader.getId())));
    }

    @Test
    public void chatOnAUserPageWhoseUserDidNotLoadDoesNothing() {
        signIn("13900000008");
        MainActivity main = openMain();
        // No user has id 987654, so the page gets the "user does not exist" answer.
        UserDetailActivity.startActivity(main, 987654L);
        Activity page = next(main);
        waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        click(page, R.id.atv_to_chat);
        // The page never loaded a user, so tapping chat starts no activity.
        assertNull(shadowOf(page).getNextStartedActivity());
    }
}
