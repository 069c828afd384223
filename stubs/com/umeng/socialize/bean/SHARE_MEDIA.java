/* Stand-in for the Umeng social sharing SDK (com.umeng.socialize), which no registry serves; the
 * WeChat/QQ/Weibo client apps it hands shares to are not available either. */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, TENCENT, SINA
}
