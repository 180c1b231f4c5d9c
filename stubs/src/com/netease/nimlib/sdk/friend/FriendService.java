// Stand-in for the NetEase IM SDK's FriendService: friends, aliases and the black list kept in memory (the IM cloud is not rebuilt).
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.friend.constant.FriendFieldEnum;
import com.netease.nimlib.sdk.friend.model.BlackListChangedNotify;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.friend.model.FriendChangedNotify;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FriendService {
    private final Map<String, Friend> friends = new LinkedHashMap<>();
    private final Set<String> blackList = new LinkedHashSet<>();
    private final List<Observer<FriendChangedNotify>> friendObservers = new ArrayList<>();
    private final List<Observer<BlackListChangedNotify>> blackListObservers = new ArrayList<>();

    public boolean isMyFriend(String account) {
        return account != null && friends.containsKey(account);
    }

    /** The accounts of all friends, in the order they were added. */
    public List<String> getFriendAccounts() {
        return new ArrayList<>(friends.keySet());
    }

    public Friend getFriendByAccount(String account) {
        return account == null ? null : friends.get(account);
    }

    public boolean isInBlackList(String account) {
        return account != null && blackList.contains(account);
    }

    public InvocationFuture<Void> addToBlackList(String account) {
        if (blackList.add(account)) {
            notifyBlackList(Collections.singletonList(account), new ArrayList<String>());
        }
        return InvocationFuture.success(null);
    }

    public InvocationFuture<Void> removeFromBlackList(String account) {
        if (blackList.remove(account)) {
            notifyBlackList(new ArrayList<String>(), Collections.singletonList(account));
        }
        return InvocationFuture.success(null);
    }

    /**
     * Changes a friend's fields. Only a friend known here can be answered; any other account
     * would need the IM server, which can't be reached, so the request times out (408).
     */
    public InvocationFuture<Void> updateFriendFields(String account, Map<FriendFieldEnum, Object> fields) {
        Friend friend = getFriendByAccount(account);
        if (friend == null) {
            return InvocationFuture.failed(ResponseCode.RES_ETIMEOUT);
        }
        if (fields != null && fields.containsKey(FriendFieldEnum.ALIAS)) {
            Object alias = fields.get(FriendFieldEnum.ALIAS);
            friend.setAlias(alias == null ? null : alias.toString());
        }
        notifyFriends(Collections.singletonList(friend), new ArrayList<String>());
        return InvocationFuture.success(null);
    }

    /**
     * The friend list as the IM server hands it over (on sign-in or when a relation changes).
     * Nothing in the app can reach that server, so only a test's own call plays it: friends kept
     * keep their alias, missing ones are removed.
     */
    public void syncFromServer(List<String> accounts) {
        List<Friend> added = new ArrayList<>();
        List<String> deleted = new ArrayList<>();
        for (String account : new ArrayList<>(friends.keySet())) {
            if (!accounts.contains(account)) {
                friends.remove(account);
                deleted.add(account);
            }
        }
        for (String account : accounts) {
            if (!friends.containsKey(account)) {
                Friend friend = new Friend(account);
                friends.put(account, friend);
                added.add(friend);
            }
        }
        if (!added.isEmpty() || !deleted.isEmpty()) {
            notifyFriends(added, deleted);
        }
    }

    public void observeFriendChangedNotify(Observer<FriendChangedNotify> observer, boolean register) {
        if (register) {
            if (!friendObservers.contains(observer)) {
                friendObservers.add(observer);
            }
        } else {
            friendObservers.remove(observer);
        }
    }

    public void observeBlackListChangedNotify(Observer<BlackListChangedNotify> observer, boolean register) {
        if (register) {
            if (!blackListObservers.contains(observer)) {
                blackListObservers.add(observer);
            }
        } else {
            blackListObservers.remove(observer);
        }
    }

    private void notifyFriends(List<Friend> addedOrUpdated, List<String> deleted) {
        FriendChangedNotify notify = new FriendChangedNotify(addedOrUpdated, deleted);
        for (Observer<FriendChangedNotify> observer : new ArrayList<>(friendObservers)) {
            observer.onEvent(notify);
        }
    }

    private void notifyBlackList(List<String> added, List<String> removed) {
        BlackListChangedNotify notify = new BlackListChangedNotify(added, removed);
        for (Observer<BlackListChangedNotify> observer : new ArrayList<>(blackListObservers)) {
            observer.onEvent(notify);
        }
    }
}
