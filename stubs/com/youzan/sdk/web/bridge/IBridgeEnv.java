/*
 * Stand-in for the Youzan SDK's bridge environment, which no registry serves: what a bridge event
 * is called from (the app's events read nothing from it).
 */
package com.youzan.sdk.web.bridge;

public interface IBridgeEnv {
}
