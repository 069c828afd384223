/*
 * Stand-in for the Youzan SDK's bridge events, which no registry serves: an event answers the page
 * calls made under its name.
 */
package com.youzan.sdk.web.event;

import com.youzan.sdk.web.bridge.IBridgeEnv;

public interface Event {

    String subscribe();

    void call(IBridgeEnv env, String data);
}
