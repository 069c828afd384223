/*
 * Part of the stand-in backend (see StubServer): the ski diary (skidiary/*: a season of the user's
 * records, table "skitraces", and diary stories, with its figures; deleting a record; the skier survey
 * kept on "users"), publishing stories (publish/*, table "stories"; the files in "uploads", served
 * back by publish/file; sign-in prizes from "signevents"; the diary tags "diarytags") and deleting a
 * story (story/delete).
 */
package stub.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import stub.server.StubServer.Reply;

public class SkiTraceApi {

    static void register(StubServer s) {
        s.route("skidiary/list", SkiTraceApi::diary);
        s.route("skidiary/deleterecord", SkiTraceApi::deleteRecord);
        s.route("skidiary/survey", SkiTraceApi::survey);
        s.route("story/delete", SkiTraceApi::deleteStory);
        s.route("publish/options", (req, store) -> Reply.ok(store.table("diarytags").optJSONObject(0)));
        s.route("publish/story", (req, store) -> publish(req, store, "image"));
        s.route("publish/video", (req, store) -> publish(req, store, "video"));
        s.route("publish/sign", SkiTraceApi::sign);
        s.route("publish/image", SkiTraceApi::image);
        s.route("publish/file", (req, store) -> {
            JSONObject row = store.find("uploads", "fileid", req.intParam("id", 0));
            return row == null ? Reply.fail("没有这个文件") : Base64.getDecoder().decode(row.optString("data"));
        });
    }

    /** The season (its first year) a time falls in: a season runs from July to June. */
    private static int season(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return c.get(Calendar.MONTH) >= Calendar.JULY ? c.get(Calendar.YEAR) : c.get(Calendar.YEAR) - 1;
    }

    private static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    /**
     * The signed-in user's diary for the season asked: its records and diary stories (source 2) by
     * month, newest first; the seasons that have any; and the season's figures.
     */
    static Object diary(Req req, Store store) throws Exception {
        int uid = req.userId();
        if (uid == 0) {
            return Reply.fail("请先登录");
        }
        int season = req.intParam("season", season(System.currentTimeMillis()));
        List<JSONObject> items = new ArrayList<>();
        TreeSet<Integer> seasons = new TreeSet<>();
        for (JSONObject r : store.rows("skitraces", r -> r.optInt("reguserid") == uid && r.optInt("datastate") != -1)) {
            JSONObject item = new JSONObject();
            for (String k : new String[]{"reguserid", "starttime", "finishtime", "distance", "skicount", "location", "skitype"}) {
                Store.put(item, k, r.opt(k));
            }
            Store.put(item, "datatype", 0);
            Store.put(item, "maxspeed", r.optDouble("maxspeed") * 3.6);
            Store.put(item, "duration", (r.optLong("finishtime") - r.optLong("starttime") - r.optLong("pauseduration")) / 1000);
            items.add(item);
        }
        for (JSONObject s : store.rows("stories", s -> s.optInt("reguserid") == uid && s.optInt("source") == 2)) {
            JSONObject item = new JSONObject(s.toString());
            Store.put(item, "datatype", s.optInt("type") == 4 ? 2 : 1);
            Store.put(item, "starttime", s.optLong("publishtime", s.optLong("createdate")));
            Store.put(item, "location", s.optString("placename"));
            items.add(item);
        }
        items.removeIf(item -> {
            seasons.add(season(item.optLong("starttime")));
            return season(item.optLong("starttime")) != season;
        });
        items.sort((a, b) -> Long.compare(b.optLong("starttime"), a.optLong("starttime")));

        JSONObject result = new JSONObject();
        JSONArray groups = new JSONArray();
        Set<String> places = new HashSet<>(), days = new HashSet<>();
        double distance = 0, maxspeed = 0;
        long skicount = 0, skitime = 0;
        for (JSONObject item : items) {
            String month = format(item.optLong("starttime"), "yyyyMM");
            if (groups.length() == 0 || !month.equals(groups.optJSONObject(groups.length() - 1).optString("month"))) {
                groups.put(Store.put(Store.put(new JSONObject(), "month", month), "list", new JSONArray()));
            }
            groups.optJSONObject(groups.length() - 1).optJSONArray("list").put(item);
            if (!item.optString("location").isEmpty()) {
                places.add(item.optString("location"));
            }
            days.add(format(item.optLong("starttime"), "yyyyMMdd"));
            if (item.optInt("datatype") == 0) {
                distance += item.optDouble("distance");
                skicount += item.optLong("skicount");
                skitime += item.optLong("duration");
                maxspeed = Math.max(maxspeed, item.optDouble("maxspeed"));
            }
        }
        JSONArray seasonList = new JSONArray();
        for (int y : seasons.descendingSet()) {
            seasonList.put(String.valueOf(y));
        }
        Store.put(result, "seasons", seasonList);
        Store.put(result, "data", groups);
        Store.put(result, "placenum", places.size());
        Store.put(result, "days", days.size());
        Store.put(result, "distancesum", distance);
        Store.put(result, "skicount", skicount);
        Store.put(result, "skitime", skitime);
        Store.put(result, "maxspeed", maxspeed);
        Store.put(result, "showh5", 0);
        return Reply.ok(result);
    }

    /** Marks the signed-in user's record that started then as deleted (as skitrace/delete does). */
    static Object deleteRecord(Req req, Store store) {
        List<JSONObject> found = store.rows("skitraces", r -> r.optInt("reguserid") == req.userId()
                && r.optLong("starttime") == req.longParam("starttime", -1) && r.optInt("datastate") != -1);
        if (req.userId() == 0 || found.isEmpty()) {
            return Reply.fail("没有找到对应的滑雪轨迹数据");
        }
        Store.put(found.get(0), "datastate", -1);
        Store.put(found.get(0), "updatetime", System.currentTimeMillis());
        return Reply.ok(new JSONObject());
    }

    /** Keeps the survey answers on the signed-in user. */
    static Object survey(Req req, Store store) {
        JSONObject user = store.find("users", "reguserid", req.userId());
        if (user == null) {
            return Reply.fail("请先登录");
        }
        if (!req.has("skitype") || !req.has("skilevel") || !req.has("skiday")) {
            return Reply.fail("请完成所有问题");
        }
        for (String k : new String[]{"skitype", "skilevel", "skiday"}) {
            Store.put(user, k, req.param(k));
        }
        return Reply.ok(new JSONObject());
    }

    static Object deleteStory(Req req, Store store) {
        JSONObject story = store.find("stories", "storyid", req.intParam("storyid", 0));
        if (story == null) {
            return Reply.fail("这条日记已经不存在了");
        }
        if (story.optInt("reguserid") != req.userId()) {
            return Reply.fail("只能删除自己的日记");
        }
        store.delete("stories", s -> s == story);
        return Reply.ok(new JSONObject());
    }

    /** Keeps an uploaded file; its URL. */
    private static String keep(Store store, byte[] data) {
        JSONObject row = store.insert("uploads", "fileid", Store.put(new JSONObject(), "data", Base64.getEncoder().encodeToString(data)));
        return StubServer.url("publish/file?id=" + row.optInt("fileid"));
    }

    /** A new story of the signed-in user with its first file (the form field named file). */
    private static Object publish(Req req, Store store, String file) {
        if (req.userId() == 0) {
            return Reply.fail("请先登录");
        }
        if (!req.files.containsKey(file)) {
            return Reply.fail(file.equals("video") ? "请添加视频" : "请添加图片");
        }
        if (req.param("content") != null && req.param("content").length() > 140) {
            return Reply.fail("超过字数限制");
        }
        String url = keep(store, req.files.get(file));
        JSONObject story = new JSONObject();
        for (String k : new String[]{"content", "placename", "days", "skitype", "level"}) {
            Store.put(story, k, req.param(k) == null ? "" : req.param(k));
        }
        Store.put(story, "type", req.intParam("type", 0));
        Store.put(story, "placeid", req.intParam("placeid", 0));
        Store.put(story, "source", req.intParam("source", 1));
        Store.put(story, "reguserid", req.userId());
        Store.put(story, "createdate", System.currentTimeMillis());
        Store.put(story, "publishtime", req.longParam("publishtime", System.currentTimeMillis()));
        Store.put(story, "imagelist", new JSONArray());
        for (String k : new String[]{"attitudecount", "commentcount", "sharecount", "favouritecount"}) {
            Store.put(story, k, 0);
        }
        if (file.equals("video")) {
            Store.put(story, "videourl", url);
        } else {
            addImage(story, url);
        }
        store.insert("stories", "storyid", story);
        return Reply.ok(Store.put(new JSONObject(), "storyid", story.optInt("storyid")));
    }

    private static void addImage(JSONObject story, String url) {
        if (story.optJSONArray("imagelist").length() == 0) {
            Store.put(story, "imageurl", url);
            Store.put(story, "thumbnail", url);
        }
        story.optJSONArray("imagelist").put(Store.put(Store.put(new JSONObject(), "thumbnail", url), "imageurl", url));
    }

    /** One more image of the signed-in user's story. */
    static Object image(Req req, Store store) {
        JSONObject story = store.find("stories", "storyid", req.intParam("storyid", 0));
        if (story == null || story.optInt("reguserid") != req.userId()) {
            return Reply.fail("这条日记已经不存在了");
        }
        if (!req.files.containsKey("image")) {
            return Reply.fail("请添加图片");
        }
        addImage(story, keep(store, req.files.get("image")));
        return Reply.ok(Store.put(new JSONObject(), "storyid", story.optInt("storyid")));
    }

    /**
     * A sign-in story; where the place holds a sign-in event, eventmsg tells whether this sign-in
     * wins its prize (the user's first at that place).
     */
    static Object sign(Req req, Store store) throws Exception {
        int place = req.intParam("placeid", 0);
        boolean first = store.rows("stories", s -> s.optInt("reguserid") == req.userId()
                && s.optInt("placeid") == place && s.optInt("type") == 1).isEmpty();
        Object reply = publish(req, store, "image");
        JSONObject event = store.find("signevents", "placeid", place);
        JSONObject result = ((JSONObject) reply).optJSONObject("result");
        if (result != null && event != null) {
            JSONObject msg = new JSONObject(event.toString());
            Store.put(msg, "win", first ? 1 : 0);
            Store.put(msg, "msg", first ? "恭喜你获得" + event.optString("name") : "你已经领过这里的签到奖品了");
            Store.put(result, "eventmsg", msg);
        }
        return reply;
    }
}
