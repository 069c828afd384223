/*
 * Part of the stand-in backend (see StubServer): the pages (web/...) and pictures (img/...) the
 * other replies name on the server. A page is plain HTML titled by the store's item its query
 * names; a picture is the placeholder of its kind, kept beside this file as img/<kind>.png.
 */
package stub.server;

import org.json.JSONObject;

import java.io.InputStream;

public class PageApi {

    static void register(StubServer s) {
        s.route("web/*", PageApi::page);
        s.route("img/*", PageApi::picture);
    }

    /** Titled by the activity, news or story the query names (activityid, newsid, storyid), else by the page's name. */
    static Object page(Req req, Store store) {
        String title = req.path.substring("web/".length());
        String text = title;
        JSONObject item = req.has("activityid") ? store.find("activities", "activityid", req.param("activityid"))
                : req.has("newsid") ? store.find("finds", "newsid", req.param("newsid"))
                : req.has("storyid") ? store.find("stories", "storyid", req.param("storyid")) : null;
        if (item != null) {
            title = item.optString("name", item.optString("content"));
            text = item.optString("description", item.optString("content"));
        }
        return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><p>" + text + "</p></body></html>";
    }

    /** The kind is the name's prefix: img/banner-season.jpg is a banner. */
    static Object picture(Req req, Store store) throws Exception {
        String kind = req.path.replaceAll("img/([^-./]*).*", "$1");
        try (InputStream in = PageApi.class.getResourceAsStream("img/" + kind + ".png")) {
            return in == null ? StubServer.Reply.fail("no such picture: " + req.path) : in.readAllBytes();
        }
    }
}
