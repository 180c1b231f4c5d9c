package com.velbefen.product.newk.im;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.velbefen.product.newk.AppTestBase;
import com.velbefen.product.newk.base.utils.ACacheUtils;
import com.velbefen.product.newk.common.Constant;
import com.velbefen.product.newk.im.contact.activity.UpdateUserAliasActivity;
import com.velbefen.product.newk.im.contact.activity.UserProfileActivity;
import com.velbefen.product.newk.im.session.SessionHelper;
import com.velbefen.product.newk.im.uinfo.NimUIKit;
import com.velbefen.product.newk.im.uinfo.UserInfoHelper;
import com.velbefen.product.newk.receiver.CustomNotificationReceiver;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.model.UpdateTeamAttachment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import com.velbefen.product.newk.base.BaseConstant;
import com.velbefen.product.newk.base.common.AppBaseContext;
import com.velbefen.product.newk.im.contact.ContactHelper;
import com.velbefen.product.newk.im.contact.core.query.PinYin;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.team.model.IMMessageFilter;
import java.util.Map;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@Config(application = ImScratchTest.ImTestApp.class)
public class ImScratchTest extends AppTestBase {
    public static class ImTestApp extends AppBaseContext {
        @Override
        public void onCreate() {
            super.onCreate();
            app = this;
            BaseConstant.SERVER_UTL = getMetaData(this, "SERVER_URL");
            SDKOptions options = new SDKOptions();
            StatusBarNotificationConfig config = new StatusBarNotificationConfig();
            config.notificationSmallIconId = android.R.drawable.ic_dialog_info;
            options.statusBarNotificationConfig = config;
            NIMClient.init(this, null, options);
            PinYin.init(this);
            assertTrue(PinYin.validate());
            NimUIKit.init(this);
            SessionHelper.init();
            ContactHelper.init();
            NIMClient.getService(MsgService.class).registerIMMessageFilter(new IMMessageFilter() {
                @Override
                public boolean shouldIgnore(IMMessage message) {
                    if (message.getAttachment() instanceof UpdateTeamAttachment) {
                        for (Map.Entry<TeamFieldEnum, Object> f : ((UpdateTeamAttachment) message.getAttachment()).getUpdatedFields().entrySet()) {
                            if (f.getKey() == TeamFieldEnum.ICON) return true;
                        }
                    }
                    return false;
                }
            });
        }
    }


    @Test
    public void appInitAndAlias() {
        Context app = RuntimeEnvironment.getApplication();
        assertNotNull(NIMClient.getOptions().statusBarNotificationConfig);
        assertTrue(NIMClient.getOptions().statusBarNotificationConfig.notificationFolded);
        assertNotNull(NimUIKit.getUserInfoProvider());
        ACacheUtils.setUserAccount("1");
        NIMClient.getService(FriendService.class).syncFromServer(Arrays.asList("2"));

        Intent intent = new Intent(app, UpdateUserAliasActivity.class);
        intent.putExtra("EXTRA_DATA", "2");
        Activity alias = launch(UpdateUserAliasActivity.class, intent);
        alias.findViewById(R.id.cet_alias).requestFocus();
        type(alias, R.id.cet_alias, "老王");
        click(alias, R.id.atv_right);
        waitFor(() -> alias.isFinishing());
        assertEquals("老王", NIMClient.getService(FriendService.class).getFriendByAccount("2").getAlias());
        assertEquals("老王", UserInfoHelper.getUserTitleName("2", SessionTypeEnum.P2P));

        Intent p = new Intent(app, UserProfileActivity.class);
        p.putExtra("account", "2");
        Activity profile = launch(UserProfileActivity.class, p);
        assertEquals(View.VISIBLE, profile.findViewById(R.id.atv_del_buddy).getVisibility());
        assertEquals(View.GONE, profile.findViewById(R.id.atv_add_buddy).getVisibility());

        Intent p3 = new Intent(app, UserProfileActivity.class);
        p3.putExtra("account", "3");
        Activity profile3 = launch(UserProfileActivity.class, p3);
        assertEquals(View.VISIBLE, profile3.findViewById(R.id.atv_add_buddy).getVisibility());
        click(profile3, R.id.atv_add_buddy);
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(d instanceof com.velbefen.product.newk.im.base.ui.dialog.EasyEditDialog);
        ((android.widget.EditText) d.findViewById(R.id.easy_edit_dialog_edit)).setText("我是小李");
        assertEquals("我是小李", ((com.velbefen.product.newk.im.base.ui.dialog.EasyEditDialog) d).getEditMessage());
        d.findViewById(R.id.easy_edit_dialog_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(d.isShowing());

        NimUIKit.getContactEventListener().onItemLongClick(profile, "2");
        android.app.AlertDialog menu = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, menu.getListView().getAdapter().getCount());
        shadowOf(menu).clickOnItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        SessionHelper.startP2PSession(profile, "2");
        Activity session = next(profile);
        assertEquals("老王", text(session, R.id.tv_session_title));
        type(session, R.id.et_session_input, "你好");
        click(session, R.id.tv_session_send);
        ListView lv = session.findViewById(R.id.lv_session_messages);
        assertEquals(1, lv.getAdapter().getCount());

        IMMessage icon = new IMMessage("t1", SessionTypeEnum.Team);
        icon.setAttachment(new UpdateTeamAttachment(Collections.<TeamFieldEnum, Object>singletonMap(TeamFieldEnum.ICON, "x")));
        assertFalse(NIMClient.getService(MsgService.class).receiveFromServer(icon));
        IMMessage text = new IMMessage("2", SessionTypeEnum.P2P);
        text.setFromAccount("2");
        text.setContent("在吗");
        assertTrue(NIMClient.getService(MsgService.class).receiveFromServer(text));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, lv.getAdapter().getCount());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());

        Constant.SYSTEM_STARTED = true;
        CustomNotification cn = new CustomNotification();
        cn.setContent("{\"bizType\":1,\"text\":\"报名成功\",\"bizData\":{\"dataId\":\"5\"}}");
        Intent b = new Intent(app.getPackageName() + ".ACTION.RECEIVE_CUSTOM_NOTIFICATION");
        b.putExtra("com.netease.nim.EXTRA.BROADCAST_MSG", cn);
        new CustomNotificationReceiver().onReceive(app, b);
        assertEquals(2, shadowOf(nm).getAllNotifications().size());
    }
}
