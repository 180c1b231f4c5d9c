// Stand-in for the app's own server, which can't be had: columns (organizations) and their followers, articles,
// comments and up-votes, moments of the circle and their notices, search and hot words, content types, adverts.
package com.velbefen.product.newk.backend;

import static com.velbefen.product.newk.backend.BackendServer.*;
import static com.velbefen.product.newk.backend.Store.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.List;

public class Content {
    private static final String[] TYPE_NAMES = {"个人", "大咖", "读书会", "培训机构", "专区"};
    private static long lastTimePoint;

    /** The reading categories of the home page menu ("c1" is the all-categories entry). */
    static void seed() {
        String[][] types = {{"全部", "c1"}, {"亲子阅读", "c2"}, {"经典共读", "c3"}, {"职场成长", "c4"}};
        for (int i = 0; i < types.length; i++) {
            Store.add("contentType", of("name", types[i][0], "cssName", types[i][1], "sn", i + 1));
        }
    }

    static int followCount(long userId) {
        return Store.count("follow", is("userId", userId));
    }

    static void register() {
        route("api/content/type/list.do", r -> {
            List<JSONObject> list = Store.all("contentType");
            list.sort(Comparator.comparingInt(t -> t.getIntValue("sn")));
            return list;
        });
        route("api/recommend/index/top/list.do", r -> Store.find("advert",
                a -> a.getString("endTime") == null || a.getString("endTime").compareTo(now()) > 0));
        route("api/column/item/getMyColumn.do", r -> {
            JSONObject c = Store.first("column", is("userId", r.uid()));
            return c == null ? null : column(c, r);
        });
        route("api/column/item/addColumn.do", r -> {
            check(Store.first("column", is("userId", r.uid())) == null, "您已创建过栏目");
            JSONObject c = fillColumn(of("userId", r.uid(), "type", r.i("type"), "level", 1, "visible", 1, "creditTitle", ""), r);
            return column(Store.add("column", c), r);
        });
        route("api/column/item/updateColumn.do", r -> {
            JSONObject c = columnOf(r.l("id"));
            check(c.getLongValue("userId") == r.uid(), "无权修改该栏目");
            return fillColumn(c, r).getString("id");
        });
        route("api/column/item/getNextList.do", r -> map(page(Store.find("column", is("visible", 1)), r.l("id")), c -> column(c, r)));
        route("api/column/item/getInfo.do", r -> column(columnOf(r.l("id")), r));
        route("api/column/item/getDetail.do", r -> column(columnOf(r.l("id")), r));
        route("api/column/item/addFollow.do", r -> {
            long cid = columnOf(r.l("columnId")).getLongValue("id");
            check(Store.first("follow", f -> f.getLongValue("userId") == r.uid() && f.getLongValue("columnId") == cid) == null, "已经关注过了");
            return Store.add("follow", of("userId", r.uid(), "columnId", cid)).getString("id");
        });
        route("api/column/item/delFollow.do", r -> String.valueOf(Store.removeIf("follow",
                f -> f.getLongValue("userId") == r.uid() && f.getLongValue("columnId") == r.l("columnId"))));
        route("api/column/item/follow/getNextListForColumn.do", r -> map(page(Store.find("follow", is("columnId", r.l("columnId"))), r.l("id")), f -> {
            JSONObject u = Store.get("user", f.getLongValue("userId"));
            return of("id", f.get("id"), "userId", u.get("id"), "name", u.get("name"), "headerImgUrl", u.get("headerImgUrl"));
        }));
        route("api/column/item/follow/getNextListForUser.do", r -> map(page(Store.find("follow", is("userId", r.uid())), r.l("id")), f -> {
            JSONObject c = Store.get("column", f.getLongValue("columnId"));
            return of("id", f.get("id"), "columnId", c.get("id"), "name", c.get("name"), "headerImgUrl", c.get("headerImgUrl"));
        }));
        route("api/recommend/column/list.do", r -> {
            // Visible columns with the most followers first.
            List<JSONObject> list = Store.find("column", is("visible", 1));
            list.sort(Comparator.comparingInt((JSONObject c) -> -followers(c)).thenComparing(c -> -c.getLongValue("id")));
            return map(list.subList(0, Math.min(PAGE, list.size())), c -> column(c, r));
        });
        route("api/recommend/column/listMore.do", r -> map(page(Store.find("column", is("visible", 1)), r.l("id")), c -> column(c, r)));

        route("api/column/article/getNextList.do", r -> map(page(Store.find("article",
                a -> a.getIntValue("sourceType") == 1 && a.getLongValue("authorId") == r.l("columnId")), r.l("id")), a -> article(a, null, r)));
        route("api/article/query/book/getNextList.do", r -> map(page(Store.find("article",
                a -> r.l("bookId") > 0 && a.getLongValue("bookId") == r.l("bookId")), r.l("id")), a -> article(a, null, r)));
        // A column's article shows in the circle too.
        route("api/column/article/addArticle.do", r -> {
            JSONObject c = columnOf(r.l("columnId"));
            check(c.getLongValue("userId") == r.uid(), "只能在自己的栏目发布文章");
            JSONObject a = newArticle(r, c.getLongValue("id"), Math.max(1, c.getIntValue("type")), 1);
            Store.add("cycle", of("articleId", a.get("id"), "userId", r.uid(), "timePoint", nextTimePoint(), "status", 0));
            return a.getString("id");
        });
        route("api/column/article/getById.do", r -> article(articleOf(r.l("articleId")), null, r));
        route("api/column/article/addReadNum.do", r -> {
            JSONObject a = articleOf(r.l("articleId"));
            a.put("readNum", a.getIntValue("readNum") + 1);
            return a.getIntValue("readNum");
        });
        route("api/column/article/addUpVote.do", r -> upVote(r, "articleId", articleOf(r.l("articleId"))));
        route("api/column/article/comment/getNextList.do", r -> map(page(Store.find("comment",
                c -> c.getLongValue("articleId") == r.l("articleId") && c.getLongValue("parentId") == r.l("parentId")), r.l("id")), c -> comment(c, r)));
        route("api/column/article/comment/addComment.do", r -> comment(addComment(r, articleOf(r.l("articleId"))), r));
        route("api/column/article/comment/addUpVote.do", r -> upVote(r, "commentId", found(Store.get("comment", r.l("commentId")), "评论不存在")));

        route("api/cycle/article/addNewCycleArticle.do", r -> {
            JSONObject a = newArticle(r, r.uid(), 0, 4);
            return Store.add("cycle", of("articleId", a.get("id"), "userId", r.uid(), "timePoint", nextTimePoint(), "status", 0)).getLongValue("id");
        });
        // Newer than the time point, oldest first (the app walks on from the first item of a full page), deleted ones too.
        route("api/cycle/article/getTopVersionList.do", r -> cycles(Store.find("cycle", c -> c.getLongValue("timePoint") > r.l("timePoint")), true, r));
        route("api/cycle/article/getTopNewAdd.do", r -> cycles(Store.find("cycle",
                c -> c.getLongValue("timePoint") > r.l("timePoint") && c.getIntValue("status") == 0), true, r));
        // Older than the time point (all when it is 0), newest first, without the deleted ones.
        route("api/cycle/article/getNextVersionList.do", r -> cycles(Store.find("cycle",
                c -> (r.l("timePoint") <= 0 || c.getLongValue("timePoint") < r.l("timePoint")) && c.getIntValue("status") == 0), false, r));
        route("api/cycle/article/user/history/getNextList.do", r -> map(page(userCycles(r), r.l("cycleId")), c -> cycle(c, r)));
        route("api/cycle/article/user/history/getTopList.do", r -> {
            List<JSONObject> mine = userCycles(r);
            mine.removeIf(c -> c.getLongValue("id") <= r.l("cycleId"));
            return map(page(mine, 0), c -> cycle(c, r));
        });
        route("api/cycle/article/getDetailById.do", r -> cycle(cycleOf(r.l("cycleId")), r));
        route("api/cycle/article/deleteById.do", r -> {
            JSONObject c = cycleOf(r.l("cycleId"));
            check(c.getLongValue("userId") == r.uid(), "只能删除自己发布的内容");
            c.putAll(of("status", -1, "timePoint", nextTimePoint()));
            return null;
        });
        route("api/cycle/article/upvote.do", r -> {
            JSONObject c = cycleOf(r.l("cycleId"));
            Object id = upVote(r, "articleId", Store.get("article", c.getLongValue("articleId")));
            notice(r, c, 2, "");
            return id;
        });
        route("api/cycle/article/unUpvote.do", r -> {
            JSONObject c = cycleOf(r.l("cycleId"));
            check(Store.removeIf("vote", v -> v.getLongValue("userId") == r.uid() && v.getLongValue("articleId") == c.getLongValue("articleId")) > 0, "还没有赞过");
            notice(r, c, -2, "");
            return null;
        });
        route("api/cycle/article/leaveMessage.do", r -> {
            JSONObject c = cycleOf(r.l("cycleId"));
            JSONObject cm = addComment(r, Store.get("article", c.getLongValue("articleId")));
            notice(r, c, 1, cm.getString("comment"));
            return comment(cm, r);
        });
        route("api/cycle/user/message/getNextList.do", r -> map(page(Store.find("circleMsg", is("toUserId", r.uid())), r.l("messageId")), m -> {
            JSONObject u = Store.get("user", m.getLongValue("sendUserId"));
            JSONObject v = pick(m, "id", "type", "message", "cycleNoteId", "createTime");
            v.putAll(of("sendUserName", u.get("name"), "sendUserHeaderImgUrl", u.get("headerImgUrl")));
            return v;
        }));

        // Columns whose name or title holds the word, then activities whose name or book does; each search counts the word.
        route("api/recommend/index/search.do", r -> {
            String word = r.need("word", "请输入搜索内容");
            JSONObject hw = Store.first("searchWord", w -> word.equals(w.getString("word")));
            hw = hw != null ? hw : Store.add("searchWord", of("word", word, "times", 0L));
            hw.put("times", hw.getLongValue("times") + 1);
            List<JSONObject> out = map(Store.find("column", c -> c.getIntValue("visible") == 1 && (has(c, "name", word) || has(c, "title", word))),
                    c -> of("dataType", 1, "dataId", c.get("id"), "dataColumnId", c.get("id"), "name", c.get("name"), "title", c.get("title"),
                            "img", c.get("headerImgUrl")));
            out.addAll(map(Store.find("activity", a -> has(a, "name", word) || has(a, "bookName", word)), a -> {
                JSONArray files = a.getJSONArray("bookFiles");
                return of("dataType", 2, "dataId", a.get("id"), "dataColumnId", a.get("columnId"), "name", a.get("name"),
                        "title", a.get("bookName"), "img", files == null || files.isEmpty() ? null : files.get(0));
            }));
            return pageAt(out, r.i("pageIndex"), 1);
        });
        route("api/recommend/hot/word/getHotWordList.do", r -> {
            List<JSONObject> words = Store.all("searchWord");
            words.sort(Comparator.comparingLong((JSONObject w) -> -w.getLongValue("times")));
            return map(words.subList(0, Math.min(PAGE, words.size())), w -> pick(w, "word", "times"));
        });
    }

    /** The help page and the share pages of articles. */
    static String html(String path, JSONObject query) {
        if (path.equals("api/uc/helper/index.do")) {
            return "<html><body><h3>常见问题</h3><p>如何加入共读活动？在首页选择活动，报名并支付后即可参加。</p>"
                    + "<p>如何找回密码？在登录页点击“忘记密码”，用手机验证码重设。</p></body></html>";
        }
        JSONObject a = path.equals("share/article/show.do") ? Store.get("article", query.getLongValue("aid")) : null;
        return a == null ? null : "<html><body><h3>" + a.getString("faceContent") + "</h3>" + a.getString("content") + "</body></html>";
    }

    static JSONObject columnOf(long id) {
        return found(Store.get("column", id), "栏目不存在");
    }

    private static int followers(JSONObject c) {
        return Store.count("follow", is("columnId", c.getLongValue("id")));
    }

    /** The column as the app's Organization shows it to the user of the request. */
    private static JSONObject column(JSONObject c, Req r) {
        JSONObject v = pick(c, "id", "userId", "name", "title", "note", "headerImgUrl", "type", "level", "creditTitle", "contentType",
                "address", "latitude", "longitude", "visible", "createTime");
        long id = c.getLongValue("id");
        JSONObject ct = Store.get("contentType", c.getLongValue("contentType"));
        int activities = Store.count("activity", is("columnId", id));
        v.putAll(of("typeName", TYPE_NAMES[Math.min(TYPE_NAMES.length - 1, Math.max(0, c.getIntValue("type")))],
                "levelName", "LV" + c.getIntValue("level"), "contentTypeName", ct == null ? "" : ct.getString("name"),
                "activityNum", activities, "classNum", activities, "memberNum", Activities.memberCount(id),
                "articleNum", Store.count("article", a -> a.getIntValue("sourceType") == 1 && a.getLongValue("authorId") == id),
                "followNum", followers(c), "fansNum", String.valueOf(followers(c)),
                "isFollow", Store.first("follow", f -> f.getLongValue("columnId") == id && f.getLongValue("userId") == r.uid()) != null ? 1 : 0,
                "upVoteNum", Store.count("vote", vt -> {
                    JSONObject a = Store.get("article", vt.getLongValue("articleId"));
                    return a != null && a.getIntValue("sourceType") == 1 && a.getLongValue("authorId") == id;
                })));
        return v;
    }

    private static JSONObject fillColumn(JSONObject c, Req r) {
        c.put("name", r.need("name", "请输入栏目名称"));
        for (String k : new String[]{"headerImgUrl", "title", "note", "address"}) {
            c.put(k, r.s(k));
        }
        c.putAll(of("longitude", r.d("longitude"), "latitude", r.d("latitude")));
        c.putAll(pick(r.p, "contentType"));
        return c;
    }

    private static JSONObject newArticle(Req r, long authorId, int authorType, int sourceType) {
        check(!r.s("faceContent").isEmpty() || !r.s("content").isEmpty(), "请输入内容");
        return Store.add("article", of("authorId", authorId, "authorType", authorType, "sourceType", sourceType, "userId", r.uid(),
                "faceContent", r.s("faceContent"), "faceFiles", array(r, "faceFiles"), "content", r.s("content"), "bookId", r.l("bookId"),
                "bookName", r.s("bookName"), "bookFiles", array(r, "bookFiles"), "readNum", 0, "forwardNum", 0));
    }

    private static JSONArray array(Req r, String k) {
        JSONArray a = r.p.getJSONArray(k);
        return a == null ? new JSONArray() : a;
    }

    private static JSONObject articleOf(long id) {
        return found(Store.get("article", id), "文章不存在");
    }

    /** The article as the app's Article model shows it; for a moment its id is the moment's id. */
    private static JSONObject article(JSONObject a, JSONObject cycle, Req r) {
        long aid = a.getLongValue("id");
        JSONObject v = pick(a, "authorId", "authorType", "sourceType", "faceContent", "faceFiles", "content", "bookId",
                "bookName", "bookFiles", "readNum", "forwardNum", "createTime");
        boolean person = a.getIntValue("authorType") == 0;
        JSONObject author = Store.get(person ? "user" : "column", a.getLongValue("authorId"));
        JSONObject book = Shop.book(a.getLongValue("bookId"));
        v.putAll(of("id", cycle != null ? cycle.getLongValue("id") : aid, "articleId", aid, "authorName", author.get("name"),
                "authorHeaderImgUrl", author.get("headerImgUrl"), "authorLevelName", person ? author.get("levelName") : "LV" + author.getIntValue("level"),
                "bookAuthor", book == null ? "" : book.getString("authorName"),
                "commentNum", Store.count("comment", is("articleId", aid)), "upVoteNum", Store.count("vote", is("articleId", aid)),
                "isUpVote", Store.first("vote", x -> x.getLongValue("articleId") == aid && x.getLongValue("userId") == r.uid()) != null ? 1 : 0));
        return v;
    }

    /** One up-vote per user on an article or a comment (key "articleId" or "commentId"). */
    private static Object upVote(Req r, String key, JSONObject target) {
        long id = target.getLongValue("id");
        check(Store.first("vote", v -> v.getLongValue("userId") == r.uid() && v.getLongValue(key) == id) == null, "已经赞过了");
        return Store.add("vote", of("userId", r.uid(), key, id)).getLongValue("id");
    }

    private static JSONObject addComment(Req r, JSONObject a) {
        String text = r.need("comment", "请输入评论内容");
        check(r.l("parentId") <= 0 || Store.get("comment", r.l("parentId")) != null, "评论不存在");
        return Store.add("comment", of("articleId", a.get("id"), "parentId", r.l("parentId"), "toUserId", r.l("toUserId"),
                "userId", r.uid(), "comment", text));
    }

    private static JSONObject comment(JSONObject c, Req r) {
        long id = c.getLongValue("id");
        JSONObject u = Store.get("user", c.getLongValue("userId"));
        JSONObject v = pick(c, "id", "articleId", "parentId", "toUserId", "userId", "comment", "createTime");
        List<JSONObject> replies = map(Store.find("comment", is("parentId", id)), x -> comment(x, r));
        v.putAll(of("userName", u.get("name"), "userHeaderImgUrl", u.get("headerImgUrl"), "upVoteNum", Store.count("vote", is("commentId", id)),
                "isUpVote", Store.first("vote", x -> x.getLongValue("commentId") == id && x.getLongValue("userId") == r.uid()) != null ? 1 : 0,
                "replyNum", replies.size(), "commentList", replies));
        return v;
    }

    /** Tells the moment's author of a comment (1), an up-vote (2) or its withdrawal (-2) by someone else. */
    private static void notice(Req r, JSONObject cycle, int type, String message) {
        if (cycle.getLongValue("userId") != r.uid()) {
            Store.add("circleMsg", of("toUserId", cycle.get("userId"), "sendUserId", r.uid(), "type", type,
                    "message", message, "cycleNoteId", cycle.get("id")));
        }
    }

    /** A version point that grows with every change of a moment. */
    private static synchronized long nextTimePoint() {
        lastTimePoint = Math.max(System.currentTimeMillis(), lastTimePoint + 1);
        return lastTimePoint;
    }

    private static JSONObject cycleOf(long id) {
        JSONObject c = Store.get("cycle", id);
        check(c != null && c.getIntValue("status") != -1, "该内容已删除");
        return c;
    }

    private static JSONObject cycle(JSONObject c, Req r) {
        JSONObject v = pick(c, "timePoint", "status");
        v.put("user", Accounts.view(Store.get("user", c.getLongValue("userId")), r.user));
        v.put("article", article(Store.get("article", c.getLongValue("articleId")), c, r));
        return v;
    }

    private static List<JSONObject> cycles(List<JSONObject> list, boolean ascending, Req r) {
        list.sort(Comparator.comparingLong(c -> (ascending ? 1 : -1) * c.getLongValue("timePoint")));
        return map(list.subList(0, Math.min(PAGE, list.size())), c -> cycle(c, r));
    }

    private static List<JSONObject> userCycles(Req r) {
        long uid = r.l("userId") > 0 ? r.l("userId") : r.uid();
        return Store.find("cycle", c -> c.getLongValue("userId") == uid && c.getIntValue("status") == 0);
    }

    private static boolean has(JSONObject o, String k, String word) {
        return o.getString(k) != null && o.getString(k).contains(word);
    }
}
