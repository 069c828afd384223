/*
 * Registers several social platforms with the share SDK when created, and offers methods that put
 * a title, text, link and image on the shared mController and post it. The Weixin and moments
 * paths post at once. The QQ, QZone, Tencent and Sina paths first check stored authorization and,
 * if it is missing, run OAuth and post only when it completes. performShare toasts the result and
 * calls onShareSuccess on code 200, and onActivityResult hands authorization results back to the
 * SDK's SSO handler.
 */
package com.raldetix.skiassistant.activity;

import android.content.Intent;
import android.os.Bundle;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.util.ToastUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.utils.OauthHelper;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class ShareActivity extends BaseActivity {

	private UMSocialService mController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be set before addPlatform, which reads this controller's config.
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
		addPlatform();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The config returns a handler only for request codes that belong to an SSO flow; for any
		// other code nothing is forwarded.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/**
	 * 添加各种平台
	 */
	private void addPlatform() {
		// 添加微信
		UMWXHandler wxHandler = new UMWXHandler(context, "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
		wxHandler.addToSocialSDK();

		// 添加微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(context, "YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET");
		// Moments uses a second Weixin handler; the circle flag is what separates it from the
		// plain Weixin handler above.
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();

		// 增加QQ
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qqSsoHandler.addToSocialSDK();

		// 增加QZONE
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, "YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
		qZoneSsoHandler.addToSocialSDK();

		// 增加新浪微博
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
	}

	/**
	 * 分享到微信
	 * 
	 * @param title
	 * @param content
	 * @param url
	 */
	protected void shareToWX(String title, String content, String url) {
		// The short form always attaches the app logo; callers that need another picture call
		// shareWeixin directly.
		shareWeixin(title, content, url, new UMImage(context, R.drawable.logo));
	}

	/** 分享到微信，带图片 */
	public void shareWeixin(String title, String content, String url, UMImage image) {
		// 微信分享内容
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setTitle(title);
		weixinContent.setShareContent(content);
		weixinContent.setTargetUrl(url);
		weixinContent.setShareImage(image);
		// The controller holds one pending share, and each share method overwrites it just before
		// posting.
		mController.setShareMedia(weixinContent);
		// 发起请求
		performShare(SHARE_MEDIA.WEIXIN);
	}

	/**
	 * 分享到微信朋友圈
	 * 
	 * @param title
	 * @param content
	 * @param url
	 */
	protected void shareToCircle(String title, String content, String url) {
		// Same as shareToWX, but the content type and platform target moments.
		shareWeixinCircle(title, content, url, new UMImage(context, R.drawable.logo));
	}

	/** 分享到微信朋友圈，带图片 */
	public void shareWeixinCircle(String title, String content, String url, UMImage image) {
		CircleShareContent circleContent = new CircleShareContent();
		circleContent.setTitle(title);
		circleContent.setShareContent(content);
		circleContent.setTargetUrl(url);
		circleContent.setShareImage(image);
		mController.setShareMedia(circleContent);
		// 发起请求
		performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
	}

	/**
	 * 分享到QQ
	 * 
	 * @param title
	 * @param content
	 * @param url
	 */
	protected void shareToQQ(String title, String content, String url) {
		shareQQ(title, content, url, new UMImage(context, R.drawable.logo));
	}

	/** 分享到QQ，带图片 */
	public void shareQQ(String title, String content, String url, UMImage image) {
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareContent(content);
		qqShareContent.setTitle(title);
		qqShareContent.setShareImage(image);
		qqShareContent.setTargetUrl(url);
		mController.setShareMedia(qqShareContent);

		// 带鉴权
		if (OauthHelper.isAuthenticated(context, SHARE_MEDIA.QQ)) {
			performShare(SHARE_MEDIA.QQ);
		} else {
			mController.doOauthVerify(context, SHARE_MEDIA.QQ, new SocializeListeners.UMAuthListener() {

				@Override
				public void onStart(SHARE_MEDIA platform) {
					ToastUtil.showShortToast(context, "授权开始");
				}

				@Override
				public void onError(SocializeException e, SHARE_MEDIA platform) {
					ToastUtil.showShortToast(context, "授权错误");
				}

				@Override
				public void onComplete(Bundle value, SHARE_MEDIA platform) {
					ToastUtil.showShortToast(context, "授权完成");
					// 这里直接进行分享没有再次对是否授权进行判断
					performShare(SHARE_MEDIA.QQ);
				}

				@Override
				public void onCancel(SHARE_MEDIA platform) {
					ToastUtil.showShortToast(context, "授权取消");
				}
			});
		}
	}

	/**
	 * 分享到QQ空间
	 * 
	 * @param title
	 * @param content
	 * @param url
	 */
	protected void shareToZone(String title, String content, String url) {
		// QZone has no image parameter; the logo is always attached.
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setTitle(title);
		qzone.setShareContent(content);
		qzone.setTargetUrl(url);
		qzone.setShareImage(new UMImage(context, R.drawable.logo));
		mController.setShareMedia(qzone);

		if (OauthHelper.isAuthenticated(context, SHARE_MEDIA.QZONE)) {
			performShare(SHARE_MEDIA.QZONE);
		} else {
			mController.doOauthVerify(context, SHARE_MEDIA.QZONE, new SocializeListeners.UMAuthListener() {

				@Override
				public void onStart(SHARE_MEDIA platform) {
					ToastUtil.showShortToast(context, "授权开始");
				}

				@Override
				public void onError(SocializeException e, SHARE_MEDIA platform) {
					ToastUtil.showShortToast(context, "授权错误");
				}

				@Override
				public void onComplete(Bundle value, SHARE_MEDIA platform) {
					ToastUtil.showShortToast(context, "授权完成");
					// 这里直接进行分享没有再次对是否授权进行判断
					performShare(SHARE_MEDIA.QZONE);
				}

				@Override
				public void onCancel(SHARE_MEDIA platform) {
					ToastUtil.showShortToast(context, "授权取消");
				}
			});
		}
	}

	/**
	 * 分享到腾讯微博
	 * 
	 * @param title
	 * @param content
	 * @param url
	 */
	protected void shareToQQWB(String title, String content, String url) {
		// The text is title, a newline, then content and url with no separator, e.g. "T", "Hi "
		// and "u" give "T\nHi u".
		mController.setShareContent(title + "\n" + content + url);
		mController.setShareMedia(new UMImage(this, R.drawable.logo));

		// 带鉴权
		if (OauthHelper.isAuthenticated(context, SHARE_MEDIA.TENCENT)) {
			performShare(SHARE_MEDIA.TENCENT);
		} else {
			mController.doOauthVerify(context, SHARE_MEDIA.TENCENT, new SocializeListeners.UMAuthListener() {

				@Override
				public void onStart(SHARE_MEDIA platform) {
					ToastUtil.showShortToast(context, "授权开始");
				}

				@Override
				public void onError(SocializeException e, SHARE_MEDIA platform) {
					ToastUtil.showShortToast(context, "授权错误");
				}

				@Override
				public void onComplete(Bundle value, SHARE_MEDIA platform) {
					ToastUtil.showShortToast(context, "授权完成");
					// 这里直接进行分享没有再次对是否授权进行判断
					performShare(SHARE_MEDIA.TENCENT);
				}

				@Override
				public void onCancel(SHARE_MEDIA platform) {
					ToastUtil.showShortToast(context, "授权取消");
				}
			});
		}
	}

	/**
	 * 分享到新浪
	 * 
	 * @param title
	 * @param content
	 * @param url
	 */
	protected void shareToSina(String title, String content, String url) {
		shareSina(title, content, url, new UMImage(this, R.drawable.logo));
	}

	/** 分享到新浪，带图片 */
	public void shareSina(String title, String content, String url, UMImage image) {
		// Built the same way as the Tencent text, but the caller chooses the image.
		mController.setShareContent(title + "\n" + content + url);
		mController.setShareMedia(image);
		if (OauthHelper.isAuthenticated(context, SHARE_MEDIA.SINA)) {
			performShare(SHARE_MEDIA.SINA);
		} else {
			mController.doOauthVerify(context, SHARE_MEDIA.SINA, new SocializeListeners.UMAuthListener() {

				@Override
				public void onStart(SHARE_MEDIA platform) {
					ToastUtil.showShortToast(context, "授权开始");
				}

				@Override
				public void onError(SocializeException e, SHARE_MEDIA platform) {
					ToastUtil.showShortToast(context, "授权错误");
				}

				@Override
				public void onComplete(Bundle value, SHARE_MEDIA platform) {
					ToastUtil.showShortToast(context, "授权完成");
					performShare(SHARE_MEDIA.SINA);
				}

				@Override
				public void onCancel(SHARE_MEDIA platform) {
					ToastUtil.showShortToast(context, "授权取消");
				}
			});
		}
	}

	private void performShare(SHARE_MEDIA platform) {
		mController.postShare(context, platform, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				// The platform name prefixes the toast text. Only code 200 counts as success, and
				// onShareSuccess runs before the toast is shown.
				String showText = platform.toString();
				if (eCode == 200) {
					showText += "平台分享成功";
					onShareSuccess();
				} else {
					showText += "平台分享失败";
				}
				ToastUtil.showShortToast(context, showText);
			}

		});
	}

	/** Called after a share went out (code 200); subclasses refresh what the share changed. */
	protected void onShareSuccess() {
	}
}
