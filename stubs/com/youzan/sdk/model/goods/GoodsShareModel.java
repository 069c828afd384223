/*
 * Stand-in for the Youzan SDK's share model, which no registry serves: the page's share data.
 */
package com.youzan.sdk.model.goods;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsShareModel {

    private String title;
    private String desc;
    private String link;

    public GoodsShareModel(String json) {
        try {
            JSONObject data = new JSONObject(json);
            title = data.optString("title", null);
            desc = data.optString("desc");
            link = data.optString("link");
        } catch (JSONException e) {
            desc = "";
        }
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getLink() {
        return link;
    }
}
