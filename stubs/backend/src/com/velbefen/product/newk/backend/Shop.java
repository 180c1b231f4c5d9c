// Stand-in for the app's own server, which can't be had: the book catalogue by ISBN, bookshelves, orders and their
// pay status (unpaid until paid), addresses, balance, trade flows and withdrawals.
package com.velbefen.product.newk.backend;

import static com.velbefen.product.newk.backend.BackendServer.*;
import static com.velbefen.product.newk.backend.Store.*;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Comparator;
import java.util.List;
import java.util.UUID;

public class Shop {
    private static final String[] PAY_TYPES = {"余额支付", "微信支付", "支付宝支付"};
    /** A small cover picture (PNG) for the catalogue's books. */
    private static final byte[] COVER = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAMAAAAECAIAAADETxJQAAAAEElEQVR4nGM4UaEBQQx4WQBZNxDhXNP6uwAAAABJRU5ErkJggg==");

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
            // Each book comes with its cover picture, served like an uploaded file.
            JSONObject cover = Store.add("cover", of("name", b[0] + ".png", "contentType", "image/png", "bytes", COVER));
            Store.add("book", of("isbn13", b[0], "name", b[1], "authorName", b[2], "publishingHouse", b[3],
                    "publishingDate", b[4], "price", Float.parseFloat(b[5]), "profile", b[6],
                    "files", new JSONArray().fluentAdd(baseUrl() + "covers/" + cover.getLongValue("id") + "/" + b[0] + ".png")));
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
            o.putAll(of("paid", true, "payTime", now()));
            if (o.getIntValue("payType") != 0) {
                flow(o.getLongValue("userId"), -o.getFloatValue("total"), 0, o.getString("bizTypeName"), o.getString("title"));
            }
            if ("activity".equals(o.getString("kind"))) {
                Activities.paid(o);
            }
            return true;
        }
    }

    /** Adds value (yuan, negative to take) to the user's balance and writes the trade flow of the type. */
    public static void credit(long userId, float value, int type, String bizTypeName, String note) {
        synchronized (Store.class) {
            JSONObject u = Store.get("user", userId);
            u.put("balance", round(u.getFloatValue("balance") + value));
            flow(userId, value, type, bizTypeName, note);
        }
    }

    static void register() {
        route("api/im/group/action/book/scan.do", r -> pick(byIsbn(r), "id", "name", "isbn13", "authorName", "publishingHouse", "publishingDate", "files"));
        route("api/bookshelf/query.do", r -> {
            JSONObject b = byIsbn(r), s = Store.first("shelf", x -> x.getLongValue("userId") == r.uid() && x.getLongValue("bookId") == b.getLongValue("id"));
            return s != null ? shelf(s) : of("id", 0, "bookId", b.get("id"), "bookName", b.get("name"), "coverFile", cover(b), "inShelf", 0);
        });
        // Books already on the user's shelf (same book, or same name when typed in) are left out.
        route("api/bookshelf/addShelfList.do", r -> {
            JSONArray list = found(r.p.getJSONArray("bookList"), "请选择书籍");
            JSONArray added = new JSONArray();
            for (JSONObject b : list.toJavaList(JSONObject.class)) {
                long bookId = b.getLongValue("bookId");
                String name = book(bookId) != null ? book(bookId).getString("name") : b.getString("bookName");
                check(name != null && !name.trim().isEmpty(), "请输入书名");
                if (Store.first("shelf", x -> x.getLongValue("userId") == r.uid() && (bookId > 0 ? x.getLongValue("bookId") == bookId
                        : name.equals(x.getString("bookName")))) == null) {
                    added.add(shelf(Store.add("shelf", of("userId", r.uid(), "bookId", bookId, "bookName", name,
                            "coverFile", b.getString("coverFile"), "status", 1,
                            "bookAuthorName", b.getString("bookAuthorName"), "bookPublishingHouse", b.getString("bookPublishingHouse"),
                            "bookPublishingDate", b.getString("bookPublishingDate")))));
                }
            }
            return added;
        });
        route("api/bookshelf/getNextAllList.do", r -> shelves(r, 0));
        route("api/bookshelf/getReadingList.do", r -> shelves(r, 1));
        route("api/bookshelf/getReadList.do", r -> shelves(r, 2));
        route("api/bookshelf/getSummeryInfo.do", r -> {
            long uid = r.l("userId") > 0 ? r.l("userId") : r.uid();
            return of("reading", Store.count("shelf", s -> s.getLongValue("userId") == uid && s.getIntValue("status") == 1),
                    "read", Store.count("shelf", s -> s.getLongValue("userId") == uid && s.getIntValue("status") == 2));
        });
        route("api/bookshelf/deleteByIds.do", r -> Store.removeIf("shelf", s -> mine(s, r) && ids(r).contains(s.getLongValue("id"))));
        route("api/bookshelf/updateStatus.do", r -> {
            Store.find("shelf", s -> mine(s, r) && ids(r).contains(s.getLongValue("id"))).forEach(s -> s.put("status", r.i("status") == 2 ? 2 : 1));
            return null;
        });
        route("api/book/getById.do", r -> {
            JSONObject b = found(book(r.l("bookId")), "书籍不存在");
            return pick(b, "id", "name", "authorName", "profile", "files").fluentPut("saleId", b.get("id"));
        });
        route("api/book/getOnSaleById.do", r -> pick(found(book(r.l("onSaleId")), "书籍不存在"), "id", "name", "authorName", "files", "price"));
        route("api/book/order/create.do", r -> {
            JSONObject addr = Store.get("address", r.l("addressId"));
            check(addr != null && mine(addr, r), "请选择收件地址");
            JSONArray details = r.p.getJSONArray("detailList");
            check(details != null && !details.isEmpty(), "请选择要购买的书籍");
            float total = 0;
            int count = 0;
            for (JSONObject d : details.toJavaList(JSONObject.class)) {
                int num = Math.max(1, d.getIntValue("num"));
                total += found(book(d.getLongValue("onSaleId")), "书籍不存在").getFloatValue("price") * num;
                count += num;
            }
            JSONObject first = book(details.getJSONObject(0).getLongValue("onSaleId"));
            return createOrder(r, "book", 0, of("bookName", first.get("name"), "bookImg", cover(first), "buyCount", count,
                    "sjrName", addr.get("name"), "sjrPhone", addr.get("phone"),
                    "sjrAddress", addr.getString("province") + addr.getString("city") + addr.getString("town") + addr.getString("address")),
                    first.getString("name"), total);
        });
        route("api/book/order/getNextList.do", r -> map(page(Store.find("order", o -> mine(o, r) && "book".equals(o.getString("kind"))), r.l("id")),
                o -> pick(o, "id", "orderNo", "bookName", "bookImg", "buyCount", "sjrName", "sjrPhone", "sjrAddress", "createTime")
                        .fluentPut("totalPrice", o.getFloatValue("total")).fluentPut("payTypeName", PAY_TYPES[o.getIntValue("payType")])
                        .fluentPut("statusName", o.getBooleanValue("paid") ? "已支付" : "待支付")));
        // Amounts in fen; what was received equals the total once the order is paid.
        route("api/finance/pay/orderStatusQuery.do", r -> {
            JSONObject o = Store.get("order", r.l("orderId"));
            check(o != null && mine(o, r), "订单不存在");
            int total = Math.round(o.getFloatValue("total") * 100);
            return of("orderId", o.get("id"), "totalAmount", total, "receiptAmount", o.getBooleanValue("paid") ? total : 0);
        });

        route("api/uc/address/getList.do", r -> {
            List<JSONObject> list = Store.find("address", is("userId", r.uid()));
            list.sort(Comparator.comparingInt((JSONObject a) -> -a.getIntValue("defaultAddress")).thenComparing(a -> -a.getLongValue("id")));
            return list;
        });
        route("api/uc/address/getAddress.do", r -> Store.first("address", a -> mine(a, r) && a.getIntValue("defaultAddress") == 1));
        route("api/uc/address/add.do", r -> {
            for (String k : new String[]{"name", "phone", "address"}) {
                r.need(k, "请填写完整的收件信息");
            }
            return fillAddress(Store.add("address", of("userId", r.uid())), r);
        });
        route("api/uc/address/update.do", r -> fillAddress(myAddress(r), r));
        // When the default address goes, the newest one left becomes the default.
        route("api/uc/address/delete.do", r -> {
            JSONObject a = myAddress(r);
            Store.removeIf("address", is("id", a.getLongValue("id")));
            List<JSONObject> rest = page(Store.find("address", is("userId", r.uid())), 0);
            if (a.getIntValue("defaultAddress") == 1 && !rest.isEmpty()) {
                rest.get(0).put("defaultAddress", 1);
            }
            return null;
        });

        route("api/finance/getUserInfo.do", r -> of("balance", r.me().getFloatValue("balance")));
        route("api/finance/flow/getNextList.do", r -> page(Store.find("flow", is("userId", r.uid())), r.l("id")));
        route("api/finance/out/getNextList.do", r -> page(Store.find("withdrawal", is("userId", r.uid())), r.l("id")));
        route("api/finance/out/txMoney.do", r -> {
            float value = round(r.p.getFloatValue("value"));
            int type = r.i("accountType");
            check(value > 0, "请输入提现金额");
            check(value <= r.me().getFloatValue("balance"), "余额不足");
            check(type == 1 || type == 2, "请选择提现账户类型");
            String no = r.need("accountNo", "请输入提现账号"), name = r.need("accountName", "请输入账户姓名");
            credit(r.uid(), -value, 20, "提现", type == 1 ? "提现到支付宝" : "提现到微信");
            return Store.add("withdrawal", of("userId", r.uid(), "type", type, "typeStr", type == 1 ? "支付宝" : "微信",
                    "value", value, "exTradeUserAcount", no, "exTradeUserAcountName", name, "statusStr", "处理中")).getLongValue("id");
        });
    }

    /**
     * Keeps an unpaid order and answers what the app's pay step reads: for the balance (payType 0) the money is taken at
     * once; for WeChat (1) the prepay fields, for Alipay (2) the order string, both with the order "id" to query later.
     */
    static String createOrder(Req r, String kind, long refId, JSONObject extra, String title, float total) {
        int payType = r.i("payType");
        float sum = round(total);
        check(payType >= 0 && payType <= 2, "不支持的支付方式");
        check(payType != 0 || sum <= r.me().getFloatValue("balance"), "余额不足");
        String biz = "activity".equals(kind) ? "活动报名" : "购书";
        JSONObject o = Store.add("order", of("userId", r.uid(), "kind", kind, "refId", refId, "title", title, "total", sum,
                "payType", payType, "paid", false, "bizTypeName", biz, "orderNo", now().replaceAll("\\D", "") + (Store.all("order").size() + 1)));
        o.putAll(extra);
        if (payType == 0) {
            credit(r.uid(), -sum, 0, biz, title);
        }
        if (payType == 0 || sum == 0) {
            payOrder(o.getLongValue("id"));
        }
        String nonce = UUID.randomUUID().toString().replace("-", "");
        // Both answers are not signed the way the payment services require. The WeChat prepay
        // fields carry fixed app and partner ids and a sign cut from the random nonce, and the
        // Alipay order string carries the nonce itself as its sign. Real answers are signed with
        // the merchant's key, so neither of these can complete a payment. An order made with
        // payType 1 or 2 and a total above zero therefore stays unpaid until payOrder is called
        // for its id.
        return payType == 1 ? of("id", o.getString("id"), "appid", "wx-stand-in", "partnerid", "stand-in", "prepayid", "prepay" + o.get("id"),
                "noncestr", nonce, "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "package", "Sign=WXPay",
                "sign", nonce.substring(0, 16)).toJSONString()
                : payType == 2 ? of("id", o.getString("id"), "signString", "out_trade_no=" + o.getString("orderNo") + "&total_amount="
                + String.format("%.2f", sum) + "&subject=" + title + "&sign=" + nonce).toJSONString() : o.getString("id");
    }

    /** Trade flow types (Constant.TRADE_FLOW_TYPE_*): 0 pay, 1 recharge, 20 withdraw, 21 cut, 22 give back. */
    private static void flow(long userId, float value, int type, String bizTypeName, String note) {
        String typeName = type == 0 ? "支付" : type == 1 ? "充值" : type == 20 ? "提现" : type == 21 ? "扣除" : "退还";
        Store.add("flow", of("userId", userId, "value", round(value), "type", type, "typeName", typeName,
                "bizTypeName", bizTypeName, "note", note));
    }

    private static float round(float v) {
        return Math.round(v * 100) / 100f;
    }

    private static boolean mine(JSONObject rec, Req r) {
        return rec.getLongValue("userId") == r.uid();
    }

    private static JSONObject byIsbn(Req r) {
        String isbn = r.need("ISBN", "请输入ISBN").replace("-", "");
        return found(Store.first("book", x -> isbn.equals(x.getString("isbn13"))), "没有找到该ISBN对应的书籍");
    }

    private static String cover(JSONObject b) {
        JSONArray files = b.getJSONArray("files");
        return files == null || files.isEmpty() ? null : files.getString(0);
    }

    private static JSONObject shelf(JSONObject s) {
        return pick(s, "id", "bookId", "bookName", "coverFile", "status", "createTime").fluentPut("inShelf", 1);
    }

    /** The shelf of the given user (the requester by default): all (0), reading (1) or read (2). */
    private static List<JSONObject> shelves(Req r, int status) {
        long uid = r.l("userId") > 0 ? r.l("userId") : r.uid();
        return map(page(Store.find("shelf", s -> s.getLongValue("userId") == uid && (status == 0 || s.getIntValue("status") == status)), r.l("id")),
                Shop::shelf);
    }

    private static List<Long> ids(Req r) {
        JSONArray given = r.p.getJSONArray("idList");
        return given == null ? List.of() : given.toJavaList(Long.class);
    }

    private static JSONObject myAddress(Req r) {
        JSONObject a = Store.get("address", r.l("id"));
        check(a != null && mine(a, r), "地址不存在");
        return a;
    }

    /** The user's first address, and one sent with isDefault 1, becomes the default. */
    private static JSONObject fillAddress(JSONObject a, Req r) {
        for (String k : new String[]{"name", "phone", "address"}) {
            a.put(k, r.need(k, "请填写完整的收件信息"));
        }
        for (String k : new String[]{"province", "city", "town", "postCode"}) {
            a.put(k, r.s(k));
        }
        if (r.i("isDefault") == 1 || Store.count("address", is("userId", r.uid())) == 1) {
            Store.find("address", is("userId", r.uid())).forEach(x -> x.put("defaultAddress", 0));
            a.put("defaultAddress", 1);
        }
        a.putIfAbsent("defaultAddress", 0);
        return a;
    }
}
