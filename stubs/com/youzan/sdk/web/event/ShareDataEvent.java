/*
 * Stand-in for the Youzan SDK's share-data event, which no registry serves: the page hands over
 * what to share ({title, desc, link}).
 */
package com.youzan.sdk.web.event;

import com.youzan.sdk.model.goods.GoodsShareModel;
import com.youzan.sdk.web.bridge.IBridgeEnv;

public abstract class ShareDataEvent implements Event {

    public abstract void call(IBridgeEnv env, GoodsShareModel data);

    @Override
    public String subscribe() {
        return "shareData";
    }

    @Override
    public void call(IBridgeEnv env, String data) {
        call(env, new GoodsShareModel(data));
    }
}
