/*
 * Part of the stand-in backend (see StubServer): the snowpack pages (snowpack/*: the areas with
 * their resorts from "areas"/"places", or "foreignareas" for type 1; a resort's page with its
 * stories; signing in at a resort) and the stories (story/*: a story's detail, its praises
 * "storypraises" and comments "storycomments", a user's profile with their stories). Counts of
 * praises and comments are written back to the story row as they change.
 */
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Comparator;
import java.util.List;

import stub.server.StubServer.Reply;

public class SnowpackApi {

    private static final String LOGIN = "请先登录";
    private static final String GONE = "该晒图已被删除";

    static void register(StubServer s) {
        s.route("snowpack/arealist", SnowpackApi::areaList);
        s.route("snowpack/list", SnowpackApi::list);
        s.route("snowpack/detail", SnowpackApi::detail);
        s.route("snowpack/sign", SnowpackApi::sign);
        s.route("story/detail", SnowpackApi::storyDetail);
        s.route("story/praise", SnowpackApi::praise);
        s.route("story/cancelpraise", SnowpackApi::cancelPraise);
        s.route("story/comment", SnowpackApi::comment);
        s.route("story/reply", SnowpackApi::comment);
        s.route("story/deletecomment", SnowpackApi::deleteComment);
        s.route("story/user", SnowpackApi::user);
    }

    /** The domestic areas (type 0) or the foreign ones (type 1), each with its resorts. */
    static Object areaList(Req req, Store store) throws Exception {
        JSONArray data = new JSONArray();
        for (JSONObject area : store.rows(req.intParam("type", 0) == 1 ? "foreignareas" : "areas", a -> true)) {
            JSONArray places = new JSONArray();
            for (JSONObject p : store.rows("places", p -> p.optInt("areaid") == area.optInt("areaid"))) {
                JSONObject place = new JSONObject();
                for (String k : new String[]{"placeid", "name", "latitude", "longitude", "radius"}) {
                    Store.put(place, k, p.opt(k));
                }
                places.put(place);
            }
            JSONObject out = new JSONObject(area.toString());
            Store.put(out, "placecount", places.length());
            Store.put(out, "placelist", places);
            data.put(out);
        }
        return Reply.ok(Store.put(new JSONObject(), "data", data));
    }

    /** The pages of an area's resorts. */
    static Object list(Req req, Store store) {
        int areaid = req.intParam("areaid", 0);
        JSONArray pages = new JSONArray();
        for (JSONObject place : store.rows("places", p -> p.optInt("areaid") == areaid)) {
            pages.put(page(store, place));
        }
        return Reply.ok(pages);
    }

    static Object detail(Req req, Store store) {
        JSONObject place = store.find("places", "placeid", req.intParam("placeid", 0));
        return place == null ? Reply.fail("雪场不存在") : Reply.ok(page(store, place));
    }

    /** A resort's page: its texts, numbers, sign-in radius and its stories, newest first. */
    private static JSONObject page(Store store, JSONObject place) {
        JSONObject out = new JSONObject();
        for (String k : new String[]{"placeid", "name", "signtext", "showtext", "tel", "shoptel", "radius", "latitude", "longitude", "bgimageurl"}) {
            Store.put(out, k, place.opt(k));
        }
        JSONArray stories = new JSONArray();
        for (JSONObject s : newest(store.rows("stories", s -> s.optInt("placeid") == place.optInt("placeid")))) {
            JSONObject item = new JSONObject();
            Store.put(item, "storyid", s.optInt("storyid"));
            Store.put(item, "username", userOf(store, s.optInt("reguserid")).optString("username"));
            Store.put(item, "attitudecount", praises(store, s.optInt("storyid")).size());
            Store.put(item, "imageurl", s.optString("thumbnail", s.optString("imageurl")));
            stories.put(item);
        }
        Store.put(out, "storylist", stories);
        return out;
    }

    /** Whether the signed-in user may sign in at the resort (the distance is the app's check). */
    static Object sign(Req req, Store store) {
        if (req.userId() == 0) {
            return Reply.fail(LOGIN);
        }
        JSONObject place = store.find("places", "placeid", req.intParam("placeid", 0));
        return place == null ? Reply.fail("雪场不存在") : Reply.ok(new JSONObject());
    }

    private static List<JSONObject> newest(List<JSONObject> rows) {
        rows.sort(Comparator.comparingLong((JSONObject r) -> r.optLong("createdate")).reversed());
        return rows;
    }

    private static JSONObject userOf(Store store, int reguserid) {
        JSONObject user = store.find("users", "reguserid", reguserid);
        return user == null ? new JSONObject() : user;
    }

    private static List<JSONObject> praises(Store store, int storyid) {
        return newest(store.rows("storypraises", p -> p.optInt("storyid") == storyid));
    }

    private static List<JSONObject> comments(Store store, int storyid) {
        return store.rows("storycomments", c -> c.optInt("storyid") == storyid);
    }

    /** The story with its author, counts, praising users and comments (oldest first). */
    static Object storyDetail(Req req, Store store) throws Exception {
        JSONObject story = store.find("stories", "storyid", req.intParam("storyid", 0));
        if (story == null) {
            return Reply.ok(Store.put(Store.put(new JSONObject(), "storyid", -1), "msg", GONE));
        }
        int storyid = story.optInt("storyid");
        JSONObject out = storyItem(store, story);
        Store.put(out, "reguserid", story.optInt("reguserid"));
        Store.put(out, "type", story.optInt("type"));
        JSONArray attitudes = new JSONArray();
        for (JSONObject p : praises(store, storyid)) {
            JSONObject a = new JSONObject(p.toString());
            Store.put(a, "headurl", userOf(store, p.optInt("reguserid")).optString("headurl"));
            attitudes.put(a);
        }
        Store.put(out, "attitudelist", attitudes);
        JSONArray list = new JSONArray();
        for (JSONObject c : comments(store, storyid)) {
            JSONObject comment = new JSONObject(c.toString());
            JSONObject user = userOf(store, c.optInt("reguserid"));
            Store.put(comment, "username", user.optString("username"));
            Store.put(comment, "headurl", user.optString("headurl"));
            if (c.optInt("replyuserid") > 0) {
                Store.put(comment, "replyusername", userOf(store, c.optInt("replyuserid")).optString("username"));
            }
            list.put(comment);
        }
        Store.put(out, "commentList", list);
        return Reply.ok(out);
    }

    /** A story as lists show it, with its author and its current counts. */
    private static JSONObject storyItem(Store store, JSONObject story) throws Exception {
        JSONObject out = new JSONObject(story.toString());
        JSONObject user = userOf(store, story.optInt("reguserid"));
        Store.put(out, "username", user.optString("username"));
        Store.put(out, "headurl", user.optString("headurl"));
        Store.put(out, "attitudecount", praises(store, story.optInt("storyid")).size());
        Store.put(out, "commentcount", comments(store, story.optInt("storyid")).size());
        return out;
    }

    /** Writes the story's praise and comment counts back to its row. */
    private static void count(Store store, JSONObject story) {
        Store.put(story, "attitudecount", praises(store, story.optInt("storyid")).size());
        Store.put(story, "commentcount", comments(store, story.optInt("storyid")).size());
    }

    static Object praise(Req req, Store store) {
        int uid = req.userId();
        JSONObject story = store.find("stories", "storyid", req.intParam("storyid", 0));
        if (uid == 0) {
            return Reply.fail(LOGIN);
        }
        if (story == null) {
            return Reply.fail(GONE);
        }
        int storyid = story.optInt("storyid");
        if (!store.rows("storypraises", p -> p.optInt("storyid") == storyid && p.optInt("reguserid") == uid).isEmpty()) {
            return Reply.fail("已经赞过了");
        }
        JSONObject praise = Store.put(Store.put(new JSONObject(), "storyid", storyid), "reguserid", uid);
        store.insert("storypraises", "userattitudeid", Store.put(praise, "createdate", System.currentTimeMillis()));
        count(store, story);
        return Reply.ok(new JSONObject());
    }

    static Object cancelPraise(Req req, Store store) {
        int uid = req.userId();
        int storyid = req.intParam("storyid", 0);
        if (uid == 0) {
            return Reply.fail(LOGIN);
        }
        if (store.delete("storypraises", p -> p.optInt("storyid") == storyid && p.optInt("reguserid") == uid) == 0) {
            return Reply.fail("还没有赞过");
        }
        JSONObject story = store.find("stories", "storyid", storyid);
        if (story != null) {
            count(store, story);
        }
        return Reply.ok(new JSONObject());
    }

    /** A comment of the signed-in user; with replyuserid it answers that user (story/reply). */
    static Object comment(Req req, Store store) {
        int uid = req.userId();
        JSONObject story = store.find("stories", "storyid", req.intParam("storyid", 0));
        String content = req.param("content");
        if (uid == 0) {
            return Reply.fail(LOGIN);
        }
        if (story == null) {
            return Reply.fail(GONE);
        }
        if (content == null || content.trim().isEmpty()) {
            return Reply.fail("评论不能为空");
        }
        if (content.length() > 140) {
            return Reply.fail("只能输入140字");
        }
        JSONObject comment = new JSONObject();
        Store.put(comment, "storyid", story.optInt("storyid"));
        Store.put(comment, "reguserid", uid);
        Store.put(comment, "replyuserid", req.path.equals("story/reply") ? req.intParam("replyuserid", 0) : 0);
        Store.put(comment, "content", content);
        Store.put(comment, "createdate", System.currentTimeMillis());
        store.insert("storycomments", "usercommentid", comment);
        count(store, story);
        return Reply.ok(new JSONObject());
    }

    /** Deletes a comment of the signed-in user. */
    static Object deleteComment(Req req, Store store) {
        JSONObject comment = store.find("storycomments", "usercommentid", req.intParam("usercommentid", 0));
        if (req.userId() == 0) {
            return Reply.fail(LOGIN);
        }
        if (comment == null) {
            return Reply.fail("评论已被删除");
        }
        if (comment.optInt("reguserid") != req.userId()) {
            return Reply.fail("只能删除自己的评论");
        }
        store.delete("storycomments", c -> c == comment);
        JSONObject story = store.find("stories", "storyid", comment.optInt("storyid"));
        if (story != null) {
            count(store, story);
        }
        return Reply.ok(new JSONObject());
    }

    /** A user's profile with their stories, newest first. */
    static Object user(Req req, Store store) throws Exception {
        JSONObject user = store.find("users", "reguserid", req.intParam("userid", 0));
        if (user == null) {
            return Reply.fail("用户不存在");
        }
        JSONObject out = new JSONObject();
        for (String k : new String[]{"reguserid", "headurl", "username", "remark"}) {
            Store.put(out, k, user.opt(k));
        }
        Store.put(out, "sex", Boolean.parseBoolean(user.optString("sex")));
        JSONArray stories = new JSONArray();
        for (JSONObject s : newest(store.rows("stories", s -> s.optInt("reguserid") == user.optInt("reguserid")))) {
            stories.put(storyItem(store, s));
        }
        Store.put(out, "storylist", stories);
        return Reply.ok(out);
    }
}
