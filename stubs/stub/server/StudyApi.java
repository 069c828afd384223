/*
 * Part of the stand-in backend (see StubServer): study items (video and text lessons) with their
 * comments and replies, the user's favourites, and the video files' bytes for playing and offline
 * download.
 */
package stub.server;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.server.StubServer.Reply;

public class StudyApi {

    static void register(StubServer s) {
        s.route("study/detail", StudyApi::detail);
        s.route("study/video", StudyApi::video);
        s.route("study/favouritestate", StudyApi::favouriteState);
        s.route("study/favourite", StudyApi::favourite);
        s.route("study/cancelfavourite", StudyApi::cancelFavourite);
        s.route("study/favouritelist", StudyApi::favouriteList);
        s.route("study/comment", (req, store) -> comment(req, store, 0));
        s.route("study/reply", (req, store) -> comment(req, store, req.intParam("receiveuserid", 0)));
        s.route("study/deletecomment", StudyApi::deleteComment);
    }

    private static JSONObject item(Req req, Store store) {
        return store.find("studyitems", "studyitemid", req.intParam("studyitemid", 0));
    }

    /** The item (views counted), its video's address, its comments (newest first), the next lesson and the others of its study. */
    static Object detail(Req req, Store store) throws Exception {
        JSONObject item = item(req, store);
        if (item == null) {
            return Reply.fail("内容不存在");
        }
        Store.put(item, "pv", item.optInt("pv") + 1);
        JSONObject out = new JSONObject(item.toString());
        int id = item.getInt("studyitemid");
        Store.put(out, "id", id);
        if (item.optInt("type") == 2) {
            Store.put(out, "videoaddress", StubServer.url("study/video?studyitemid=" + id));
        }
        List<JSONObject> comments = new ArrayList<>();
        for (JSONObject c : store.rows("studycomments", r -> r.optInt("studyitemid") == id)) {
            JSONObject row = new JSONObject(c.toString());
            JSONObject user = store.find("users", "reguserid", c.optInt("reguserid"));
            Store.put(row, "username", user == null ? "" : user.optString("username"));
            Store.put(row, "headurl", user == null ? "" : user.optString("headurl"));
            JSONObject to = store.find("users", "reguserid", c.optInt("replyuserid"));
            if (to != null) {
                Store.put(row, "replyusername", to.optString("username"));
            }
            comments.add(0, row);
        }
        Store.put(out, "list", Store.array(comments));
        List<JSONObject> others = new ArrayList<>();
        JSONObject next = null;
        for (JSONObject r : store.rows("studyitems", r -> r.optInt("studyid") == item.optInt("studyid") && r.optInt("studyitemid") != id)) {
            if (next == null && r.optInt("seq") > item.optInt("seq")) {
                next = r;
            } else {
                others.add(r);
            }
        }
        Store.put(out, "pump", Store.array(others));
        Store.put(out, "next", next == null ? JSONObject.NULL : next);
        return Reply.ok(out);
    }

    /** The video file: filesize bytes made from the item's id. */
    static Object video(Req req, Store store) {
        JSONObject item = item(req, store);
        if (item == null || item.optInt("type") != 2) {
            return Reply.fail("视频不存在");
        }
        byte[] bytes = new byte[item.optInt("filesize")];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (i * 31 + item.optInt("studyitemid"));
        }
        return bytes;
    }

    private static JSONObject favouriteOf(Store store, int uid, int studyItemId) {
        List<JSONObject> f = store.rows("studyfavourites", r -> r.optInt("reguserid") == uid && r.optInt("studyitemid") == studyItemId);
        return f.isEmpty() ? null : f.get(0);
    }

    static Object favouriteState(Req req, Store store) {
        if (req.userId() == 0) {
            return Reply.fail("请先登录");
        }
        JSONObject f = favouriteOf(store, req.userId(), req.intParam("studyitemid", 0));
        JSONObject out = Store.put(new JSONObject(), "favourite", f != null);
        return Reply.ok(Store.put(out, "studyfavouriteid", f == null ? 0 : f.optInt("studyfavouriteid")));
    }

    static Object favourite(Req req, Store store) {
        if (req.userId() == 0) {
            return Reply.fail("请先登录");
        }
        JSONObject item = item(req, store);
        if (item == null) {
            return Reply.fail("内容不存在");
        }
        if (favouriteOf(store, req.userId(), item.optInt("studyitemid")) != null) {
            return Reply.fail("已收藏");
        }
        JSONObject f = new JSONObject();
        Store.put(f, "reguserid", req.userId());
        Store.put(f, "studyitemid", item.optInt("studyitemid"));
        Store.put(f, "studyid", item.optInt("studyid"));
        Store.put(f, "createdate", System.currentTimeMillis());
        store.insert("studyfavourites", "studyfavouriteid", f);
        return Reply.ok(Store.put(new JSONObject(), "studyfavouriteid", f.optInt("studyfavouriteid")));
    }

    /** studyfavouriteid: one id or several joined with ","; only the user's own go. */
    static Object cancelFavourite(Req req, Store store) {
        int uid = req.userId();
        if (uid == 0) {
            return Reply.fail("请先登录");
        }
        List<String> ids = Arrays.asList(String.valueOf(req.param("studyfavouriteid")).split(","));
        int n = store.delete("studyfavourites", r -> r.optInt("reguserid") == uid && ids.contains(String.valueOf(r.optInt("studyfavouriteid"))));
        return n == 0 ? Reply.fail("收藏不存在") : Reply.ok(new JSONObject());
    }

    /** The user's favourites, newest first, with each item's title, thumbnail, duration, type and page. */
    static Object favouriteList(Req req, Store store) throws Exception {
        int uid = req.userId();
        if (uid == 0) {
            return Reply.fail("请先登录");
        }
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject f : store.rows("studyfavourites", r -> r.optInt("reguserid") == uid)) {
            JSONObject item = store.find("studyitems", "studyitemid", f.optInt("studyitemid"));
            JSONObject row = new JSONObject(f.toString());
            for (String k : new String[]{"thumbnail", "duration", "type", "contenturl"}) {
                Store.put(row, k, item == null ? JSONObject.NULL : item.opt(k));
            }
            Store.put(row, "title", item == null ? "" : item.optString("name"));
            out.add(0, row);
        }
        return Reply.ok(Store.array(out));
    }

    /** A comment on an item; with a receiving user it is a reply to that user. */
    static Object comment(Req req, Store store, int replyUserId) {
        if (req.userId() == 0) {
            return Reply.fail("请先登录");
        }
        JSONObject item = item(req, store);
        String content = req.param("content") == null ? "" : req.param("content").trim();
        if (item == null) {
            return Reply.fail("内容不存在");
        }
        if (content.isEmpty() || content.length() > 140) {
            return Reply.fail("评论内容须为1-140字");
        }
        JSONObject c = new JSONObject();
        Store.put(c, "studyitemid", item.optInt("studyitemid"));
        Store.put(c, "studyid", item.optInt("studyid"));
        Store.put(c, "reguserid", req.userId());
        Store.put(c, "replyuserid", replyUserId);
        Store.put(c, "comment", content);
        Store.put(c, "createdate", System.currentTimeMillis());
        store.insert("studycomments", "studycommentid", c);
        return Reply.ok(new JSONObject());
    }

    static Object deleteComment(Req req, Store store) {
        int uid = req.userId();
        JSONObject c = store.find("studycomments", "studycommentid", req.intParam("studycommentid", 0));
        if (c == null) {
            return Reply.fail("评论不存在");
        }
        if (uid == 0 || c.optInt("reguserid") != uid) {
            return Reply.fail("只能删除自己的评论");
        }
        store.delete("studycomments", r -> r == c);
        return Reply.ok(new JSONObject());
    }
}
