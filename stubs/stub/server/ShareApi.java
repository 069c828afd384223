/*
 * Part of the stand-in backend (see StubServer): the links the app shares for an item
 * (share/url), each request kept as a share of that item on one channel ("itemshares") and counted
 * in the story's sharecount ("stories").
 */
package stub.server;

import org.json.JSONObject;

import stub.server.StubServer.Reply;

public class ShareApi {

    static void register(StubServer s) {
        s.route("share/url", ShareApi::url);
    }

    /**
     * result{shareurl} for itemtype 3 story / 5 ski diary (itemid = storyid) or 6 ski trace (itemid =
     * start time, of the signed-in user); sharetype 1..4 as stat/share. A story must exist.
     */
    static Object url(Req req, Store store) {
        int type = req.intParam("itemtype", 0);
        long id = req.longParam("itemid", 0);
        int channel = req.intParam("sharetype", 0);
        int uid = req.userId();
        String page = type == 3 ? "story-share?storyid=" : type == 5 ? "diary-share?storyid="
                : type == 6 ? "skitrace-share?reguserid=" + uid + "&starttime=" : null;
        if (page == null || id <= 0 || channel < 1 || channel > 4) {
            return Reply.fail("参数错误");
        }
        if (type == 6 && uid == 0) {
            return Reply.fail("请先登录");
        }
        if (type != 6) {
            JSONObject story = store.find("stories", "storyid", id);
            if (story == null) {
                return Reply.fail("内容不存在");
            }
            Store.put(story, "sharecount", story.optInt("sharecount") + 1);
        }
        JSONObject s = new JSONObject();
        Store.put(s, "itemtype", type);
        Store.put(s, "itemid", id);
        Store.put(s, "sharetype", channel);
        Store.put(s, "reguserid", uid);
        store.insert("itemshares", "shareid", s);
        return Reply.ok(Store.put(new JSONObject(), "shareurl", StubServer.url("web/" + page + id)));
    }
}
