/*
 * Robolectric tests that drive the home tab of MainActivity, the search screen and the list
 * screens it opens against records put into Store, then read what the views show. Each test signs
 * in with its own phone number, seeds columns, activities, follows, entries, adverts or content
 * types, launches an activity and waits until the asynchronous loads reach the views. Static
 * helpers build the records, fake a GPS fix, type a search, read the history grid and scroll a
 * SuperRecyclerView to its end so it loads the next page. Two tests break the connection on
 * purpose, one through SERVER_URL and one by stopping BackendServer, to check the cached home tab
 * and the retry of the nearby list.
 */
package com.velbefen.product.newk.index;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.velbefen.product.newk.AppTestBase;
import com.velbefen.product.newk.R;
import com.velbefen.product.newk.backend.BackendServer;
import com.velbefen.product.newk.backend.Store;
import com.velbefen.product.newk.base.BaseConstant;
import com.velbefen.product.newk.base.ui.activity.WebActivity;
import com.velbefen.product.newk.ui.MainActivity;
import com.velbefen.product.newk.ui.index.ActivityListActivity;
import com.velbefen.product.newk.ui.index.NearActivityListActivity;
import com.velbefen.product.newk.ui.index.ReadLeaderListActivity;
import com.velbefen.product.newk.ui.index.SearchActivity;
import com.velbefen.product.newk.ui.organization.OrganizationDetailActivity;
import com.velbefen.product.newk.user.model.UserInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

/** The home tab, its cache, the search and the lists it opens. */
public class IndexTest extends AppTestBase {
    /**
     * Every activity sits at LAT plus an offset and LON, and locate() reports exactly LAT/LON, so
     * an activity's distance depends only on its latitude offset.
     */
    static final double LAT = 31.2304, LON = 121.4737;

    /** A column kept by the backend stand-in. */
    static JSONObject column(String name, long ownerId) {
        // Store.add returns the stored object with its "id", which activity() reads as columnId;
        // ownerId only fills userId and is never checked by these tests.
        return Store.add("column", Store.of("userId", ownerId, "name", name, "title", name + "的标题", "note", "", "visible", 1,
                "level", 2, "type", 1));
    }

    /** An activity of the column, registering until next year, at LAT/LON (plus the offset). */
    public static JSONObject activity(String name, JSONObject column, long contentType, double offset) {
        // 400L keeps the product in long: 400 × 86400000 = 34,560,000,000 ms, which would overflow
        // an int; the same date is used for the end of registration and for the start and end of
        // the activity.
        String until = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 400L * 86400000));
        // The offset moves only the latitude, and groupImId is built from the name, so activities
        // with distinct names get distinct group ids.
        return Store.add("activity", Store.of("name", name, "columnId", column.get("id"), "contentType", contentType,
                "latitude", LAT + offset, "longitude", LON, "registerEndTime", until, "doBeginTime", until, "doEndTime", until,
                "taskList", new JSONArray(), "rsAudio", new JSONArray(), "rsVideo", new JSONArray(), "bookFiles", new JSONArray(),
                "activityNo", "1", "groupImId", "team" + name));
    }

    static MainActivity openMain() {
        return launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    /** The device knows where it is, as MainActivity reads it. */
    static void locate() {
        // The permission, the enabled GPS provider and the simulated fix are all needed before
        // MainActivity asks for a location; setting the time to now keeps the fix current.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(LAT);
        location.setLongitude(LON);
        location.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(location);
    }

    static String label(ViewGroup group, int index) {
        // Assumes the child at index is a TextView; any other view makes the cast throw.
        return ((TextView) group.getChildAt(index)).getText().toString();
    }

    @Test
    public void homeTabShowsWhatTheBackendHolds() {
        // Each test signs in with a different phone number, so no user carries follows, entries or
        // search words over from another test.
        UserInfo me = signIn("13800000001");
        locate();
        JSONObject club = column("共读社", 99);
        Store.add("follow", Store.of("userId", me.getId(), "columnId", club.get("id")));
        JSONObject joined = activity("春日共读", club, 2, 0.01);
        // The entry is marked paid and online, and the wait below expects rl_my_activity to turn
        // visible once it loads.
        Store.add("entry", Store.of("userId", me.getId(), "activityId", joined.get("id"), "paid", true, "online", true, "items", new JSONArray()));
        Store.add("advert", Store.of("type", 3, "picUrl", "http://127.0.0.1/a.png", "data", "http://127.0.0.1/notice.html"));

        MainActivity main = openMain();
        ViewGroup menu = main.findViewById(R.id.ll_nav_menu);
        ViewGroup leaders = main.findViewById(R.id.reader_leader_list);
        AdapterView<?> near = main.findViewById(R.id.gv_near_book_club);
        // Waits for all four sections because each arrives through its own request; four menu
        // items with no content type added here come from what the store already holds, as the
        // cache test's fifth item shows.
        waitFor(() -> menu.getChildCount() == 4 && leaders.getChildCount() == 1 && near.getAdapter() != null
                && main.findViewById(R.id.rl_my_activity).getVisibility() == View.VISIBLE);
        assertEquals("亲子阅读", label(menu, 1));
        assertEquals("共读社", ((TextView) leaders.getChildAt(0).findViewById(R.id.atv_user_name)).getText().toString());
        assertEquals(1, near.getAdapter().getCount());
        assertEquals("共读社", text(main, R.id.atv_activity_book_club_name));
        // The activity sits 0.01 degrees of latitude north of the fix, about 1.11 km, which the
        // screen rounds to "1.1km".
        assertEquals("1.1km", text(main, R.id.atv_activity_location));

        // The advert opens its page.
        ViewPager adverts = main.findViewById(R.id.vp_cycle_viewpager);
        assertEquals(1, adverts.getAdapter().getCount());
        adverts.getChildAt(0).performClick();
        // getNextStartedActivity takes the advert's intent off the queue, so the later next(main)
        // sees the column detail page instead.
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.toUri(0).contains("notice.html"));

        // A recommended column opens its detail page.
        leaders.getChildAt(0).performClick();
        Activity detail = next(main);
        waitFor(() -> "共读社".equals(text(detail, R.id.atv_organization_name)));
    }

    @Test
    public void cacheServesHomeTabWhenBackendIsDown() {
        signIn("13800000002");
        // sn 9 is expected to sort this content type last, so it shows at index 4 of the five menu
        // items.
        Store.add("contentType", Store.of("name", "离线也在", "cssName", "c2", "sn", 9));
        Store.add("advert", Store.of("type", 3, "picUrl", "http://127.0.0.1/b.png", "data", "http://127.0.0.1/b.html"));
        MainActivity first = openMain();
        ViewGroup menu = first.findViewById(R.id.ll_nav_menu);
        waitFor(() -> menu.getChildCount() == 5);
        // Finishing the first screen after the menu filled leaves the loaded home tab in the cache
        // for the second launch.
        first.finish();

        // The server can't be reached (nothing listens on port 1).
        BaseConstant.SERVER_URL = "http://127.0.0.1:1/";
        MainActivity main = openMain();
        ViewGroup cached = main.findViewById(R.id.ll_nav_menu);
        // The failed request ends in this toast; once it shows, the menu and carousel must still
        // come from the cache while the recommended column list stays empty.
        waitFor(() -> "网络不稳定，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(5, cached.getChildCount());
        assertEquals("离线也在", label(cached, 4));
        assertEquals(1, ((ViewPager) main.findViewById(R.id.vp_cycle_viewpager)).getAdapter().getCount());
        assertEquals(0, ((ViewGroup) main.findViewById(R.id.reader_leader_list)).getChildCount());
    }

    @Test
    public void searchFindsStoredColumnAndKeepsHistory() {
        signIn("13800000003");
        column("城南共读会", 99);
        column("别的栏目", 99);
        MainActivity main = openMain();
        click(main, R.id.iv_search);
        SearchActivity search = (SearchActivity) next(main);

        EditText input = search.findViewById(R.id.cet_search_input);
        input.setText("共读");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        SuperRecyclerView results = search.findViewById(R.id.srv_search_result_recycler_view);
        waitFor(() -> results.getAdapter().getItemCount() == 1);
        // One search stores its word with a count of 1; the same word later appears under hot
        // words.
        assertEquals(1, Store.first("searchWord", w -> "共读".equals(w.getString("word"))).getIntValue("times"));

        // The result opens the column it names.
        RecyclerView list = results.getRecyclerView();
        // Lays the list out at 1080x1920 so it binds its rows; before a layout pass the
        // RecyclerView has no children to click.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        Activity detail = next(search);
        waitFor(() -> "城南共读会".equals(text(detail, R.id.atv_organization_name)));

        // The word is kept in the history and counted among the hot words.
        SearchActivity again = launch(SearchActivity.class, new Intent(main, SearchActivity.class));
        AdapterView<?> history = again.findViewById(R.id.agv_search_history);
        assertEquals("共读", history.getAdapter().getItem(0));
        ViewGroup hot = again.findViewById(R.id.wl_hot_search_list);
        waitFor(() -> hot.getChildCount() == 1);
        assertEquals("共读", label(hot, 0));
    }

    @Test
    public void emptyKeywordIsRefused() {
        signIn("13800000004");
        SearchActivity search = launch(SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        EditText input = search.findViewById(R.id.cet_search_input);
        input.setText("   ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("搜索条件不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, search.findViewById(R.id.asv_search_before).getVisibility());
        // A keyword of spaces is refused before anything is sent, so the search screen stays on
        // its pre-search view and no search word is stored.
        assertEquals(0, Store.count("searchWord", w -> true));
    }

    static void search(SearchActivity search, String word) {
        EditText input = search.findViewById(R.id.cet_search_input);
        input.setText(word);
        // Triggers search the same way the keyboard's search key does.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    static String history(SearchActivity search) {
        AdapterView<?> grid = search.findViewById(R.id.agv_search_history);
        StringBuilder words = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Each word is followed by ';', so two words read "a;b;" and an empty history gives
            // "".
            words.append(grid.getAdapter().getItem(i)).append(';');
        }
        return words.toString();
    }

    @Test
    public void searchPagesAndKeepsEachWordOnceNewestFirst() {
        signIn("13800000006");
        // Eleven columns are one more than a page of 10, so the result needs a second page.
        for (int i = 0; i < 11; i++) {
            column("读书会" + i, 99);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        SearchActivity search = launch(SearchActivity.class, intent);
        search(search, "读书会");
        pages(search, R.id.srv_search_result_recycler_view, 10, 11);
        SuperRecyclerView results = search.findViewById(R.id.srv_search_result_recycler_view);
        // The narrower word matches only "读书会3"; the repeated broad word then resets the list to
        // its first page of 10 instead of appending.
        search(search, "读书会3");
        waitFor(() -> results.getAdapter().getItemCount() == 1);
        search(search, "读书会");
        waitFor(() -> results.getAdapter().getItemCount() == 10);

        SearchActivity again = launch(SearchActivity.class, intent);
        // Three searches leave two words: the repeated "读书会" is kept once and moved to the front.
        assertEquals("读书会;读书会3;", history(again));
        AdapterView<?> grid = again.findViewById(R.id.agv_search_history);
        // A freshly built row for index 1 ("读书会3") removes that word; the relaunch reads the
        // stored history again.
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_delete_history).performClick();
        assertEquals("读书会;", history(launch(SearchActivity.class, intent)));
        click(again, R.id.atv_clear_history);
        assertEquals("", history(launch(SearchActivity.class, intent)));
    }

    /** Shows the end of the list, so that it asks for its next page, and waits for it. */
    static void pages(Activity activity, int id, int first, int all) {
        SuperRecyclerView srv = activity.findViewById(id);
        waitFor(() -> srv.getAdapter().getItemCount() == first);
        // Scrolls to the last loaded row, index first - 1, which is what makes the list ask for
        // the next page.
        srv.getRecyclerView().scrollToPosition(first - 1);
        // The list asks for more 10 ms after the scroll (looper time).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> srv.getAdapter().getItemCount() == all);
    }

    @Test
    public void listsOfTheHomeTabPage() {
        signIn("13800000005");
        locate();
        JSONObject club = column("近邻读书会", 99);
        // Latitude offsets run from 0 to 0.01 in steps of 0.001, so all 11 type-2 activities and
        // the type-3 one count as nearby: 12 in the near list.
        for (int i = 0; i < 11; i++) {
            column("栏目" + i, 99);
            activity("亲子活动" + i, club, 2, i * 0.001);
        }
        activity("经典活动", club, 3, 0);
        MainActivity main = openMain();
        ViewGroup menu = main.findViewById(R.id.ll_nav_menu);
        waitFor(() -> menu.getChildCount() == 4);

        // The content type "亲子阅读" lists its 11 activities, 10 a page.
        menu.getChildAt(1).performClick();
        Activity byType = next(main);
        assertTrue(byType instanceof ActivityListActivity);
        pages(byType, R.id.recyclerView, 10, 11);
        // Another content type lists its own activities.
        ((ViewGroup) byType.findViewById(R.id.ll_nav_menu)).getChildAt(2).performClick();
        SuperRecyclerView list = byType.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        click(main, R.id.iv_near_book_club_more);
        Activity near = next(main);
        assertTrue(near instanceof NearActivityListActivity);
        pages(near, R.id.recyclerView, 10, 12);

        click(main, R.id.atv_view_all_reader_leader);
        Activity leaders = next(main);
        assertTrue(leaders instanceof ReadLeaderListActivity);
        // Twelve columns exist here, the club plus the 11 in the loop, so the leader list also
        // pages from 10 to 12.
        pages(leaders, R.id.recyclerView, 10, 12);
    }

    @Test
    public void recycledHistoryRowShowsAndRemovesItsOwnWord() {
        signIn("13800000007");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        SearchActivity search = launch(SearchActivity.class, intent);
        search(search, "共读");
        search(search, "读书会");
        SearchActivity again = launch(SearchActivity.class, intent);
        AdapterView<?> grid = again.findViewById(R.id.agv_search_history);
        // Newest first, row 0 holds "读书会" and row 1 "共读"; passing row 0's view as convertView
        // checks that a reused row shows and deletes the word of its own position.
        View row = grid.getAdapter().getView(1, grid.getAdapter().getView(0, null, grid), grid);
        assertEquals("共读", ((TextView) row.findViewById(R.id.atv_search_history)).getText().toString());
        row.findViewById(R.id.iv_delete_history).performClick();
        assertEquals("读书会;", history(launch(SearchActivity.class, intent)));
    }

    @Test
    public void readLeaderReloadFromEmptyListPagesAgain() throws Exception {
        signIn("13800000009");
        ReadLeaderListActivity leaders = launch(ReadLeaderListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ReadLeaderListActivity.class));
        // The first load runs while the store holds no columns, so the list ends empty; idling the
        // main looper delivers that result before any column is added.
        requestsAnswered();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 11; i++) {
            column("栏目" + i, 99);
        }
        ((SuperRecyclerView) leaders.findViewById(R.id.recyclerView)).getEmptyView().performClick();
        pages(leaders, R.id.recyclerView, 10, 11);
    }

    @Test
    public void retryAfterFailedNearbyLoadAsksAgain() {
        signIn("13800000008");
        locate();
        activity("近处共读", column("近处读书会", 99), 2, 0.01);
        String url = BackendServer.baseUrl();
        BackendServer.stop();
        MainActivity main = openMain();
        // With the server stopped, the nearby request fails and the section shows its failure
        // text, which also serves as the retry button.
        waitFor(() -> "加载失败".equals(text(main, R.id.atv_near_book_club_load_fail)));
        System.setProperty("backend.port", url.replaceAll(".*:(\\d+)/", "$1"));
        BackendServer.start();
        // Sets the property back to "0" after the restart, so the fixed port does not carry over
        // to later starts.
        System.setProperty("backend.port", "0");
        click(main, R.id.atv_near_book_club_load_fail);
        AdapterView<?> near = main.findViewById(R.id.gv_near_book_club);
        // The adapter can still be null right after the retry, so the null check has to come
        // before reading its count.
        waitFor(() -> near.getAdapter() != null && near.getAdapter().getCount() == 1);
    }
}
