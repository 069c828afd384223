/*
 * Inherits all behavior from WXCallbackActivity and adds no members of its own.
 */
package com.raldetix.skiassistant.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
