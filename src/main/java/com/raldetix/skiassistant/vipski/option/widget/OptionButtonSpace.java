/*
 * Grid of entry buttons on the options page that open account pages and show unread badges. Ski
 * history and offline video open their page whatever the login state. Any other button sends a
 * logged-out user to the login screen; otherwise routeById picks the target page or URL.
 * refreshTips fills badges from UserMsgManager counts and LocalData.userDetail, and resetTips
 * clears all four badge buttons; OptionFragment calls both.
 */
package com.raldetix.skiassistant.vipski.option.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.LocalData;
import com.raldetix.skiassistant.activity.UserAddressActivity;
import com.raldetix.skiassistant.activity.UserCarpoolActivity;
import com.raldetix.skiassistant.activity.UserPiaoKaListActivity;
import com.raldetix.skiassistant.entity.UserDetail;
import com.raldetix.skiassistant.vipski.account.LoginChecker;
import com.raldetix.skiassistant.vipski.action.LoginNavigator;
import com.raldetix.skiassistant.vipski.coupon.activity.UserCouponActivity;
import com.raldetix.skiassistant.vipski.coupon.activity.UserPrizeActivity;
import com.raldetix.skiassistant.vipski.login.LoginActivity;
import com.raldetix.skiassistant.vipski.messagecenter.MessageCenterActivity;
import com.raldetix.skiassistant.vipski.messagecenter.MyCommentActivity;
import com.raldetix.skiassistant.vipski.messagecenter.MyPraiseActivity;
import com.raldetix.skiassistant.vipski.offine.v.OfflineActivity;
import com.raldetix.skiassistant.vipski.skiing.history.SkiHistoryActivity;
import com.raldetix.skiassistant.vipski.study.collection.CollectionActivity;
import com.raldetix.skiassistant.vipski.usermsg.manager.UserMsgManager;

public class OptionButtonSpace extends LinearLayout implements View.OnClickListener {

	/**
	 * The four badge buttons are assigned only outside edit mode, so refreshTips and resetTips
	 * need a view built at runtime.
	 */
	private NumTipBtn mailBtn;
	private MsgTipBtn couponBtn;
	private NumTipBtn commentBtn;
	private DotTipBtn praiseBtn;

	public OptionButtonSpace(Context context) {
		this(context, null);
	}

	public OptionButtonSpace(Context context, AttributeSet attrs) {
		super(context, attrs);
		initButtons();
	}

	private void initButtons() {
		inflate(getContext(), R.layout.widget_option_btn_space, this);
		// In the layout editor no listeners are set and the four badge fields stay null.
		if (!isInEditMode()) {
			setClickListener(R.id.btn_ticket_order);
			setClickListener(R.id.btn_activity_order);
			setClickListener(R.id.btn_car_history);
			setClickListener(R.id.btn_my_ski);
			setClickListener(R.id.btn_prize_card);
			setClickListener(R.id.btn_address);
			setClickListener(R.id.btn_contacts);
			setClickListener(R.id.btn_my_colection);
			setClickListener(R.id.btn_offlne_video);

			couponBtn = (MsgTipBtn) findViewById(R.id.btn_coupon);
			couponBtn.setOnClickListener(this);

			commentBtn = (NumTipBtn) findViewById(R.id.btn_myComment);
			commentBtn.setOnClickListener(this);

			mailBtn = (NumTipBtn) findViewById(R.id.btn_myMail);
			mailBtn.setOnClickListener(this);

			praiseBtn = (DotTipBtn) findViewById(R.id.btn_myPraise);
			praiseBtn.setOnClickListener(this);
		}
	}

	private void setClickListener(int id) {
		findViewById(id).setOnClickListener(this);
	}

	private boolean isLoggedIn() {
		return LoginChecker.isLoggedIn();
	}

	private void goToLogin() {
		startPage(LoginActivity.class);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.btn_my_ski) {
			startPage(SkiHistoryActivity.class);
		} else if (id == R.id.btn_offlne_video) {
			startPage(OfflineActivity.class);
		} else if (!isLoggedIn()){
			goToLogin();
		} else {
			routeById(id);
		}
	}

	private void routeById(int id) {
		switch (id) {
		case R.id.btn_ticket_order:
			startPage(UserPiaoKaListActivity.class);
			break;
		case R.id.btn_activity_order:
			// Precondition: LocalData.loader is set whenever this branch runs. An empty URL makes
			// the click do nothing.
			String url = LocalData.loader.getPartyorderurl();
			if (!TextUtils.isEmpty(url)) {
				LoginNavigator.openUrl(getContext(), url);
			}
			break;
		case R.id.btn_car_history:
			startPage(UserCarpoolActivity.class);
			break;
		case R.id.btn_my_colection:
			startPage(CollectionActivity.class);
			break;
		case R.id.btn_myComment:
			startPage(MyCommentActivity.class);
			break;
		case R.id.btn_myPraise:
			startPage(MyPraiseActivity.class);
			break;
		case R.id.btn_myMail:
			startPage(MessageCenterActivity.class);
			break;
		case R.id.btn_coupon:
			startPage(UserCouponActivity.class);
			break;
		case R.id.btn_prize_card:
			startPage(UserPrizeActivity.class);
			break;
		case R.id.btn_address:
			startPage(UserAddressActivity.class);
			break;
		case R.id.btn_contacts:
			// This reuses the url variable declared in the activity-order case, because all cases
			// of one switch share a single scope; an empty URL again does nothing.
			url = LocalData.loader.getContactlisturl();
			if (!TextUtils.isEmpty(url)) {
                LoginNavigator.openUrl(getContext(), url);
            }
			break;
		}
	}

	public void refreshTips() {
		// Null message info means no counts are known, so the three count badges are cleared
		// instead of keeping old numbers.
		boolean isEmpty = UserMsgManager.getInstance().getMsgInfo() == null;
		if (isEmpty) {
			commentBtn.resetTips();
			praiseBtn.resetTips();
			mailBtn.resetTips();
		} else {
			commentBtn.setTipNum(UserMsgManager.getInstance().getMsgInfo()
					.getCommentcount());
			// Praise shows only a dot: any positive attitude count shows it, and 0 or less hides
			// it.
			if (UserMsgManager.getInstance().getMsgInfo().getAttitudecount() > 0) {
				praiseBtn.showTip();
			} else {
				praiseBtn.resetTips();
			}
			mailBtn.setTipNum(UserMsgManager.getInstance().getMsgInfo()
					.getUsermsgcount());
		}
		UserDetail userDetail = LocalData.userDetail;
		if (userDetail != null) {
			String message;
			message = userDetail.getCoupontext();
			if (!TextUtils.isEmpty(message)) {
				// Color.parseColor throws IllegalArgumentException on an unrecognised color
				// string, so non-empty coupon text needs a valid color such as "#FF0000".
				couponBtn.setMsgColor(Color.parseColor(userDetail
						.getCoupontextcolor()));
				couponBtn.setMsg(message);
			} else {
				couponBtn.resetTips();
			}
		} else {
			couponBtn.resetTips();
		}
	}

	public void resetTips() {
		commentBtn.resetTips();
		couponBtn.resetTips();
		mailBtn.resetTips();
		praiseBtn.resetTips();
	}

	/**
	 * Starts the page from the view's own context without FLAG_ACTIVITY_NEW_TASK, which requires
	 * that context to be an Activity.
	 */
	private void startPage(Class<?> page) {
		getContext().startActivity(new Intent(getContext(), page));
	}


}
