/*
 * Part of the stand-in backend (see StubServer): carpool posts ("sharecars"), the areas and
 * resorts the carpool filter offers (tables "areas" and "places"), and the preset tags of the
 * "other notes" field per carpool type ("sharecartags").
 */
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import stub.server.StubServer.Reply;

public class CarpoolApi {

    private static final String LOGIN = "请先登录";
    private static final String[] FIELDS = { "startname", "endname", "station", "message", "phone" };
    private static final String[] NUMBERS = { "startdate", "returndate", "num" };
    private static final String[] COORDS = { "startlatitude", "startlongitude", "endlatitude", "endlongitude" };

    static void register(StubServer s) {
        s.route("carpool/place", CarpoolApi::place);
        s.route("carpool/list", CarpoolApi::list);
        s.route("carpool/mylist", CarpoolApi::myList);
        s.route("carpool/tag", CarpoolApi::tag);
        s.route("carpool/publish", CarpoolApi::publish);
        s.route("carpool/update", CarpoolApi::update);
        s.route("carpool/delete", CarpoolApi::delete);
    }

    /** Every area with its resorts. */
    static Object place(Req req, Store store) throws Exception {
        JSONArray data = new JSONArray();
        for (JSONObject area : store.rows("areas", a -> true)) {
            JSONObject out = new JSONObject(area.toString());
            Store.put(out, "placelist", Store.array(store.rows("places", p -> p.optInt("areaid") == area.optInt("areaid"))));
            data.put(out);
        }
        return Reply.ok(new JSONObject().put("data", data));
    }

    /**
     * Posts of the type (0 all), touching the place (start or end name holds it) or else the
     * area (its name or one of its resorts), leaving on the day of startdate; newest first.
     */
    static Object list(Req req, Store store) throws Exception {
        int type = req.intParam("type", 0);
        String placename = req.param("placename");
        JSONObject area = store.find("areas", "areaid", req.intParam("areaid", 0));
        List<JSONObject> places = area == null ? null : store.rows("places", p -> p.optInt("areaid") == area.optInt("areaid"));
        String day = req.has("startdate") ? req.param("startdate").substring(0, 10) : null;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        List<JSONObject> rows = store.rows("sharecars", r -> {
            if (type != 0 && r.optInt("type") != type) {
                return false;
            }
            if (day != null && !day.equals(format.format(new Date(r.optLong("startdate"))))) {
                return false;
            }
            if (req.has("placename")) {
                return touches(r, placename);
            }
            if (area != null) {
                boolean near = touches(r, area.optString("areaname"));
                for (JSONObject p : places) {
                    near |= touches(r, p.optString("name"));
                }
                return near;
            }
            return true;
        });
        rows.sort((a, b) -> Long.compare(b.optLong("publishdate"), a.optLong("publishdate")));
        return Reply.ok(new JSONObject().put("data", Store.array(rows)));
    }

    private static boolean touches(JSONObject row, String name) {
        return row.optString("startname").contains(name) || row.optString("endname").contains(name);
    }

    /** The requester's own posts, newest first. */
    static Object myList(Req req, Store store) throws Exception {
        int uid = req.userId();
        if (uid == 0) {
            return Reply.fail(LOGIN);
        }
        List<JSONObject> rows = store.rows("sharecars", r -> r.optInt("reguserid") == uid);
        rows.sort((a, b) -> Long.compare(b.optLong("publishdate"), a.optLong("publishdate")));
        return Reply.ok(new JSONObject().put("data", Store.array(rows)));
    }

    /** The preset tags of a type (1 offering seats, 2 asking for a ride) as "a,b". */
    static Object tag(Req req, Store store) throws Exception {
        JSONObject row = store.find("sharecartags", "type", req.intParam("type", 0));
        return Reply.ok(new JSONObject().put("tag", row == null ? "" : row.optString("tag")));
    }

    /** A new post owned by the requester, with the requester's name, head and sex. */
    static Object publish(Req req, Store store) throws Exception {
        int uid = req.userId();
        if (uid == 0) {
            return Reply.fail(LOGIN);
        }
        JSONObject user = store.find("users", "reguserid", uid);
        JSONObject row = new JSONObject();
        Store.put(row, "reguserid", uid);
        Store.put(row, "username", user == null ? "" : user.optString("username"));
        Store.put(row, "headurl", user == null ? "" : user.optString("headurl"));
        Store.put(row, "sex", user == null ? "" : user.optString("sex"));
        Store.put(row, "type", req.intParam("type", 1));
        Store.put(row, "publishdate", System.currentTimeMillis());
        copy(req, row);
        store.insert("sharecars", "sharecarid", row);
        return Reply.ok(row);
    }

    /** Changes a post; only its owner may, and only before it leaves. */
    static Object update(Req req, Store store) {
        JSONObject row = store.find("sharecars", "sharecarid", req.intParam("sharecarid", 0));
        if (row == null) {
            return Reply.fail("拼车信息不存在");
        }
        if (row.optInt("reguserid") != req.userId()) {
            return Reply.fail("只能修改自己发布的拼车信息");
        }
        if (row.optLong("startdate") < System.currentTimeMillis()) {
            return Reply.fail("已经出发的拼车信息不能修改");
        }
        copy(req, row);
        return Reply.ok(row);
    }

    /** Removes a post; only its owner may. */
    static Object delete(Req req, Store store) {
        int id = req.intParam("sharecarid", 0);
        JSONObject row = store.find("sharecars", "sharecarid", id);
        if (row == null) {
            return Reply.fail("拼车信息不存在");
        }
        if (row.optInt("reguserid") != req.userId()) {
            return Reply.fail("只能删除自己发布的拼车信息");
        }
        store.delete("sharecars", r -> r.optInt("sharecarid") == id);
        return Reply.ok(null);
    }

    /** Copies the post fields the request carries into the row. */
    private static void copy(Req req, JSONObject row) {
        for (String f : FIELDS) {
            if (req.params.containsKey(f)) {
                Store.put(row, f, req.param(f));
            }
        }
        for (String f : NUMBERS) {
            if (req.has(f)) {
                Store.put(row, f, req.longParam(f, 0));
            }
        }
        for (String f : COORDS) {
            if (req.has(f)) {
                Store.put(row, f, req.doubleParam(f, 0));
            }
        }
    }
}
