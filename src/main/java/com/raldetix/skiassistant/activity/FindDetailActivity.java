/*
 * Shows one item passed as JSON in the "find" intent extra: its image, its HTML description in a
 * WebView, and a top bar that fades from transparent to white as the page scrolls. setview has to
 * run after setContentView, because it looks up the views, parses the item and prepares the share
 * title, text and dialog. Choosing a channel in the share dialog builds the share URL from the
 * item and the current app user id, shares through that channel, then closes the dialog.
 */
package com.raldetix.skiassistant.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spanned;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.raldetix.skiassistant.App;
import com.raldetix.skiassistant.LocalData;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.dao.DataStatisticalDao;
import com.raldetix.skiassistant.entity.Find;
import com.raldetix.skiassistant.util.ResponseHandler;
import com.raldetix.skiassistant.view.ShareDialog;
import com.raldetix.skiassistant.widget.MyScrollView;

import org.apache.http.Header;
import org.json.JSONObject;

public class FindDetailActivity extends ShareActivity {
	private WebView webView;
	private ImageView image;
	private TextView content;
	private Find find;
	private MyScrollView scrollView;
	private RelativeLayout topLayout;
	private View topline;
	private ShareDialog shareDialog;

	private LinearLayout back;
	private ImageView backicon;
	private TextView backtit;
	private ImageView share;
	/**
	 * Current top bar colours, recomputed on every scroll event; both start at 0, which is fully
	 * transparent.
	 */
	private int topbg;
	private int linebg;
	
	private String shareTitle;
	private String shareContent;
	/**
	 * Puts the message's object into the text view; msg.obj must be a Spanned or the cast throws.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Spanned s = (Spanned) msg.obj;
			content.setText(s);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_detail);
		setview();
	}

	private ShareDialog.OnShareClickListener shareClickListener = new ShareDialog.OnShareClickListener() {

		@Override
		public void onShareChannelSelected(int type) {
			// Joined with "&", so the item's share URL is expected to carry a query string
			// already.
			String shareurl=find.getShareurl()+"&appuserid="+LocalData.appuserid;
			switch (type) {
			case 0:// 微信
				shareToWX(shareTitle,shareContent,shareurl);
				statShare(1);
				break;
			case 1:// 朋友圈
				shareToCircle(shareTitle,shareContent,shareurl);
				statShare(2);
				break;
			case 2:// qq
				shareToQQ(shareTitle,shareContent,shareurl);
				statShare(3);
				break;
			case 3:// 微博
				shareToSina(shareTitle,shareContent,shareurl);
				statShare(4);
				break;
			}
			// Runs for every type, so an unknown type only closes the dialog.
			shareDialog.dismiss();
		}
	};

	private void setview() {
		topLayout = (RelativeLayout) findViewById(R.id.find_detail_top);
		topline = (View) findViewById(R.id.find_detail_topline);
		image = (ImageView) findViewById(R.id.find_detail_imageview);
		content = (TextView) findViewById(R.id.find_detail_tv);
		scrollView = (MyScrollView) findViewById(R.id.find_detail_scrollview);
		scrollView.setScrollChangeListener(scrollChangeListener);
		back = (LinearLayout) findViewById(R.id.find_detail_back);
		backicon = (ImageView) findViewById(R.id.find_detail_back_icon);
		backtit = (TextView) findViewById(R.id.find_detail_back_tit);
		share = (ImageView) findViewById(R.id.find_detail_share);
		
		webView = (WebView) findViewById(R.id.find_detail_webview);
		
		
		back.setOnClickListener(clickListener);
		share.setOnClickListener(clickListener);
		// The extra must hold a JSON object that maps onto Find; everything below reads from this
		// object.
		find = JSON.parseObject(getIntent().getExtras().getString("find"),Find.class);
		ImageLoader.getInstance().displayImage(find.getImageurl(), image,App.bigoptions);
		// A null base URL means relative links in the description have nothing to resolve against.
		webView.loadDataWithBaseURL(null, find.getDescription(), "text/html", "UTF-8", null);
		shareDialog = new ShareDialog(context);
		shareDialog.setOnClickListener(shareClickListener);
		 
		shareTitle=find.getName();
		// This is the raw description, HTML markup included, and a null description would fail on
		// length().
		shareContent=find.getDescription();
		// For example, a 300-character description is shared as its first 120 characters, and one
		// of 80 is kept whole.
		if(shareContent.length()>120){
			shareContent=shareContent.substring(0, 120);
		}
	}


	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.find_detail_back:
				finish();
				break;
			case R.id.find_detail_share:
				shareDialog.show();
				break;

			}

		}
	};
	/**
	 * Maps the scroll offset t onto the bar's colours so the bar grows more opaque as the content
	 * slides under it.
	 */
	private MyScrollView.OnScrollChangeListener scrollChangeListener = new MyScrollView.OnScrollChangeListener() {

		@Override
		public void onScrollChanged(int l, int t, int oldl, int oldt) {
			// The icons change only when the offset crosses 10; for example, moving from 8 to 12
			// turns them blue, and moving from 12 back to 8 turns them white.
			if (oldt <= 10 && t > 10) {
				backicon.setImageResource(R.drawable.btn_back_blue);
				backtit.setTextColor(0xff04ade5);
				share.setImageResource(R.drawable.btn_share_blue);
			} else if (oldt > 10 && t <= 10) {
				backicon.setImageResource(R.drawable.btn_back_white);
				backtit.setTextColor(0xffffffff);
				share.setImageResource(R.drawable.btn_share_white);
			}
			// The offset becomes the alpha, so at t = 100 the bar is white at 100/255 opacity; a
			// negative t leaves the previous colours unchanged.
			if (t >= 0 && t <= 255) {
				topbg = Color.argb(t, 255, 255, 255);
				linebg = Color.argb(t, 222, 222, 222);
			}
			// Past 255 the alpha is capped at full opacity; t = 255 matches both branches with the
			// same result.
			if (t >= 255) {
				topbg = Color.argb(255, 255, 255, 255);
				linebg = Color.argb(255, 222, 222, 222);
			}
			topLayout.setBackgroundColor(topbg);
			topline.setBackgroundColor(linebg);
		}
	};
	
	private void statShare(int way) {
		if (way == 100) {
			DataStatisticalDao.getInstance().statShare(context, 1, find.getNewsid(), way, new ResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
				}
			});
		}

	}
}
