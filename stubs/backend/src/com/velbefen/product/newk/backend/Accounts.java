// Stand-in for the app's own server, which can't be had: accounts (users, passwords, tokens, verification codes),
// profiles, IM tokens, friend relations and face-to-face groups, nearby users, feedback, contact info, uploads and the
// version check.
package com.velbefen.product.newk.backend;

import static com.velbefen.product.newk.backend.BackendServer.*;
import static com.velbefen.product.newk.backend.Store.*;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Account side of the in-memory server. register() hands BackendServer handlers for login,
 * profile, IM, friend-relation, face-to-face-group, feedback, upload and version routes, and these
 * read and change user records in Store. Logins by code need sendCode first, and checkCode accepts
 * only the newest code for the phone within 10 minutes, then removes it. Each login answers the
 * user's view plus a new token, which userOfToken later maps back to the user. clear() empties
 * tokens, codes and the version, then re-adds the service user and contact record that getImToken
 * and getContactInfo read, so it must run after Store.clear().
 */
public class Accounts {
    private static final Map<String, Long> TOKENS = new HashMap<>();
    private static final Map<String, String[]> CODES = new HashMap<>(); // phone -> {code, millis}
    private static final SecureRandom RANDOM = new SecureRandom();
    /** The newest app version offered by the version check, or null when there is none. */
    public static JSONObject latestVersion;

    /** The verification code last sent to the phone (null when none is waiting). */
    public static synchronized String lastCode(String phone) {
        String[] c = CODES.get(phone);
        return c == null ? null : c[0];
    }

    /** The user registered with the phone, or null. */
    public static JSONObject userByPhone(String phone) {
        return Store.first("user", u -> phone.equals(u.getString("phone")));
    }

    /** A new token for the user, as a login gives. */
    public static synchronized String newToken(long userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        TOKENS.put(token, userId);
        return token;
    }

    /** Offers a newer version to the version check; forced makes isForcedUpdate 2. */
    public static void publishVersion(String versionName, String appURL, boolean forced, String remark) {
        latestVersion = of("versionName", versionName, "appURL", appURL, "isForcedUpdate", forced ? 2 : 1, "updateRemark", remark);
    }

    static synchronized JSONObject userOfToken(String token) {
        Long id = token == null ? null : TOKENS.get(token);
        return id == null ? null : Store.get("user", id);
    }

    static synchronized void clear() {
        TOKENS.clear();
        CODES.clear();
        latestVersion = null;
        // The platform's customer service account (its id is the IM id the app opens for help) and contact info.
        Store.add("user", of("name", "客服", "phone", "", "service", true));
        Store.add("contact", of("phone", "400-800-1234", "email", "service@example.com"));
    }

    @SuppressWarnings("unchecked")
    static void register() {
        open("api/user/register/sendVerificationCode.do", r -> sendCode(unused(r)));
        open("api/user/register/registerWithPassword.do", r -> {
            String phone = unused(r), pwd = r.need("password", "请输入密码");
            checkCode(phone, r.s("verifCode"));
            JSONObject u = newUser(of("phone", phone, "name", "用户" + phone.substring(7), "password", hash(pwd)));
            return String.valueOf(u.getLongValue("id"));
        });
        open("api/user/login/sendVerificationCode.do", r -> sendCode(registered(r)));
        open("api/user/login/loginVerificationCode.do", r -> {
            String phone = registered(r);
            checkCode(phone, r.s("verifCode"));
            return loggedIn(userByPhone(phone));
        });
        open("api/user/login/loginWithPassword.do", r -> {
            JSONObject u = userByPhone(r.need("phone", "请输入手机号"));
            check(u != null && hash(r.s("password")).equals(u.getString("password")), "手机号或密码错误");
            return loggedIn(u);
        });
        open("api/user/login/loginWithWx.do", r -> social(r, "wx"));
        open("api/user/login/loginWithQQ.do", r -> social(r, "qq"));
        open("api/user/login/loginWithWBXL.do", r -> social(r, "sina"));
        open("api/user/login/sendForgetCode.do", r -> sendCode(registered(r)));
        open("api/user/login/updatePasswordByCode.do", r -> {
            String phone = registered(r), pwd = r.need("password", "请输入新密码");
            checkCode(phone, r.s("verifCode"));
            userByPhone(phone).put("password", hash(pwd));
            return null;
        });
        route("api/user/sendBindPhoneCode.do", r -> sendCode(unused(r)));
        route("api/user/bindPhone.do", r -> {
            String phone = unused(r);
            checkCode(phone, r.s("verifCode"));
            r.me().put("phone", phone);
            return view(r.me(), r.me());
        });
        route("api/user/updatePasswordById.do", r -> {
            String old = r.me().getString("password");
            check(old == null || old.equals(hash(r.s("oldPassword"))), "原密码不正确");
            r.me().put("password", hash(r.need("newPassword", "请输入新密码")));
            return null;
        });
        route("api/uc/getUserInfo.do", r -> view(found(Store.get("user", r.l("userId") > 0 ? r.l("userId") : r.uid()), "用户不存在"), r.me()));
        route("api/uc/getUserData.do", r -> of("id", r.uid(), "integralCount", r.me().getIntValue("integralCount"),
                "integralValue", r.me().getIntValue("integralValue"), "followNum", Content.followCount(r.uid()),
                "classNum", Activities.classCount(r.uid())));
        route("api/uc/updateInfo.do", r -> {
            r.me().putAll(pick(r.p, "name", "sex", "birthDay", "title", "hobby", "job", "favoriteBook", "readingBook"));
            return null;
        });
        route("api/uc/updateHeaderImgUrl.do", r -> {
            r.me().put("headerImgUrl", r.need("headerImgUrl", "请上传头像"));
            return null;
        });
        route("api/uc/queryUserInfo.do", r -> {
            String key = r.need("key", "请输入手机号或昵称");
            return map(Store.find("user", u -> !u.getBooleanValue("service")
                    && (key.equals(u.getString("phone")) || String.valueOf(u.getString("name")).contains(key))), u -> view(u, r.me()));
        });
        route("api/uc/updateLocation.do", r -> {
            r.me().putAll(of("latitude", r.d("latitude"), "longitude", r.d("longitude"), "locationTime", now()));
            return null;
        });
        route("api/im/near/user/getNextList.do", r -> {
            List<JSONObject> near = map(Store.find("user", u -> u.containsKey("locationTime")), u -> {
                JSONObject v = view(u, r.me());
                v.put("distance", distance(r.d("latitude"), r.d("longitude"), u.getDoubleValue("latitude"), u.getDoubleValue("longitude")));
                v.put("time", u.getString("locationTime"));
                return v;
            });
            near.sort(Comparator.comparingLong(v -> v.getLongValue("distance")));
            return pageAt(near, r.i("pageIndex"), 0);
        });
        route("api/im/token/getImToken.do", r -> of("imToken", r.me().getString("imToken"),
                "sysUserImId", Store.first("user", u -> u.getBooleanValue("service")).getString("id")));
        route("api/im/register/addNewImUser.do", r -> {
            r.me().putIfAbsent("imToken", UUID.randomUUID().toString().replace("-", ""));
            return r.me().getString("imToken");
        });
        route("api/im/personal/relation/addRequest.do", r -> {
            long to = friend(r);
            check(relationStatus(r.uid(), to) != 2, "已经是好友了");
            Store.removeIf("relation", x -> pair(x, r.uid(), to));
            return Store.add("relation", of("userId", r.uid(), "faccId", to, "status", 1, "note", r.s("note")));
        });
        route("api/im/personal/relation/agreeRequest.do", r -> answerRequest(r, 2));
        route("api/im/personal/relation/rejectRequest.do", r -> answerRequest(r, -1));
        route("api/im/personal/relation/deleteRelation.do", r -> {
            long to = friend(r);
            return Store.removeIf("relation", x -> pair(x, r.uid(), to));
        });
        route("api/im/personal/relation/getRelation.do", r -> {
            long to = friend(r);
            JSONObject x = Store.first("relation", y -> pair(y, r.uid(), to));
            return x != null ? x : of("userId", r.uid(), "faccId", to, "status", 0);
        });
        route("api/im/personal/relation/getRelationList.do",
                r -> Store.find("relation", x -> x.getLongValue("userId") == r.uid() || x.getLongValue("faccId") == r.uid()));
        route("api/im/group/muteGroup.do", r -> {
            // Remembers per user which groups are muted.
            JSONObject mutes = (JSONObject) r.me().computeIfAbsent("mutedGroups", k -> new JSONObject());
            mutes.put(r.s("groupId").isEmpty() ? r.s("tid") : r.s("groupId"), r.p.getOrDefault("mute", true));
            return null;
        });
        // Face-to-face group: the same digits typed within 30 minutes and 1 km of each other meet in one group.
        route("api/im/group/f2f/doWithCode.do", r -> {
            String code = r.need("code", "请输入口令");
            long since = System.currentTimeMillis() - 30 * 60 * 1000L;
            JSONObject g = Store.first("f2fGroup", x -> code.equals(x.getString("code")) && x.getLongValue("millis") > since
                    && distance(r.d("latitude"), r.d("longitude"), x.getDoubleValue("latitude"), x.getDoubleValue("longitude")) <= 1000);
            if (g == null) {
                g = Store.add("f2fGroup", of("code", code, "latitude", r.d("latitude"), "longitude", r.d("longitude"),
                        "millis", System.currentTimeMillis(), "members", new ArrayList<Long>()));
                g.put("imId", "f2f" + g.getLongValue("id"));
            }
            return pick(g, "id", "code", "createTime");
        });
        route("api/im/group/f2f/getJoinGroup.do", r -> {
            JSONObject g = found(Store.get("f2fGroup", r.l("id")), "该群已失效");
            List<Long> members = (List<Long>) g.get("members");
            if (!members.contains(r.uid())) {
                members.add(r.uid());
            }
            return of("imId", g.getString("imId"), "memberNum", members.size());
        });
        route("api/uc/feedback/add.do", r -> Store.add("feedback", of("userId", r.uid(), "phone", r.s("phone"),
                "note", r.need("note", "请输入反馈内容"))));
        route("api/uc/feedback/getContactInfo.do", r -> Store.all("contact").get(0));
        route("api/file/upload.do", r -> keepFiles(r, "upload"));
        open("api/file/uploadCrashLog.do", r -> keepFiles(r, "crashLog"));
        open("api/user/version/getLastVersion.do", r -> latestVersion != null
                && compareVersions(latestVersion.getString("versionName"), r.s("appVersion")) > 0 ? latestVersion : null);
    }

    /** The user as the app's UserInfo shows it to the viewer. */
    static JSONObject view(JSONObject u, JSONObject viewer) {
        JSONObject v = pick(u, "id", "phone", "name", "headerImgUrl", "sex", "birthDay", "title", "job", "hobby",
                "favoriteBook", "readingBook", "type", "level", "levelName", "vipType", "vipName");
        long id = u.getLongValue("id");
        v.put("followNum", Content.followCount(id));
        v.put("classNum", Activities.classCount(id));
        if (viewer != null && viewer.getLongValue("id") == id) {
            v.put("balance", u.getFloatValue("balance"));
        } else if (viewer != null) {
            v.put("relationStatus", relationStatus(viewer.getLongValue("id"), id));
        }
        return v;
    }

    static JSONObject newUser(JSONObject u) {
        u.putAll(of("sex", u.getIntValue("sex"), "type", 0, "level", 1, "levelName", "LV1", "vipType", 0, "vipName", "", "balance", 0f));
        return Store.add("user", u);
    }

    /** Metres between two points on the earth. */
    static long distance(double lat1, double lng1, double lat2, double lng2) {
        double r1 = Math.toRadians(lat1), r2 = Math.toRadians(lat2);
        double a = Math.pow(Math.sin((r2 - r1) / 2), 2)
                + Math.cos(r1) * Math.cos(r2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return Math.round(2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(a))));
    }

    private static int relationStatus(long me, long other) {
        JSONObject x = Store.first("relation", y -> pair(y, me, other));
        // A request shows as "requested" only to the one who sent it.
        return x == null || (x.getIntValue("status") == 1 && x.getLongValue("userId") != me) ? 0 : x.getIntValue("status");
    }

    private static boolean pair(JSONObject x, long a, long b) {
        long u = x.getLongValue("userId"), f = x.getLongValue("faccId");
        return (u == a && f == b) || (u == b && f == a);
    }

    private static long friend(Req r) {
        long to = r.l("faccId");
        found(Store.get("user", to), "用户不存在");
        check(to != r.uid(), "不能加自己为好友");
        return to;
    }

    private static Object answerRequest(Req r, int status) {
        long from = friend(r);
        JSONObject x = found(Store.first("relation", y -> y.getLongValue("userId") == from && y.getLongValue("faccId") == r.uid()
                && y.getIntValue("status") == 1), "没有该好友申请");
        x.put("status", status);
        return x;
    }

    private static JSONObject loggedIn(JSONObject u) {
        JSONObject v = view(u, u);
        v.put("token", newToken(u.getLongValue("id")));
        return v;
    }

    private static Object social(Req r, String platform) {
        String openid = r.need("openid", "授权失败");
        JSONObject u = Store.first("user", x -> openid.equals(x.getString(platform + "Openid")));
        if (u == null) {
            int sex = "男".equals(r.s("sex")) ? 1 : "女".equals(r.s("sex")) ? 2 : 0;
            u = newUser(of("name", r.s("name"), "headerImgUrl", r.s("headerImgUrl"), "phone", "", "sex", sex,
                    platform + "Openid", openid, "unionid", r.s("unionid")));
        }
        return loggedIn(u);
    }

    private static String phone(Req r) {
        String phone = r.need("phone", "请输入手机号");
        check(phone.matches("1\\d{10}"), "手机号格式不正确");
        return phone;
    }

    private static String registered(Req r) {
        String phone = phone(r);
        found(userByPhone(phone), "该手机号未注册");
        return phone;
    }

    private static String unused(Req r) {
        String phone = phone(r);
        check(userByPhone(phone) == null, "该手机号已注册");
        return phone;
    }

    private static synchronized Object sendCode(String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        CODES.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis())});
        log("verification code for " + phone + ": " + code);
        return "验证码已发送";
    }

    /** The code must be the last one sent to the phone, at most 10 minutes ago; it is used up. */
    private static synchronized void checkCode(String phone, String code) {
        String[] c = CODES.get(phone);
        check(c != null && c[0].equals(code) && System.currentTimeMillis() - Long.parseLong(c[1]) < 600000, "验证码错误或已过期");
        CODES.remove(phone);
    }

    private static String hash(String pwd) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(pwd.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** Keeps each uploaded file and answers the URLs it is served back at. */
    private static List<String> keepFiles(Req r, String purpose) {
        List<String> urls = new ArrayList<>();
        for (JSONObject f : multipartFiles(r)) {
            f.putAll(of("userId", r.uid() > 0 ? r.uid() : r.l("userId"), "device", r.s("deviceVersion"), "purpose", purpose));
            Store.add("file", f);
            f.put("url", baseUrl() + "files/" + f.getLongValue("id") + "/" + java.net.URLEncoder.encode(f.getString("name"), StandardCharsets.UTF_8));
            urls.add(f.getString("url"));
        }
        check(!urls.isEmpty(), "没有收到文件");
        return urls;
    }

    static int compareVersions(String a, String b) {
        String[] x = String.valueOf(a).split("\\."), y = String.valueOf(b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(num(x, i), num(y, i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static int num(String[] parts, int i) {
        String d = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return d.isEmpty() ? 0 : Integer.parseInt(d.substring(0, Math.min(9, d.length())));
    }
}
