// Stand-in for the app's own server, which can't be had: reading activities of columns, their classes, entries
// (joined once the entry order is paid), the members' sign-in tasks and their approval by the column's owner.
package com.velbefen.product.newk.backend;

import static com.velbefen.product.newk.backend.BackendServer.*;
import static com.velbefen.product.newk.backend.Store.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Registers request routes over the in-memory Store for reading activities of columns, and
 * computes each activity's status on every call by comparing now() as text with its registration,
 * start and end times, with the closed flag taking precedence. A column's owner creates an
 * activity with book details, fees and task rounds. A user's entry becomes an order through
 * Shop.createOrder, and paid(order) then marks the entry paid and adds one writing task per round,
 * each beginning where the one before ended, plus one offline sign-in task. The owner approves
 * submitted tasks, which credits backFee through Shop.credit, or rejects them.
 */
public class Activities {
    /** Entry items (Constant.FORM_DETAIL_TYPE_*): study fee, book fee, self-discipline fee; offline entry and tea fee. */
    static final int BM = 10, BOOK = 20, SELF = 30, OFL_BM = 11, OFL_TEA = 40;
    /** Task states (Constant.ACTIVITY_TASK_STATUS_*). */
    static final int TASK_DRAFT = 1, TASK_REJECTED = 2, TASK_SUBMIT = 8, TASK_COMPLETE = 40;

    static int classCount(long userId) {
        return Store.count("activity", a -> isMember(a.getLongValue("id"), userId, "online"));
    }

    static int memberCount(long columnId) {
        return (int) Store.find("entry", e -> e.getBooleanValue("paid")
                && Store.get("activity", e.getLongValue("activityId")).getLongValue("columnId") == columnId)
                .stream().map(e -> e.getLongValue("userId")).distinct().count();
    }

    static void register() {
        route("api/activity/sub/book/addBookActivity.do", r -> {
            JSONObject info = found(r.p.getJSONObject("activityInfo"), "缺少活动信息");
            JSONObject book = found(r.p.getJSONObject("activityBookInfo"), "缺少书籍信息"), offLine = r.p.getJSONObject("activityOffLine");
            JSONObject c = Content.columnOf(info.getLongValue("columnId"));
            check(c.getLongValue("userId") == r.uid(), "只能在自己的栏目发起活动");
            check(info.getString("name") != null && !info.getString("name").trim().isEmpty(), "请输入活动名称");
            JSONObject a = pick(info, "name", "note", "columnId", "contentType", "contentTypeName", "longitude", "latitude", "address");
            a.putAll(pick(book, "bookId", "bookName", "bookIsbn", "bookAuthorName", "bookPublishingHouse", "bookPublishingDate",
                    "bookFiles", "studyFee", "bookFee", "selfFee"));
            a.putAll(pick(r.p, "registerEndTime", "doBeginTime", "doEndTime"));
            a.putAll(pick(offLine == null ? new JSONObject() : offLine, "offLineEntryFee", "offLineTeaFee", "offLineStartTime"));
            JSONArray tasks = new JSONArray();
            JSONArray given = r.p.getJSONArray("taskList");
            for (int i = 0; given != null && i < given.size(); i++) {
                JSONObject t = given.getJSONObject(i);
                tasks.add(of("no", i + 1, "wordsNum", t.getIntValue("wordsNum"), "backFee", t.getFloatValue("backFee"), "endTime", t.getString("endTime")));
            }
            a.putAll(of("reason", book.getString("introduce"), "hasOffLine", offLine != null, "taskList", tasks, "ownerId", r.uid(),
                    "activityNo", Store.count("activity", is("columnId", c.getLongValue("id"))) + 1, "rsAudio", new JSONArray(), "rsVideo", new JSONArray()));
            a.putIfAbsent("bookFiles", new JSONArray());
            Store.add("activity", a).put("groupImId", "team" + a.getLongValue("id"));
            return a.getString("id");
        });
        route("api/activity/getNextList.do", r -> {
            JSONObject type = Store.get("contentType", r.l("contentType"));
            boolean all = type == null || "c1".equals(type.getString("cssName"));
            return views(page(Store.find("activity", a -> status(a) < 300 && (all || a.getLongValue("contentType") == r.l("contentType"))), r.l("id")), r);
        });
        route("api/activity/getDetailById.do", r -> view(activityOf(r.l("id")), r));
        route("api/activity/column/getCurrent.do", r -> {
            List<JSONObject> list = page(Store.find("activity", is("columnId", r.l("columnId"))), 0);
            JSONObject a = list.stream().filter(x -> status(x) < 300).findFirst().orElse(list.isEmpty() ? null : list.get(0));
            return a == null ? null : view(a, r);
        });
        route("api/activity/column/getNextListForColumn.do", r -> views(page(Store.find("activity",
                a -> a.getLongValue("columnId") == r.l("columnId") && tab(a) == r.i("type")), r.l("id")), r));
        route("api/activity/column/getActivitySummeryForColumn.do", r -> summary(Store.find("activity", is("columnId", r.l("columnId")))));
        route("api/activity/column/activityClose.do", r -> {
            JSONObject a = activityOf(r.l("id"));
            owner(r, a);
            // The app offers closing for ended activities (its list's "关闭活动"); one going on may close early.
            check(status(a) <= 300, "活动已关闭");
            a.put("closed", true);
            return null;
        });
        route("api/activity/user/getNextList.do", r -> views(page(Store.find("activity",
                a -> isMember(a.getLongValue("id"), r.uid(), "online") && tab(a) == r.i("type")), r.l("id")), r));
        route("api/activity/user/getActivitySummeryForUser.do", r -> summary(Store.find("activity", a -> isMember(a.getLongValue("id"), r.uid(), "online"))));
        route("api/activity/user/getCurrent.do", r -> {
            List<JSONObject> list = page(Store.find("activity", a -> isMember(a.getLongValue("id"), r.uid(), "online") && status(a) < 300), 0);
            return list.isEmpty() ? null : view(list.get(0), r);
        });
        // The offline page asks with "id" for its sign-in, the online items with "activityId" for the current round.
        route("api/activity/user/getActivityCurrentTask.do", r -> task(r.p.containsKey("activityId") ? currentTask(r.l("activityId"), r.uid())
                : Store.first("task", t -> t.getLongValue("activityId") == r.l("id") && t.getLongValue("userId") == r.uid() && t.getIntValue("type") == 2)));
        route("api/activity/user/getActivityClassForUser.do", r -> {
            JSONObject a = activityOf(r.l("activityId"));
            check(isMember(a.getLongValue("id"), r.uid(), "online"), "您还没有报名该活动");
            return activityClass(a);
        });
        route("api/activity/class/getNextListByColumnId.do", r -> map(page(Store.find("activity", is("columnId", r.l("columnId"))), r.l("id")),
                Activities::activityClass));
        route("api/recommend/activity/getNear.do", r -> pageAt(near(r), 1, 1));
        route("api/recommend/activity/getNearMore.do", r -> pageAt(near(r), r.i("pageIndex"), 1));

        route("api/activity/sub/book/member/form/create.do", r -> {
            JSONObject a = activityOf(r.l("activityId"));
            check(status(a) == 100, "活动不在报名时间内");
            check(!isMember(a.getLongValue("id"), r.uid(), "online"), "您已报名该活动");
            check(r.i("isBook") == 0 || r.i("bookGetType") != 1 || Store.get("address", r.l("addressId")) != null, "请填写收件地址");
            JSONArray items = new JSONArray();
            item(items, r.i("isBM"), BM, a.getFloatValue("studyFee"));
            item(items, r.i("isBook"), BOOK, a.getFloatValue("bookFee"));
            item(items, r.i("isSelf"), SELF, a.getFloatValue("selfFee"));
            if (a.getBooleanValue("hasOffLine")) {
                item(items, r.i("isOFLBM"), OFL_BM, a.getFloatValue("offLineEntryFee"));
                item(items, r.i("isOFLTea"), OFL_TEA, a.getFloatValue("offLineTeaFee"));
            }
            return entryOrder(r, a, items);
        });
        route("api/activity/sub/offline/form/create.do", r -> {
            JSONObject a = activityOf(r.l("activityId"));
            check(a.getBooleanValue("hasOffLine") && status(a) < 300, "该活动没有可报名的线下活动");
            check(!isMember(a.getLongValue("id"), r.uid(), "offline"), "您已报名线下活动");
            JSONArray items = new JSONArray();
            item(items, r.i("isOFLBM"), OFL_BM, a.getFloatValue("offLineEntryFee"));
            item(items, r.i("isOFLTea"), OFL_TEA, a.getFloatValue("offLineTeaFee"));
            return entryOrder(r, a, items);
        });
        route("api/activity/sub/book/member/form/getSuccessDetail.do", r -> {
            JSONArray list = new JSONArray();
            Store.find("entry", e -> e.getBooleanValue("paid") && e.getLongValue("userId") == r.uid() && e.getLongValue("activityId") == r.l("activityId"))
                    .forEach(e -> list.addAll(e.getJSONArray("items")));
            return of("detailList", list);
        });

        route("api/activity/task/member/getNextList.do", r -> map(page(Store.find("task", t -> t.getLongValue("activityId") == r.l("activityId")
                && t.getLongValue("userId") == r.uid() && t.getIntValue("type") == 1), r.l("id")), Activities::task));
        route("api/activity/task/column/getNextList.do", r -> map(page(Store.find("task", t -> t.getLongValue("activityId") == r.l("activityId")
                && t.getIntValue("type") == 1 && t.getIntValue("status") >= TASK_SUBMIT), r.l("id")), Activities::task));
        route("api/activity/task/column/getNextListForColumn.do", r -> map(page(Store.find("task",
                t -> ofColumn(t, r) && approveTab(t) == r.i("type")), r.l("id")), Activities::task));
        route("api/activity/task/column/getNeedApproveNum.do", r -> Store.count("task", t -> ofColumn(t, r) && approveTab(t) == 1));
        route("api/activity/task/column/updateToApprove.do", r -> approve(toJudge(r)).getString("id"));
        route("api/activity/task/column/updateAllToApprove.do", r -> String.valueOf(
                map(Store.find("task", t -> ofColumn(t, r) && approveTab(t) == 1), Activities::approve).size()));
        route("api/activity/task/column/updateToReject.do", r -> {
            JSONObject t = toJudge(r);
            t.putAll(of("status", TASK_REJECTED, "remark", r.s("remark")));
            return t.getString("id");
        });
        route("api/activity/task/member/getById.do", r -> task(found(Store.get("task", r.l("id")), "打卡记录不存在")));
        route("api/activity/task/member/saveXD.do", r -> {
            JSONObject t = myTask(r);
            boolean submit = r.i("isSubmit") == 1;
            check(!submit || r.i("actualWordsNum") >= t.getIntValue("wordsNum"), "字数不足" + t.getIntValue("wordsNum") + "字");
            t.putAll(pick(r.p, "title", "note", "files", "actualWordsNum"));
            t.putAll(submit ? of("status", TASK_SUBMIT, "submitTime", now()) : of("status", TASK_DRAFT));
            return t.getString("id");
        });
        // An offline sign-in is done when sent from within 1 km of the activity (when both places are known).
        route("api/activity/task/member/saveOflSign.do", r -> {
            JSONObject t = myTask(r), a = activityOf(t.getLongValue("activityId"));
            check(r.d("latitude") == 0 || a.getDoubleValue("latitude") == 0 || Accounts.distance(r.d("latitude"), r.d("longitude"),
                    a.getDoubleValue("latitude"), a.getDoubleValue("longitude")) <= 1000, "不在活动地点附近，无法签到");
            t.putAll(pick(r.p, "title", "files", "address", "latitude", "longitude"));
            t.putAll(of("status", TASK_COMPLETE, "submitTime", now()));
            return t.getString("id");
        });
        route("api/resource/audio/getByIds.do", r -> media(r, "audio"));
        route("api/resource/video/getByIds.do", r -> media(r, "video"));
    }

    /** Called when an entry order is paid: the user joins, and gets the sign-in tasks of what was entered. */
    static void paid(JSONObject order) {
        JSONObject e = Store.get("entry", order.getLongValue("refId"));
        if (e == null || e.getBooleanValue("paid")) {
            return;
        }
        e.put("paid", true);
        JSONObject a = Store.get("activity", e.getLongValue("activityId"));
        if (e.getBooleanValue("online")) {
            String begin = time(a.getString("doBeginTime"), false);
            for (int i = 0; i < a.getJSONArray("taskList").size(); i++) {
                JSONObject ti = a.getJSONArray("taskList").getJSONObject(i);
                String end = time(ti.getString("endTime"), true);
                Store.add("task", of("activityId", a.get("id"), "userId", e.get("userId"), "type", 1, "no", ti.get("no"), "status", 0,
                        "wordsNum", ti.get("wordsNum"), "backFee", ti.get("backFee"), "beginTime", begin, "endTime", end));
                begin = end;
            }
        }
        if (e.getBooleanValue("offline")) {
            String day = a.getString("offLineStartTime");
            Store.add("task", of("activityId", a.get("id"), "userId", e.get("userId"), "type", 2, "no", 0, "status", 0, "wordsNum", 0,
                    "beginTime", time(day, false), "endTime", time(day, true)));
        }
    }

    private static Object entryOrder(Req r, JSONObject a, JSONArray items) {
        check(!items.isEmpty(), "请选择报名项目");
        float total = 0;
        boolean online = false, offline = false;
        for (int i = 0; i < items.size(); i++) {
            int type = items.getJSONObject(i).getIntValue("type");
            total += items.getJSONObject(i).getFloatValue("fee");
            online |= type == BM || type == BOOK || type == SELF;
            offline |= type == OFL_BM;
        }
        JSONObject e = Store.add("entry", of("userId", r.uid(), "activityId", a.get("id"), "items", items, "paid", false,
                "online", online, "offline", offline, "addressId", r.l("addressId")));
        return Shop.createOrder(r, "activity", e.getLongValue("id"), new JSONObject(), a.getString("name"), total);
    }

    private static void item(JSONArray items, int chosen, int type, float fee) {
        if (chosen == 1) {
            items.add(of("type", type, "fee", fee));
        }
    }

    /** A time the app sent as a date (or date and minutes) made whole: the start or the end of that day. */
    static String time(String s, boolean end) {
        s = s == null ? "" : s.trim().replace('/', '-');
        return s.length() == 10 ? s + (end ? " 23:59:59" : " 00:00:00") : s.length() == 16 ? s + ":00" : s;
    }

    /** Constant.ACTIVITY_STATUS_*, from the activity's times: registering, registration ended, going on, ended, closed. */
    static int status(JSONObject a) {
        String now = now();
        return a.getBooleanValue("closed") ? 402 : now.compareTo(time(a.getString("registerEndTime"), true)) <= 0 ? 100
                : now.compareTo(time(a.getString("doBeginTime"), false)) < 0 ? 190
                : now.compareTo(time(a.getString("doEndTime"), true)) <= 0 ? 200 : 300;
    }

    /** The list tab an activity is under: 1 going on, 2 ended, 3 closed. */
    private static int tab(JSONObject a) {
        int st = status(a);
        return st < 300 ? 1 : st == 300 ? 2 : 3;
    }

    private static JSONObject summary(List<JSONObject> list) {
        int[] n = new int[4];
        list.forEach(a -> n[tab(a)]++);
        return of("doing", n[1], "done", n[2], "closed", n[3]);
    }

    /** Whether the user has a paid entry of the activity with an "online" or "offline" item. */
    static boolean isMember(long activityId, long userId, String part) {
        return Store.first("entry", e -> e.getBooleanValue("paid") && e.getLongValue("activityId") == activityId
                && e.getLongValue("userId") == userId && e.getBooleanValue(part)) != null;
    }

    private static JSONObject activityOf(long id) {
        return found(Store.get("activity", id), "活动不存在");
    }

    private static void owner(Req r, JSONObject a) {
        check(Content.columnOf(a.getLongValue("columnId")).getLongValue("userId") == r.uid(), "无权操作该活动");
    }

    /** The activity as the app's ActivityInfo shows it to the user of the request. */
    private static JSONObject view(JSONObject a, Req r) {
        long id = a.getLongValue("id");
        JSONObject v = pick(a, "id", "name", "note", "columnId", "contentType", "contentTypeName", "address", "latitude",
                "longitude", "reason", "bookId", "bookName", "bookIsbn", "bookAuthorName", "bookPublishingHouse", "bookPublishingDate",
                "bookFiles", "studyFee", "bookFee", "selfFee", "hasOffLine", "offLineEntryFee", "offLineTeaFee", "offLineStartTime",
                "registerEndTime", "doBeginTime", "doEndTime", "taskList", "rsAudio", "rsVideo");
        int st = status(a);
        JSONObject c = Store.get("column", a.getLongValue("columnId"));
        float entry = 0, offline = 0, caught = 0, backed = 0, backing = 0;
        int members = 0, offMembers = 0;
        for (JSONObject e : Store.find("entry", e -> e.getBooleanValue("paid") && e.getLongValue("activityId") == id)) {
            members += e.getBooleanValue("online") ? 1 : 0;
            offMembers += e.getBooleanValue("offline") ? 1 : 0;
            for (JSONObject it : e.getJSONArray("items").toJavaList(JSONObject.class)) {
                int type = it.getIntValue("type");
                offline += type == OFL_BM || type == OFL_TEA ? it.getFloatValue("fee") : 0;
                entry += type == OFL_BM || type == OFL_TEA ? 0 : it.getFloatValue("fee");
            }
        }
        // Self-discipline fees: given back for passed tasks, waiting for submitted ones, kept for those missed.
        List<JSONObject> tasks = Store.find("task", t -> t.getLongValue("activityId") == id && t.getIntValue("type") == 1);
        for (JSONObject t : tasks) {
            int ts = t.getIntValue("status");
            float fee = t.getFloatValue("backFee");
            backed += ts == TASK_COMPLETE ? fee : 0;
            backing += ts == TASK_SUBMIT ? fee : 0;
            caught += ts < TASK_SUBMIT && now().compareTo(t.getString("endTime")) > 0 ? fee : 0;
        }
        JSONArray statusList = new JSONArray();
        for (int no = 1; no <= a.getJSONArray("taskList").size(); no++) {
            int n = no, wc = (int) tasks.stream().filter(t -> t.getIntValue("no") == n && t.getIntValue("status") >= TASK_SUBMIT).count();
            statusList.add(of("no", no, "wc", wc, "uwc", members - wc));
        }
        v.putAll(of("status", st, "statusName", st < 200 ? "报名中" : st == 200 ? "进行中" : st == 300 ? "已结束" : "已关闭",
                "activityNoStr", a.getString("activityNo"), "columnName", c.get("name"), "columnHeaderImgUrl", c.get("headerImgUrl"),
                "entryFee", a.getFloatValue("studyFee") + a.getFloatValue("bookFee") + a.getFloatValue("selfFee"),
                "rsAudioNum", a.getJSONArray("rsAudio").size(), "rsVideoNum", a.getJSONArray("rsVideo").size(),
                "member", isMember(id, r.uid(), "online"), "currentTask", task(currentTask(id, r.uid())),
                "memberNum", members, "offLineMemberNum", offMembers, "entryFeeAmount", entry, "offLineEntryFeeAmount", offline,
                "catchFeeAmount", caught, "backedFeeAmount", backed, "backingFeeAmount", backing, "taskStatusList", statusList,
                "taskCompleteNum", tasks.stream().filter(t -> t.getIntValue("status") == TASK_COMPLETE).count()));
        // A request without a location is measured from where its user last was (updateLocation).
        JSONObject at = r.d("latitude") > 0 || r.user == null ? r.p : r.user;
        if (at.getDoubleValue("latitude") > 0 && a.getDoubleValue("latitude") > 0) {
            v.put("distance", Accounts.distance(at.getDoubleValue("latitude"), at.getDoubleValue("longitude"),
                    a.getDoubleValue("latitude"), a.getDoubleValue("longitude")));
        }
        return v;
    }

    private static List<JSONObject> views(List<JSONObject> list, Req r) {
        return map(list, a -> view(a, r));
    }

    /** Activities not ended within "far" metres, nearest first. */
    private static List<JSONObject> near(Req r) {
        double far = r.p.containsKey("far") ? r.d("far") : 5000;
        List<JSONObject> out = views(Store.find("activity", a -> status(a) < 300 && a.getDoubleValue("latitude") != 0), r);
        out.forEach(v -> v.put("distance", Accounts.distance(r.d("latitude"), r.d("longitude"), v.getDoubleValue("latitude"), v.getDoubleValue("longitude"))));
        out.removeIf(v -> v.getLongValue("distance") > far);
        out.sort(Comparator.comparingLong(v -> v.getLongValue("distance")));
        return out;
    }

    /** Each activity has one class: its members, talking in the activity's IM group. */
    private static JSONObject activityClass(JSONObject a) {
        long id = a.getLongValue("id");
        return of("id", id, "no", a.getString("activityNo"), "name", a.getString("name"), "groupImId", a.getString("groupImId"),
                "memberNum", Store.count("entry", e -> e.getBooleanValue("paid") && e.getBooleanValue("online") && e.getLongValue("activityId") == id));
    }

    /** The user's online task of the round going on now (or the last round once all have ended). */
    private static JSONObject currentTask(long activityId, long userId) {
        List<JSONObject> list = Store.find("task", t -> t.getLongValue("activityId") == activityId && t.getLongValue("userId") == userId
                && t.getIntValue("type") == 1);
        list.sort(Comparator.comparingInt(t -> t.getIntValue("no")));
        return list.stream().filter(t -> now().compareTo(t.getString("endTime")) <= 0).findFirst()
                .orElse(list.isEmpty() ? null : list.get(list.size() - 1));
    }

    /** The task as the app's ActivityTaskRecord shows it; none is a record with id 0. */
    private static JSONObject task(JSONObject t) {
        if (t == null) {
            return of("id", 0, "status", 0, "files", new JSONArray());
        }
        JSONObject v = pick(t, "id", "no", "title", "note", "status", "wordsNum", "actualWordsNum", "beginTime",
                "endTime", "submitTime", "userId", "activityId", "remark", "backFee");
        JSONObject u = Store.get("user", t.getLongValue("userId"));
        v.putAll(of("files", t.containsKey("files") ? t.get("files") : new JSONArray(), "userName", u.get("name"), "userHeaderImgUrl", u.get("headerImgUrl")));
        return v;
    }

    private static JSONObject myTask(Req r) {
        JSONObject t = found(Store.get("task", r.l("id")), "打卡记录不存在");
        check(t.getLongValue("userId") == r.uid(), "无权修改该打卡记录");
        int st = t.getIntValue("status");
        check(st == 0 || st == TASK_DRAFT || st == TASK_REJECTED, "该打卡已提交");
        check(now().compareTo(t.getString("endTime")) <= 0, "已过打卡时间");
        return t;
    }

    /** An online task of an activity of the request's column (and activity, when given), which the user owns. */
    private static boolean ofColumn(JSONObject t, Req r) {
        JSONObject a = Store.get("activity", t.getLongValue("activityId"));
        return t.getIntValue("type") == 1 && a.getLongValue("columnId") == r.l("columnId")
                && (r.l("activityId") == 0 || a.getLongValue("id") == r.l("activityId"))
                && Store.get("column", a.getLongValue("columnId")).getLongValue("userId") == r.uid();
    }

    /** The approval tab a task is under: 1 waiting, 2 rejected, 3 passed (0 none). */
    private static int approveTab(JSONObject t) {
        int st = t.getIntValue("status");
        return st == TASK_SUBMIT ? 1 : st == TASK_REJECTED ? 2 : st >= 20 ? 3 : 0;
    }

    private static JSONObject toJudge(Req r) {
        JSONObject t = found(Store.get("task", r.l("id")), "打卡记录不存在");
        owner(r, activityOf(t.getLongValue("activityId")));
        check(t.getIntValue("status") == TASK_SUBMIT, "该打卡不在待审批状态");
        return t;
    }

    /** Passes the task and gives its self-discipline fee back to the member's balance. */
    private static JSONObject approve(JSONObject t) {
        t.put("status", TASK_COMPLETE);
        if (t.getFloatValue("backFee") > 0) {
            Shop.credit(t.getLongValue("userId"), t.getFloatValue("backFee"), 22, "退还自律金", "第" + t.getIntValue("no") + "次打卡完成");
        }
        return t;
    }

    private static List<JSONObject> media(Req r, String kind) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray ids = r.p.getJSONArray("ids");
        for (int i = 0; ids != null && i < ids.size(); i++) {
            out.add(Store.get(kind, ids.getLongValue(i)));
        }
        out.removeIf(m -> m == null);
        return out;
    }
}
