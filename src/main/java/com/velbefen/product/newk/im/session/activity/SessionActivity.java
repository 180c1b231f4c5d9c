/*
 * Shows one one-to-one or team conversation from the locally stored history and sends text
 * messages. start packs the session id and type into the intent, and initParms reads them back.
 * initView sets up the title, online label and list, registers a receive observer and loads the
 * messages. Each send result, and each incoming batch that touches this session, reloads the whole
 * list from local storage. onDestroy removes the observer. The profile of an unknown sender is
 * requested at most once per screen.
 */
package com.velbefen.product.newk.im.session.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.im.R;
import com.velbefen.product.newk.im.cache.SimpleCallback;
import com.velbefen.product.newk.im.session.SessionHelper;
import com.velbefen.product.newk.im.uinfo.NimUIKit;
import com.velbefen.product.newk.im.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 单聊/群聊会话：显示本地的消息记录，发送文字消息
 */
public class SessionActivity extends AppBaseActivity {
    private static final String EXTRA_SESSION_ID = "sessionId";
    private static final String EXTRA_SESSION_TYPE = "sessionType";

    private String sessionId;
    private SessionTypeEnum sessionType = SessionTypeEnum.P2P;

    private TextView tvTitle;
    private TextView tvOnlineState;
    private ListView lvMessages;
    private EditText etInput;
    private TextView tvSend;
    private final MessageAdapter adapter = new MessageAdapter();
    /**
     * Accounts for which a profile fetch has started. It stops fetchUserInfo from asking again for
     * the same account, even after a failed attempt, although getView calls it for every row.
     */
    private final Set<String> fetched = new HashSet<>();

    public static void start(Context context, String sessionId, SessionTypeEnum sessionType) {
        Intent intent = new Intent(context, SessionActivity.class);
        intent.putExtra(EXTRA_SESSION_ID, sessionId);
        intent.putExtra(EXTRA_SESSION_TYPE, sessionType);
        // A non-Activity context, such as the application context, has no task to start into, so
        // Android requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void initParms(Bundle parms) {
        if (parms != null) {
            sessionId = parms.getString(EXTRA_SESSION_ID);
            // The type falls back to P2P when it is missing, so an intent that carries only an id
            // opens a one-to-one chat.
            if (parms.getSerializable(EXTRA_SESSION_TYPE) != null) {
                sessionType = (SessionTypeEnum) parms.getSerializable(EXTRA_SESSION_TYPE);
            }
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.im_session_activity;
    }

    @Override
    public void initView(View view) {
        tvTitle = findViewById(R.id.tv_session_title);
        tvOnlineState = findViewById(R.id.tv_session_online_state);
        lvMessages = findViewById(R.id.lv_session_messages);
        etInput = findViewById(R.id.et_session_input);
        tvSend = findViewById(R.id.tv_session_send);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The title shows what is known now and is set again after a profile fetch succeeds.
        tvTitle.setText(UserInfoHelper.getUserTitleName(sessionId, sessionType));
        if (sessionType == SessionTypeEnum.P2P) {
            fetchUserInfo(sessionId);
        }
        // The online label is only set for one-to-one chats; a team chat leaves it untouched.
        if (sessionType == SessionTypeEnum.P2P && NimUIKit.getOnlineStateContentProvider() != null) {
            tvOnlineState.setText(NimUIKit.getOnlineStateContentProvider().getSimpleDisplay(sessionId));
        }
        lvMessages.setAdapter(adapter);
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        // This registration is paired with the removal in onDestroy, so the observer does not
        // outlive the screen.
        NIMClient.getService(MsgService.class).observeReceiveMessage(receiveObserver, true);
        loadMessages();
    }

    /**
     * 资料未知的账号向服务器取一次，取到后重新显示标题和消息
     */
    private void fetchUserInfo(String account) {
        // The request is skipped when no provider is set, when the profile is already known, or
        // when fetched.add returns false because this account was tried before. The add only runs
        // after the first two checks pass.
        if (NimUIKit.getUserInfoProvider() == null || NimUIKit.getUserInfoProvider().getUserInfo(account) != null
                || !fetched.add(account)) {
            return;
        }
        NimUIKit.getUserInfoProvider().fetchUserInfo(account, new SimpleCallback<UserInfoProvider.UserInfo>() {
            @Override
            public void onResult(boolean success, UserInfoProvider.UserInfo result) {
                // isFinishing keeps the asynchronous reply from updating the views of a screen
                // that is closing.
                if (success && !isFinishing()) {
                    tvTitle.setText(UserInfoHelper.getUserTitleName(sessionId, sessionType));
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void loadMessages() {
        // Each call replaces the adapter's list with a fresh query rather than appending, so new,
        // sent and status-changed messages all appear by re-reading storage.
        adapter.setMessages(NIMClient.getService(MsgService.class).queryMessageListBlock(sessionId, sessionType));
        // Scrolls to the last row; with 20 messages the selection is 19.
        lvMessages.setSelection(adapter.getCount() - 1);
    }

    private void sendText() {
        String text = etInput.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // The box is cleared before sending, so a second tap finds empty text and returns instead
        // of resending.
        etInput.setText("");
        IMMessage message = MessageBuilder.createTextMessage(sessionId, sessionType, text);
        // Every outcome reloads the list, so the row's status moves on from sending.
        NIMClient.getService(MsgService.class).sendMessage(message, false).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                loadMessages();
            }

            @Override
            public void onFailed(int code) {
                loadMessages();
                Toast.makeText(SessionActivity.this, "消息发送失败(" + code + ")", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(Throwable exception) {
                loadMessages();
            }
        });
        // Reloading right after the send call shows the new message at once, before the SDK
        // callback arrives.
        loadMessages();
    }

    private final Observer<List<IMMessage>> receiveObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            for (IMMessage message : messages) {
                // One reload covers the whole batch, so the loop stops at the first message for
                // this session; messages for other chats are ignored.
                if (message.getSessionType() == sessionType && TextUtils.equals(message.getSessionId(), sessionId)) {
                    loadMessages();
                    return;
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NIMClient.getService(MsgService.class).observeReceiveMessage(receiveObserver, false);
    }

    private class MessageAdapter extends BaseAdapter {
        private List<IMMessage> messages = new ArrayList<>();

        void setMessages(List<IMMessage> list) {
            messages = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public IMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.im_session_message_item, parent, false);
            final IMMessage message = getItem(position);
            TextView tvFrom = view.findViewById(R.id.tv_message_from);
            TextView tvContent = view.findViewById(R.id.tv_message_content);
            TextView tvStatus = view.findViewById(R.id.tv_message_status);

            final String from = message.getFromAccount();
            // A message with no sender account is treated as the user's own.
            boolean isMine = from == null || from.equals(NimUIKit.getAccount());
            tvFrom.setText(isMine ? "我" : UserInfoHelper.getUserDisplayName(from));
            if (!isMine) {
                // This runs for every bound row, but the fetched set limits it to one request per
                // account.
                fetchUserInfo(from);
            }
            // Rows are recycled, so the listener is set or cleared on every bind; otherwise a
            // reused row could keep the previous sender's listener.
            tvFrom.setOnClickListener(isMine || SessionHelper.getAvatarClickListener() == null ? null : new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SessionHelper.getAvatarClickListener().onAvatarClicked(SessionActivity.this, from);
                }
            });
            tvContent.setText(message.getContent());
            // Only fail and sending get status text; any other status shows nothing.
            if (message.getStatus() == MsgStatusEnum.fail) {
                tvStatus.setText("发送失败");
            } else if (message.getStatus() == MsgStatusEnum.sending) {
                tvStatus.setText("发送中");
            } else {
                tvStatus.setText("");
            }
            return view;
        }
    }
}
