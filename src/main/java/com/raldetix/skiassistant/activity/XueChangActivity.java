/*
 * Shows one ski resort, chosen by the placeid in the launching intent: a header image and name,
 * two tabs that switch a single ListView between ski tickets and ski cards, and an overlay with
 * the details of a tapped item plus a booking button. loadData fetches the Place, and setData
 * fills both adapters from it. select swaps the adapter and relabels the overlay, an item tap
 * stores the Ticket and fills the overlay, and the book button routes to the matching order screen
 * by currentPosition. place stays null until the request succeeds, and several handlers check it.
 * Scrolling fades the header from transparent to opaque white.
 */
package com.raldetix.skiassistant.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.raldetix.skiassistant.App;
import com.raldetix.skiassistant.LocalData;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.adapter.XueKaAdapter;
import com.raldetix.skiassistant.adapter.XuePiaoAdapter;
import com.raldetix.skiassistant.dao.DataStatisticalDao;
import com.raldetix.skiassistant.dao.XuePiaoDao;
import com.raldetix.skiassistant.entity.JsonData;
import com.raldetix.skiassistant.entity.Place;
import com.raldetix.skiassistant.entity.Ticket;
import com.raldetix.skiassistant.util.ResponseHandler;
import com.raldetix.skiassistant.view.ShareDialog;
import com.raldetix.skiassistant.widget.MyScrollView;

import org.apache.http.Header;
import org.json.JSONObject;

// 雪场详情
public class XueChangActivity extends ShareActivity {

	private View topline;
	private View mask;
	private ImageView backicon;
	private TextView backtit;
	private RelativeLayout topLayout;
	private LinearLayout back;
	private ImageView share;
	private ImageView img;
	private TextView xcname;
	private LinearLayout introduce;
	private TextView piao;
	private TextView ka;
	
	private ListView listview;
	private LinearLayout nodata;
	private TextView nodataText;
	
	private LinearLayout xuePiaoLayout;
	private TextView name;
	private ImageView close;
	private TextView priceText;
	private TextView price;
	private TextView contains;
	private TextView qupiaoText;
	private TextView qupiao;
	private TextView shiyong;
	private TextView tuipiaoText;
	private TextView tuipiao;
	private Button cancel;
	private Button book;
	
	/**
	 * Starts at 0, matching the ticket adapter attached in initViews. select and the book button
	 * both read it to know which tab is showing.
	 */
	private int currentPosition;
	/**
	 * Kept as fields so a scroll offset outside both ranges in the scroll listener reapplies the
	 * last colours. They start at 0, which is a fully transparent colour.
	 */
	private int linebg;
	private int topbg;
	
	private int placeid;
	private Place place;
	private Ticket ticket;
	private XuePiaoAdapter xpAdapter;
	private XueKaAdapter xkaAdapter;
	
	private ShareDialog shareDialog;
	
	private MyScrollView scrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xuechang);
		// getInt returns 0 when the placeid key is absent, and that 0 is sent to the server as it
		// stands.
		placeid = getIntent().getExtras().getInt("placeid");
		initViews();
		loadData();
	}
	
	@SuppressLint("NewApi")
	private void initViews(){
		topline = findViewById(R.id.xuechang_topline);
		scrollView = (MyScrollView) findViewById(R.id.xuechang_scroll);
		topLayout = (RelativeLayout) findViewById(R.id.xuechang_top);
		back = (LinearLayout) findViewById(R.id.xuechang_back);
		backtit = (TextView) findViewById(R.id.xuechang_back_tit);
		backicon = (ImageView) findViewById(R.id.xuechang_back_icon);
		share = (ImageView) findViewById(R.id.xuechang_share);
		img = (ImageView) findViewById(R.id.xuechang_img);
		xcname = (TextView) findViewById(R.id.xuechang_name);
		introduce = (LinearLayout) findViewById(R.id.xuechang_introduce);
		piao = (TextView) findViewById(R.id.xuechang_piao);
		ka = (TextView) findViewById(R.id.xuechang_ka);
		listview = (ListView) findViewById(R.id.xuechang_listview);
		nodata = (LinearLayout) findViewById(R.id.nodata);
		nodataText = (TextView) findViewById(R.id.nodata_text);
		back.setOnClickListener(clickListener);
		share.setOnClickListener(clickListener);
		introduce.setOnClickListener(clickListener);
		piao.setOnClickListener(clickListener);
		ka.setOnClickListener(clickListener);
		listview.setOnItemClickListener(itemClickListener);
		xpAdapter = new XuePiaoAdapter(this);
		xkaAdapter = new XueKaAdapter(this);
		listview.setAdapter(xpAdapter);
		shareDialog = new ShareDialog(context);
		shareDialog.setOnClickListener(shareClickListener);
		scrollView.setScrollChangeListener(scrollChangeListener);
		initXuePiao();
	}
	
	private void initXuePiao(){
		//滑雪票
		xuePiaoLayout = (LinearLayout) findViewById(R.id.xuepiao_detail);
		mask = findViewById(R.id.xuepiao_detail_mask);
		name = (TextView) findViewById(R.id.xuepiao_detail_name);
		close = (ImageView) findViewById(R.id.xuepiao_detail_close);
		priceText = (TextView) findViewById(R.id.xuepiao_detail_pricetext);
		price = (TextView) findViewById(R.id.xuepiao_detail_price);
		contains = (TextView) findViewById(R.id.xuepiao_detail_contains);
		qupiaoText = (TextView) findViewById(R.id.xuepiao_detail_qupiaotext);
		qupiao = (TextView) findViewById(R.id.xuepiao_detail_qupiao);
		shiyong = (TextView) findViewById(R.id.xuepiao_detail_shiyong);
		tuipiaoText = (TextView) findViewById(R.id.xuepiao_detail_tuipiaotext);
		tuipiao = (TextView) findViewById(R.id.xuepiao_detail_tuipiao);
		cancel = (Button) findViewById(R.id.xuepiao_detail_cancel);
		book = (Button) findViewById(R.id.xuepiao_detail_book);
		
		close.setOnClickListener(clickListener);
		cancel.setOnClickListener(clickListener);
		book.setOnClickListener(clickListener);
		mask.setOnClickListener(clickListener);
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.xuechang_back:
				finish();
				break;
			case R.id.xuechang_share:
				//分享
				shareDialog.show();
				break;
			case R.id.xuechang_introduce:
				//直接跳往雪场介绍
				Bundle b = new Bundle();
				// Passes the whole loaded Place object to the introduction screen.
				b.putSerializable("place", place);
				openActivity(XueChangDetailActivity.class, b);
				break;
			case R.id.xuepiao_detail_mask:
			case R.id.xuepiao_detail_close:
			case R.id.xuepiao_detail_cancel:
				//关闭
				xuePiaoLayout.setVisibility(View.GONE);
				break;
			case R.id.xuepiao_detail_book:
				// Without a registered user id, the phone login screen opens and the overlay stays
				// visible, so booking needs a fresh tap after login.
				if(LocalData.reguserid == null){
					openActivity(LoginPhoneActivity.class);
					break;
				}
				// Tab 0 (tickets) sends placeid, name and ticket. Tab 1 (cards) also sends the
				// shop name, which is the place name, plus the shop phone and address. The overlay
				// is hidden after either branch.
				if(currentPosition == 0){
					Bundle b1 = new Bundle();
					b1.putInt("placeid", placeid);
					b1.putString("name", place.getName());
					b1.putSerializable("ticket", ticket);
					openActivity(XuepiaoDingdanActivity.class, b1);
				} else if(currentPosition == 1){
					Bundle b2 = new Bundle();
					b2.putInt("placeid", placeid);
					b2.putString("name", place.getName());
					b2.putSerializable("ticket", ticket);
					b2.putString("shopname", place.getName());
					b2.putString("shopphone", place.getShoptel());
					b2.putString("shopaddress", place.getShopaddress());
					openActivity(XuekaDingDanAcitvity.class, b2);
				}
				xuePiaoLayout.setVisibility(View.GONE);
				break;
			case R.id.xuechang_piao:
				//雪票
				select(0);
				break;
			case R.id.xuechang_ka:
				//雪卡
				select(1);
				break;
			}
		}
	};
	
	//选择
	private void select(int position){
		// Repeat taps and taps before the Place has loaded are ignored, so currentPosition only
		// changes once both lists exist.
		if(position == currentPosition) return;
		if(place == null) return;
		if(position == 0){
			piao.setTextColor(0xFF04ADE5);
			ka.setTextColor(0xFF666666);
			piao.getPaint().setFakeBoldText(true);
			ka.getPaint().setFakeBoldText(false);
			listview.setAdapter(xpAdapter);
			// The overlay labels are switched here so the detail panel matches the tab its items
			// come from.
			priceText.setText("雪票价格：");
			qupiaoText.setText("取票说明：");
			tuipiaoText.setText("退票说明：");
			// The nodata view and its text follow the newly shown list; each tab has its own empty
			// message.
			if(place.getTicketlist().isEmpty()){
				nodata.setVisibility(View.VISIBLE);
				nodataText.setText("暂无雪票数据");
			} else {
				nodata.setVisibility(View.GONE);
			}
		} else if(position ==1){
			ka.setTextColor(0xFF04ADE5);
			piao.setTextColor(0xFF666666);
			ka.getPaint().setFakeBoldText(true);
			piao.getPaint().setFakeBoldText(false);
			listview.setAdapter(xkaAdapter);
			priceText.setText("雪卡价格：");
			qupiaoText.setText("取卡说明：");
			tuipiaoText.setText("退卡说明：");
			if(place.getCardlist().isEmpty()){
				nodata.setVisibility(View.VISIBLE);
				nodataText.setText("暂无雪卡数据");
			} else {
				nodata.setVisibility(View.GONE);
			}
		}
		currentPosition = position;
		return;
	}
	
	// 数据加载
	private void loadData() {
		// Only status 1 stores the Place. Any other response leaves place null, which keeps tab
		// switching and sharing inert.
		XuePiaoDao.getInstance().getTicketList(this, placeid, new ResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				JsonData data = new JsonData(response);
				if(data.getStatus() == 1){
					place = data.getBean(Place.class);
					setData();
				}
			}
		});
	}
	
	private void setData(){
		if(place != null){
			ImageLoader.getInstance().displayImage(place.getImageurl(), img, App.bigoptions);
			xcname.setText(place.getName());
			xpAdapter.setList(place.getTicketlist());
			xkaAdapter.setList(place.getCardlist());
			// Only the ticket list is checked because the screen starts, and stays until the first
			// select, on the ticket tab.
			if(place.getTicketlist().isEmpty()){
				nodata.setVisibility(View.VISIBLE);
				nodataText.setText("暂无雪票数据");
			} else {
				nodata.setVisibility(View.GONE);
			}
			img.setFocusable(true);
			img.setFocusableInTouchMode(true);
			img.requestFocus();
		}
	}
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Reads from whichever adapter the list currently holds, so both adapters yield Ticket
			// items. The stored ticket is what the book button later sends.
			ticket = (Ticket) listview.getAdapter().getItem(position);
			setTicketData(ticket);
			xuePiaoLayout.setVisibility(View.VISIBLE);
		}
	};
	
	private void setTicketData(Ticket ticket){
		name.setText(ticket.getName());
		// Concatenating with an empty string turns the numeric price into text for setText.
		price.setText(ticket.getPrice() + "");
		contains.setText(ticket.getCostdesc());
		qupiao.setText(ticket.getGetdesc());
		shiyong.setText(ticket.getUsedesc());
		tuipiao.setText(ticket.getRefunddesc());
	}
	
	private ShareDialog.OnShareClickListener shareClickListener = new ShareDialog.OnShareClickListener(){
		@Override
		public void onShareChannelSelected(int position) {
			if(place == null){
				shareDialog.dismiss();
				return;
			}
			String shareTitle = place.getName();
			String shareContent = place.getDescription();
			// The share link is the place's URL with the app user's id appended as an extra query
			// parameter.
			String urlString = place.getShareurl() + "&appuserid=" + LocalData.appuserid;
			// Channel position maps to statistics id: 0 is WeChat → 1, 1 is Moments → 2, 2 is QQ →
			// 3, and 3 is Sina Weibo → 4. Any other position shares nothing but still closes the
			// dialog.
			switch (position) {
			case 0:
				// 分享到微信
				shareToWX(shareTitle, shareContent, urlString);
				// 数据统计
				statShare(1);
				break;
			case 1:
				// 分享到朋友圈
				shareToCircle(shareTitle, shareContent, urlString);
				// 数据统计
				statShare(2);
				break;
			case 2:
				// 分享到QQ
				shareToQQ(shareTitle, shareContent, urlString);
				// 数据统计
				statShare(3);
				break;
			case 3:
				// 分享到新浪微博
				shareToSina(shareTitle, shareContent, urlString);
				// 数据统计
				statShare(4);
				break;
			}
			shareDialog.dismiss();
		}
	};
	
	private MyScrollView.OnScrollChangeListener scrollChangeListener = new MyScrollView.OnScrollChangeListener() {
		
		@Override
		public void onScrollChanged(int l, int t, int oldl, int oldt) {
			//头部导航颜色改变
			if(oldt <= 10 && t > 10){
				backicon.setImageResource(R.drawable.btn_back_blue);
				backtit.setTextColor(0xFF04ADE5);
				share.setImageResource(R.drawable.btn_share_blue);
			} else if(oldt > 10 && t <= 10){
				backicon.setImageResource(R.drawable.btn_back_white);
				backtit.setTextColor(0xFFFFFFFF);
				share.setImageResource(R.drawable.btn_share_white);
			}
			//头部透明度改变
			if(t >= 0 && t <= 255){
				topbg = Color.argb(t, 255, 255, 255);
				linebg = Color.argb(t, 222, 222, 222);
			}
			if(t >= 255){
				topbg = Color.argb(255, 255, 255, 255);
				linebg = Color.argb(255, 222, 222, 222);
			}
			topLayout.setBackgroundColor(topbg);
			topline.setBackgroundColor(linebg);
		}
	};
	
	private void statShare(int ptid){
		// Ids outside 1..4 are dropped before any request is made; the success response is
		// ignored.
		if(ptid < 1 || ptid > 4) return;
		DataStatisticalDao.getInstance().statShare(context, 1, 0, ptid, new ResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
			}
		});
	}
}
