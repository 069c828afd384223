/*
 * Stand-in for the Youzan SDK's bridge dispatcher, which no registry serves: takes a call the page
 * made through the bridge script.
 */
package com.youzan.sdk.web.bridge;

public interface IBridgeDispatcher {

    void dispatch(String method, String data);
}
