/*
 * Stand-in for the Youzan SDK's user-info event, which no registry serves: the page asks for the
 * signed-in user (the app answers with YouzanSDK.syncRegisterUser).
 */
package com.youzan.sdk.web.event;

import com.youzan.sdk.web.bridge.IBridgeEnv;

public abstract class UserInfoEvent implements Event {

    public abstract void call(IBridgeEnv env);

    @Override
    public String subscribe() {
        return "getUserInfo";
    }

    @Override
    public void call(IBridgeEnv env, String data) {
        call(env);
    }
}
