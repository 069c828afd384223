/*
 * Part of the stand-in backend (see StubServer): skiers, their statuses, and the users' follows.
 */
package stub.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public class DynamicApi {

    static void register(StubServer server) {
        server.route("dynamic/list", DynamicApi::list);
        server.route("dynamic/players", (req, store) -> StubServer.Reply.ok(store.table("skiers")));
        server.route("dynamic/detail", DynamicApi::detail);
        server.route("dynamic/follow", DynamicApi::follow);
    }

    /** all=1: every status; all=0: the statuses of the skiers the user follows. Newest first, with the skier's name and head. */
    static Object list(Req req, Store store) throws Exception {
        Predicate<JSONObject> test = r -> true;
        if (req.intParam("all", 1) == 0) {
            int user = req.userId();
            if (user == 0) {
                return StubServer.Reply.fail("请先登录");
            }
            test = r -> !store.rows("follows", f -> f.optInt("reguserid") == user
                    && f.optInt("skierid") == r.optInt("skierid")).isEmpty();
        }
        List<JSONObject> statuses = statuses(store, test);
        for (JSONObject s : statuses) {
            JSONObject skier = store.find("skiers", "skierid", s.optInt("skierid"));
            if (skier != null) {
                Store.put(s, "name", skier.optString("name"));
                Store.put(s, "nickyname", skier.optString("nickyname"));
                Store.put(s, "headurl", skier.optString("headurl"));
            }
        }
        return StubServer.Reply.ok(Store.array(statuses));
    }

    /** A skier with fannum (the users following) and data (the skier's statuses, newest first). */
    static Object detail(Req req, Store store) throws Exception {
        int skierid = req.intParam("skierid", 0);
        JSONObject skier = store.find("skiers", "skierid", skierid);
        if (skier == null) {
            return StubServer.Reply.fail("选手不存在");
        }
        JSONObject out = new JSONObject(skier.toString());
        Store.put(out, "fannum", fans(store, skierid));
        Store.put(out, "data", Store.array(statuses(store, r -> r.optInt("skierid") == skierid)));
        return StubServer.Reply.ok(out);
    }

    /** op=1 follows the skier, op=0 stops following; the reply carries the new fannum. */
    static Object follow(Req req, Store store) throws Exception {
        int user = req.userId();
        int skierid = req.intParam("skierid", 0);
        if (user == 0) {
            return StubServer.Reply.fail("请先登录");
        }
        if (store.find("skiers", "skierid", skierid) == null) {
            return StubServer.Reply.fail("选手不存在");
        }
        Predicate<JSONObject> mine = f -> f.optInt("reguserid") == user && f.optInt("skierid") == skierid;
        if (req.intParam("op", 1) == 1) {
            if (store.rows("follows", mine).isEmpty()) {
                JSONObject row = new JSONObject();
                Store.put(row, "reguserid", user);
                Store.put(row, "skierid", skierid);
                Store.put(row, "createdate", System.currentTimeMillis());
                store.insert("follows", "followid", row);
            }
        } else {
            store.delete("follows", mine);
        }
        return StubServer.Reply.ok(Store.put(new JSONObject(), "fannum", fans(store, skierid)));
    }

    private static int fans(Store store, int skierid) {
        return store.rows("follows", f -> f.optInt("skierid") == skierid).size();
    }

    private static List<JSONObject> statuses(Store store, Predicate<JSONObject> test) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject s : store.rows("skierstatus", test)) {
            out.add(new JSONObject(s.toString()));
        }
        out.sort((a, b) -> Long.compare(b.optLong("publishdate"), a.optLong("publishdate")));
        return out;
    }
}
