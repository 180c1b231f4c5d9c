/*
 * Checks the IM user profile screen against the backend Store. @Before registers two users and
 * leaves me signed in; openProfile launches the profile screen for a given user. befriend writes
 * the friend relation into Store and pushes the friend list from the IM server. The tests send a
 * friend request, see the buttons follow a friendship made while the profile is open, and delete a
 * friend from the profile or from the contact list's long-click menu. Each test checks the Store
 * relation records or the toasts shown.
 */
package com.velbefen.product.newk.start;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.velbefen.product.newk.R;
import com.velbefen.product.newk.backend.Store;
import com.velbefen.product.newk.base.utils.ACacheUtils;
import com.velbefen.product.newk.im.contact.activity.UserProfileActivity;
import com.velbefen.product.newk.im.uinfo.NimUIKit;
import com.velbefen.product.newk.ui.MainActivity;
import com.velbefen.product.newk.user.UserConstant;
import com.velbefen.product.newk.user.model.UserInfo;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

public class UserProfileTest extends StartTestBase {

    /**
     * The application used to start the profile screen and the main screen and to read the intents
     * they queue.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private UserInfo other;
    private UserInfo me;

    /**
     * Signs in other first and me last, so me is the user signed in while each test runs.
     */
    @Before
    public void twoUsers() {
        other = signIn("13800000002");
        me = signIn("13800000001");
    }

    private Activity openProfile(UserInfo user) {
        // start only queues the intent; launch creates the activity from the queued intent.
        UserProfileActivity.start(app, String.valueOf(user.getId()));
        return launch(UserProfileActivity.class, shadowOf(app).getNextStartedActivity());
    }

    /** Friends on both sides: the relation agreed on the server, and the IM server's friend list pushed. */
    private void befriend() {
        // The relation runs from me to other with the friend status.
        Store.add("relation", Store.of("userId", me.getId(), "faccId", other.getId(), "status", UserConstant.FRIEND_RELATION_STATUS_FRIEND));
        // Pushes other's id as the IM server's friend list, so the IM side agrees with the
        // relation in Store.
        NIMClient.getService(FriendService.class).syncFromServer(Collections.singletonList(String.valueOf(other.getId())));
    }

    @Test
    public void friendRequestReachesBackendAndOwnProfileOffersNoActions() {
        Activity profile = openProfile(other);
        waitFor(() -> "用户0002".equals(text(profile, R.id.atv_user_name)));
        assertEquals(View.VISIBLE, profile.findViewById(R.id.atv_add_buddy).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.atv_del_buddy).getVisibility());
        click(profile, R.id.atv_add_buddy);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.easy_edit_dialog_edit)).setText("一起读书吧");
        dialog.findViewById(R.id.easy_edit_dialog_positive).performClick();
        // showedToast looks at every toast shown, not only the latest, so a later toast cannot
        // hide this one.
        waitFor(() -> ShadowToast.showedToast("添加好友请求发送成功"));
        JSONObject request = Store.first("relation", r -> r.getLongValue("userId") == me.getId());
        assertEquals(other.getId(), request.getLongValue("faccId"));
        // The request is stored with status 1, its note is the text typed in the dialog, and it
        // points at other through faccId.
        assertEquals(1, request.getIntValue("status"));
        assertEquals("一起读书吧", request.getString("note"));

        // Caching me's id as the account makes the next profile opened count as the user's own.
        ACacheUtils.setUserAccount(String.valueOf(me.getId()));
        Activity own = openProfile(me);
        // None of the four action views show on the user's own profile.
        for (int id : new int[]{R.id.atv_add_buddy, R.id.atv_del_buddy, R.id.atv_to_chat, R.id.iv_more_opt}) {
            assertEquals(View.GONE, own.findViewById(id).getVisibility());
        }
    }

    @Test
    public void openProfileFollowsAFriendAddedMeanwhile() {
        Activity profile = openProfile(other);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.atv_add_buddy).getVisibility());
        // The friendship is made while the profile is already open, so the buttons must change
        // without opening the screen again.
        befriend();
        assertEquals(View.VISIBLE, profile.findViewById(R.id.atv_del_buddy).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.atv_add_buddy).getVisibility());
    }

    @Test
    public void deleteFriendFromProfileReachesBackend() {
        befriend();
        Activity profile = openProfile(other);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.atv_del_buddy).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.atv_add_buddy).getVisibility());
        click(profile, R.id.atv_del_buddy);
        // Deleting asks for confirmation first, and its OK view carries out the delete.
        ShadowDialog.getLatestDialog().findViewById(R.id.atv_alert_ok).performClick();
        waitFor(profile::isFinishing);
        assertTrue(ShadowToast.showedToast("已删除好友"));
        // The only relation, the one befriend made, is gone from Store.
        assertEquals(0, Store.all("relation").size());
    }

    @Test
    public void contactLongClickMenuDeletesFriend() {
        befriend();
        MainActivity.startActivity(app, true);
        Activity main = launch(MainActivity.class, shadowOf(app).getNextStartedActivity());
        // Calls the contact list's long-click handler directly with other's account, which opens
        // the menu for that contact.
        NimUIKit.getContactEventListener().onItemLongClick(main, String.valueOf(other.getId()));
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        // The item at index 1 of the menu deletes the friend, and it is clicked next.
        assertEquals("删除好友", shadowOf(menu).getItems()[1]);
        shadowOf(menu).clickOnItem(1);
        ShadowDialog.getLatestDialog().findViewById(R.id.atv_alert_ok).performClick();
        waitFor(() -> ShadowToast.showedToast("删除成功"));
        assertEquals(0, Store.all("relation").size());
    }
}
