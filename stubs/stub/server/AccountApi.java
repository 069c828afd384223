/*
 * Part of the stand-in backend (see StubServer): the account — SMS codes (table "smscodes"; no SMS
 * is sent, the issued code stays in the table), sign-in by code (a new number becomes a new user)
 * or by password, setting the password, and the profile (table "users") with its avatar (table
 * "userheads", served back by user/head).
 */
package stub.server;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Base64;

import stub.server.StubServer.Reply;

public class AccountApi {

    private static final String[] TEXTS = { "username", "sex", "remark", "height", "weight" };
    private static final String[] DATES = { "skidate", "borndate" };
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(StubServer s) {
        s.route("user/smscode", AccountApi::smsCode);
        s.route("user/loginphone", AccountApi::loginPhone);
        s.route("user/login", AccountApi::login);
        s.route("user/setpwd", AccountApi::setPwd);
        s.route("user/get", AccountApi::get);
        s.route("user/update", AccountApi::update);
        s.route("user/head", AccountApi::head);
    }

    /** Issues a fresh 6-digit code for a mobile number, replacing the one it had. */
    static Object smsCode(Req req, Store store) {
        String phone = req.param("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return Reply.fail("手机号格式错误");
        }
        store.delete("smscodes", r -> phone.equals(r.optString("phone")));
        JSONObject row = new JSONObject();
        Store.put(row, "phone", phone);
        Store.put(row, "code", String.format("%06d", RANDOM.nextInt(1000000)));
        Store.put(row, "createdate", System.currentTimeMillis());
        store.table("smscodes").put(row);
        // An empty object, not null: the retrofit login reads this result as a Gson JsonObject.
        return Reply.ok(new JSONObject());
    }

    /** Signs in with the code sent to the number (used up here); an unknown number is registered ("new"). */
    static Object loginPhone(Req req, Store store) {
        String phone = req.param("phone");
        JSONObject sms = phone == null ? null : store.find("smscodes", "phone", phone);
        if (sms == null || !sms.optString("code").equals(req.param("code"))) {
            return Reply.fail("验证码错误");
        }
        store.delete("smscodes", r -> phone.equals(r.optString("phone")));
        JSONObject user = store.find("users", "phone", phone);
        String type = "old";
        if (user == null) {
            user = new JSONObject();
            Store.put(user, "phone", phone);
            Store.put(user, "password", "");
            for (String k : TEXTS) {
                Store.put(user, k, "");
            }
            for (String k : DATES) {
                Store.put(user, k, 0L);
            }
            Store.put(user, "headurl", "");
            store.insert("users", "reguserid", user);
            type = "new";
        }
        JSONObject result = new JSONObject();
        Store.put(result, "reguserid", user.optInt("reguserid"));
        Store.put(result, "type", type);
        return Reply.ok(result);
    }

    static Object login(Req req, Store store) {
        JSONObject user = req.has("phone") ? store.find("users", "phone", req.param("phone")) : null;
        if (user == null || user.optString("password").isEmpty() || !user.optString("password").equals(req.param("password"))) {
            return Reply.fail("手机号或密码错误");
        }
        return Reply.ok(Store.put(new JSONObject(), "reguserid", user.optInt("reguserid")));
    }

    /** Sets the requesting user's password. */
    static Object setPwd(Req req, Store store) {
        JSONObject user = store.find("users", "reguserid", req.userId());
        if (user == null) {
            return Reply.fail("请先登录");
        }
        if (!req.has("password")) {
            return Reply.fail("密码不能为空");
        }
        Store.put(user, "password", req.param("password"));
        return Reply.ok(null);
    }

    static Object get(Req req, Store store) throws Exception {
        JSONObject user = store.find("users", "reguserid", req.userId());
        return user == null ? Reply.fail("用户不存在") : Reply.ok(withCouponText(profile(user), store));
    }

    /** Adds the account tab's coupon note: how many of the user's coupons are unused and unexpired. */
    private static JSONObject withCouponText(JSONObject p, Store store) {
        long now = System.currentTimeMillis();
        int n = store.rows("usercoupons", r -> {
            JSONObject c = store.find("coupons", "couponid", r.optInt("couponid"));
            return r.optInt("reguserid") == p.optInt("reguserid") && r.optInt("ticketorderid") == 0 && c != null && c.optLong("enddate") >= now;
        }).size();
        Store.put(p, "coupontext", n > 0 ? n + "张可用" : "");
        Store.put(p, "coupontextcolor", "#FF5500");
        return p;
    }

    /** Saves the sent profile fields and, when a "head" file comes, the new avatar. */
    static Object update(Req req, Store store) throws Exception {
        int uid = req.userId();
        JSONObject user = store.find("users", "reguserid", uid);
        if (user == null) {
            return Reply.fail("请先登录");
        }
        for (String k : TEXTS) {
            if (req.params.containsKey(k)) {
                Store.put(user, k, req.param(k));
            }
        }
        for (String k : DATES) {
            if (req.params.containsKey(k)) {
                Store.put(user, k, req.longParam(k, 0));
            }
        }
        // The request's one file is the avatar (sent as "head").
        byte[] head = req.files.isEmpty() ? null : req.files.values().iterator().next();
        if (head != null) {
            store.delete("userheads", r -> r.optInt("reguserid") == uid);
            JSONObject row = new JSONObject();
            Store.put(row, "reguserid", uid);
            Store.put(row, "data", Base64.getEncoder().encodeToString(head));
            store.table("userheads").put(row);
            // A new URL per upload, so image caches do not keep the old picture.
            Store.put(user, "headurl", StubServer.url("user/head?reguserid=" + uid
                    + "&v=" + System.currentTimeMillis()));
        }
        return Reply.ok(profile(user));
    }

    /** The stored avatar bytes of a user. */
    static Object head(Req req, Store store) {
        JSONObject row = store.find("userheads", "reguserid", req.userId());
        return row == null ? Reply.fail("没有头像") : Base64.getDecoder().decode(row.optString("data"));
    }

    /** The user row without the password. */
    private static JSONObject profile(JSONObject user) throws Exception {
        JSONObject p = new JSONObject(user.toString());
        p.remove("password");
        return p;
    }
}
