/*
 * Part of the stand-in backend (see StubServer): the pages (web/...), pictures (img/...) and update
 * package (apk/...) the other replies name on the server. A page is plain HTML titled by the store's
 * item its query names; a picture is the placeholder of its kind, kept beside this file as
 * img/<kind>.png; a package is the file kept beside this file under its path (apk/skistory.apk, an
 * empty placeholder archive that is never installed here).
 */
package stub.server;

import org.json.JSONObject;

import java.io.InputStream;

public class PageApi {

    static void register(StubServer s) {
        s.route("web/*", PageApi::page);
        s.route("img/*", PageApi::picture);
        s.route("apk/*", (req, store) -> file(req.path));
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
        return file("img/" + req.path.replaceAll("img/([^-./]*).*", "$1") + ".png");
    }

    /** The bytes of the file kept beside this file under that path. */
    static Object file(String path) throws Exception {
        try (InputStream in = PageApi.class.getResourceAsStream(path)) {
            return in == null ? StubServer.Reply.fail("no such file: " + path) : in.readAllBytes();
        }
    }
}
