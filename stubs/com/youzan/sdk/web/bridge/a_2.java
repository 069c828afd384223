/*
 * Stand-in for the Youzan SDK's bridge script (obfuscated com.youzan.sdk.web.bridge.a), which no
 * registry serves. The script gives the page YouzanJSBridge.call(method, data); a call reaches the
 * app as a js prompt that YouzanChromeClient reads with d.
 */
package com.youzan.sdk.web.bridge;

public class a_2 {

    public String ʽ() {
        return "javascript:window.YouzanJSBridge={call:function(m,d){return prompt('" + d.PREFIX
                + "'+JSON.stringify({method:m,data:typeof d=='string'?d:JSON.stringify(d||{})}));}};";
    }
}
