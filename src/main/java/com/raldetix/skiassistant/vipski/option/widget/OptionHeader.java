/*
 * Header on the options page showing an avatar, a background image, a name, a signature and a sex
 * icon, with two tap targets. setData draws a logged-out look with a login prompt and default
 * images, or, when logged in, the given UserDetail, loading the avatar and background from its
 * head URL. The class also implements the image loader's listener, whose start and complete
 * callbacks build the background by blurring the avatar's drawing cache twice.
 */
package com.raldetix.skiassistant.vipski.option.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.activity.UserDetailActivity;
import com.raldetix.skiassistant.entity.UserDetail;
import com.raldetix.skiassistant.vipski.account.LoginChecker;
import com.raldetix.skiassistant.vipski.imageloader.VipImageLoader;
import com.raldetix.skiassistant.vipski.login.LoginActivity;
import com.raldetix.skiassistant.vipski.storyuser.util.BitmapBlurUtil;

public class OptionHeader extends RelativeLayout implements View.OnClickListener,
		ImageLoadingListener {

	private ImageView avatarView;
	private ImageView headerBgView;
	private ImageView sexView;
	private TextView nameView;
	private TextView signView;
	private View loginBgView;

	public OptionHeader(Context context) {
		this(context, null, 0);
	}

	public OptionHeader(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public OptionHeader(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	private void initViews() {
		inflate(getContext(), R.layout.widget_option_header, this);
		// Outside edit mode only; in the layout editor every view field stays null.
		if (!isInEditMode()) {
			avatarView = (ImageView) findViewById(R.id.img_avatar);
			headerBgView = (ImageView) findViewById(R.id.img_header_bg);
			sexView = (ImageView) findViewById(R.id.img_sex);
			nameView = (TextView) findViewById(R.id.tv_name);
			signView = (TextView) findViewById(R.id.tv_sign);
			loginBgView = findViewById(R.id.login_bg);
			findViewById(R.id.avatar_space).setOnClickListener(this);
			findViewById(R.id.option_header).setOnClickListener(this);
		}
	}

	private boolean isLoggedIn() {
		return LoginChecker.isLoggedIn();
	}

	public void setData(UserDetail data) {
		// The logged-out branch ignores data entirely.
		if (!isLoggedIn()) {
			signView.setVisibility(GONE);
			nameView.setText(R.string.click_to_login);
			nameView.setBackgroundResource(R.drawable.btn_wihte_stroke);
			sexView.setVisibility(GONE);
			loginBgView.setVisibility(GONE);
			VipImageLoader.getInstance().loadResource(getContext(),
					R.drawable.mine_img_head, avatarView,
					R.drawable.mine_img_head);
			headerBgView
					.setImageResource(R.drawable.option_header_mine_bg);
		} else {
			loginBgView.setVisibility(VISIBLE);
			signView.setVisibility(VISIBLE);
			sexView.setVisibility(VISIBLE);
			nameView.setBackgroundResource(R.color.transparent);
			// A null detail returns after restoring visibility and leaves the name, images and
			// signature already shown, for example while the detail request is still pending.
			if (data == null) {
				return;
			}
			String url = data.getHeadurl();
			// A null or empty URL falls back to the bundled head and header images for both the
			// avatar and the background.
			if (url == null || url.equals("")) {
				VipImageLoader.getInstance().loadResource(getContext(),
						R.drawable.mine_img_head, avatarView,
						R.drawable.mine_img_head);
				headerBgView
						.setImageResource(R.drawable.option_header_mine_bg);
			} else {
				VipImageLoader.getInstance().loadUrlWithTransform(getContext(),
						url, avatarView, R.drawable.mine_img_head);
				// The background is loaded from the same URL as the avatar, with mine_bg_img as
				// its placeholder.
				VipImageLoader.getInstance().loadUrlTransformed(getContext(),
						url, headerBgView, R.drawable.mine_bg_img, 50);
			}
			nameView.setText(data.getUsername());
			String sign = data.getRemark();
			// A null remark shows a fixed default signature text; an empty remark is shown as it
			// is.
			signView.setText(sign == null ? "我的签名" : sign);
			// A true sex value picks the woman icon, and anything else picks the man icon.
			if (Boolean.valueOf(data.getSex())) {
				sexView.setImageResource(R.drawable.woman_icon);
			} else {
				sexView.setImageResource(R.drawable.man_icon);
			}
		}
	}

	@Override
	public void onLoadingCancelled(String arg0, View arg1) {
	}

	@Override
	public void onLoadingComplete(String arg0, View arg1, Bitmap bitmap) {
		if (bitmap != null) {
			// The loaded bitmap only decides whether to run. The blur source is the avatar view's
			// current drawing cache, which must be enabled before getDrawingCache and is disabled
			// again at the end.
			avatarView.setDrawingCacheEnabled(true);
			Bitmap defaultBitmap = Bitmap.createBitmap(avatarView
					.getDrawingCache());
			// 二次模糊
			bitmap = BitmapBlurUtil.blur(defaultBitmap, getContext(), 25);
			Bitmap bitmap2 = BitmapBlurUtil.blur(Bitmap.createBitmap(bitmap),
					getContext(), 25);
			// The first blur result is recycled once the second pass has produced bitmap2, and
			// only bitmap2 is kept on the background view.
			bitmap.recycle();
			headerBgView.setImageBitmap(bitmap2);
			avatarView.setDrawingCacheEnabled(false);
		}
	}

	@Override
	public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
	}

	@Override
	public void onLoadingStarted(String arg0, View arg1) {
		avatarView.setDrawingCacheEnabled(true);
		Bitmap defaultBitmap = avatarView.getDrawingCache();
		// 二次模糊
		if (defaultBitmap == null) {
			defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mine_img_headportrait);
		}
		defaultBitmap = BitmapBlurUtil.blur(Bitmap.createBitmap(defaultBitmap), getContext(), 25);
		Bitmap bitmap2 = BitmapBlurUtil.blur(Bitmap.createBitmap(defaultBitmap),
				getContext(), 25);
		defaultBitmap.recycle();
		headerBgView.setImageBitmap(bitmap2);
		avatarView.setDrawingCacheEnabled(false);
	}

	@Override
	public void onClick(View v) {
		// An avatar tap opens login or user detail, depending on login state; a tap elsewhere on
		// the header opens detail only when logged in and otherwise does nothing.
		switch (v.getId()) {
		case R.id.avatar_space:
			if (!isLoggedIn()) {
				getContext().startActivity(
						new Intent(getContext(), LoginActivity.class));
			} else {
				getContext().startActivity(
						new Intent(getContext(), UserDetailActivity.class));
			}
			break;
		case R.id.option_header:
			if (isLoggedIn()) {
				getContext().startActivity(
						new Intent(getContext(), UserDetailActivity.class));
			}
			break;
		}
	}

}
