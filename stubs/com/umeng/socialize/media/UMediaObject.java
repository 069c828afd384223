/* Stand-in for the Umeng social sharing SDK (com.umeng.socialize), which no registry serves; the
 * WeChat/QQ/Weibo client apps it hands shares to are not available either. */
package com.umeng.socialize.media;

/** Anything setShareMedia takes: an image or a platform's share content. */
public interface UMediaObject {
}
