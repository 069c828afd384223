/*
 * Stand-in for the Youzan SDK's log, which no registry serves: warnings go to the Android log.
 */
package com.youzan.sdk;

import android.util.Log;

public class YouzanLog {

    public static void w(String msg) {
        Log.w("YouzanSDK", msg);
    }
}
