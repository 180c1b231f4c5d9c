/*
 * Opens the follow list from MainActivity's My tab, with columns and follows written straight into
 * the backend Store, and checks what the list shows, unfollowing through a column's detail screen,
 * and loading a second page after reloading from the empty view.
 */
package com.velbefen.product.newk.wallet;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.velbefen.product.newk.AppTestBase;
import com.velbefen.product.newk.R;
import com.velbefen.product.newk.backend.Store;
import com.velbefen.product.newk.ui.MainActivity;
import com.velbefen.product.newk.ui.my.MyFollowListActivity;
import com.velbefen.product.newk.ui.organization.OrganizationDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class MyFollowListTest extends AppTestBase {

    @Test
    public void unfollowAColumnFromMyFollowList() {
        long uid = signIn("13800000072").getId();
        // Two columns are followed; the assertion below expects the one added second at the first
        // row.
        long other = Store.add("column", Store.of("userId", 98, "name", "读书会", "visible", 1, "level", 1, "type", 1)).getLongValue("id");
        long column = Store.add("column", Store.of("userId", 99, "name", "共读社", "visible", 1, "level", 2, "type", 2)).getLongValue("id");
        Store.add("follow", Store.of("userId", uid, "columnId", other));
        Store.add("follow", Store.of("userId", uid, "columnId", column));

        MainActivity main = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        click(main, R.id.atv_tab_my);
        click(main, R.id.ll_focus_quantity_count);
        MyFollowListActivity list = (MyFollowListActivity) next(main);
        RecyclerView rv = ((SuperRecyclerView) list.findViewById(R.id.recyclerView)).getRecyclerView();
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        // Measuring and laying out the RecyclerView at a fixed size makes it create its row views;
        // without this getChildAt returns null.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        assertEquals("共读社", ((TextView) rv.getChildAt(0).findViewById(R.id.atv_user_name)).getText().toString());

        rv.getChildAt(0).performClick();
        OrganizationDetailActivity detail = (OrganizationDetailActivity) next(list);
        // "- 取消关注" is the label once the followed state has loaded; clicking before that would act
        // on a screen that has not loaded yet.
        waitFor(() -> text(detail, R.id.atv_organization_attention).equals("- 取消关注"));
        click(detail, R.id.atv_organization_attention);
        waitFor(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("+ 关注", text(detail, R.id.atv_organization_attention));
        // Only the follow of the clicked column is gone; the count of 1 shows the other follow is
        // still stored.
        assertNull(Store.first("follow", f -> f.getLongValue("userId") == uid && f.getLongValue("columnId") == column));
        assertEquals(1, Store.count("follow", Store.is("userId", uid)));
    }

    @Test
    public void reloadFromEmptyListPagesAgain() throws Exception {
        long uid = signIn("13800000073").getId();
        MainActivity main = launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        click(main, R.id.atv_tab_my);
        click(main, R.id.ll_focus_quantity_count);
        MyFollowListActivity list = (MyFollowListActivity) next(main);
        // The first, empty load finishes before any follow exists, so the list shows its empty
        // view.
        requestsAnswered();
        shadowOf(Looper.getMainLooper()).idle();
        // Eleven follows: the waits below expect ten after the first load and the eleventh only
        // after scrolling.
        for (int i = 0; i < 11; i++) {
            long column = Store.add("column", Store.of("userId", 99, "name", "读书会" + i, "visible", 1, "level", 1, "type", 1)).getLongValue("id");
            Store.add("follow", Store.of("userId", uid, "columnId", column));
        }
        SuperRecyclerView srv = list.findViewById(R.id.recyclerView);
        // Clicking the empty view reloads the list, now from the filled Store.
        srv.getEmptyView().performClick();
        waitFor(() -> srv.getAdapter().getItemCount() == 10);
        // Scrolling to the last loaded row and letting the looper run makes the list ask for the
        // next page, which brings the eleventh row.
        srv.getRecyclerView().scrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> srv.getAdapter().getItemCount() == 11);
    }
}
