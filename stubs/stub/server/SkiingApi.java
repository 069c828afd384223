/*
 * Part of the stand-in backend (see StubServer): the ski records the app syncs (skitrace/*). Each
 * user's records are the rows of table "skitraces" with that reguserid, keyed by datasign.
 */
package stub.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SkiingApi {

    static void register(StubServer server) {
        server.route("skitrace/list", SkiingApi::list);
        server.route("skitrace/get", (req, store) -> {
            JSONObject trace = own(req, store);
            return trace == null ? StubServer.Reply.fail("没有找到对应的滑雪轨迹数据") : StubServer.Reply.ok(trace);
        });
        server.route("skitrace/add", SkiingApi::add);
        server.route("skitrace/delete", (req, store) -> {
            JSONObject trace = own(req, store);
            if (trace == null) {
                return StubServer.Reply.fail("没有找到对应的滑雪轨迹数据");
            }
            Store.put(trace, "datastate", -1);
            Store.put(trace, "updatetime", System.currentTimeMillis());
            return StubServer.Reply.ok(new JSONObject());
        });
    }

    /** The signed-in user's record with the request's datasign, or null. */
    private static JSONObject own(Req req, Store store) {
        List<JSONObject> found = store.rows("skitraces", r -> r.optInt("reguserid") == req.userId()
                && r.optString("datasign").equals(req.param("datasign")));
        return found.isEmpty() ? null : found.get(0);
    }

    /** The signed-in user's records, in short (deleted ones with datastate -1). */
    static Object list(Req req, Store store) {
        if (req.userId() == 0) {
            return StubServer.Reply.fail("请先登录");
        }
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject t : store.rows("skitraces", r -> r.optInt("reguserid") == req.userId())) {
            JSONObject item = new JSONObject();
            for (String k : new String[]{"datastate", "datasign", "reguserid", "starttime", "updatetime"}) {
                Store.put(item, k, t.opt(k));
            }
            items.add(item);
        }
        return StubServer.Reply.ok(Store.array(items));
    }

    /** Stores the record in "data" (JSON) for the signed-in user, replacing one with its datasign. */
    static Object add(Req req, Store store) throws Exception {
        if (req.userId() == 0) {
            return StubServer.Reply.fail("请先登录");
        }
        JSONObject trace = new JSONObject(req.param("data"));
        if (trace.optString("datasign").isEmpty()) {
            return StubServer.Reply.fail("缺少datasign");
        }
        long now = System.currentTimeMillis();
        Store.put(trace, "reguserid", req.userId());
        Store.put(trace, "updatetime", now);
        store.delete("skitraces", r -> r.optInt("reguserid") == req.userId()
                && r.optString("datasign").equals(trace.optString("datasign")));
        store.table("skitraces").put(trace);
        return StubServer.Reply.ok(Store.put(new JSONObject(), "t", now));
    }
}
