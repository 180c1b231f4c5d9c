/*
 * Shows the signed-in user's friends from the IM SDK. reload reads every friend account, collects
 * the blacklisted ones, builds sorted rows with group headers through provide and hands them to
 * the adapter. The list reloads on every friend or blacklist change reported by FriendDataCache,
 * and again whenever a missing profile arrives, with the fetched set stopping repeated requests.
 * Taps and long presses on friend rows go to the contact event listener held by NimUIKit, while
 * header rows are disabled.
 */
package com.velbefen.product.newk.im.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velbefen.product.newk.base.ui.activity.AppBaseActivity;
import com.velbefen.product.newk.im.R;
import com.velbefen.product.newk.im.base.ui.imageview.HeadImageView;
import com.velbefen.product.newk.im.cache.FriendDataCache;
import com.velbefen.product.newk.im.cache.SimpleCallback;
import com.velbefen.product.newk.im.contact.core.item.AbsContactItem;
import com.velbefen.product.newk.im.contact.core.item.ContactIdFilter;
import com.velbefen.product.newk.im.contact.core.item.ContactItem;
import com.velbefen.product.newk.im.contact.core.item.ContactItemFilter;
import com.velbefen.product.newk.im.contact.core.item.TextItem;
import com.velbefen.product.newk.im.contact.core.model.AbsContact;
import com.velbefen.product.newk.im.contact.core.model.IContact;
import com.velbefen.product.newk.im.contact.core.viewholder.AbsContactViewHolder;
import com.velbefen.product.newk.im.uinfo.NimUIKit;
import com.velbefen.product.newk.im.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 通讯录：好友按显示名称（备注、昵称）的拼音排序、按首字母分组，屏蔽的人不显示；点击与长按交给 ContactHelper 注册的处理
 */
public class ContactListActivity extends AppBaseActivity {
    /**
     * Created with the activity and reused; reload only swaps its item list.
     */
    private final ContactAdapter adapter = new ContactAdapter();
    /** 向服务器取过资料的账号，每个只取一次 */
    private final Set<String> fetched = new HashSet<>();

    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, ContactListActivity.class));
    }

    @Override
    public int bindLayout() {
        return R.layout.im_contact_list_activity;
    }

    @Override
    public void initView(View view) {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView lvContacts = findViewById(R.id.lv_contacts);
        // ListView shows this view while the adapter has zero rows, which also happens when every
        // friend is blacklisted.
        lvContacts.setEmptyView(findViewById(R.id.tv_contact_empty));
        lvContacts.setAdapter(adapter);
        lvContacts.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Only friend rows are enabled, so accountAt's cast to ContactItem holds for any
                // clicked position.
                NimUIKit.getContactEventListener().onItemClick(ContactListActivity.this, adapter.accountAt(position));
            }
        });
        lvContacts.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                NimUIKit.getContactEventListener().onItemLongClick(ContactListActivity.this, adapter.accountAt(position));
                // Returning true consumes the long press, so no normal click follows it.
                return true;
            }
        });
        // Paired with the removal in onDestroy; without it, the singleton's observer list would
        // keep this activity and keep reloading it.
        FriendDataCache.getInstance().registerFriendDataChangedObserver(friendObserver, true);
        reload();
    }

    /**
     * Rebuilds the whole list from the SDK each time, so a change to one account still re-sorts
     * every friend. Blacklisted accounts stay in accounts and are dropped later, in provide,
     * through the filter.
     */
    private void reload() {
        FriendService friendService = NIMClient.getService(FriendService.class);
        List<String> accounts = friendService.getFriendAccounts();
        List<String> blocked = new ArrayList<>();
        for (String account : accounts) {
            if (friendService.isInBlackList(account)) {
                blocked.add(account);
            }
            // 资料未知的好友向服务器取一次，取到后重新排序
            if (NimUIKit.getUserInfoProvider().getUserInfo(account) == null && fetched.add(account)) {
                NimUIKit.getUserInfoProvider().fetchUserInfo(account, new SimpleCallback<UserInfoProvider.UserInfo>() {
                    @Override
                    public void onResult(boolean success, UserInfoProvider.UserInfo result) {
                        // The result may arrive after the user has left, and isFinishing stops a
                        // reload into a closing page. A failed fetch does not reload, and because
                        // the account stays in fetched, it is not asked for again.
                        if (success && !isFinishing()) {
                            reload();
                        }
                    }
                });
            }
        }
        // provide keeps an item only when the filter returns false, so the ContactIdFilter built
        // from the blocked accounts removes exactly those friends.
        adapter.setItems(provide(accounts, new ContactIdFilter(blocked)));
    }

    /**
     * 过滤后的好友排序，每组前面加上组名
     */
    private static List<AbsContactItem> provide(List<String> accounts, ContactItemFilter filter) {
        // Example: if the sort orders Amy, Ben, Bob and belongsGroup gives A, B, B, the result is
        // [A, Amy, B, Ben, Bob].
        List<ContactItem> contacts = new ArrayList<>();
        for (String account : accounts) {
            ContactItem item = new ContactItem(new FriendContact(account), IContact.Type.Friend);
            if (!filter.filter(item)) {
                contacts.add(item);
            }
        }
        // Sorting must come before grouping: a header is added whenever a contact's group differs
        // from the previous one's, so an unsorted list would repeat headers.
        Collections.sort(contacts);
        List<AbsContactItem> items = new ArrayList<>();
        // Starting from null makes the first contact always get a header, as long as belongsGroup
        // returns a non-null string.
        String group = null;
        for (ContactItem contact : contacts) {
            if (!contact.belongsGroup().equals(group)) {
                group = contact.belongsGroup();
                items.add(new TextItem(group));
            }
            items.add(contact);
        }
        return items;
    }

    /**
     * Every kind of change triggers a full reload; the account lists passed in are not used.
     */
    private final FriendDataCache.FriendDataChangedObserver friendObserver = new FriendDataCache.FriendDataChangedObserver() {
        @Override
        public void onAddedOrUpdatedFriends(List<String> accounts) {
            reload();
        }

        @Override
        public void onDeletedFriends(List<String> accounts) {
            reload();
        }

        @Override
        public void onAddUserToBlackList(List<String> accounts) {
            reload();
        }

        @Override
        public void onRemoveUserFromBlackList(List<String> accounts) {
            reload();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here stops the singleton from calling reload on a destroyed page and from
        // holding a reference to it.
        FriendDataCache.getInstance().registerFriendDataChangedObserver(friendObserver, false);
    }

    /**
     * A minimal contact built from an account. The display name is looked up each time it is asked
     * for, so it reflects profiles fetched after the item was created.
     */
    private static class FriendContact extends AbsContact {
        private final String account;

        FriendContact(String account) {
            this.account = account;
        }

        @Override
        public String getContactId() {
            return account;
        }

        @Override
        public int getContactType() {
            return Type.Friend;
        }

        @Override
        public String getDisplayName() {
            return UserInfoHelper.getUserDisplayName(account);
        }
    }

    private static class LabelHolder extends AbsContactViewHolder<TextItem> {
        private TextView tvLabel;

        @Override
        public View inflate(LayoutInflater inflater) {
            // Inflated with a null parent, so the layout parameters on the root of the item layout
            // are not applied.
            tvLabel = (TextView) inflater.inflate(R.layout.im_contact_label_item, null);
            return tvLabel;
        }

        @Override
        public void refresh(int position, TextItem item) {
            tvLabel.setText(item.getText());
        }
    }

    private static class FriendHolder extends AbsContactViewHolder<ContactItem> {
        private HeadImageView imgHead;
        private TextView tvName;

        @Override
        public View inflate(LayoutInflater inflater) {
            View view = inflater.inflate(R.layout.im_contact_item, null);
            imgHead = view.findViewById(R.id.img_contact_head);
            tvName = view.findViewById(R.id.tv_contact_name);
            return view;
        }

        @Override
        public void refresh(int position, ContactItem item) {
            // Avatar loading is handed to HeadImageView, which drops late results if this recycled
            // row has meanwhile been bound to another account.
            imgHead.loadBuddyAvatar(item.getContact().getContactId());
            tvName.setText(item.getContact().getDisplayName());
        }
    }

    /**
     * View type 0 is a header (TextItem) row and type 1 a friend row; getView relies on this to
     * pick the holder class, and on ListView recycling views only within the same type.
     */
    private class ContactAdapter extends BaseAdapter {
        private List<AbsContactItem> items = new ArrayList<>();

        /**
         * Takes the list reference without copying it and tells the ListView to redraw.
         */
        void setItems(List<AbsContactItem> list) {
            items = list;
            notifyDataSetChanged();
        }

        /**
         * Casts to ContactItem, so it must be called only for friend rows; at a header position
         * the cast throws ClassCastException.
         */
        String accountAt(int position) {
            return ((ContactItem) items.get(position)).getContact().getContactId();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public AbsContactItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids are not stable across reloads.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position) instanceof TextItem ? 0 : 1;
        }

        // 组名行不可点
        @Override
        public boolean isEnabled(int position) {
            return !(items.get(position) instanceof TextItem);
        }

        @Override
        @SuppressWarnings("unchecked")
        public View getView(int position, View convertView, ViewGroup parent) {
            AbsContactViewHolder<AbsContactItem> holder;
            if (convertView == null) {
                // The double cast through the wildcard lets one holder variable serve both row
                // types; the view-type check makes the holder match the item at this position.
                holder = (AbsContactViewHolder<AbsContactItem>) (AbsContactViewHolder<?>)
                        (getItemViewType(position) == 0 ? new LabelHolder() : new FriendHolder());
                convertView = holder.inflate(getLayoutInflater());
                // The holder is stored as the view's tag, so a recycled view reuses the subviews
                // it has already found.
                convertView.setTag(holder);
            } else {
                holder = (AbsContactViewHolder<AbsContactItem>) convertView.getTag();
            }
            // refresh runs for new and recycled views alike, so each bind rewrites the row's
            // content.
            holder.refresh(position, items.get(position));
            return convertView;
        }
    }
}
