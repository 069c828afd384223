/* Stand-in for the Umeng social sharing SDK (com.umeng.socialize), which no registry serves; the
 * WeChat/QQ/Weibo client apps it hands shares to are not available either. */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	/** No client app is there to sign in with, so no handler is kept. */
	public void setSsoHandler(UMSsoHandler handler) {
	}

	/** The stand-in starts no sign-in screen, so no activity result belongs to a handler. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
