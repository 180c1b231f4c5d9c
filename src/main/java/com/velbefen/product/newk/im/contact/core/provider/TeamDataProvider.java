/*
 * Turns the teams from the SDK's blocking local query into contact rows. Each team is optionally
 * filtered by name and wrapped in a contact adapter whose label falls back to the team id. The
 * rows are sorted by pinyin before they are returned.
 */
package com.velbefen.product.newk.im.contact.core.provider;

import android.text.TextUtils;

import com.velbefen.product.newk.im.contact.core.item.AbsContactItem;
import com.velbefen.product.newk.im.contact.core.item.ContactItem;
import com.velbefen.product.newk.im.contact.core.model.AbsContact;
import com.velbefen.product.newk.im.contact.core.model.IContact;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 当前用户加入的群，作为联系人列表项
 */
public final class TeamDataProvider {

    /**
     * @param query    群名称需包含的文字，null 或空时不过滤
     * @param itemType 列表项类型
     */
    public static List<AbsContactItem> provide(String query, int itemType) {
        List<ContactItem> items = new ArrayList<>();
        for (Team team : NIMClient.getService(TeamService.class).queryTeamListBlock()) {
            // The name match is a case-sensitive substring test, and a team with a null name never
            // matches a non-empty query.
            if (TextUtils.isEmpty(query) || (team.getName() != null && team.getName().contains(query))) {
                items.add(new ContactItem(new TeamContact(team), itemType));
            }
        }
        Collections.sort(items);
        // The list is copied because a List of ContactItem cannot be returned as a List of
        // AbsContactItem.
        return new ArrayList<AbsContactItem>(items);
    }

    private static class TeamContact extends AbsContact {
        private final Team team;

        TeamContact(Team team) {
            this.team = team;
        }

        @Override
        public String getContactId() {
            return team.getId();
        }

        @Override
        public int getContactType() {
            return IContact.Type.Team;
        }

        @Override
        public String getDisplayName() {
            return TextUtils.isEmpty(team.getName()) ? team.getId() : team.getName();
        }
    }
}
