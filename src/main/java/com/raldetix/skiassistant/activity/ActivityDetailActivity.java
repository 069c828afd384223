/*
 * Shows one activity fetched by the id passed in the intent extras. init binds the views, builds
 * the share dialog and requests the detail. setData fills the screen once the response arrives and
 * prepares the share title, content and URL. A click listener handles back, share, expand,
 * disclaimer and sign-up, and the share listener sends to the chosen channel and reports a
 * statistic. A scroll listener fades the header from transparent to white and swaps its icon
 * colours. The activity field stays null until the response arrives, which is why the disclaimer
 * and sign-up handlers check it.
 */
package com.raldetix.skiassistant.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.raldetix.skiassistant.App;
import com.raldetix.skiassistant.LocalData;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.dao.ActivityDao;
import com.raldetix.skiassistant.dao.DataStatisticalDao;
import com.raldetix.skiassistant.entity.Activity;
import com.raldetix.skiassistant.entity.JsonData;
import com.raldetix.skiassistant.util.CommenUtil;
import com.raldetix.skiassistant.util.ResponseHandler;
import com.raldetix.skiassistant.util.TimeUtil;
import com.raldetix.skiassistant.util.ToastUtil;
import com.raldetix.skiassistant.view.ExpandContenView;
import com.raldetix.skiassistant.view.ShareDialog;
import com.raldetix.skiassistant.widget.MyScrollView;
import com.raldetix.skiassistant.vipski.webview.WebViewActivity;

import org.apache.http.Header;
import org.json.JSONObject;

public class ActivityDetailActivity extends ShareActivity {
	private int activityid;
	private Activity activity;
	private MyScrollView scroll;
	private RelativeLayout topLayout;
	private View topLine;
	/**
	 * These hold the last computed header and line colours, because negative scroll offsets leave
	 * them unchanged.
	 */
	private int topbg,linebg;
	private ImageView cover;
	private LinearLayout back;
	private ImageView backicon,share;
	private TextView backtit,title,detail,time,signuptime,joinCount,hascount,yufu,heji,address;
	private ImageView expandDetail;
	/**
	 * False until the first expand click. Each click flips it.
	 */
	private boolean isExpandDetail;
	private ExpandContenView introduce,plandesc,costdesc;
	private TextView disclaimer;
	private Button signup;
	
	/**
	 * These placeholders are what gets shared if the user shares before the detail has loaded.
	 */
	private String shareTitle="标题",shareContent="内容",shareUrl="";
	private ShareDialog shareDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activitydetail);
		init();
	}

	private void init() {
		// Expects the int extra activityid, which ActivityListActivity puts there.
		activityid=getIntent().getExtras().getInt("activityid");
		assignViews();
		shareDialog=new ShareDialog(context);
		shareDialog.setOnClickListener(shareClickListener);
		loadData();
	}

	private void assignViews() {
		scroll=(MyScrollView) findViewById(R.id.activity_detail_scroll);
		topLayout=(RelativeLayout) findViewById(R.id.activity_detail_top);
		topLine=findViewById(R.id.activity_detail_topline);
		
		cover=(ImageView) findViewById(R.id.activity_detail_cover);
		back=(LinearLayout) findViewById(R.id.activity_detail_back);
		backicon=(ImageView) findViewById(R.id.activity_detail_back_icon);
		backtit=(TextView) findViewById(R.id.activity_detail_back_tit);
		share=(ImageView) findViewById(R.id.activity_detail_share);
		
		title=(TextView) findViewById(R.id.activity_detail_title);
		detail=(TextView) findViewById(R.id.activity_detail_detail);
		expandDetail=(ImageView) findViewById(R.id.activity_detail_expanddetail);
		time=(TextView) findViewById(R.id.activity_detail_time);
		signuptime=(TextView) findViewById(R.id.activity_detail_signuptime);
		joinCount=(TextView) findViewById(R.id.activity_detail_joincount);
		hascount=(TextView) findViewById(R.id.activity_detail_hascount);
		yufu=(TextView) findViewById(R.id.activity_detail_yufu);
		heji=(TextView) findViewById(R.id.activity_detail_heji);
		address=(TextView) findViewById(R.id.activity_detail_address);
		
		introduce=(ExpandContenView) findViewById(R.id.activity_detail_introduce);
		plandesc=(ExpandContenView) findViewById(R.id.activity_detail_plandesc);
		costdesc=(ExpandContenView) findViewById(R.id.activity_detail_costdesc);
		disclaimer=(TextView) findViewById(R.id.activity_detail_disclaimer);
		signup=(Button) findViewById(R.id.activity_detail_signup);
		
		scroll.setScrollChangeListener(scrollChangeListener);
		back.setOnClickListener(clickListener);
		share.setOnClickListener(clickListener);
		expandDetail.setOnClickListener(clickListener);
		signup.setOnClickListener(clickListener);
		disclaimer.setOnClickListener(clickListener);
		
		introduce.setTit("场地介绍");
		plandesc.setTit("行程安排");
		costdesc.setTit("费用说明");
	}
	
	private void loadData(){
		// The id and the 0 argument are passed through to the DAO unchanged. Only onSuccess is
		// handled here.
		ActivityDao.getInstance().getDetail(context, activityid, 0, new ResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				JsonData data=new JsonData(response);
				// If no bean is produced, setData leaves the screen unchanged.
				activity=data.getBean(Activity.class);
				setData();
			}
		});
	}
	
	private void setData(){
		if(activity!=null){
			
			shareTitle=activity.getName();
			shareContent=activity.getDescription();
			// Limits the share text to 120 characters. For example, a 300-character description is
			// shared as its first 120 characters.
			if(shareContent.length()>120)shareContent=shareContent.substring(0, 120);
			
			ImageLoader.getInstance().displayImage(activity.getImageurl(), cover,App.bigoptions);
			title.setText(activity.getName());
			detail.setText(activity.getDescription());
			time.setText(activity.getActivitydate());
			signuptime.setText(TimeUtil.getFormatTime(activity.getBookenddate(), "yyyy年MM月dd日 HH:mm"));
			// Shows booked over capacity, for example 12/30. The next line then shows 30-12 = 18
			// remaining places.
			joinCount.setText(activity.getBooknum()+"/"+activity.getJoinnum());
			hascount.setText("还剩"+(activity.getJoinnum()-activity.getBooknum())+"个名额");
			// A total cost of zero shows the prepaid field as free and blanks the total. Otherwise
			// both the prepaid and total prices are formatted with CommenUtil.getPrice.
			if(activity.getCost().doubleValue()==0){
				heji.setText("");
				yufu.setText("免费");
			}else{
				yufu.setText("预付"+CommenUtil.getPrice(activity.getBookcost()));
				heji.setText("合计"+CommenUtil.getPrice(activity.getCost()));
			}
			address.setText(activity.getLocation());
			introduce.setContent(activity.getLocationdesc());
			plandesc.setContent(activity.getPlandesc());
			costdesc.setContent(activity.getCostdesc());
			
			// Once the booking deadline has passed, the button turns grey and is disabled, so the
			// sign-up click branch cannot run.
			if(activity.getBookenddate().getTime()<System.currentTimeMillis()){
				signup.setBackgroundColor(0xffc6c6c6);
				signup.setText("已截止报名");
				signup.setEnabled(false);
			}
			
			// Hides the expand toggle when the description fits in 7 lines, the same limit the
			// collapse branch uses.
			if(detail.getLineCount()<=7){
				expandDetail.setVisibility(View.GONE);
			}
			
			// The disclaimer value is later opened as a URL in WebViewActivity. A blank value
			// hides the link.
			if("".equals(activity.getDisclaimer().trim())){
				disclaimer.setVisibility(View.GONE);
			}
			
			// appuserid is concatenated as it stands, so a null id becomes the text null in the
			// URL.
			shareUrl=activity.getShareurl()+"&appuserid="+LocalData.appuserid;
		}
	}
	
	private View.OnClickListener clickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.activity_detail_back://返回
					finish();
				break;
				case R.id.activity_detail_share://分享 
					shareDialog.show();
				break;
				case R.id.activity_detail_expanddetail://展开合并
					// Switches between 7 lines and unlimited lines, and swaps the icon to match.
					if(isExpandDetail){
						detail.setMaxLines(7);
						isExpandDetail=false;
						expandDetail.setImageResource(R.drawable.btn_unfold);
					}else{
						detail.setMaxLines(Integer.MAX_VALUE);
						isExpandDetail=true;
						expandDetail.setImageResource(R.drawable.btn_shrink);
					}
				break;
				case R.id.activity_detail_disclaimer://免责声明
					// Ignored until the detail has loaded.
					if(activity==null)break;
					Bundle bundle=new Bundle();
					bundle.putString("url", activity.getDisclaimer());
					openActivity(WebViewActivity.class,bundle);
					break;
				case R.id.activity_detail_signup://马上报名 
					if(activity!=null){
						// A user who is not logged in goes to phone login. A user who has already
						// signed up, according to LocalData.isSign, gets a toast. Otherwise
						// SignUpActivity receives the formatted prices, the raw prepaid amount and
						// the two requirement flags.
						if(LocalData.reguserid==null){
							openActivity(LoginPhoneActivity.class);
						}else{
							if(LocalData.isSign(activityid)){
								ToastUtil.showShortToast(context, "您已经报过名了");
							}else{
								Bundle signup=new Bundle();
								signup.putInt("activityid", activityid);
								signup.putString("heji", CommenUtil.getPrice(activity.getCost()));
								signup.putString("yufu", CommenUtil.getPrice(activity.getBookcost()));
								// This is the unformatted prepaid amount, as a double, alongside
								// the display strings above.
								signup.putDouble("value", activity.getBookcost().doubleValue());
								signup.putBoolean("needwx", activity.getNeedweixin());
								signup.putBoolean("needidcard", activity.getNeedidcard());
								openActivity(SignUpActivity.class,signup);
							}
						}
					}
					break;
			}
		}
	};
	
	
	
	private ShareDialog.OnShareClickListener shareClickListener=new ShareDialog.OnShareClickListener() {
		@Override
		public void onShareChannelSelected(int position){
			// Positions 0 to 3 map to WeChat, WeChat moments, QQ and Sina, and report share types
			// 1 to 4. Any other position only dismisses the dialog.
			switch (position) {
				case 0:
					shareToWX(shareTitle, shareContent, shareUrl);
					statShare(1);
					break;
				case 1:
					shareToCircle(shareTitle, shareContent, shareUrl);
					statShare(2);
					break;
				case 2:
					shareToQQ(shareTitle, shareContent, shareUrl);
					statShare(3);
					break;
				case 3:
					shareToSina(shareTitle, shareContent, shareUrl);
					statShare(4);
					break;
			}
			shareDialog.dismiss();
		}
	};
	
	private void statShare(int sharetype){
		// The constant 2 and this activity's id go to the statistics call. The response is
		// ignored.
		DataStatisticalDao.getInstance().statShare(context,2, activityid, sharetype, new ResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
			}
		});
	}
	
	private MyScrollView.OnScrollChangeListener scrollChangeListener=new MyScrollView.OnScrollChangeListener() {
		@Override
		public void onScrollChanged(int l, int t, int oldl, int oldt) {
			
			// Icons change only when the offset crosses 10 px. For example, oldt=8 and t=15 switch
			// to blue, and further events above 10 change nothing.
			if(oldt<=10&&t>10){
				backicon.setImageResource(R.drawable.btn_back_blue);
				backtit.setTextColor(0xff04ade5);
				share.setImageResource(R.drawable.btn_share_blue);
			}else if(oldt>10&&t<=10){
				backicon.setImageResource(R.drawable.btn_back_white);
				backtit.setTextColor(0xffffffff);
				share.setImageResource(R.drawable.btn_share_white);
			}
			
			// The scroll offset is used directly as alpha. For example, t=128 gives roughly
			// half-opaque white. Offsets of 255 and above are clamped to fully opaque.
			if(t>=0&&t<=255){
				topbg=Color.argb(t, 255, 255, 255);
				linebg=Color.argb(t, 222, 222, 222);
			}
			
			if(t>=255){
				topbg=Color.argb(255, 255, 255, 255);
				linebg=Color.argb(255, 222, 222, 222);
			}
			
			topLayout.setBackgroundColor(topbg);
			topLine.setBackgroundColor(linebg);
		}
	};
}
