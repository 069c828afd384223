/*
 * Shows the "me" screen: a header with the user's avatar, name, sex and signature, and a fixed
 * menu list below it. Each time the screen is shown, onResume reads LocalData.userDetail and
 * switches the header between the profile view and a login button. Menu taps are mapped by row id
 * to activities, and most of them first pass through isLogin, which opens the login screen when no
 * registered id is stored. The fragment itself acts as the click listener for the header controls.
 */
package com.raldetix.skiassistant.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.raldetix.skiassistant.App;
import com.raldetix.skiassistant.LocalData;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.activity.HistoryActivity;
import com.raldetix.skiassistant.activity.LoginPhoneActivity;
import com.raldetix.skiassistant.activity.SettingActivity;
import com.raldetix.skiassistant.activity.UserActivityListActivity;
import com.raldetix.skiassistant.activity.UserAddressActivity;
import com.raldetix.skiassistant.activity.UserCarpoolActivity;
import com.raldetix.skiassistant.vipski.coupon.activity.UserCouponActivity;
import com.raldetix.skiassistant.activity.UserDetailActivity;
import com.raldetix.skiassistant.activity.UserPiaoKaListActivity;
import com.raldetix.skiassistant.adapter.MineAdapter;
import com.raldetix.skiassistant.entity.UserDetail;
import com.raldetix.skiassistant.widget.CircleImageView;
import com.alvoria.view.XListView;

public class MeFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Pull-to-refresh and load-more are both turned off; the list is only a menu.
	 */
	private XListView listView;
	private MineAdapter adapter;

	// head 信息
	private LinearLayout topLayout;// 最上面整个登录动态栏
	/**
	 * Edit icon, shown only when a profile is loaded and kept INVISIBLE otherwise so the header
	 * layout keeps its place.
	 */
	private ImageView me_editinfo;

	private CircleImageView mMe_head_Civ;// 头像控件
	private LinearLayout mMe_login_li;

	/**
	 * Last profile passed to setData.
	 */
	private UserDetail userDetail;
	private TextView mNickname_tv, mBrief_tv;
	private ImageView mSex_iv;

	@Override
	protected int getLayout() {
		return R.layout.fragment_me;
	}

	private Button mMe_login_btn;

	@Override
	protected void init(View rootView) {
		listView = (XListView) rootView.findViewById(R.id.fragment_mine_listview);
		// The adapter is set before initHead adds the header.
		initAdapter();
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		initHead();
		listView.setOnItemClickListener(itemClickListener);
		initClick();
	}

	private void initHead() {
		View headLayout = LayoutInflater.from(context).inflate(R.layout.view_mine_head, null);
		topLayout = (LinearLayout) headLayout.findViewById(R.id.me_head_layout);
		me_editinfo = (ImageView) headLayout.findViewById(R.id.me_editinfo);
		mMe_head_Civ = (CircleImageView) headLayout.findViewById(R.id.me_head_Civ);
		mNickname_tv = (TextView) headLayout.findViewById(R.id.nickname_tv);
		mMe_login_btn = (Button) headLayout.findViewById(R.id.me_login_btn);
		mSex_iv = (ImageView) headLayout.findViewById(R.id.sex_iv);
		mBrief_tv = (TextView) headLayout.findViewById(R.id.brief_tv);
		mMe_login_li = (LinearLayout) headLayout.findViewById(R.id.me_login_li);
		listView.addHeaderView(headLayout);
	}

	private void initAdapter() {
		// Titles and icons are matched by index, and each row's position in the list gives the id
		// handled in itemClickListener.
		String[] titles = { "雪票订单", "活动订单", "拼车记录", "雪记", "优惠券", "地址管理", "设置", };
		adapter = new MineAdapter(context, titles, new int[] { R.drawable.mine_icon_ticket, R.drawable.mine_icon_activity, R.drawable.mine_icon_carpool,
				R.drawable.mine_icon_skidiary, R.drawable.mine_icon_coupon, R.drawable.mine_icon_address, R.drawable.mine_icon_site });
		listView.setAdapter(adapter);
	}

	/**
	 * Checks login and, as a side effect, opens the login screen on failure, so callers only need
	 * to act on true.
	 */
	private boolean isLogin() {
		if (LocalData.reguserid != null) {
			return true;
		}
		openActivity(LoginPhoneActivity.class);
		return false;
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The header row reports a negative id, which matches no case, so tapping it does
			// nothing here.
			switch ((int) id) {
			case 0:// 雪票订单
				if (isLogin()) {
					openActivity(UserPiaoKaListActivity.class);
				}
				break;
			case 1:// 活动订单
				if (isLogin()) {
					openActivity(UserActivityListActivity.class);
				}
				break;
			case 2:// 拼车记录
				if (isLogin()) {
					openActivity(UserCarpoolActivity.class);
				}
				break;
			case 3:// 雪记
				// The diary history and settings rows open without a login check.
				openActivity(HistoryActivity.class);
				break;
			case 4:// 优惠卷
				if (isLogin()) {
					openActivity(UserCouponActivity.class);
				}
				break;
			case 5:// 地址管理
				if (isLogin()) {
					openActivity(UserAddressActivity.class);
				}
				break;

			case 6:// 设置
				openActivity(SettingActivity.class);
				break;
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();

		System.out.println("onresume");
		// Re-checked on every resume, so returning from login or from the profile editor refreshes
		// the header.
		if (LocalData.userDetail != null) {
			mMe_login_btn.setVisibility(View.GONE);
			mMe_login_li.setVisibility(View.VISIBLE);
			me_editinfo.setVisibility(View.VISIBLE);
			setData(LocalData.userDetail);
		} else {
			mMe_login_li.setVisibility(View.GONE);
			mMe_login_btn.setVisibility(View.VISIBLE);
			me_editinfo.setVisibility(View.INVISIBLE);
			// Resets the avatar so a logged-out user does not keep the last user's picture.
			mMe_head_Civ.setImageResource(R.drawable.login_img_icon);
		}
	}

	private void initClick() {
		mMe_login_btn.setOnClickListener(this);
		me_editinfo.setOnClickListener(this);
		topLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.me_login_btn:
			openActivity(LoginPhoneActivity.class);
			break;
		case R.id.me_activity_rl:// 未登入进行登入
			if (LocalData.userDetail == null) {
				openActivity(LoginPhoneActivity.class);
				break;
			} else {
				openActivity(UserActivityListActivity.class);
			}
			break;
		case R.id.me_head_layout:
		case R.id.me_editinfo:
			// Both the header and the edit icon open the profile editor, and only when a
			// registered id exists.
			if (LocalData.reguserid != null) {
				openActivity(UserDetailActivity.class);
			}
			break;
		}
	}

	private void setData(UserDetail detail) {
		if (detail == null) {
			return;
		}
		userDetail = detail;
		if (detail.getHeadurl() != null) {
			ImageLoader.getInstance().displayImage(detail.getHeadurl(), mMe_head_Civ, App.headoptions);
		}
		if (!TextUtils.isEmpty(userDetail.getSex())) {
			// The sex field is a string: "true" shows the woman icon, "false" the man icon, and
			// any other value leaves the icon unchanged.
			if (userDetail.getSex().equals("true")) {
				mSex_iv.setImageResource(R.drawable.woman_icon);
			} else if (userDetail.getSex().equals("false")) {
				mSex_iv.setImageResource(R.drawable.man_icon);
			}
		}
		// Empty names and signatures fall back to placeholder text, so old values from an earlier
		// user are overwritten.
		if (!TextUtils.isEmpty(detail.getUsername())) {
			mNickname_tv.setText(detail.getUsername());
		} else {
			mNickname_tv.setText("我的昵称");
		}
		if (!TextUtils.isEmpty(detail.getRemark())) {
			mBrief_tv.setText(detail.getRemark());
		} else {
			mBrief_tv.setText("我的签名");
		}

	}

}
