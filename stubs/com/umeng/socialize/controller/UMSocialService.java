/* Stand-in for the Umeng social sharing SDK (com.umeng.socialize), which no registry serves; the
 * WeChat/QQ/Weibo client apps it hands shares to are not available either. */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMediaObject;
import com.umeng.socialize.utils.OauthHelper;

/** Takes the share content, and on postShare records it with the platform as the last share. */
public class UMSocialService {
	private final SocializeConfig config = new SocializeConfig();
	private String shareContent;
	private UMediaObject shareMedia;
	private SHARE_MEDIA lastPlatform;
	private String lastContent;
	private UMediaObject lastMedia;

	UMSocialService() {
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setShareMedia(UMediaObject media) {
		shareMedia = media;
	}

	/** Authorizes the platform at once: there is no client app to ask. */
	public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		OauthHelper.setAuthenticated(platform);
		listener.onComplete(new Bundle(), platform);
	}

	public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		lastPlatform = platform;
		lastContent = shareContent;
		lastMedia = shareMedia;
		listener.onComplete(platform, 200, new SocializeEntity());
	}

	public SHARE_MEDIA getLastPlatform() {
		return lastPlatform;
	}

	public String getLastContent() {
		return lastContent;
	}

	public UMediaObject getLastMedia() {
		return lastMedia;
	}
}
