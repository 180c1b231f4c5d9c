// Stand-in for the NetEase IM SDK's TeamService: the user's teams kept in memory (the IM cloud is not rebuilt).
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TeamService {
    private final Map<String, Team> teams = new LinkedHashMap<>();

    public List<Team> queryTeamListBlock() {
        return new ArrayList<>(teams.values());
    }

    public Team queryTeamBlock(String teamId) {
        return teamId == null ? null : teams.get(teamId);
    }

    /**
     * The team list as the IM server hands it over. Nothing in the app can reach that server, so
     * only a test's own call plays it.
     */
    public void syncFromServer(List<Team> teamList) {
        teams.clear();
        for (Team team : teamList) {
            teams.put(team.getId(), team);
        }
    }
}
