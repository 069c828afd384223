/*
 * Part of the stand-in backend (see StubServer): activities (events), the users' sign-ups
 * (table "activitybooks": orderstate 0 to pay, 1 paid or free, 4 cancelled), Ping++ charges for
 * sign-ups and ticket/card orders (pay/charge), and share counts (stat/share).
 */
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

import stub.server.StubServer.Reply;

public class EventApi {

    private static final String LOGIN = "请先登录";
    private static final int CANCELLED = 4;

    static void register(StubServer s) {
        s.route("activity/list", EventApi::list);
        s.route("activity/detail", EventApi::detail);
        s.route("activity/book", EventApi::book);
        s.route("activity/mylist", EventApi::myList);
        s.route("activity/order", EventApi::order);
        s.route("activity/cancel", EventApi::cancel);
        s.route("pay/charge", EventApi::charge);
        s.route("stat/share", EventApi::share);
    }

    /** A copy of the activity row with booknum counted from the sign-ups. */
    private static JSONObject activity(Store store, JSONObject row) throws Exception {
        JSONObject a = new JSONObject(row.toString());
        Store.put(a, "booknum", booked(store, a.optInt("activityid")));
        return a;
    }

    private static int booked(Store store, int activityid) {
        return store.rows("activitybooks", b -> b.optInt("activityid") == activityid && b.optInt("orderstate") != CANCELLED).size();
    }

    /** The open activities, in result{data:[...]}. */
    static Object list(Req req, Store store) throws Exception {
        JSONArray data = new JSONArray();
        for (JSONObject row : store.rows("activities", r -> r.optBoolean("state"))) {
            data.put(activity(store, row));
        }
        return Reply.ok(Store.put(new JSONObject(), "data", data));
    }

    static Object detail(Req req, Store store) throws Exception {
        JSONObject row = store.find("activities", "activityid", req.intParam("activityid", 0));
        return row == null ? Reply.fail("活动不存在") : Reply.ok(activity(store, row));
    }

    /** Signs the user up; refused after the deadline, when full, or when the user already holds a sign-up. */
    static Object book(Req req, Store store) throws Exception {
        int uid = req.userId();
        if (uid == 0) {
            return Reply.fail(LOGIN);
        }
        JSONObject a = store.find("activities", "activityid", req.intParam("activityid", 0));
        if (a == null || !a.optBoolean("state")) {
            return Reply.fail("活动不存在");
        }
        int aid = a.optInt("activityid");
        long now = System.currentTimeMillis();
        if (a.optLong("bookenddate") < now) {
            return Reply.fail("已截止报名");
        }
        if (!store.rows("activitybooks", b -> b.optInt("activityid") == aid && b.optInt("reguserid") == uid
                && b.optInt("orderstate") != CANCELLED).isEmpty()) {
            return Reply.fail("您已经报过名了");
        }
        if (booked(store, aid) >= a.optInt("joinnum")) {
            return Reply.fail("名额已满");
        }
        if (!req.has("name") || !req.has("phone")) {
            return Reply.fail("请填写姓名和手机号");
        }
        if (a.optBoolean("needweixin") && !req.has("wx")) {
            return Reply.fail("请填写微信号");
        }
        if (a.optBoolean("needidcard") && !req.has("idcard")) {
            return Reply.fail("请填写身份证号");
        }
        JSONObject b = new JSONObject();
        Store.put(b, "activityid", aid);
        Store.put(b, "reguserid", uid);
        for (String k : new String[] { "name", "phone", "idcard", "wx" }) {
            Store.put(b, k, req.has(k) ? req.param(k) : "");
        }
        Store.put(b, "orderstate", a.optDouble("bookcost", 0) > 0 ? 0 : 1);
        Store.put(b, "createdate", now);
        store.insert("activitybooks", "activitybookid", b);
        return Reply.ok(Store.put(new JSONObject(), "activitybookid", b.optInt("activitybookid")));
    }

    /** The user's sign-ups (cancelled ones too) with their activities. */
    static Object myList(Req req, Store store) throws Exception {
        int uid = req.userId();
        if (uid == 0) {
            return Reply.fail(LOGIN);
        }
        JSONArray out = new JSONArray();
        for (JSONObject b : store.rows("activitybooks", r -> r.optInt("reguserid") == uid)) {
            JSONObject a = store.find("activities", "activityid", b.optInt("activityid"));
            JSONObject o = new JSONObject();
            for (String k : new String[] { "activitybookid", "createdate", "orderstate" }) {
                Store.put(o, k, b.opt(k));
            }
            Store.put(o, "activity", a == null ? JSONObject.NULL : activity(store, a));
            out.put(o);
        }
        return Reply.ok(out);
    }

    private static JSONObject ownBook(Req req, Store store) {
        JSONObject b = store.find("activitybooks", "activitybookid", req.intParam("activitybookid", 0));
        return b != null && req.userId() != 0 && b.optInt("reguserid") == req.userId() ? b : null;
    }

    static Object order(Req req, Store store) throws Exception {
        JSONObject b = ownBook(req, store);
        if (b == null) {
            return Reply.fail("订单不存在");
        }
        JSONObject a = store.find("activities", "activityid", b.optInt("activityid"));
        JSONObject o = new JSONObject();
        for (String k : new String[] { "activitybookid", "orderstate", "createdate", "phone", "idcard", "wx" }) {
            Store.put(o, k, b.opt(k));
        }
        Store.put(o, "username", b.optString("name"));
        Store.put(o, "activity", a == null ? JSONObject.NULL : activity(store, a));
        return Reply.ok(o);
    }

    /** Only an unpaid sign-up can be cancelled; it then no longer counts against the places. */
    static Object cancel(Req req, Store store) {
        JSONObject b = ownBook(req, store);
        if (b == null) {
            return Reply.fail("订单不存在");
        }
        if (b.optInt("orderstate") > 0) {
            return Reply.fail("该订单不能取消");
        }
        Store.put(b, "orderstate", CANCELLED);
        return Reply.ok(null);
    }

    /**
     * A Ping++ charge for the user's unpaid order: kind 1 a sign-up (its prepay), kind 2 a
     * ticket/card order (its realamount). Amounts are in fen. The order stays unpaid until the
     * payment service reports back, which the stand-in never does.
     */
    static Object charge(Req req, Store store) {
        int uid = req.userId();
        if (uid == 0) {
            return Reply.fail(LOGIN);
        }
        String channel = req.param("channel");
        if (!Arrays.asList("alipay", "wx", "upacp").contains(channel)) {
            return Reply.fail("不支持的支付方式");
        }
        int kind = req.intParam("kind", 0);
        int id = req.intParam("id", 0);
        JSONObject order;
        double amount;
        String orderNo;
        if (kind == 1) {
            order = store.find("activitybooks", "activitybookid", id);
            JSONObject a = order == null ? null : store.find("activities", "activityid", order.optInt("activityid"));
            amount = a == null ? 0 : a.optDouble("bookcost", 0);
            orderNo = order == null ? "" : String.format("A%tY%<tm%<td%06d", order.optLong("createdate"), id);
        } else if (kind == 2) {
            order = store.find("ticketorders", "ticketorderid", id);
            amount = order == null ? 0 : order.optDouble("realamount", 0);
            orderNo = order == null ? "" : order.optString("ordernum");
        } else {
            return Reply.fail("订单类型错误");
        }
        if (order == null || order.optInt("reguserid") != uid) {
            return Reply.fail("订单不存在");
        }
        if (order.optInt("orderstate") > 0 || amount <= 0) {
            return Reply.fail("该订单无需支付");
        }
        if (kind == 1) {
            Store.put(order, "channel", channel);
        }
        JSONObject metadata = Store.put(new JSONObject(), "orderid", id);
        // The charge built here holds only id, object, order_no, amount, channel, paid and
        // metadata. A charge that Ping++ itself creates also carries a credential, which the
        // Ping++ client SDK needs before it can open the payment, so no real payment can start
        // from this one.
        JSONObject charge = new JSONObject();
        Store.put(charge, "id", "ch_" + orderNo + "_" + System.currentTimeMillis());
        Store.put(charge, "object", "charge");
        Store.put(charge, "order_no", orderNo);
        Store.put(charge, "amount", Math.round(amount * 100));
        Store.put(charge, "channel", channel);
        Store.put(charge, "paid", false);
        Store.put(charge, "metadata", metadata);
        return Reply.ok(charge);
    }

    /** Counts a share (kind 1 news/resort, 2 activity; sharetype 1..4); result{count} for that item. */
    static Object share(Req req, Store store) {
        int kind = req.intParam("kind", 0);
        int id = req.intParam("id", 0);
        int type = req.intParam("sharetype", 0);
        if (kind < 1 || kind > 2 || type < 1 || type > 4) {
            return Reply.fail("参数错误");
        }
        JSONObject s = new JSONObject();
        Store.put(s, "kind", kind);
        Store.put(s, "id", id);
        Store.put(s, "sharetype", type);
        Store.put(s, "reguserid", req.userId());
        store.insert("shares", "shareid", s);
        List<JSONObject> all = store.rows("shares", r -> r.optInt("kind") == kind && r.optInt("id") == id);
        return Reply.ok(Store.put(new JSONObject(), "count", all.size()));
    }
}
