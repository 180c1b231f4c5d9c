/*
 * A lazily created singleton that looks up friends through the IM SDK's FriendService and passes
 * the SDK's friend and blacklist change events on to observers registered by pages.
 * registerObservers connects the two SDK observers; pages then add themselves with
 * registerFriendDataChangedObserver and must remove themselves again, because the list keeps
 * strong references to them.
 */
package com.velbefen.product.newk.im.cache;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.model.BlackListChangedNotify;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友数据缓存：读取 SDK 中的好友资料，并把好友/黑名单变更转发给页面注册的观察者
 */
public class FriendDataCache {

    public interface FriendDataChangedObserver {
        void onAddedOrUpdatedFriends(List<String> accounts);

        void onDeletedFriends(List<String> accounts);

        void onAddUserToBlackList(List<String> accounts);

        void onRemoveUserFromBlackList(List<String> accounts);
    }

    private static FriendDataCache instance;

    /**
     * Observers in registration order; adding the same observer twice keeps a single entry.
     */
    private final List<FriendDataChangedObserver> observers = new ArrayList<>();

    public static synchronized FriendDataCache getInstance() {
        if (instance == null) {
            instance = new FriendDataCache();
        }
        return instance;
    }

    private FriendService friendService() {
        return NIMClient.getService(FriendService.class);
    }

    public Friend getFriendByAccount(String account) {
        return friendService().getFriendByAccount(account);
    }

    /**
     * Null is ignored; true adds the observer once, false removes it, and removing an observer
     * that is not present does nothing.
     */
    public void registerFriendDataChangedObserver(FriendDataChangedObserver observer, boolean register) {
        if (observer == null) {
            return;
        }
        if (register) {
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        } else {
            observers.remove(observer);
        }
    }

    /**
     * 监听 SDK 的好友与黑名单变更
     */
    public void registerObservers(boolean register) {
        friendService().observeFriendChangedNotify(friendChangedObserver, register);
        friendService().observeBlackListChangedNotify(blackListChangedObserver, register);
    }

    private final Observer<FriendChangedNotify> friendChangedObserver = new Observer<FriendChangedNotify>() {
        @Override
        public void onEvent(FriendChangedNotify notify) {
            // Friends are reduced to their account strings, so observers get account lists of the
            // same type as for deletions.
            List<String> addedOrUpdated = new ArrayList<>();
            for (Friend friend : notify.getAddedOrUpdatedFriends()) {
                addedOrUpdated.add(friend.getAccount());
            }
            // Iterates over a copy, so an observer can unregister itself during its callback
            // without breaking the loop.
            for (FriendDataChangedObserver observer : new ArrayList<>(observers)) {
                // Empty change lists are not delivered: a notify that carries only deletions calls
                // onDeletedFriends alone.
                if (!addedOrUpdated.isEmpty()) {
                    observer.onAddedOrUpdatedFriends(addedOrUpdated);
                }
                if (!notify.getDeletedFriends().isEmpty()) {
                    observer.onDeletedFriends(notify.getDeletedFriends());
                }
            }
        }
    };

    private final Observer<BlackListChangedNotify> blackListChangedObserver = new Observer<BlackListChangedNotify>() {
        @Override
        public void onEvent(BlackListChangedNotify notify) {
            for (FriendDataChangedObserver observer : new ArrayList<>(observers)) {
                // Added and removed accounts are passed on straight from the SDK notify object,
                // with the same empty-list rule as for friend changes.
                if (!notify.getAddedAccounts().isEmpty()) {
                    observer.onAddUserToBlackList(notify.getAddedAccounts());
                }
                if (!notify.getRemovedAccounts().isEmpty()) {
                    observer.onRemoveUserFromBlackList(notify.getRemovedAccounts());
                }
            }
        }
    };
}
