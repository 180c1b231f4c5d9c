/*
 * Tests the app's IM features, each driven from the main screen that login opens. Every test
 * starts from reset static Constants. user() creates named accounts and leaves the cache signed in
 * as that phone. login() goes further and replays the app's login: it grants permissions, fakes a
 * GPS fix, fetches an IM token and calls the splash's login listener. It then waits until the
 * server has recorded a location, which is what near-friend distances depend on. Friendships are
 * written to Store and then synced into the IM friend service. rows() and texts() flatten list
 * rows into strings, so lists are compared as text.
 */
package com.velbefen.product.newk.im;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.velbefen.product.newk.AppTestBase;
import com.velbefen.product.newk.backend.Accounts;
import com.velbefen.product.newk.backend.Store;
import com.velbefen.product.newk.base.AppTools;
import com.velbefen.product.newk.base.common.listener.AppListener;
import com.velbefen.product.newk.base.service.BaseApiService;
import com.velbefen.product.newk.common.AppCallBack;
import com.velbefen.product.newk.common.Constant;
import com.velbefen.product.newk.im.activity.FindFriendActivity;
import com.velbefen.product.newk.im.base.util.IMCacheUtils;
import com.velbefen.product.newk.im.contact.activity.UpdateUserAliasActivity;
import com.velbefen.product.newk.im.contact.activity.UserProfileActivity;
import com.velbefen.product.newk.im.session.activity.SessionActivity;
import com.velbefen.product.newk.service.biz.IMService;
import com.velbefen.product.newk.ui.MainActivity;
import com.velbefen.product.newk.user.UserConstant;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * IM: finding friends, near friends, face-to-face teams, aliases, the contact list, chat and the app's custom
 * notifications, each from the main screen that the login opens.
 */
public class ImTest extends AppTestBase {
    /**
     * Four phone numbers, one per user, named A to D by their role in the tests.
     */
    static final String A = "13800000001", B = "13800000002", C = "13800000003", D = "13800000004";

    /** The app keeps these in static fields; a test starts with them as a new app process has them. */
    @Before
    public void freshAppState() {
        // SYSTEM_STARTED starts false so that a notice delivered before login is held back, as
        // notificationsWaitForMainScreenAndFollowToggle checks.
        Constant.SYSTEM_STARTED = false;
        Constant.IS_NEW_CIRCLE_MSG = false;
        Constant.NEW_CIRCLE_MSG_LIST.clear();
        Constant.CUSTOM_NOTIFICATION_LIST.clear();
    }

    /** A registered user with the name they chose (the app's cache ends signed in as them). */
    static long user(String phone, String name) {
        // The name is written into the backend account after signing in, so server lookups by id
        // or phone return it.
        long id = signIn(phone).getId();
        Accounts.userByPhone(phone).put("name", name);
        return id;
    }

    /**
     * Signs in as LoginActivity does (IM login included, through the listener the splash sets) with the device at
     * the given place, and opens the main screen that the login opens.
     */
    static MainActivity login(String phone, String name, double lat, double lng) throws IOException {
        // user() signs in first, so the location, IM token and main screen below all belong to
        // this phone.
        user(phone, name);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        // An enabled GPS provider with a last known fix at the given latitude and longitude,
        // stamped now so it counts as current.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        // The IM token comes from the app's own API through a synchronous Retrofit call, outside
        // the main looper.
        String imToken = AppTools.getRetrofit().create(BaseApiService.class).addNewImUser(AppTools.getDefaultParams()).execute().body().data;
        AppListener.onLoginDownListener = AppCallBack.getOnLoginDownListener(); // as the splash sets it
        AppListener.onLoginDownListener.onLoginDown(imToken, true);
        // Idling the main looper runs the work the login listener posted, after which the main
        // screen has been started.
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity main = (MainActivity) started();
        // Waits until the server stores a location time for this phone. Later users' near-friend
        // searches can only see this position after that.
        waitFor(() -> Accounts.userByPhone(phone).containsKey("locationTime"));
        return main;
    }

    /** The user and these are friends: their requests agreed on the app's server, then the IM server's friend list. */
    static void befriend(String phone, long... friendIds) {
        List<String> accounts = new ArrayList<>();
        for (long id : friendIds) {
            // Only one relation record per friend is written, with userId as the friend, faccId as
            // this user and status friend. The IM list is then synced with the ids as strings.
            Store.add("relation", Store.of("userId", id, "faccId", Accounts.userByPhone(phone).getLongValue("id"), "status", UserConstant.FRIEND_RELATION_STATUS_FRIEND));
            accounts.add(String.valueOf(id));
        }
        NIMClient.getService(FriendService.class).syncFromServer(accounts);
    }

    /** The IM actions menu in the contact list's header. */
    static Activity imAction(MainActivity main, int item) {
        // The contacts tab starts its own activity. Its more button opens a dialog, and the item
        // id picks the entry whose screen is returned.
        click(main, R.id.atv_tab_contact);
        Activity contacts = next(main);
        click(contacts, R.id.iv_more_opt);
        ShadowDialog.getLatestDialog().findViewById(item).performClick();
        return next(contacts);
    }

    /** The texts each row of a list shows (its adapter makes the row views). */
    static List<String> rows(AbsListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row view is built new from the adapter, with no convert view, and flattened to
            // its text.
            rows.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    static String texts(View view) {
        // A TextView gives its own text, even empty. EditText and Button are TextViews too, so
        // their text counts.
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder sb = new StringBuilder();
        // Child texts are joined in child order with single spaces, skipping empty ones. For
        // example, a name view, an empty view and a distance view give "name distance".
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String t = texts(((ViewGroup) view).getChildAt(i));
                if (!t.isEmpty()) {
                    sb.append(sb.length() > 0 ? " " : "").append(t);
                }
            }
        }
        return sb.toString();
    }

    static void search(Activity find, String key) {
        EditText input = find.findViewById(R.id.cet_search);
        input.setText(key);
        // The IME search action is what the keyboard's search key sends. The idle then lets the
        // app react before the caller checks.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void toast(String text) {
        // showedToast matches any toast shown so far in the test, not only the latest one.
        waitFor(() -> ShadowToast.showedToast(text));
    }

    @Test
    public void findFriendByPhoneAndSendRequest() throws IOException {
        // B is created before A's login, so A ends up signed in and searching.
        long b = user(B, "李四");
        MainActivity main = login(A, "张三", 30, 120);
        Activity find = imAction(main, R.id.atv_im_more_add_friend);
        assertTrue(find instanceof FindFriendActivity);

        search(find, B);
        GridView grid = find.findViewById(R.id.agv_friend_list);
        waitFor(() -> grid.getAdapter().getCount() == 1);
        View row = grid.getAdapter().getView(0, null, grid);
        assertEquals("李四", ((TextView) row.findViewById(R.id.atv_friend_name)).getText().toString());
        TextView button = row.findViewById(R.id.atv_opt_btn);
        assertEquals("加好友", button.getText().toString());
        button.performClick();
        toast("添加好友请求发送成功");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("已发送", button.getText().toString());
        assertFalse(button.isEnabled());
        JSONObject request = Store.first("relation", r -> r.getLongValue("faccId") == b);
        assertEquals(Accounts.userByPhone(A).getLongValue("id"), request.getLongValue("userId"));
        // The request is stored with the searcher as userId, the target as faccId and status 1,
        // unlike befriend's friend status.
        assertEquals(1, request.getIntValue("status"));
    }

    @Test
    public void findFriendRefusesEmptyUnknownAndSelf() throws IOException {
        MainActivity main = login(A, "张三", 30, 120);
        Activity find = imAction(main, R.id.atv_im_more_add_friend);
        // A blank key is refused at once with a toast, before any search.
        search(find, " ");
        assertEquals("请输入手机号或昵称进行搜索", ShadowToast.getTextOfLatestToast());

        search(find, "13900000000");
        toast("未找到");
        assertEquals(View.GONE, find.findViewById(R.id.agv_friend_list).getVisibility());

        // The IM login cached the user's own account: the app refuses before asking the server.
        search(find, A);
        GridView grid = find.findViewById(R.id.agv_friend_list);
        waitFor(() -> grid.getVisibility() == View.VISIBLE && grid.getAdapter().getCount() == 1);
        // The own account does come back from the search, and only the add button refuses it. That
        // leaves no relation in Store.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.atv_opt_btn).performClick();
        assertEquals("不能加自己为好友", ShadowToast.getTextOfLatestToast());
        assertTrue(Store.all("relation").isEmpty());
    }

    @Test
    public void nearFriendsListedByDistanceWithRequest() throws IOException {
        // The three users share longitude 120, with latitudes 30.045, 30.009 and 30. Since a
        // degree of latitude is about 111 km, 0.009 gives about 1.0 km and 0.045 about 5.0 km from
        // A. The nearer user is therefore the first row.
        login(C, "王五", 30.045, 120);
        login(B, "李四", 30.009, 120);
        MainActivity main = login(A, "张三", 30, 120);
        Activity near = imAction(main, R.id.atv_im_more_near_friend);
        RecyclerView list = ((SuperRecyclerView) near.findViewById(R.id.recyclerView)).getRecyclerView();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        List<String> rows = new ArrayList<>();
        List<View> views = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Both rows are bound with view type 0 into separate holders, so both views stay
            // usable for the clicks below.
            RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
            list.getAdapter().bindViewHolder(holder, i);
            rows.add(texts(holder.itemView));
            views.add(holder.itemView);
        }
        assertTrue(rows.get(0), rows.get(0).startsWith("李四") && rows.get(0).contains("距离 1.0km"));
        assertTrue(rows.get(1), rows.get(1).startsWith("王五") && rows.get(1).contains("距离 5.0km"));

        views.get(1).findViewById(R.id.atv_opt_btn).performClick();
        toast("添加好友请求发送成功");
        long c = Accounts.userByPhone(C).getLongValue("id");
        // The request to the farther user is the only pending status 1 relation addressed to that
        // account.
        assertEquals(1, Store.count("relation", r -> r.getLongValue("faccId") == c && r.getIntValue("status") == 1));
    }

    @Test
    public void twoUsersJoinTheSameFaceToFaceTeam() throws IOException {
        List<String> teams = new ArrayList<>();
        // Both users, one after the other, create or join with the same four digits, 1 9 8 4.
        for (String phone : Arrays.asList(A, B)) {
            MainActivity main = login(phone, "用户" + phone, 30, 120);
            Activity code = imAction(main, R.id.atv_im_more_face_create_team);
            type(code, R.id.cet_pwd_01, "1");
            type(code, R.id.cet_pwd_02, "9");
            type(code, R.id.cet_pwd_03, "8");
            click(code, R.id.atv_sure_create);
            // With only three digits the create button shows the too-few-digits toast and starts
            // nothing.
            assertEquals("密码位数不够", ShadowToast.getTextOfLatestToast());
            type(code, R.id.cet_pwd_04, "4");
            click(code, R.id.atv_sure_create);
            Activity result = next(code);
            assertEquals("4", text(result, R.id.atv_pwd_04));
            ViewGroup members = result.findViewById(R.id.wl_team_member_list);
            waitFor(() -> members.getChildCount() == 1);
            click(result, R.id.atv_sure_create);
            waitFor(() -> shadowOf(result).peekNextStartedActivity() != null);
            SessionActivity team = (SessionActivity) next(result);
            // The session title is the team's IM id, so equal titles mean both users joined one
            // team.
            teams.add(text(team, R.id.tv_session_title));
            ListView messages = team.findViewById(R.id.lv_session_messages);
            if (phone.equals(A)) {
                type(team, R.id.et_session_input, "大家好，我是组长");
                click(team, R.id.tv_session_send);
            } else { // B is no friend of A's: A's name is asked of the server
                waitFor(() -> rows(messages).equals(Arrays.asList("用户" + A + " 大家好，我是组长")));
            }
        }
        assertEquals(teams.get(0), teams.get(1));
        JSONObject group = Store.first("f2fGroup", g -> g.getString("imId").equals(teams.get(0)));
        assertEquals("1984", group.getString("code"));
        // The team record keeps the code and its members as user ids, in joining order.
        assertEquals(Arrays.asList(Accounts.userByPhone(A).getLong("id"), Accounts.userByPhone(B).getLong("id")), group.get("members"));
    }

    /** The contact list opened from the main screen's contacts tab, once it shows these rows. */
    static ListView contacts(MainActivity main, String... rows) {
        click(main, R.id.atv_tab_contact);
        Activity contacts = next(main);
        ListView list = contacts.findViewById(R.id.lv_contacts);
        // The wait is on an exact match, including the section header rows, so callers list
        // letters and names in their displayed order.
        waitFor(() -> rows(list).equals(Arrays.asList(rows)));
        return list;
    }

    static void longClick(ListView list, int position) {
        // Calls the long-click listener directly, with a null view and the position as id, then
        // idles so the menu dialog is shown.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void contactsSortedByPinyinAndLongClickDeletes() throws IOException {
        long z = user(B, "张三"), l = user(C, "李四"), m = user(D, "阿明");
        MainActivity main = login(A, "我", 30, 120);
        befriend(A, z, l, m);
        // Names sort by their pinyin initials A, L and Z, each under a letter header. That is why
        // the second friend is at position 3.
        ListView list = contacts(main, "A", "阿明", "L", "李四", "Z", "张三");

        longClick(list, 3);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("李四", shadowOf(menu).getTitle().toString());
        // Menu item 1 deletes, after the confirmation dialog's OK.
        shadowOf(menu).clickOnItem(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.atv_alert_ok).performClick();
        toast("删除成功");
        assertEquals(0, Store.count("relation", r -> r.getLongValue("userId") == l));
        // Only the deleted friend's relation is removed; the two other friendships remain.
        assertEquals(2, Store.all("relation").size());

        // The IM server then hands over the friend list without him.
        NIMClient.getService(FriendService.class).syncFromServer(Arrays.asList(String.valueOf(z), String.valueOf(m)));
        // The list changes only after the IM friend list is synced without him, and his L header
        // goes with him.
        assertEquals(Arrays.asList("A", "阿明", "Z", "张三"), rows(list));
    }

    @Test
    public void aliasSetFromProfileShowsInContacts() throws IOException {
        long b = user(B, "李四");
        long c = user(C, "王五");
        MainActivity main = login(A, "张三", 30, 120);
        befriend(A, b);
        ListView list = contacts(main, "L", "李四");

        // Position 1 is the friend's row, under the L header at position 0.
        list.performItemClick(null, 1, 1);
        Activity profile = next(main);
        assertTrue(profile instanceof UserProfileActivity);
        waitFor(() -> text(profile, R.id.atv_user_name).equals("李四"));
        click(profile, R.id.iv_more_opt);
        choose("修改备注");
        Activity alias = next(profile);
        alias.findViewById(R.id.cet_alias).requestFocus(); // the user taps into the field
        type(alias, R.id.cet_alias, "阿李");
        click(alias, R.id.atv_right);
        waitFor(alias::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The alias replaces the name and is sorted by its own initial, so it moves under A.
        assertEquals(Arrays.asList("A", "阿李"), rows(list));

        click(profile, R.id.iv_more_opt);
        choose("修改备注");
        assertEquals("阿李", text(next(profile), R.id.cet_alias));

        // Shielded from the profile, the friend leaves the contact list.
        click(profile, R.id.iv_more_opt);
        choose("屏蔽此人");
        assertEquals("屏蔽成功", ShadowToast.getTextOfLatestToast());
        assertEquals(new ArrayList<String>(), rows(list));

        // Not a friend: the IM server is asked and can't answer; the screen stays with the failure.
        UpdateUserAliasActivity.startActivityForResult(main, String.valueOf(c));
        // C is no friend of A, so the alias change reaches the IM server and fails. The screen
        // stays open.
        Activity other = next(main);
        type(other, R.id.cet_alias, "小王");
        click(other, R.id.atv_right);
        toast("修改失败");
        assertFalse(other.isFinishing());
    }

    @Test
    public void chatFromContactsSendsTextAndShowsReply() throws IOException {
        long b = user(B, "李四");
        MainActivity main = login(A, "张三", 30, 120);
        befriend(A, b);
        ListView list = contacts(main, "L", "李四");
        longClick(list, 1);
        // Menu item 0 of the contact's long-click menu opens the chat with that friend.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Activity chat = next(main);
        assertEquals("李四", text(chat, R.id.tv_session_title));

        type(chat, R.id.et_session_input, "你好");
        int toasts = ShadowToast.shownToastCount();
        click(chat, R.id.tv_session_send);
        click(chat, R.id.tv_session_send); // the emptied input sends nothing
        ListView messages = chat.findViewById(R.id.lv_session_messages);
        // The IM server accepts the text: it stays in the chat with no status and no toast.
        assertEquals(Arrays.asList("我 你好"), rows(messages));
        assertEquals("", text(chat, R.id.et_session_input));
        assertEquals(toasts, ShadowToast.shownToastCount());

        IMMessage reply = new IMMessage(String.valueOf(b), SessionTypeEnum.P2P);
        reply.setFromAccount(String.valueOf(b));
        reply.setContent("在的");
        // receiveFromServer reports true for the delivered reply. Idling then lets the chat list
        // and the status bar notification update.
        assertTrue(NIMClient.getService(MsgService.class).receiveFromServer(reply));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("我 你好", "李四 在的"), rows(messages));
        assertEquals(Arrays.asList("在的"), notifications());
        assertEquals("李四", shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0).extras.getString(Notification.EXTRA_TITLE));

        // A signs out in the settings and B signs in on this phone: B's chat with A holds the server's history.
        click(main, R.id.atv_tab_my);
        click(main, R.id.atv_setting);
        Activity settings = next(main);
        click(settings, R.id.atv_logout);
        ShadowDialog.getLatestDialog().findViewById(R.id.atv_alert_ok).performClick();
        Activity login = next(settings);
        type(login, R.id.cetLoginAccount, B);
        type(login, R.id.cetLoginPwd, "secret1");
        click(login, R.id.atvLogin);
        // The login screen starts the main screen only after the server answers, so the wait is on
        // the application's started activities.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        MainActivity mainB = (MainActivity) next(login);
        befriend(B, Accounts.userByPhone(A).getLongValue("id"));
        ListView listB = contacts(mainB, "Z", "张三");
        longClick(listB, 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // From B's side the history is mirrored: A's text carries A's name and B's reply shows as
        // "我".
        assertEquals(Arrays.asList("张三 你好", "我 在的"), rows(next(mainB).findViewById(R.id.lv_session_messages)));
    }

    /** A notice of the app's server, as the IM server delivers it. */
    static void deliver(String content) {
        CustomNotification notification = new CustomNotification();
        notification.setContent(content);
        // The raw JSON is handed to the IM message service as a custom notification, and the
        // looper is idled so the app handles it before returning.
        NIMClient.getService(MsgService.class).receiveCustomNotificationFromServer(notification);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Same bizType 100 as the feed notice, with bizData shaped like a circle message: its text is
     * shown, and its message lands in NEW_CIRCLE_MSG_LIST.
     */
    static final String CIRCLE_MSG = "{\"bizType\":100,\"text\":\"李四评论了你的动态\",\"bizData\":{\"id\":7,\"type\":1,"
            + "\"message\":\"写得好\",\"cycleNoteId\":3,\"sendUserName\":\"李四\"}}";

    static List<String> notifications() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<String> texts = new ArrayList<>();
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            // Collects each posted notification's text extra, in the order the shadow manager
            // lists them.
            texts.add(n.extras.getString("android.text"));
        }
        return texts;
    }

    @Test
    public void circleMessageShowsRedDotAndNotification() throws IOException {
        MainActivity main = login(A, "张三", 30, 120);
        // Logging in starts IMService as the first service the main screen starts.
        assertEquals(IMService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
        View dot = main.findViewById(R.id.v_cycle_remind);
        assertEquals(View.GONE, dot.getVisibility());

        deliver(CIRCLE_MSG);
        assertEquals(View.VISIBLE, dot.getVisibility());
        assertEquals(Arrays.asList("李四评论了你的动态"), notifications());
        assertEquals("写得好", Constant.NEW_CIRCLE_MSG_LIST.get(0).getMessage());
    }

    @Test
    public void noticeOfOtherTypeWithoutDataIsShown() throws IOException {
        login(A, "张三", 30, 120);
        // A notice with another bizType and no bizData still becomes a notification with its text.
        deliver("{\"bizType\":7,\"text\":\"系统通知\"}");
        assertEquals(Arrays.asList("系统通知"), notifications());
    }

    @Test
    public void notificationsWaitForMainScreenAndFollowToggle() throws IOException {
        // Before the main screen is up the notice is kept, and shown when it opens.
        deliver("{\"bizType\":1,\"text\":\"报名成功\",\"bizData\":{\"dataId\":\"5\"}}");
        // The second notice has no bizType, and after login only the typed one is shown.
        deliver("{\"text\":\"no type\"}");
        assertEquals(new ArrayList<String>(), notifications());
        MainActivity main = login(A, "张三", 30, 120);
        assertEquals(Arrays.asList("报名成功"), notifications());

        // With IM notifications switched off no status bar notice is shown; the red dot still is.
        IMCacheUtils.setNotificationToggle(false);
        deliver(CIRCLE_MSG);
        assertEquals(Arrays.asList("报名成功"), notifications());
        assertEquals(View.VISIBLE, main.findViewById(R.id.v_cycle_remind).getVisibility());
    }
}
