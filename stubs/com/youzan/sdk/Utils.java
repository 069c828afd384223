/*
 * Stand-in for the Youzan SDK's Utils, which no registry serves. A WeChat WAP pay link
 * (weixin://...) is handed to the WeChat app; without it nothing is paid.
 */
package com.youzan.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class Utils {

    /** True when the url is a WeChat pay link (it is then not loaded in the page). */
    public static boolean dealWAPWxPay(Activity activity, String url, boolean showTip) {
        if (url == null || !url.startsWith("weixin://")) {
            return false;
        }
        if (activity != null) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                if (showTip) {
                    Toast.makeText(activity, "未安装微信", Toast.LENGTH_SHORT).show();
                }
            }
        }
        return true;
    }
}
