/*
 * Part of the stand-in backend (see StubServer): the endpoints the app's start calls — the session
 * and settings (common/load), the home page's banner and icons (common/index) and the news list
 * (find/list).
 */
package stub.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class HomeApi {

    static void register(StubServer server) {
        server.route("common/load", HomeApi::load);
        server.route("common/index", (req, store) ->
                StubServer.Reply.ok(Store.put(new JSONObject(), "data", store.table("topics"))));
        server.route("find/list", (req, store) -> StubServer.Reply.ok(store.table("finds")));
    }

    /**
     * The settings row of table "loader", the device's app user (found by
     * appuserid or imei, else made) with a fresh sid, and the signed-in user's follows and sign-ups.
     */
    static Object load(Req req, Store store) throws Exception {
        JSONObject loader = new JSONObject(store.table("loader").getJSONObject(0).toString());
        JSONObject app = req.has("appuserid") ? store.find("appusers", "appuserid", req.param("appuserid")) : null;
        if (app == null && req.has("imei")) {
            app = store.find("appusers", "imei", req.param("imei"));
        }
        if (app == null) {
            app = store.insert("appusers", "appuserid", Store.put(new JSONObject(), "imei", req.param("imei")));
        }
        Store.put(app, "sid", UUID.randomUUID().toString());
        int user = req.userId();
        Store.put(loader, "appuserid", app.getInt("appuserid"));
        Store.put(loader, "sid", app.getString("sid"));
        Store.put(loader, "reguserid", user);
        List<String> skiers = new ArrayList<>();
        for (JSONObject f : store.rows("follows", r -> r.optInt("reguserid") == user)) {
            skiers.add(String.valueOf(f.optInt("skierid")));
        }
        List<String> activities = new ArrayList<>();
        for (JSONObject b : store.rows("activitybooks", r -> r.optInt("reguserid") == user && r.optInt("orderstate") != 4)) {
            String id = String.valueOf(b.optInt("activityid"));
            if (!activities.contains(id)) {
                activities.add(id);
            }
        }
        List<String> praised = new ArrayList<>();
        for (JSONObject p : store.rows("storypraises", r -> r.optInt("reguserid") == user)) {
            praised.add(String.valueOf(p.optInt("storyid")));
        }
        JSONObject mydata = new JSONObject();
        Store.put(mydata, "user_attitude", String.join(",", praised));
        Store.put(mydata, "user_skier", String.join(",", skiers));
        Store.put(mydata, "user_activity", String.join(",", activities));
        Store.put(loader, "mydata", mydata);
        return StubServer.Reply.ok(loader);
    }
}
