/*
 * Part of the stand-in backend (see StubServer): coupons redeemed with a code, the user's prizes,
 * what a paid order shows after payment (pickup code or pre-order, red packet) and booking its
 * pickup day (pre-order).
 */
package stub.server;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import stub.server.StubServer.Reply;

public class VipCouponApi {

    static void register(StubServer s) {
        s.route("coupon/exchange", VipCouponApi::exchange);
        s.route("prize/list", VipCouponApi::prizes);
        s.route("prize/get", VipCouponApi::receivePrize);
        s.route("ticket/orderinfo", VipCouponApi::orderInfo);
        s.route("ticket/preorder", VipCouponApi::preorder);
    }

    /** A refusal whose result is the message too: these callers show result whatever the status. */
    private static JSONObject refuse(String msg) {
        JSONObject r = Reply.fail(msg);
        Store.put(r, "result", msg);
        return r;
    }

    /** A code redeemed through an exchange coupon (isexchange 1) adds the coupon the code stands for. */
    static Object exchange(Req req, Store store) {
        int uid = req.userId();
        if (uid == 0) {
            return refuse("请先登录");
        }
        JSONObject uc = store.find("usercoupons", "usercouponid", req.intParam("usercouponid", 0));
        JSONObject c = uc == null ? null : store.find("coupons", "couponid", uc.optInt("couponid"));
        if (c == null || uc.optInt("reguserid") != uid || c.optInt("isexchange") != 1) {
            return refuse("该优惠券不能兑换");
        }
        JSONObject code = store.find("couponcodes", "code", req.param("code") == null ? "" : req.param("code").trim());
        if (code == null) {
            return refuse("兑换码错误");
        }
        if (code.optInt("usercouponid") > 0) {
            return refuse("兑换码已使用");
        }
        JSONObject got = store.find("coupons", "couponid", code.optInt("couponid"));
        JSONObject added = new JSONObject();
        Store.put(added, "couponid", code.optInt("couponid"));
        Store.put(added, "reguserid", uid);
        Store.put(added, "ticketorderid", 0);
        store.insert("usercoupons", "usercouponid", added);
        Store.put(code, "usercouponid", added.optInt("usercouponid"));
        return Reply.ok("兑换成功，获得" + (got == null ? "优惠券" : got.optString("name")));
    }

    /** getstate 0 waiting, 1 received, 2 expired (waiting past its end date). */
    static Object prizes(Req req, Store store) throws Exception {
        int uid = req.userId();
        if (uid == 0) {
            return Reply.fail("请先登录");
        }
        long now = System.currentTimeMillis();
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject p : store.rows("userprizes", r -> r.optInt("reguserid") == uid)) {
            JSONObject item = new JSONObject(p.toString());
            JSONObject place = store.find("places", "placeid", p.optInt("placeid"));
            Store.put(item, "placename", place == null ? "" : place.optString("name"));
            if (p.optInt("getstate") == 0 && p.optLong("enddate") < now) {
                Store.put(item, "getstate", 2);
            }
            out.add(item);
        }
        return Reply.ok(Store.array(out));
    }

    static Object receivePrize(Req req, Store store) {
        JSONObject p = store.find("userprizes", "userprizeid", req.intParam("userprizeid", 0));
        if (p == null || p.optInt("reguserid") != req.userId()) {
            return Reply.fail("奖品不存在");
        }
        if (p.optInt("getstate") == 1) {
            return Reply.fail("奖品已领取");
        }
        if (p.optLong("enddate") < System.currentTimeMillis()) {
            return Reply.fail("奖品已过期");
        }
        Store.put(p, "getstate", 1);
        return Reply.ok(null);
    }

    private static JSONObject paidOrder(Req req, Store store) {
        JSONObject o = store.find("ticketorders", "ticketorderid", req.intParam("ticketorderid", 0));
        return o != null && o.optInt("reguserid") == req.userId() ? o : null;
    }

    /** get 1 while a paid pickup order has no pickup day yet; the red packet is the resort's, if any. */
    static Object orderInfo(Req req, Store store) {
        JSONObject o = paidOrder(req, store);
        if (o == null) {
            return Reply.fail("订单不存在");
        }
        if (o.optInt("orderstate") <= 0) {
            return Reply.fail("订单支付确认中，请稍候");
        }
        int id = o.optInt("ticketorderid");
        List<String> codes = new ArrayList<>();
        for (JSONObject c : store.rows("ticketcodes", r -> r.optInt("ticketorderid") == id)) {
            codes.add(c.optString("code"));
        }
        JSONObject ticket = store.find("tickets", "ticketid", o.optInt("ticketid"));
        JSONObject place = store.find("places", "placeid", o.optInt("placeid"));
        JSONObject lucky = store.find("luckymoney", "placeid", o.optInt("placeid"));
        boolean pickup = o.optInt("gettype") == 1;
        JSONObject bean = new JSONObject();
        Store.put(bean, "get", pickup && o.optString("time", "").isEmpty() ? 1 : 0);
        Store.put(bean, "code", String.join(",", codes));
        Store.put(bean, "couponcount", lucky == null ? 0 : lucky.optInt("couponcount"));
        Store.put(bean, "shareurl", lucky == null ? null : lucky.optString("shareurl") + "?ticketorderid=" + id);
        StringBuilder desc = new StringBuilder();
        if (ticket != null) {
            desc.append("<p>").append(ticket.optString("getdesc")).append("</p>");
        }
        if (pickup && !o.optString("time", "").isEmpty()) {
            desc.append("<p>出票时间：").append(o.optString("time")).append("</p>");
        }
        if (place != null) {
            desc.append("<p>取票地点：").append(place.optString("shopaddress")).append("</p><p>咨询电话：")
                    .append(place.optString("shoptel")).append("</p>");
        }
        Store.put(bean, "getdesc", desc.toString());
        return Reply.ok(bean);
    }

    /** Books the pickup day ("yyyy-MM-dd HH:mm", today or later) of a paid pickup order, once. */
    static Object preorder(Req req, Store store) {
        JSONObject o = paidOrder(req, store);
        if (o == null) {
            return refuse("订单不存在");
        }
        if (o.optInt("orderstate") <= 0) {
            return refuse("订单未支付");
        }
        if (o.optInt("gettype") != 1) {
            return refuse("快递订单无需预约出票");
        }
        if (!o.optString("time", "").isEmpty()) {
            return refuse("该订单已预约出票");
        }
        Date day;
        try {
            day = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(req.param("time"));
        } catch (Exception e) {
            return refuse("请选择出票时间");
        }
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        if (day.before(today.getTime())) {
            return refuse("出票时间不能早于今天");
        }
        Store.put(o, "time", req.param("time"));
        if (store.rows("ticketcodes", r -> r.optInt("ticketorderid") == o.optInt("ticketorderid")).isEmpty()) {
            ResortApi.makeCodes(store, o);
        }
        JSONObject place = store.find("places", "placeid", o.optInt("placeid"));
        return Reply.ok("预约成功，请于" + new SimpleDateFormat("MM月dd日").format(day) + "到"
                + (place == null ? "雪场" : place.optString("shopaddress")) + "取票");
    }
}
