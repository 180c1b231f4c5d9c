/*
 * Saves one organization record in the local SQLite database through LiteOrm and reads it back for
 * the current user. saveOrUpdateMyOrg looks the row up by organization id, copies the Organization
 * fields onto it, and then updates or inserts it. getMyOrg instead queries by the cached user id
 * and copies the first matching row into a fresh Organization. The two private copy methods move
 * the same field set in opposite directions, so a field added to one must be added to the other or
 * it is lost on a save and reload.
 */
package com.velbefen.product.newk.common.sqlite.util;

import com.velbefen.product.newk.base.common.sqlite.SqliteUtils;
import com.velbefen.product.newk.base.utils.ACacheUtils;
import com.velbefen.product.newk.common.sqlite.model.OrgData;
import com.velbefen.product.newk.model.Organization;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;

import java.util.List;

public class OrgDataUtil {

    public static void saveOrUpdateMyOrg(Organization myOrg) {

        // A null organization is ignored and nothing is written.
        if (myOrg == null) {
            return;
        }
        LiteOrm liteOrm = SqliteUtils.getLiteOrmInstance();

        // The row is looked up by the organization's id. A missing row, or one whose stored id is
        // 0, takes the insert branch; otherwise the existing row is overwritten with update.
        OrgData orgData = liteOrm.queryById(myOrg.getId(), OrgData.class);
        if(orgData != null && orgData.getId() != 0L){
            liteOrm.update(copyMyOrgToOrgData(orgData, myOrg));
        }else{
            // orgData may be null here; copyMyOrgToOrgData then builds a new OrgData, so insert
            // never receives null.
            liteOrm.insert(copyMyOrgToOrgData(orgData, myOrg));
        }

    }

    public static Organization getMyOrg() {

        LiteOrm liteOrm = SqliteUtils.getLiteOrmInstance();
        // The read filters on the userId column, not on the organization id, so it only finds a
        // row whose saved userId matches the cached user id.
        QueryBuilder<OrgData> qb = new QueryBuilder<OrgData>(OrgData.class).where("userId=?", Long.valueOf(ACacheUtils.getUserId()));
        List<OrgData> itemDataList = liteOrm.query(qb);
        Organization myOrg;
        // If several rows share the user id, only the first returned is used. If there are none,
        // an empty Organization is returned rather than null, so callers cannot detect a missing
        // record with a null check.
        if (itemDataList.size() > 0) {
            myOrg = copyOrgDataToMyOrg(itemDataList.get(0));
        } else {
            myOrg = new Organization();
        }

        return myOrg;
    }

    /**
     * When a row was loaded, that same instance is filled and returned, and every listed field is
     * overwritten, id included.
     */
    private static OrgData copyMyOrgToOrgData(OrgData orgData, Organization myOrg) {

        if(orgData == null){
            orgData = new OrgData();
        }
        orgData.setId(myOrg.getId());
        orgData.setIsFollow(myOrg.getIsFollow());
        orgData.setActivityNum(myOrg.getActivityNum());
        orgData.setAddress(myOrg.getAddress());
        orgData.setArticleNum(myOrg.getArticleNum());
        orgData.setClassNum(myOrg.getClassNum());
        orgData.setContentType(myOrg.getContentType());
        orgData.setContentTypeName(myOrg.getContentTypeName());
        orgData.setCreateTime(myOrg.getCreateTime());
        orgData.setCreditTitle(myOrg.getCreditTitle());
        orgData.setFollowNum(myOrg.getFollowNum());
        orgData.setFansNum(myOrg.getFansNum());
        orgData.setHeaderImgUrl(myOrg.getHeaderImgUrl());
        orgData.setLatitude(myOrg.getLatitude());
        orgData.setLevel(myOrg.getLevel());
        orgData.setLevelName(myOrg.getLevelName());
        orgData.setLongitude(myOrg.getLongitude());
        orgData.setMemberNum(myOrg.getMemberNum());
        orgData.setName(myOrg.getName());
        orgData.setNote(myOrg.getNote());
        orgData.setTitle(myOrg.getTitle());
        orgData.setType(myOrg.getType());
        orgData.setTypeName(myOrg.getTypeName());
        orgData.setUpVoteNum(myOrg.getUpVoteNum());
        orgData.setUserId(myOrg.getUserId());
        orgData.setVisible(myOrg.getVisible());

        return orgData;
    }

    private static Organization copyOrgDataToMyOrg(OrgData orgData) {

        Organization myOrg = new Organization();

        myOrg.setId(orgData.getId());
        myOrg.setIsFollow(orgData.getIsFollow());
        myOrg.setActivityNum(orgData.getActivityNum());
        myOrg.setAddress(orgData.getAddress());
        myOrg.setArticleNum(orgData.getArticleNum());
        myOrg.setClassNum(orgData.getClassNum());
        myOrg.setContentType(orgData.getContentType());
        myOrg.setContentTypeName(orgData.getContentTypeName());
        myOrg.setCreateTime(orgData.getCreateTime());
        myOrg.setCreditTitle(orgData.getCreditTitle());
        myOrg.setFollowNum(orgData.getFollowNum());
        myOrg.setFansNum(orgData.getFansNum());
        myOrg.setHeaderImgUrl(orgData.getHeaderImgUrl());
        myOrg.setLatitude(orgData.getLatitude());
        myOrg.setLevel(orgData.getLevel());
        myOrg.setLevelName(orgData.getLevelName());
        myOrg.setLongitude(orgData.getLongitude());
        myOrg.setMemberNum(orgData.getMemberNum());
        myOrg.setName(orgData.getName());
        myOrg.setNote(orgData.getNote());
        myOrg.setTitle(orgData.getTitle());
        myOrg.setType(orgData.getType());
        myOrg.setTypeName(orgData.getTypeName());
        myOrg.setUpVoteNum(orgData.getUpVoteNum());
        myOrg.setUserId(orgData.getUserId());
        myOrg.setVisible(orgData.getVisible());

        return myOrg;
    }
}
