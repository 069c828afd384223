/*
 * Gives every subclass a shared header with a back button, a title and a right-hand text button,
 * found by id in whatever layout the subclass sets. Overriding setContentView wires the header
 * right after the layout is attached, so the fields are only usable after that call. A back tap
 * first asks onInterceptBack and falls through to onLeftPressed (which finishes by default), and a
 * right tap goes to onRightPressed; subclasses override these hooks. Each header setter quietly
 * does nothing when the layout lacks that view, and the lifecycle overrides only delegate to the
 * parent.
 */
package com.raldetix.skiassistant.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raldetix.skiassistant.R;

/**
 * Activity基类, 统一 headerView 相关内容.
 */
public abstract class BaseTitleActivity extends BaseActivity {

	/**
	 * Protected so subclasses can reach the right button directly; it stays null when the layout
	 * has no header_right_tv.
	 */
	protected TextView mRightTv;
	private TextView mBackBtn;
	private TextView mTitleTv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onUserLeaveHint() {
		super.onUserLeaveHint();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Must follow super.setContentView, because findViewById only sees views once the layout
		// is attached; header setters called before this point find null fields and have no
		// effect.
		initTitle();
	}
	
	/**
	 * Each id missing from the layout leaves its field null, which is why every setter below
	 * checks for null before touching the view.
	 */
	protected void initTitle() {
		mBackBtn = (TextView) findViewById(R.id.header_back_btn);
		mRightTv = (TextView) findViewById(R.id.header_right_tv);
		mTitleTv = (TextView) findViewById(R.id.header_tv);
		if (mBackBtn != null) {
			mBackBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Returning true from onInterceptBack consumes the tap, so onLeftPressed, and
					// with it the default finish, is skipped.
					if (!onInterceptBack()) {
						onLeftPressed();
					}
				}
			});
		}
		if (mRightTv != null) {
			mRightTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onRightPressed();
				}
			});
		}
	}
	
	/**
	 * 拦截返回按钮的点击事件.
	 * @return 是否消耗了该事件.
	 */
	public boolean onInterceptBack() {
		// The default lets every back tap reach onLeftPressed.
		return false;
	}
	
	/**
	 * Empty by default, so a right-button tap does nothing unless a subclass overrides this.
	 */
	public void onRightPressed() {
		
	}
	
	public void onLeftPressed() {
		finish();
	}
	
	/**
	 * 修改 Header 中的 Title
	 * @param resId Title String的resId
	 */
	@Override
	public void setTitle(int resId) {
		// Overrides Activity.setTitle so the text goes to the header TextView and makes it
		// visible; without a header title view the call does nothing.
		if (mTitleTv != null) {
			mTitleTv.setVisibility(View.VISIBLE);
			mTitleTv.setText(getString(resId));
		}
	}
	
	/**
	 * 修改 Header 中的 Title
	 * @param text Title String
	 */
	public void setTitle(String text) {
		if (mTitleTv != null) {
			mTitleTv.setVisibility(View.VISIBLE);
			mTitleTv.setText(text);
		}
	}

	/**
	 * 修改 Header Right Button Text
	 * @param text 文字
	 */
	public void setHeaderRightText(String text) {
		if (mRightTv != null) {
			mRightTv.setVisibility(View.VISIBLE);
			mRightTv.setText(text);
		}
	}
	
	/**
	 * 修改 Header Back Btn Text
	 * @param text 文字
	 */
	public void setBackBtnText(String text) {
		if (mBackBtn != null) {
			mBackBtn.setText(text);
			mBackBtn.setVisibility(View.VISIBLE);
			// Also clears the button background to the transparent colour resource, so only the
			// text shows.
			mBackBtn.setBackgroundColor(getResources().getColor(R.color.transparent));
		}
	}
	
	/**
	 * 显示 Back Btn
	 */
	public void showBackBtn() {
		if (mBackBtn != null) {
			mBackBtn.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 隐藏 Back Btn
	 */
	public void hideBackBtn() {
		if (mBackBtn != null) {
			mBackBtn.setVisibility(View.GONE);
		}
	}
	
	public void setHeaderRightText(int resId) {
		if (mRightTv != null) {
			mRightTv.setVisibility(View.VISIBLE);
			mRightTv.setText(resId);
		}
	}

	public void setTitleIcon(int resId) {
		if (mTitleTv != null) {
			mTitleTv.setVisibility(View.VISIBLE);
			Drawable img = getResources().getDrawable(resId);
			// setCompoundDrawablesWithIntrinsicBounds takes left, top, right, bottom, so the icon
			// sits left of the title text and replaces any earlier left drawable.
			mTitleTv.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
		}
	}
	
	public void setHeaderRightIcon(int resId) {
		if (mRightTv != null) {
			mRightTv.setVisibility(View.VISIBLE);
			Drawable img = getResources().getDrawable(resId);
			// Like the title icon, this drawable goes on the left side of the right button's text.
			mRightTv.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
		}
	}

	public void setHeaderLeftIcon(int resId) {
		if (mBackBtn != null) {
			mBackBtn.setVisibility(View.VISIBLE);
			Drawable img = getResources().getDrawable(resId);
			mBackBtn.setCompoundDrawablesWithIntrinsicBounds(img, null, null, null);
		}
	}
	
	public void showHeaderRightText() {
		if (mRightTv != null) {
			mRightTv.setVisibility(View.VISIBLE);
		}
	}
	
	public void hideHeaderRightText() {
		if (mRightTv != null) {
			mRightTv.setVisibility(View.GONE);
		}
	}
	
	public TextView getmBackBtn() {
		return mBackBtn;
	}

	/**
	 * Replacing a field here attaches no click listener, because only initTitle sets listeners.
	 */
	public void setmBackBtn(TextView mBackBtn) {
		this.mBackBtn = mBackBtn;
	}

	public TextView getmTitleTv() {
		return mTitleTv;
	}

	public void setmTitleTv(TextView mTitleTv) {
		this.mTitleTv = mTitleTv;
	}

	public TextView getmRightTv() {
		return mRightTv;
	}

	public void setmRightTv(TextView mRightTv) {
		this.mRightTv = mRightTv;
	}


}
