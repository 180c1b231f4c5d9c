// Stand-in for the app's own server, which can't be had: the book catalogue by ISBN, bookshelves, orders and their
// pay status (unpaid until paid), addresses, balance, trade flows and withdrawals.
package com.velbefen.product.newk.backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velbefen.product.newk.backend.BackendServer.Fail;
import com.velbefen.product.newk.backend.BackendServer.Req;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Shop {
    private static final String[] FLOW_TYPES = {"支付", "充值"};

    /** A small catalogue: ISBN, name, author, publisher, publishing date, price, profile. */
    static void seed() {
        String[][] books = {
                {"9787506365437", "活着", "余华", "作家出版社", "2012-08", "20.00", "讲述了农村人福贵悲惨的人生遭遇。"},
                {"9787536692930", "三体", "刘慈欣", "重庆出版社", "2008-01", "23.00", "文化大革命中的一次神秘接触，改变了人类的命运。"},
                {"9787020002207", "红楼梦", "曹雪芹", "人民文学出版社", "1996-12", "59.70", "以贾、史、王、薛四大家族为背景的古典长篇小说。"},
                {"9787544253994", "百年孤独", "加西亚·马尔克斯", "南海出版公司", "2011-06", "39.50", "布恩迪亚家族七代人的传奇故事。"},
                {"9787020024759", "围城", "钱钟书", "人民文学出版社", "1991-02", "19.00", "城外的人想冲进去，城里的人想逃出来。"},
                {"9787544270878", "解忧杂货店", "东野圭吾", "南海出版公司", "2014-05", "39.50", "一家能解答烦恼的杂货店。"},
                {"9787208061644", "追风筝的人", "卡勒德·胡赛尼", "上海人民出版社", "2006-05", "29.00", "关于友谊、背叛与救赎的故事。"}};
        for (String[] b : books) {
            Store.add("book", Store.of("isbn13", b[0], "name", b[1], "authorName", b[2], "publishingHouse", b[3],
                    "publishingDate", b[4], "price", Float.parseFloat(b[5]), "profile", b[6], "files", new JSONArray()));
        }
    }

    static JSONObject book(long id) {
        return Store.get("book", id);
    }

    /** Marks the order paid, as the payment's notice would; an entry order makes its user join. False when unknown or paid. */
    public static boolean payOrder(long orderId) {
        synchronized (Store.class) {
            JSONObject o = Store.get("order", orderId);
            if (o == null || o.getBooleanValue("paid")) {
                return false;
            }
            o.put("paid", true);
            o.put("payTime", Store.now());
            if (o.getIntValue("payType") != 0) {
                flow(o.getLongValue("userId"), -o.getFloatValue("total"), 0, o.getString("bizTypeName"), o.getString("title"));
            }
            if ("activity".equals(o.getString("kind"))) {
                Activities.paid(o);
            }
            return true;
        }
    }

    /** Adds to the user's balance and writes the trade flow. */
    public static void credit(long userId, float value, int type, String bizTypeName, String note) {
        synchronized (Store.class) {
            JSONObject u = Store.get("user", userId);
            u.put("balance", round(u.getFloatValue("balance") + value));
            flow(userId, value, type, bizTypeName, note);
        }
    }

    static void register() {
        BackendServer.route("api/im/group/action/book/scan.do", r -> Store.pick(byIsbn(r), "id", "name", "isbn13", "authorName",
                "publishingHouse", "publishingDate", "files"));
        BackendServer.route("api/bookshelf/query.do", r -> {
            JSONObject b = byIsbn(r);
            JSONObject s = Store.first("shelf", x -> x.getLongValue("userId") == r.uid() && x.getLongValue("bookId") == b.getLongValue("id"));
            return s != null ? shelf(s) : Store.of("id", 0, "bookId", b.get("id"), "bookName", b.get("name"), "coverFile", cover(b), "inShelf", 0);
        });
        BackendServer.route("api/bookshelf/addShelfList.do", r -> {
            JSONArray list = r.p.getJSONArray("bookList");
            List<JSONObject> added = new ArrayList<>();
            for (int i = 0; list != null && i < list.size(); i++) {
                JSONObject b = list.getJSONObject(i);
                long bookId = b.getLongValue("bookId");
                String name = bookId > 0 && book(bookId) != null ? book(bookId).getString("name") : b.getString("bookName");
                if (name == null || name.trim().isEmpty()) {
                    throw new Fail(1, "请输入书名");
                }
                if (Store.first("shelf", x -> x.getLongValue("userId") == r.uid() && (bookId > 0 ? x.getLongValue("bookId") == bookId
                        : name.equals(x.getString("bookName")))) == null) {
                    added.add(shelf(Store.add("shelf", Store.of("userId", r.uid(), "bookId", bookId, "bookName", name,
                            "coverFile", b.getString("coverFile"), "status", 1))));
                }
            }
            return added;
        });
        BackendServer.route("api/bookshelf/getNextAllList.do", r -> shelves(r, 0));
        BackendServer.route("api/bookshelf/getReadingList.do", r -> shelves(r, 1));
        BackendServer.route("api/bookshelf/getReadList.do", r -> shelves(r, 2));
        BackendServer.route("api/bookshelf/getSummeryInfo.do", r -> {
            long uid = r.l("userId") > 0 ? r.l("userId") : r.uid();
            return Store.of("reading", Store.count("shelf", s -> s.getLongValue("userId") == uid && s.getIntValue("status") == 1),
                    "read", Store.count("shelf", s -> s.getLongValue("userId") == uid && s.getIntValue("status") == 2));
        });
        BackendServer.route("api/bookshelf/deleteByIds.do", r -> {
            JSONArray ids = ids(r);
            return Store.removeIf("shelf", s -> s.getLongValue("userId") == r.uid() && ids.contains(s.getLongValue("id")));
        });
        BackendServer.route("api/bookshelf/updateStatus.do", r -> {
            JSONArray ids = ids(r);
            int status = r.i("status") == 2 ? 2 : 1;
            for (JSONObject s : Store.find("shelf", s -> s.getLongValue("userId") == r.uid() && ids.contains(s.getLongValue("id")))) {
                s.put("status", status);
            }
            return null;
        });
        BackendServer.route("api/book/getById.do", r -> {
            JSONObject b = bookOf(r.l("bookId"));
            JSONObject v = Store.pick(b, "id", "name", "authorName", "profile", "files");
            v.put("saleId", b.get("id"));
            return v;
        });
        BackendServer.route("api/book/getOnSaleById.do", r -> Store.pick(bookOf(r.l("onSaleId")), "id", "name", "authorName", "files", "price"));
        BackendServer.route("api/book/order/create.do", r -> {
            JSONObject addr = Store.get("address", r.l("addressId"));
            if (addr == null || addr.getLongValue("userId") != r.uid()) {
                throw new Fail(1, "请选择收件地址");
            }
            JSONArray details = r.p.getJSONArray("detailList");
            if (details == null || details.isEmpty()) {
                throw new Fail(1, "请选择要购买的书籍");
            }
            float total = 0;
            int count = 0;
            JSONObject first = null;
            for (int i = 0; i < details.size(); i++) {
                JSONObject d = details.getJSONObject(i);
                JSONObject b = bookOf(d.getLongValue("onSaleId"));
                first = first == null ? b : first;
                int num = Math.max(1, d.getIntValue("num"));
                count += num;
                total += b.getFloatValue("price") * num;
            }
            JSONObject extra = Store.of("bookName", first.get("name"), "bookImg", cover(first), "buyCount", count, "sjrName", addr.get("name"),
                    "sjrPhone", addr.get("phone"), "sjrAddress", addr.getString("province") + addr.getString("city") + addr.getString("town")
                            + addr.getString("address"));
            return createOrder(r, "book", 0, extra, first.getString("name"), total);
        });
        BackendServer.route("api/book/order/getNextList.do", r -> {
            List<JSONObject> out = new ArrayList<>();
            for (JSONObject o : Store.page(Store.find("order", o -> o.getLongValue("userId") == r.uid() && "book".equals(o.getString("kind"))), r.l("id"))) {
                JSONObject v = Store.pick(o, "id", "orderNo", "bookName", "bookImg", "buyCount", "sjrName", "sjrPhone", "sjrAddress", "createTime");
                v.put("totalPrice", o.getFloatValue("total"));
                v.put("payTypeName", new String[]{"余额支付", "微信支付", "支付宝支付"}[o.getIntValue("payType")]);
                v.put("statusName", o.getBooleanValue("paid") ? "已支付" : "待支付");
                out.add(v);
            }
            return out;
        });
        BackendServer.route("api/finance/pay/orderStatusQuery.do", r -> {
            JSONObject o = Store.get("order", r.l("orderId"));
            if (o == null || o.getLongValue("userId") != r.uid()) {
                throw new Fail(1, "订单不存在");
            }
            int total = Math.round(o.getFloatValue("total") * 100);
            return Store.of("orderId", o.get("id"), "totalAmount", total, "receiptAmount", o.getBooleanValue("paid") ? total : 0);
        });

        BackendServer.route("api/uc/address/getList.do", Shop::allAddresses);
        BackendServer.route("api/uc/address/getAddress.do", r -> Store.first("address", a -> a.getLongValue("userId") == r.uid()
                && a.getIntValue("defaultAddress") == 1));
        BackendServer.route("api/uc/address/add.do", r -> {
            for (String k : new String[]{"name", "phone", "address"}) {
                r.need(k, "请填写完整的收件信息");
            }
            return fillAddress(Store.add("address", Store.of("userId", r.uid())), r);
        });
        BackendServer.route("api/uc/address/update.do", r -> fillAddress(myAddress(r), r));
        BackendServer.route("api/uc/address/delete.do", r -> {
            JSONObject a = myAddress(r);
            Store.remove("address", a.getLongValue("id"));
            List<JSONObject> rest = Store.page(Store.find("address", x -> x.getLongValue("userId") == r.uid()), 0);
            if (a.getIntValue("defaultAddress") == 1 && !rest.isEmpty()) {
                rest.get(0).put("defaultAddress", 1);
            }
            return null;
        });

        BackendServer.route("api/finance/getUserInfo.do", r -> Store.of("balance", r.me().getFloatValue("balance")));
        BackendServer.route("api/finance/flow/getNextList.do", r -> Store.page(Store.find("flow", f -> f.getLongValue("userId") == r.uid()), r.l("id")));
        BackendServer.route("api/finance/out/getNextList.do", r -> Store.page(Store.find("withdrawal", w -> w.getLongValue("userId") == r.uid()), r.l("id")));
        BackendServer.route("api/finance/out/txMoney.do", r -> {
            float value = round(r.p.getFloatValue("value"));
            int type = r.i("accountType");
            if (value <= 0) {
                throw new Fail(1, "请输入提现金额");
            }
            if (value > r.me().getFloatValue("balance")) {
                throw new Fail(1, "余额不足");
            }
            if (type != 1 && type != 2) {
                throw new Fail(1, "请选择提现账户类型");
            }
            String no = r.need("accountNo", "请输入提现账号"), name = r.need("accountName", "请输入账户姓名");
            credit(r.uid(), -value, 20, "提现", type == 1 ? "提现到支付宝" : "提现到微信");
            return Store.add("withdrawal", Store.of("userId", r.uid(), "type", type, "typeStr", type == 1 ? "支付宝" : "微信",
                    "value", value, "exTradeUserAcount", no, "exTradeUserAcountName", name, "statusStr", "处理中")).getLongValue("id");
        });
    }

    /**
     * Keeps an unpaid order and answers what the app's pay step reads: for the balance (payType 0) the money is taken at
     * once; for WeChat (1) the prepay fields, for Alipay (2) the order string, both with the order "id" to query later.
     */
    static String createOrder(Req r, String kind, long refId, String title, float total) {
        return createOrder(r, kind, refId, new JSONObject(), title, total);
    }

    private static String createOrder(Req r, String kind, long refId, JSONObject extra, String title, float total) {
        int payType = r.i("payType");
        total = round(total);
        if (payType < 0 || payType > 2) {
            throw new Fail(1, "不支持的支付方式");
        }
        if (payType == 0 && total > r.me().getFloatValue("balance")) {
            throw new Fail(1, "余额不足");
        }
        String biz = "activity".equals(kind) ? "活动报名" : "购书";
        JSONObject o = Store.of("userId", r.uid(), "kind", kind, "refId", refId, "title", title, "total", total, "payType", payType,
                "paid", false, "bizTypeName", biz, "orderNo", String.valueOf(System.currentTimeMillis()) + (Store.all("order").size() + 1));
        o.putAll(extra);
        Store.add("order", o);
        long id = o.getLongValue("id");
        if (payType == 0) {
            credit(r.uid(), -total, 0, biz, title);
        }
        if (payType == 0 || total == 0) {
            payOrder(id);
        }
        String nonce = UUID.randomUUID().toString().replace("-", "");
        if (payType == 1) {
            return Store.of("id", String.valueOf(id), "appid", "wx-stand-in", "partnerid", "stand-in", "prepayid", "prepay" + id,
                    "noncestr", nonce, "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "package", "Sign=WXPay",
                    "sign", nonce.substring(0, 16)).toJSONString();
        }
        if (payType == 2) {
            return Store.of("id", String.valueOf(id), "signString", "out_trade_no=" + o.getString("orderNo") + "&total_amount="
                    + String.format("%.2f", total) + "&subject=" + title + "&sign=" + nonce).toJSONString();
        }
        return String.valueOf(id);
    }

    private static void flow(long userId, float value, int type, String bizTypeName, String note) {
        String typeName = type < FLOW_TYPES.length ? FLOW_TYPES[type] : type == 20 ? "提现" : type == 21 ? "扣除" : "退还";
        Store.add("flow", Store.of("userId", userId, "value", round(value), "type", type, "typeName", typeName,
                "bizTypeName", bizTypeName, "note", note));
    }

    private static float round(float v) {
        return Math.round(v * 100) / 100f;
    }

    private static JSONObject byIsbn(Req r) {
        String isbn = r.need("ISBN", "请输入ISBN").replace("-", "");
        JSONObject b = Store.first("book", x -> isbn.equals(x.getString("isbn13")));
        if (b == null) {
            throw new Fail(1, "没有找到该ISBN对应的书籍");
        }
        return b;
    }

    private static JSONObject bookOf(long id) {
        JSONObject b = book(id);
        if (b == null) {
            throw new Fail(1, "书籍不存在");
        }
        return b;
    }

    private static String cover(JSONObject b) {
        JSONArray files = b.getJSONArray("files");
        return files == null || files.isEmpty() ? null : files.getString(0);
    }

    private static JSONObject shelf(JSONObject s) {
        JSONObject v = Store.pick(s, "id", "bookId", "bookName", "coverFile", "status", "createTime");
        v.put("inShelf", 1);
        return v;
    }

    private static List<JSONObject> shelves(Req r, int status) {
        long uid = r.l("userId") > 0 ? r.l("userId") : r.uid();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : Store.page(Store.find("shelf", s -> s.getLongValue("userId") == uid
                && (status == 0 || s.getIntValue("status") == status)), r.l("id"))) {
            out.add(shelf(s));
        }
        return out;
    }

    private static JSONArray ids(Req r) {
        JSONArray ids = new JSONArray();
        JSONArray given = r.p.getJSONArray("idList");
        for (int i = 0; given != null && i < given.size(); i++) {
            ids.add(given.getLongValue(i));
        }
        return ids;
    }

    private static List<JSONObject> allAddresses(Req r) {
        List<JSONObject> list = Store.find("address", a -> a.getLongValue("userId") == r.uid());
        list.sort((a, b) -> b.getIntValue("defaultAddress") != a.getIntValue("defaultAddress")
                ? b.getIntValue("defaultAddress") - a.getIntValue("defaultAddress") : Long.compare(b.getLongValue("id"), a.getLongValue("id")));
        return list;
    }

    private static JSONObject myAddress(Req r) {
        JSONObject a = Store.get("address", r.l("id"));
        if (a == null || a.getLongValue("userId") != r.uid()) {
            throw new Fail(1, "地址不存在");
        }
        return a;
    }

    private static JSONObject fillAddress(JSONObject a, Req r) {
        for (String k : new String[]{"name", "phone", "address"}) {
            a.put(k, r.need(k, "请填写完整的收件信息"));
        }
        for (String k : new String[]{"province", "city", "town", "postCode"}) {
            a.put(k, r.s(k));
        }
        boolean first = Store.count("address", x -> x.getLongValue("userId") == r.uid()) == 1;
        if (r.i("isDefault") == 1 || first) {
            for (JSONObject x : Store.find("address", x -> x.getLongValue("userId") == r.uid())) {
                x.put("defaultAddress", 0);
            }
            a.put("defaultAddress", 1);
        } else {
            a.putIfAbsent("defaultAddress", 0);
        }
        return a;
    }
}
