/* Stand-in for the Umeng social sharing SDK (com.umeng.socialize), which no registry serves; the
 * WeChat/QQ/Weibo client apps it hands shares to are not available either. */
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
	public SocializeException(String message) {
		super(message);
	}
}
