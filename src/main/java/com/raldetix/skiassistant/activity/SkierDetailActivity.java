/*
 * Shows one skier's profile and posts. The data is fetched through DynamicDao by the "skierid"
 * extra, fills a header view placed above the posts list and hands the posts to
 * DynamicListAdapter. A follow icon toggles the follow state on the server; LocalData keeps that
 * state and picks the icon. The scroll offset drives the top bar: it fades from transparent to
 * opaque white over the first 255 pixels, and the back and follow icons switch from white to blue
 * past 10. The last offset is kept in top so a follow result redraws the icon in the matching
 * colour.
 */
package com.raldetix.skiassistant.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.raldetix.skiassistant.App;
import com.raldetix.skiassistant.LocalData;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.adapter.DynamicListAdapter;
import com.raldetix.skiassistant.dao.DynamicDao;
import com.raldetix.skiassistant.entity.JsonData;
import com.raldetix.skiassistant.entity.Skier;
import com.raldetix.skiassistant.entity.SkierStatus;
import com.raldetix.skiassistant.util.ResponseHandler;
import com.raldetix.skiassistant.util.ScreenUtil;
import com.raldetix.skiassistant.util.ToastUtil;
import com.raldetix.skiassistant.widget.MyScrollView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class SkierDetailActivity extends BaseActivity {

	private View topView;

	private ImageView head;
	private TextView name, fans, introduce;
	private ImageView attention;
	private ListView listView;
	private AbsListView.LayoutParams topParams;
	private MyScrollView scrollView;
	private RelativeLayout topLayout;
	private View topline;
	private LinearLayout back;
	private ImageView backicon;
	private TextView backtit;

	/**
	 * Last computed bar colours; a negative offset matches neither branch below, so the previous
	 * colours are reused.
	 */
	private int topbg;
	private int linebg;

	private int skierid;
	private Skier skier;

	private int top;

	private List<SkierStatus> list;
	private DynamicListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skierdetail);
		init();
		loadData();
	}

	private void init() {
		skierid = getIntent().getExtras().getInt("skierid");
		initTopView();
		scrollView = (MyScrollView) findViewById(R.id.skierdetail_scrollview);
		listView = (ListView) findViewById(R.id.skierdetail_statuslist);
		topLayout = (RelativeLayout) findViewById(R.id.skierdetail_toplayout);
		topline = (View) findViewById(R.id.skierdetail_topline);
		back = (LinearLayout) findViewById(R.id.skierdetail_back);
		backicon = (ImageView) findViewById(R.id.skierdetail_back_icon);
		backtit = (TextView) findViewById(R.id.skierdetail_back_tit);

		attention = (ImageView) findViewById(R.id.skierdetail_attention);

		scrollView.setScrollChangeListener(scrollChangeListener);
		back.setOnClickListener(clickListener);
		attention.setOnClickListener(clickListener);

		// The header is one third of the screen height, for example 640 px on a 1920 px screen. It
		// uses AbsListView.LayoutParams because it lives inside a ListView, and it is added before
		// setAdapter as older Android versions require.
		topParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				ScreenUtil.getScreenHeight(context) / 3);
		topView.setLayoutParams(topParams);
		listView.addHeaderView(topView);

		adapter = new DynamicListAdapter(context);
		listView.setAdapter(adapter);
		adapter.hideAtt();

		// The offset starts at 0, so the follow icon starts with the white set.
		setAttWhite();
	}

	private void initTopView() {
		topView = getLayoutInflater().inflate(R.layout.top_skierdetail, null);
		head = (ImageView) topView.findViewById(R.id.skierdetail_head);
		name = (TextView) topView.findViewById(R.id.skierdetail_name);
		introduce = (TextView) topView.findViewById(R.id.skierdetail_introduce);
		fans = (TextView) topView.findViewById(R.id.skierdetail_fans);
	}

	private void loadData() {
		DynamicDao.getInstance().getPlayerDetail(context, skierid,
				new ResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						JsonData data = new JsonData(response);
						// setData returns at once when skier is null, leaving the header empty.
						skier = data.getBean(Skier.class);
						setData();
					}
				});
	}

	private void setData() {
		if (skier == null) {
			return;
		}

		ImageLoader.getInstance().displayImage(skier.getHeadurl(), head,
				App.smalloptions);
		name.setText(skier.getName());
		introduce.setText(skier.getDescription());
		fans.setText("粉丝" + skier.getFannum());

		// Each post gets the skier's name, nickname, head url and id copied in, so the adapter can
		// draw its author from the post alone.
		list = skier.getData();
		for (SkierStatus skierStatus : list) {
			skierStatus.setName(skier.getName());
			skierStatus.setNickyname(skier.getNickyname());
			skierStatus.setHeadurl(skier.getHeadurl());
			skierStatus.setSkierid(skierid);
		}
		adapter.setList(list);
	}

	/**
	 * Sends 0 to stop following and 1 to start, based on the state passed in. For example, a
	 * followed skier gives isattention true and sends 0; on status 1 cancelAttention runs. Any
	 * other status leaves both the local state and the icon unchanged.
	 */
	private void follow(final int skierid, final boolean isattention) {
		DynamicDao.getInstance().follow(context, skierid,
				isattention ? 0 : 1, new ResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						JsonData data = new JsonData(response);
						if (data.getStatus() == 1) {
							if (!isattention) {
								LocalData.addAttentions(skierid);
								ToastUtil.showShortToast(context, "已添加关注");
							} else {
								LocalData.cancelAttention(skierid);
								ToastUtil.showShortToast(context, "已取消关注");
							}
							if (top > 10) {
								setAttBlue();
							} else {
								setAttWhite();
							}
						}
					}
				});
	}

	/**
	 * The pressed drawable marks a skier who is already followed; setAttBlue below makes the same
	 * choice with the blue set.
	 */
	private void setAttWhite() {
		if (LocalData.isAttention(skierid)) {
			attention
					.setImageResource(R.drawable.homepage_btn_attention_pressed);
		} else {
			attention.setImageResource(R.drawable.homepage_btn_attention);
		}
	}

	private void setAttBlue() {
		if (LocalData.isAttention(skierid)) {
			attention
					.setImageResource(R.drawable.homepage_btn_attention_blue_pressed);
		} else {
			attention.setImageResource(R.drawable.homepage_btn_attention_blue);
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.skierdetail_back:
				finish();
				break;
			case R.id.skierdetail_attention:
				follow(skierid, LocalData.isAttention(skierid));
				break;
			default:
				break;
			}
		}
	};

	private MyScrollView.OnScrollChangeListener scrollChangeListener = new MyScrollView.OnScrollChangeListener() {

		@Override
		public void onScrollChanged(int l, int t, int oldl, int oldt) {

			// The colours switch only when the offset crosses 10. Moving from above 10 down to
			// exactly 10 restores the white set.
			if (oldt <= 10 && t > 10) {
				backicon.setImageResource(R.drawable.btn_back_blue);
				backtit.setTextColor(0xff04ade5);
				setAttBlue();
			} else if (oldt > 10 && t <= 10) {
				backicon.setImageResource(R.drawable.btn_back_white);
				backtit.setTextColor(0xffffffff);
				setAttWhite();
			}

			// The offset is used directly as alpha. For example, t = 128 gives a half-transparent
			// white bar, and any t of 255 or more is clamped to fully opaque.
			if (t >= 0 && t <= 255) {
				topbg = Color.argb(t, 255, 255, 255);
				linebg = Color.argb(t, 222, 222, 222);
			}
			if (t >= 255) {
				topbg = Color.argb(255, 255, 255, 255);
				linebg = Color.argb(255, 222, 222, 222);
			}
			topLayout.setBackgroundColor(topbg);
			topline.setBackgroundColor(linebg);

			// remembered so follow() can pick the icon matching the header colour
			top = t;

			int tvtop = topView.getHeight();
			int topbottom = topView.getBottom();
			System.out.println(tvtop + "--" + topbottom);
		}
	};
}
