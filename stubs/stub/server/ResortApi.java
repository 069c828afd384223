/*
 * Part of the stand-in backend (see StubServer): resorts, their tickets and cards, coupons,
 * ticket/card orders with their pickup codes, and the user's delivery addresses.
 */
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import stub.server.StubServer.Reply;

public class ResortApi {

    private static final String LOGIN = "请先登录";

    static void register(StubServer s) {
        s.route("ticket/placelist", ResortApi::placeList);
        s.route("ticket/place", ResortApi::place);
        s.route("ticket/coupon", ResortApi::coupons);
        s.route("ticket/order", ResortApi::order);
        s.route("ticket/code", ResortApi::code);
        s.route("ticket/myorder", ResortApi::myOrders);
        s.route("ticket/orderdetail", ResortApi::orderDetail);
        s.route("address/list", ResortApi::addressList);
        s.route("address/edit", ResortApi::addressEdit);
        s.route("address/delete", ResortApi::addressDelete);
    }

    /** The resorts of one area, most tickets and cards sold first (ties keep seed order). */
    static Object placeList(Req req, Store store) {
        int areaid = req.intParam("areaid", 0);
        List<JSONObject> places = store.rows("places", p -> p.optInt("areaid") == areaid);
        places.sort((a, b) -> sold(store, b.optInt("placeid")) - sold(store, a.optInt("placeid")));
        return Reply.ok(Store.array(places));
    }

    /** The tickets and cards of a resort's paid orders (paid, not exchanged, exchanged, posted). */
    private static int sold(Store store, int placeid) {
        int n = 0;
        for (JSONObject o : store.rows("ticketorders", r -> r.optInt("placeid") == placeid
                && Arrays.asList(1, 3, 5, 6).contains(r.optInt("orderstate")))) {
            n += o.optInt("num");
        }
        return n;
    }

    /** One resort with its tickets (classify 1/2) and cards (classify 3/4). */
    static Object place(Req req, Store store) throws Exception {
        JSONObject place = store.find("places", "placeid", req.intParam("placeid", 0));
        if (place == null) {
            return Reply.fail("雪场不存在");
        }
        int pid = place.optInt("placeid");
        JSONObject out = new JSONObject(place.toString());
        Store.put(out, "ticketlist", Store.array(store.rows("tickets", t -> t.optInt("placeid") == pid && t.optInt("classify") <= 2)));
        Store.put(out, "cardlist", Store.array(store.rows("tickets", t -> t.optInt("placeid") == pid && t.optInt("classify") >= 3)));
        return Reply.ok(out);
    }

    /**
     * The user's coupons split into useable/useless. Type 0 splits by state only; otherwise a
     * coupon must also suit the request's amount and place.
     */
    static Object coupons(Req req, Store store) throws Exception {
        int uid = req.userId();
        if (uid == 0) {
            return Reply.fail(LOGIN);
        }
        int type = req.intParam("type", 0);
        int amount = req.intParam("amount", 0);
        int placeid = req.intParam("placeid", -1);
        long now = System.currentTimeMillis();
        JSONArray useable = new JSONArray();
        JSONArray useless = new JSONArray();
        for (JSONObject uc : store.rows("usercoupons", r -> r.optInt("reguserid") == uid)) {
            JSONObject c = store.find("coupons", "couponid", uc.optInt("couponid"));
            if (c == null) {
                continue;
            }
            JSONObject out = new JSONObject(c.toString());
            Store.put(out, "usercouponid", uc.optInt("usercouponid"));
            int state = uc.optInt("ticketorderid") > 0 ? 2 : c.optLong("enddate") < now ? 3 : 1;
            Store.put(out, "couponstate", state);
            boolean fits = state == 1 && (type == 0 || fits(c, amount, placeid, now));
            (fits ? useable : useless).put(out);
        }
        JSONObject result = new JSONObject();
        Store.put(result, "useable", useable);
        Store.put(result, "useless", useless);
        return Reply.ok(result);
    }

    private static boolean fits(JSONObject coupon, int amount, int placeid, long now) {
        int cp = coupon.optInt("placeid");
        return (cp == 0 || cp == placeid) && amount >= coupon.optInt("minamount") && coupon.optLong("startdate") <= now;
    }

    /**
     * Places an order: amount = price × num less the coupon. A free order is paid at once and
     * answers its TicketCode; otherwise it waits for payment and answers a charge.
     */
    static Object order(Req req, Store store) {
        int uid = req.userId();
        if (uid == 0) {
            return Reply.fail(LOGIN);
        }
        JSONObject ticket = store.find("tickets", "ticketid", req.intParam("ticketid", 0));
        if (ticket == null) {
            return Reply.fail("该票已下架");
        }
        int num = req.intParam("num", 0);
        if (num < 1) {
            return Reply.fail("购买数量不能少于1");
        }
        int gettype = req.intParam("gettype", 1);
        if (gettype == 0 && (!req.has("receivername") || !req.has("receiveraddress"))) {
            return Reply.fail("收货地址为空");
        }
        if (ticket.optInt("classify") >= 3 && (!req.has("name") || !req.has("idcard"))) {
            return Reply.fail("请填写购卡人姓名和身份证号");
        }
        long now = System.currentTimeMillis();
        int amount = ticket.optInt("price") * num;
        int discount = 0;
        JSONObject uc = null;
        if (req.has("usercouponid")) {
            uc = store.find("usercoupons", "usercouponid", req.intParam("usercouponid", 0));
            JSONObject c = uc == null ? null : store.find("coupons", "couponid", uc.optInt("couponid"));
            if (c == null || uc.optInt("reguserid") != uid || uc.optInt("ticketorderid") > 0
                    || c.optLong("enddate") < now || !fits(c, amount, ticket.optInt("placeid"), now)) {
                return Reply.fail("优惠券不可用");
            }
            discount = Math.min(amount, (int) c.optDouble("amount"));
        }
        int real = amount - discount;
        JSONObject o = new JSONObject();
        Store.put(o, "reguserid", uid);
        Store.put(o, "ticketid", ticket.optInt("ticketid"));
        Store.put(o, "placeid", ticket.optInt("placeid"));
        Store.put(o, "num", num);
        Store.put(o, "time", req.param("time"));
        Store.put(o, "username", req.param("name"));
        Store.put(o, "phone", req.param("phone"));
        Store.put(o, "idcard", req.param("idcard"));
        Store.put(o, "gettype", gettype);
        if (gettype == 0) {
            Store.put(o, "receivername", req.param("receivername"));
            Store.put(o, "receiverphone", req.param("receiverphone"));
            Store.put(o, "countycode", req.param("countycode"));
            Store.put(o, "receiveraddress", req.param("receiveraddress"));
        }
        Store.put(o, "usercouponid", uc == null ? 0 : uc.optInt("usercouponid"));
        Store.put(o, "channel", req.param("channel"));
        Store.put(o, "amount", amount);
        Store.put(o, "discount", discount);
        Store.put(o, "realamount", real);
        Store.put(o, "orderstate", real == 0 ? 1 : 0);
        Store.put(o, "createdate", now);
        store.insert("ticketorders", "ticketorderid", o);
        int id = o.optInt("ticketorderid");
        Store.put(o, "ordernum", String.format("%tY%<tm%<td%06d", now, id));
        if (uc != null) {
            Store.put(uc, "ticketorderid", id);
        }
        if (real == 0) {
            makeCodes(store, o);
            return Reply.ok(ticketCode(store, o));
        }
        JSONObject metadata = new JSONObject();
        Store.put(metadata, "orderid", id);
        // As in EventApi.charge, this charge lacks the credential that a charge from Ping++
        // carries and that its client SDK needs to open a payment, so the order stays unpaid here.
        JSONObject charge = new JSONObject();
        Store.put(charge, "id", "ch_" + o.optString("ordernum"));
        Store.put(charge, "object", "charge");
        Store.put(charge, "order_no", o.optString("ordernum"));
        Store.put(charge, "amount", real * 100);
        Store.put(charge, "channel", req.param("channel"));
        Store.put(charge, "paid", false);
        Store.put(charge, "metadata", metadata);
        return Reply.ok(charge);
    }

    /** One pickup code per ticket for a paid pickup order (express orders get none). */
    static void makeCodes(Store store, JSONObject order) {
        if (order.optInt("gettype") != 1) {
            return;
        }
        int id = order.optInt("ticketorderid");
        for (int i = 1; i <= order.optInt("num"); i++) {
            JSONObject code = new JSONObject();
            Store.put(code, "ticketorderid", id);
            Store.put(code, "code", String.format("%04d%04d", id, i));
            Store.put(code, "num", 1);
            Store.put(code, "codestate", 0);
            store.insert("ticketcodes", "ticketcodeid", code);
        }
    }

    private static JSONObject ticketCode(Store store, JSONObject order) {
        int id = order.optInt("ticketorderid");
        List<String> codes = new ArrayList<>();
        for (JSONObject c : store.rows("ticketcodes", r -> r.optInt("ticketorderid") == id)) {
            codes.add(c.optString("code"));
        }
        JSONObject place = store.find("places", "placeid", order.optInt("placeid"));
        JSONObject out = new JSONObject();
        Store.put(out, "ticketorderid", id);
        if (!codes.isEmpty()) {
            Store.put(out, "code", String.join(",", codes));
        }
        Store.put(out, "shopaddress", place == null ? null : place.optString("shopaddress"));
        Store.put(out, "shoptel", place == null ? null : place.optString("shoptel"));
        return out;
    }

    private static JSONObject ownOrder(Req req, Store store) {
        JSONObject o = store.find("ticketorders", "ticketorderid", req.intParam("ticketorderid", 0));
        return o != null && o.optInt("reguserid") == req.userId() ? o : null;
    }

    static Object code(Req req, Store store) {
        JSONObject o = ownOrder(req, store);
        return o == null ? Reply.fail("订单不存在") : Reply.ok(ticketCode(store, o));
    }

    static Object myOrders(Req req, Store store) {
        int uid = req.userId();
        if (uid == 0) {
            return Reply.fail(LOGIN);
        }
        JSONArray out = new JSONArray();
        for (JSONObject o : store.rows("ticketorders", r -> r.optInt("reguserid") == uid)) {
            JSONObject ticket = store.find("tickets", "ticketid", o.optInt("ticketid"));
            JSONObject place = store.find("places", "placeid", o.optInt("placeid"));
            JSONObject b = new JSONObject();
            for (String k : new String[] { "ticketorderid", "orderstate", "num", "realamount", "gettype", "createdate" }) {
                Store.put(b, k, o.opt(k));
            }
            Store.put(b, "placename", place == null ? null : place.optString("name"));
            Store.put(b, "placeimageurl", place == null ? null : place.optString("imageurl"));
            Store.put(b, "ticketname", ticket == null ? null : ticket.optString("name"));
            Store.put(b, "tickettype", ticket != null && ticket.optInt("classify") >= 3 ? 2 : 1);
            out.put(b);
        }
        return Reply.ok(out);
    }

    static Object orderDetail(Req req, Store store) {
        JSONObject o = ownOrder(req, store);
        if (o == null) {
            return Reply.fail("订单不存在");
        }
        int id = o.optInt("ticketorderid");
        JSONObject place = store.find("places", "placeid", o.optInt("placeid"));
        JSONObject d = new JSONObject();
        for (String k : new String[] { "ordernum", "orderstate", "createdate", "amount", "discount", "realamount", "channel",
                "receivername", "receiverphone", "receiveraddress", "username", "phone" }) {
            Store.put(d, k, o.opt(k));
        }
        Store.put(d, "ticket", store.find("tickets", "ticketid", o.optInt("ticketid")));
        Store.put(d, "ticketcodelist", Store.array(store.rows("ticketcodes", r -> r.optInt("ticketorderid") == id)));
        String idcard = o.optString("idcard", "");
        Store.put(d, "idcardno", Base64.getEncoder().encodeToString(idcard.getBytes(StandardCharsets.UTF_8)));
        Store.put(d, "shoptel", place == null ? null : place.optString("shoptel"));
        if (o.optInt("gettype") == 1) {
            Store.put(d, "receiveraddress", place == null ? null : place.optString("shopaddress"));
        }
        return Reply.ok(d);
    }

    static Object addressList(Req req, Store store) {
        int uid = req.userId();
        if (uid == 0) {
            return Reply.fail(LOGIN);
        }
        return Reply.ok(Store.array(store.rows("addresses", r -> r.optInt("reguserid") == uid)));
    }

    /** Adds (useraddressid 0) or changes an address; a new default clears the user's others. */
    static Object addressEdit(Req req, Store store) {
        int uid = req.userId();
        if (uid == 0) {
            return Reply.fail(LOGIN);
        }
        if (!req.has("name") || !req.has("phone") || !req.has("address")) {
            return Reply.fail("请填写完整的收货地址");
        }
        int id = req.intParam("useraddressid", 0);
        JSONObject a = id == 0 ? new JSONObject() : store.find("addresses", "useraddressid", id);
        if (a == null || (id != 0 && a.optInt("reguserid") != uid)) {
            return Reply.fail("地址不存在");
        }
        boolean isdefault = "true".equals(req.param("isdefault"));
        Store.put(a, "reguserid", uid);
        Store.put(a, "name", req.param("name"));
        Store.put(a, "phone", req.param("phone"));
        Store.put(a, "county", req.param("county"));
        Store.put(a, "countycode", req.param("countycode"));
        Store.put(a, "address", req.param("address"));
        Store.put(a, "isdefault", isdefault);
        if (isdefault) {
            for (JSONObject other : store.rows("addresses", r -> r.optInt("reguserid") == uid)) {
                Store.put(other, "isdefault", false);
            }
            Store.put(a, "isdefault", true);
        }
        if (id == 0) {
            store.insert("addresses", "useraddressid", a);
        }
        return Reply.ok(a);
    }

    static Object addressDelete(Req req, Store store) {
        int uid = req.userId();
        int id = req.intParam("useraddressid", 0);
        int n = store.delete("addresses", r -> r.optInt("useraddressid") == id && r.optInt("reguserid") == uid);
        return n == 0 ? Reply.fail("地址不存在") : Reply.ok(null);
    }
}
