/*
 * Part of the stand-in backend (see StubServer): the splash ad (its image made from the ad's
 * colour) and the message centre: unread counts, private messages between users, and the comments
 * and praises others left on the user's stories.
 */
package stub.server;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import stub.server.StubServer.Reply;

public class VipHomeApi {

    static void register(StubServer s) {
        s.route("common/ad", VipHomeApi::ad);
        s.route("common/adimage", VipHomeApi::adImage);
        s.route("message/info", VipHomeApi::info);
        s.route("message/records", VipHomeApi::records);
        s.route("message/dialog", VipHomeApi::dialog);
        s.route("message/send", VipHomeApi::send);
        s.route("message/comments", (req, store) -> storyMessages(req, store, "storycomments", "commentread"));
        s.route("message/praises", (req, store) -> storyMessages(req, store, "storypraises", "praiseread"));
    }

    /** The ad showing now (between its start and end), or an empty image url. */
    static Object ad(Req req, Store store) {
        long now = System.currentTimeMillis();
        List<JSONObject> ads = store.rows("ads", r -> r.optLong("starttime") <= now && now <= r.optLong("endtime"));
        String url = ads.isEmpty() ? "" : StubServer.url("common/adimage?adid=" + ads.get(0).optInt("adid"));
        return Reply.ok(Store.put(new JSONObject(), "imageurl", url));
    }

    static Object adImage(Req req, Store store) throws Exception {
        JSONObject ad = store.find("ads", "adid", req.intParam("adid", 0));
        if (ad == null) {
            return Reply.fail("广告不存在");
        }
        BufferedImage image = new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(Color.decode(ad.optString("color")));
        g.fillRect(0, 0, 360, 640);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    /** When the user last read the comments / praises on their stories. */
    private static JSONObject reads(Store store, int uid) {
        JSONObject r = store.find("msgreads", "reguserid", uid);
        return r != null ? r : store.insert("msgreads", "msgreadid", Store.put(new JSONObject(), "reguserid", uid));
    }

    /** Rows of a story table (comments or praises) left by others on the user's stories. */
    private static List<JSONObject> onMyStories(Store store, String table, int uid) {
        return store.rows(table, r -> r.optInt("reguserid") != uid
                && store.find("stories", "storyid", r.optInt("storyid")) != null
                && store.find("stories", "storyid", r.optInt("storyid")).optInt("reguserid") == uid);
    }

    static Object info(Req req, Store store) {
        int uid = req.userId();
        if (uid == 0) {
            return Reply.fail("请先登录");
        }
        JSONObject reads = reads(store, uid);
        JSONObject out = new JSONObject();
        Store.put(out, "commentcount", onMyStories(store, "storycomments", uid).stream().filter(r -> r.optLong("createdate") > reads.optLong("commentread")).count());
        Store.put(out, "attitudecount", onMyStories(store, "storypraises", uid).stream().filter(r -> r.optLong("createdate") > reads.optLong("praiseread")).count());
        Store.put(out, "usermsgcount", store.rows("usermsgs", r -> r.optInt("touserid") == uid && !r.optBoolean("isread")).size());
        return Reply.ok(out);
    }

    /** A private message as the user sees it: the other side's name and head, and whether the user sent it. */
    private static JSONObject record(Store store, JSONObject m, int uid) {
        boolean mine = m.optInt("fromuserid") == uid;
        JSONObject other = store.find("users", "reguserid", mine ? m.optInt("touserid") : m.optInt("fromuserid"));
        JSONObject out = new JSONObject();
        Store.put(out, "id", m.optInt("usermsgid"));
        Store.put(out, "reguserid", other == null ? 0 : other.optInt("reguserid"));
        Store.put(out, "username", other == null ? "" : other.optString("username"));
        Store.put(out, "headurl", other == null ? "" : other.optString("headurl"));
        Store.put(out, "content", m.optString("content"));
        Store.put(out, "createdate", m.optLong("createdate"));
        return Store.put(out, "mine", mine);
    }

    /** The user's messages, newest first: ids below from_id (0: no bound) and above to_id, at most max. */
    static Object records(Req req, Store store) {
        int uid = req.userId();
        if (uid == 0) {
            return Reply.fail("请先登录");
        }
        long from = req.longParam("from_id", 0), to = req.longParam("to_id", 0);
        int max = req.intParam("max", 20);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : store.rows("usermsgs", r -> (r.optInt("fromuserid") == uid || r.optInt("touserid") == uid)
                && (from <= 0 || r.optInt("usermsgid") < from) && r.optInt("usermsgid") > to)) {
            out.add(0, record(store, m, uid));
        }
        return Reply.ok(Store.array(out.subList(0, Math.min(max, out.size()))));
    }

    /** The messages between the user and userid, oldest first; those received become read. */
    static Object dialog(Req req, Store store) {
        int uid = req.userId(), other = req.intParam("userid", 0);
        if (uid == 0) {
            return Reply.fail("请先登录");
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject m : store.rows("usermsgs", r -> r.optInt("fromuserid") == uid && r.optInt("touserid") == other
                || r.optInt("fromuserid") == other && r.optInt("touserid") == uid)) {
            if (m.optInt("touserid") == uid) {
                Store.put(m, "isread", true);
            }
            out.add(record(store, m, uid));
        }
        return Reply.ok(Store.array(out));
    }

    static Object send(Req req, Store store) {
        int uid = req.userId(), to = req.intParam("userid", 0);
        String content = req.param("content") == null ? "" : req.param("content").trim();
        if (uid == 0) {
            return Reply.fail("请先登录");
        }
        if (to == uid || store.find("users", "reguserid", to) == null) {
            return Reply.fail("收信人不存在");
        }
        if (content.isEmpty()) {
            return Reply.fail("请输入内容");
        }
        JSONObject m = new JSONObject();
        Store.put(m, "fromuserid", uid);
        Store.put(m, "touserid", to);
        Store.put(m, "content", content);
        Store.put(m, "createdate", System.currentTimeMillis());
        Store.put(m, "isread", false);
        return Reply.ok(record(store, store.insert("usermsgs", "usermsgid", m), uid));
    }

    /** Comments or praises others left on the user's stories, newest first; now counted as read. */
    static Object storyMessages(Req req, Store store, String table, String readField) {
        int uid = req.userId();
        if (uid == 0) {
            return Reply.fail("请先登录");
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : onMyStories(store, table, uid)) {
            JSONObject user = store.find("users", "reguserid", r.optInt("reguserid"));
            JSONObject row = new JSONObject();
            Store.put(row, "storyid", r.optInt("storyid"));
            Store.put(row, "reguserid", r.optInt("reguserid"));
            Store.put(row, "username", user == null ? "" : user.optString("username"));
            Store.put(row, "headurl", user == null ? "" : user.optString("headurl"));
            Store.put(row, "content", r.has("content") ? r.optString("content") : "赞了你的动态");
            Store.put(row, "createdate", r.optLong("createdate"));
            out.add(row);
        }
        out.sort((a, b) -> Long.compare(b.optLong("createdate"), a.optLong("createdate")));
        Store.put(reads(store, uid), readField, System.currentTimeMillis());
        return Reply.ok(Store.array(out));
    }
}
