/*
 * Lets the signed-in user edit their profile: nickname, signature, sex, head picture, ski start
 * date, birth date, height and weight. initDate copies the stored LocalData.userDetail into the
 * fields and into pending values that the editors change. One overlay panel with three wheels is
 * reused by all four pickers, and model records which picker is open so the confirm button knows
 * what to apply. Saving sends the pending values through LoginDao.update. On success, loadUserInfo
 * fetches the profile again, stores it in LocalData and on disk, and closes the screen.
 */
package com.raldetix.skiassistant.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.raldetix.skiassistant.App;
import com.raldetix.skiassistant.LocalData;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.dao.LoginDao;
import com.raldetix.skiassistant.entity.JsonData;
import com.raldetix.skiassistant.entity.UserDetail;
import com.raldetix.skiassistant.util.FileUtil;
import com.raldetix.skiassistant.util.JsonUtils;
import com.raldetix.skiassistant.util.LogUtil;
import com.raldetix.skiassistant.util.ResponseHandler;
import com.raldetix.skiassistant.util.UriParser;
import com.raldetix.skiassistant.widget.CircleImageView;
import com.raldetix.skiassistant.widget.ConfirmDialog;
import com.raldetix.skiassistant.widget.MyRadioGroup;
import com.raldetix.skiassistant.widget.datepicker.OnWheelScrollListener;
import com.raldetix.skiassistant.widget.datepicker.WheelView;
import com.raldetix.skiassistant.widget.datepicker.adapter.NumericWheelAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONObject;

public class UserDetailActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout back;
	private TextView save;
	private CircleImageView mMe_head_Civ;
	private Button mMe_login_btn;
	private MyRadioGroup sex;
	private EditText mUser_nickname_ed;
	private LinearLayout mUser_ski_li;
	private TextView  mUser_ski_tv;
	private LinearLayout mUser_age_li;
	private TextView mUser_age_tv;
	private EditText mUser_signature_tv;
	private LinearLayout mUser_height_li;
	private TextView mUser_height_tv;
	private LinearLayout mUser_weight_li;
	private TextView mUser_weight_tv;
	private RelativeLayout mUser_set_li;
	private LinearLayout mUser_set_top_li;
	/**
	 * Shared by all pickers: the date pickers use all three wheels, while height and weight reuse
	 * only the month wheel with a different adapter.
	 */
	private WheelView year;
    private WheelView month;
    private WheelView day;
    private ArrayList<String> items = new ArrayList<String>();
	private TextView mBack_btn;
	private TextView mRight_tv;
	private View bottom;
    /**
     * Wheel values for height and weight that have not been confirmed yet. The confirm button
     * copies them into mHeight and mWeight.
     */
    private String height;
    private String weight;
    /**
     * Epoch milliseconds, where 0 means not set. initDate hides the label for 0, and setShowTime
     * opens the wheels near the current time instead.
     */
    private long skidate;
    private long borndate;
    /**
     * Pending values that upload sends. mSex holds "true" or "false" as a string, and height and
     * weight are whole-number strings.
     */
    private String mSex;
    private String mHeight;
    private String mWeight;
	
	/**
	 * Request codes that onActivityResult uses to tell a gallery pick from a camera capture.
	 */
	private static final int REQUEST_CODE_PICK = 100;
	private static final int REQUEST_CODE_TAKE = 101;
	
	/**
	 * Size of the head view, recorded when the change-picture button is tapped. getBitmap divides
	 * by these values.
	 */
	private int mHeadWidth;
	private int mHeadHeight;
	private String mHeadStr;
	/**
	 * Local file path of the newly chosen picture. It stays null until onActivityResult sets it.
	 */
	private String mHeadStrTemp;//上传使用

	private UserDetail userDetail;
	private Animation inAlphAnimation;
	private Animation outAlphAnimation;
	/**
	 * Seed for the day wheel's range when a date picker opens. mMonth is zero-based, so 1996 and 0
	 * give initDay(1996, 1), which yields 31 days.
	 */
	private int mYear = 1996;
	private int mMonth = 0;
	private int mDay = 1;
	
	/**
	 * Picker currently shown in the panel. It is not reset when the panel closes, so confirm
	 * always applies the last picker that was opened.
	 */
	private int model;
	public static int SKI_AGE = 0;
	public static int AGE = 1;
	public static int HEIGHT = 2;
	public static int WEIGHT = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before the findViewById calls. initDate reads userDetail and
		// calls equals on its sex, so LocalData.userDetail must be filled before this screen
		// opens.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_detail);
		userDetail = LocalData.userDetail;
		back = (LinearLayout) findViewById(R.id.userdetail_back);
		save = (TextView) findViewById(R.id.userdetail_save);
		mMe_head_Civ = (CircleImageView) findViewById(R.id.me_head_Civ);
		mMe_login_btn = (Button) findViewById(R.id.me_login_btn);
		mUser_nickname_ed = (EditText) findViewById(R.id.user_nickname_ed);
		sex = (MyRadioGroup) findViewById(R.id.user_sex);
		mUser_ski_li = (LinearLayout) findViewById(R.id.user_ski_li);
		mUser_ski_tv = (TextView) findViewById(R.id.user_ski_tv);
		mUser_age_li = (LinearLayout) findViewById(R.id.user_age_li);
		mUser_age_tv = (TextView) findViewById(R.id.user_age_tv);
		mUser_signature_tv = (EditText) findViewById(R.id.user_signature_tv);
		mUser_height_li = (LinearLayout) findViewById(R.id.user_height_li);
		mUser_height_tv = (TextView) findViewById(R.id.user_height_tv);
		mUser_weight_li = (LinearLayout) findViewById(R.id.user_weight_li);
		mUser_weight_tv = (TextView) findViewById(R.id.user_weight_tv);
		mUser_set_li = (RelativeLayout) findViewById(R.id.user_set_li);
		mUser_set_top_li = (LinearLayout) findViewById(R.id.user_set_top_li);
		year = (WheelView) findViewById(R.id.year);
        month = (WheelView) findViewById(R.id.month);
        day = (WheelView) findViewById(R.id.day);
        mBack_btn = (TextView) findViewById(R.id.back_btn);
        mRight_tv = (TextView) findViewById(R.id.right_tv);
        bottom = findViewById(R.id.bottom_view);
        
        // Labels for the panel's own cancel and confirm buttons. The panel starts hidden.
        mBack_btn.setText("取消");
		mRight_tv.setText("保存");
		mUser_set_li.setVisibility(View.GONE);
		
		back.setOnClickListener(this);
		save.setOnClickListener(this);
		mMe_login_btn.setOnClickListener(this);
		mUser_ski_li.setOnClickListener(this);
		mUser_age_li.setOnClickListener(this);
		mUser_height_li.setOnClickListener(this);
		mUser_weight_li.setOnClickListener(this);
		mBack_btn.setOnClickListener(this);
		mRight_tv.setOnClickListener(this);
		bottom.setOnClickListener(this);
		// Tapping either text field closes an open picker. The text watcher does the same while
		// the user types.
		mUser_nickname_ed.setOnClickListener(this);
		mUser_signature_tv.setOnClickListener(this);
		mUser_set_li.setOnClickListener(this);
		mUser_nickname_ed.addTextChangedListener(watcher);
		mUser_signature_tv.addTextChangedListener(watcher);
		
		// This runs before the listener is attached, so the default never reaches mSex. initDate
		// then applies the stored sex.
		sex.setChecked(0);
		sex.setOnCheckedChangeListener(checkedChangeListener);
		
		// 400 ms fades used each time the picker panel is shown or hidden.
		outAlphAnimation = new AlphaAnimation(1, 0);
		outAlphAnimation.setDuration(400);
		inAlphAnimation = new AlphaAnimation(0, 1);
		inAlphAnimation.setDuration(400);
		
		initDate();
	}
	
	/**
	 * Sends the edited nickname and signature straight from the fields and the other values from
	 * the screen's pending copies, so height, weight and dates reach the server only after they
	 * were confirmed in the picker.
	 */
	private void upload(){
        try {
			// Nickname and signature are read at save time. update declares FileNotFoundException,
			// and the catch below reports it through the same failure path as a network error.
			LoginDao.getInstance().update(context, LocalData.reguserid, mUser_nickname_ed.getText().toString(), mHeadStrTemp, mSex, mUser_signature_tv.getText().toString() , skidate, borndate, mHeight, mWeight, new ResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					// Only a successful reply leads to loadUserInfo, which refreshes the stored
					// profile and closes the screen. Any failure leaves the screen open with the
					// edits intact.
					if (JsonUtils.issuc(response)) {
						loadUserInfo();
					}else{
						JsonUtils.onfailure(UserDetailActivity.this, response);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					JsonUtils.onfailure(UserDetailActivity.this);
				}
			});
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			JsonUtils.onfailure(UserDetailActivity.this);
		}
	}
	
	private void initDate(){
		// Seeds the pending values from the stored profile, so fields the user never touches are
		// sent back unchanged.
		mSex = userDetail.getSex();
		mHeight = userDetail.getHeight();
		mWeight = userDetail.getWeight();
		skidate = userDetail.getSkidate();
		borndate = userDetail.getBorndate();
		ImageLoader.getInstance().displayImage(userDetail.getHeadurl(), mMe_head_Civ, App.headoptions);
		
		mUser_nickname_ed.setText(userDetail.getUsername());
		
		// The sex string maps to radio positions: "true" to 1, "false" to 0, and anything else to
		// -1, which selects neither.
		if(userDetail.getSex().equals("true") ){
			sex.setChecked(1);
		}else if(userDetail.getSex().equals("false")){
			sex.setChecked(0);
		}else{
			sex.setChecked(-1);
		}
		// A stored value of 0 leaves the label empty. Otherwise getYear shows the whole years
		// elapsed, so a date five calendar years back reads "5年".
		if(userDetail.getSkidate() != 0){
			mUser_ski_tv.setText(getYear(userDetail.getSkidate()) + "年");
		}
		if(userDetail.getBorndate() != 0){
			mUser_age_tv.setText(getYear(userDetail.getBorndate()) + "岁");
		}
		mUser_weight_tv.setText(userDetail.getWeight());
		mUser_height_tv.setText(userDetail.getHeight());
		mUser_signature_tv.setText(userDetail.getRemark());
		
	}
	
	/**
	 * Maps the radio position back to the string form. Positions other than 0 and 1 leave mSex as
	 * it was.
	 */
	MyRadioGroup.OnCheckedChangeListener checkedChangeListener = new MyRadioGroup.OnCheckedChangeListener() {
		@Override
		public void onChange(int position) {
			if(position == 0){
				mSex = "false";
			}else if(position == 1){
				mSex = "true";
			}
			
		}
	};
	
	@Override
	public void onClick(View v) {
		// Fetched on every click, because the picker cases below hide the keyboard before showing
		// the panel.
		InputMethodManager inputMethodManager=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		switch (v.getId()) {
		case R.id.userdetail_back:
			finish();
			break;
		case R.id.userdetail_save:
			upload();
			break;
		case R.id.me_login_btn:
			// The view size is captured here, after layout, so getBitmap has non-zero target
			// dimensions.
			mHeadHeight = mMe_head_Civ.getHeight();
			mHeadWidth = mMe_head_Civ.getWidth();
			
			
			// The dialog's first button opens the gallery and the second the camera. Each button
			// dismisses the dialog after starting its activity.
			final ConfirmDialog dlg = new ConfirmDialog(this, "更改头像");
				
			dlg.show();
			dlg.setButton("相册", "摄像");
			dlg.setListener(new View.OnClickListener() {
								
				@Override
				public void onClick(View v) {
					// 相册
					
					startActivityForResult(getPhotoPickIntent(), REQUEST_CODE_PICK);
					dlg.dismiss();
				}
			}, new View.OnClickListener() {
								
				@Override
				public void onClick(View v) {
					// 拍照
					
					startActivityForResult(getPhotoTakeIntent(), REQUEST_CODE_TAKE);
					dlg.dismiss();
				}
			});
			
			
			break;
			
		// Each picker case follows the same order: set model, rebuild the wheels for that value,
		// fade the panel in, then hide the soft keyboard.
		case R.id.user_ski_li:
			LogUtil.e(this, "1");
			model = SKI_AGE;
			getSkiPick();
			mUser_set_li.setVisibility(View.VISIBLE);
			mUser_set_li.setAnimation(inAlphAnimation);
			if(inputMethodManager.isActive()){
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		case R.id.user_age_li:
			LogUtil.e(this, "2");
			model = AGE;
			getDataPick();
			mUser_set_li.setVisibility(View.VISIBLE);
			mUser_set_li.setAnimation(inAlphAnimation);
			
			mUser_set_li.setVisibility(View.VISIBLE);
			if(inputMethodManager.isActive()){
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		case R.id.user_height_li:
			LogUtil.e(this, "3");
			model = HEIGHT;
			getHeightPick();
			mUser_set_li.setVisibility(View.VISIBLE);
			mUser_set_li.setAnimation(inAlphAnimation);
			
			mUser_set_li.setVisibility(View.VISIBLE);
			if(inputMethodManager.isActive()){
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		case R.id.user_weight_li:
			LogUtil.e(this, "4");
			model = WEIGHT;
			getWeightPick();
			mUser_set_li.setVisibility(View.VISIBLE);
			mUser_set_li.setAnimation(inAlphAnimation);
			
			mUser_set_li.setVisibility(View.VISIBLE);
			if(inputMethodManager.isActive()){
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;
		// Closes the picker without applying its values. The pending fields keep what was last
		// confirmed.
		case R.id.user_nickname_ed:
			//隐藏刻度尺
			if(mUser_set_li.getVisibility() == View.VISIBLE){
				mUser_set_li.setAnimation(outAlphAnimation);
				mUser_set_li.setVisibility(View.GONE);
			}
			break;
			
		case R.id.user_signature_tv:
			//隐藏刻度尺
			if(mUser_set_li.getVisibility() == View.VISIBLE){
				mUser_set_li.setAnimation(outAlphAnimation);
				mUser_set_li.setVisibility(View.GONE);
			}
			break;
			
		// Tapping the panel backdrop closes it without the fade and without applying anything.
		case R.id.user_set_li:
			mUser_set_li.setVisibility(View.GONE);
			break;
			
		// Cancel: the wheel values are dropped, and height, weight and dates stay as previously
		// confirmed.
		case R.id.back_btn:
			mUser_set_li.setAnimation(outAlphAnimation);
			mUser_set_li.setVisibility(View.GONE);
			break;
			
        // Dates are read from the wheels at this moment by setAge. Height and weight come from the
        // values set when the picker opened or after the last scroll.
        case R.id.right_tv:
        	if(model == SKI_AGE){
        		setAge(SKI_AGE);
        	}else if (model == AGE) {
        		setAge(AGE);
        	}else if (model == HEIGHT) {
        		mHeight = height;
        		mUser_height_tv.setText(mHeight);
			}else if(model == WEIGHT){
				mWeight = weight;
				mUser_weight_tv.setText(mWeight);
			}
        	mUser_set_li.setAnimation(outAlphAnimation);
			mUser_set_li.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}
	
		/**
		 * Turns wheel indexes into a date: year = index + 1980, month = index + 1, day = index +
		 * 1. Indexes 16, 0, 0 give 1 January 1996. The calendar keeps the current time of day,
		 * because only the date fields are set.
		 */
		public void setAge(int type) {
	    	int y = year.getCurrentItem() + 1980;
			int m = month.getCurrentItem() + 1;
			int d = day.getCurrentItem() + 1;
			
			Calendar calendar = Calendar.getInstance();
			calendar.set(y, m - 1, d);
			if(type == SKI_AGE){
				skidate = calendar.getTimeInMillis();
				mUser_ski_tv.setText(getYear(skidate) + "年");
			}else if (type == AGE) {
				borndate = calendar.getTimeInMillis();
				mUser_age_tv.setText(getYear(borndate) + "岁");
			}
			
		}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A gallery pick is accepted whenever data is present. A camera capture is checked with
		// RESULT_OK instead, because the image is written to the file from getTakeUri rather than
		// returned in data.
		switch (requestCode) {
		case REQUEST_CODE_PICK:
			if (data != null) {
				mHeadStrTemp = UriParser.parse(data.getData(), this);
				
				mMe_head_Civ.setImageResource(R.drawable.img_icon_small);
				ImageLoader.getInstance().displayImage("file:///"+ mHeadStrTemp, mMe_head_Civ, App.headoptions);
			}
			break;

		case REQUEST_CODE_TAKE:
			if (resultCode == RESULT_OK) {
				// getTakeUri builds the same file name each time, so this resolves the file the
				// camera was just told to write.
				mHeadStrTemp = UriParser.parse(getTakeUri(), this);
				ImageLoader.getInstance().displayImage("file:///"+ mHeadStrTemp, mMe_head_Civ, App.headoptions);
			}
			break;

		default:
			break;
		}
	}
	
	private Intent getPhotoTakeIntent(){
        // EXTRA_OUTPUT asks the camera app to save the full image to that file. The URI is null
        // when there is no temporary directory.
        Intent intent  = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getTakeUri());
        return intent;
}
    
    private Intent getPhotoPickIntent(){
            // Opens any openable image through the system chooser. The result arrives under
            // REQUEST_CODE_PICK.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
            intent.putExtra("return-data", false);
            return intent;
    }
    
    private Uri getTakeUri(){
            // Uses one fixed file name in the temporary directory, so each new capture overwrites
            // the previous one.
            final String tmpDir = FileUtil.getSdcardTmpDir();
            Uri uri = null;
            if(tmpDir != null){
                    final File fil = new File(FileUtil.addSlash(FileUtil.getSdcardTmpDir())+"user_head");
                    uri = Uri.fromFile(fil);
            }
            return uri;
    }
	
	private Bitmap getBitmap(String path){
		// Decodes in two passes. The first reads only the dimensions, and the second decodes with
		// a sample size equal to the larger of the two integer ratios between source and view
		// size. A 2000×1500 image for a 200×200 view gives ratios 10 and 7, so it is decoded at
		// one tenth. Ratios of 0 or 1 decode at full size.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		opts.inSampleSize =1;
		
		int srcHeight = opts.outHeight;
		int srcWidth = opts.outWidth;
		int desheight = srcHeight / mHeadHeight;
		int desWidth = srcWidth / mHeadWidth;
		if(desheight > desWidth){
			opts.inSampleSize = desheight;
		}else{
			opts.inSampleSize = desWidth;
		}
		opts.inJustDecodeBounds = false;

		return BitmapFactory.decodeFile(path, opts);
	}
	
	/**
	 * Compares calendar years only: the current year minus the year of time. A date late last year
	 * therefore already counts as 1.
	 */
	private String getYear(long time){
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		c.setTimeInMillis(time);
		time = c.get(Calendar.YEAR);
		return String.valueOf((year - time));
	}
	
	private void getSkiPick(){
        // Year wheel items run from 1980 to the current year, and month items from 1 to 12 with
        // two-digit labels. The day range is first seeded from mYear and mMonth, and skiListener
        // recomputes it after each scroll.
        Calendar c = Calendar.getInstance();
        int norYear = c.get(Calendar.YEAR);
        int curYear = mYear;
        int curMonth = mMonth + 1;
        int mDay = this.mDay;
        
        year = (WheelView) findViewById(R.id.year);
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(this, 1980, norYear);
        numericWheelAdapter1.setLabel("年");
        year.setViewAdapter(numericWheelAdapter1);
        year.setCyclic(true);//可循环滚动
        year.addScrollingListener(skiListener);
        
        month = (WheelView) findViewById(R.id.month);
        NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(this, 1, 12, "%02d");
        numericWheelAdapter2.setLabel("月");
        month.setViewAdapter(numericWheelAdapter2);
        month.setCyclic(true);
        month.addScrollingListener(skiListener);
        
        
        day = (WheelView) findViewById(R.id.day);
        initDay(curYear, curMonth);
        day.setCyclic(true);
        day.addScrollingListener(skiListener);
        
        
        year.setVisibleItems(10);//设置显示行数
        month.setVisibleItems(10);
        day.setVisibleItems(10);
        
         year.setVisibility(View.VISIBLE);
         month.setVisibility(View.VISIBLE);
         day.setVisibility(View.VISIBLE);
         
         // Moves the wheels onto the stored ski start date, or near the current time when it is 0.
         setShowTime(skidate);
         
	}
	
	/**
	 * Converts a time into wheel indexes: the year minus 1980, and the month and day minus 1. A
	 * time on 15 March 2001 gives indexes 21, 2, 14. Years before 1980 have no item on the year
	 * wheel.
	 */
	private void setShowTime(long time){
		long l;
		if(time == 0){
			l = System.currentTimeMillis() + 30*60*1000;
		}else{
			l = time ;
		}
		
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(l);
		
		int y = calendar.get(Calendar.YEAR);
		int m = calendar.get(Calendar.MONTH )+1;
		int d = calendar.get(Calendar.DAY_OF_MONTH);
		
		year.setCurrentItem(y - 1980);
		month.setCurrentItem(m - 1);
		day.setCurrentItem(d - 1);
	}
	
	/**
	 * Height uses only the middle wheel, with items from 100 to 220 cm, so index = cm − 100.
	 */
	private void getHeightPick(){
       
        year = (WheelView) findViewById(R.id.year);
        month = (WheelView) findViewById(R.id.month);
        day = (WheelView) findViewById(R.id.day);
        
        year.setVisibility(View.GONE);
        month.setVisibility(View.VISIBLE);
        day.setVisibility(View.GONE);
        
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(this, 100, 220);
        numericWheelAdapter1.setLabel("cm");
        month.setViewAdapter(numericWheelAdapter1);
        month.setCyclic(true);
        month.addScrollingListener(heightListener);
        

        year.setVisibleItems(10);//设置显示行数
        month.setVisibleItems(10);
        day.setVisibleItems(10);
        
        // mHeight must be an integer string, since Integer.valueOf parses it. When it is empty,
        // index 70 is chosen, which means 170 cm.
        if(!TextUtils.isEmpty(mHeight)){
	        month.setCurrentItem(Integer.valueOf(mHeight) - 100);
        }else{
        	 month.setCurrentItem(70);
        }
        // Seeded here so that confirming without scrolling applies the value already shown.
        height = String.valueOf(month.getCurrentItem() + 100);
}
	
	/**
	 * Weight uses the middle wheel with items from 30 to 150 kg, so index = kg − 30. An empty
	 * mWeight starts at index 30, which means 60 kg.
	 */
	private void getWeightPick(){
        
        year = (WheelView) findViewById(R.id.year);
        month = (WheelView) findViewById(R.id.month);
        day = (WheelView) findViewById(R.id.day);
        
        
        
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(this, 30, 150);
        numericWheelAdapter1.setLabel("千克");
        month.setViewAdapter(numericWheelAdapter1);
        month.setCyclic(true);
        month.addScrollingListener(weightListener);
        
        year.setVisibility(View.GONE);
        month.setVisibility(View.VISIBLE);
        day.setVisibility(View.GONE);
         
        year.setVisibleItems(10);//设置显示行数
        month.setVisibleItems(10);
        day.setVisibleItems(10);
        
        if(!TextUtils.isEmpty(mWeight)){
        	LogUtil.e(this, String.valueOf(mWeight));
        	month.setCurrentItem((Integer.valueOf(mWeight) - 30));
        }else{
        	 month.setCurrentItem(30);
        }
        // Seeded here for the same reason as height, so confirming at once keeps the shown weight.
        weight = String.valueOf(month.getCurrentItem() + 30);
}
	
	/**
	 * Builds the same three wheels as getSkiPick, but wires them to dayListener and positions them
	 * on borndate.
	 */
	private void getDataPick() {
		Calendar c = Calendar.getInstance();
		int norYear = c.get(Calendar.YEAR);
		LogUtil.e(this,String.valueOf(norYear));
		int curYear = mYear;
		int curMonth = mMonth + 1;
		int mDay = this.mDay;

		year = (WheelView) findViewById(R.id.year);
		NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(this,1980, norYear);
		
		numericWheelAdapter1.setLabel("年");
		year.setViewAdapter(numericWheelAdapter1);
		year.setCyclic(true);// 可循环滚动
		year.addScrollingListener(dayListener);
		
		month = (WheelView) findViewById(R.id.month);
		NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(this, 1, 12, "%02d");
		numericWheelAdapter2.setLabel("月");
		month.setViewAdapter(numericWheelAdapter2);
		month.setCyclic(true);
		month.addScrollingListener(dayListener);
		
		day = (WheelView) findViewById(R.id.day);
		
		initDay(curYear, curMonth);
		day.setCyclic(true);
		day.addScrollingListener(dayListener);

	
		
		year.setVisibility(View.VISIBLE);
		month.setVisibility(View.VISIBLE);
		day.setVisibility(View.VISIBLE);

		year.setVisibleItems(10);// 设置显示行数
		month.setVisibleItems(10);
		day.setVisibleItems(10);
		
		setShowTime(borndate);

	}
	
	/**
	 * After the year or month wheel stops, rebuilds the day wheel so its range matches that month,
	 * for example 1 to 29 for February 2000.
	 */
	OnWheelScrollListener dayListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
			
		}
		
		@Override
		public void onScrollingFinished(WheelView wheel) {
			int n_year = year.getCurrentItem() + 1980;//年
		    int n_month = month.getCurrentItem() + 1;//月
		    initDay(n_year, n_month);
			
		}
	};
	

	OnWheelScrollListener skiListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
			
		}
		
		@Override
		public void onScrollingFinished(WheelView wheel) {
			int n_year = year.getCurrentItem() + 1980;//年
		    int n_month = month.getCurrentItem() + 1;//月
		    
		    initDay(n_year, n_month);
			
		}
	};
	
	
	/**
	 * Converts the middle wheel's index back to centimetres when scrolling stops.
	 */
	OnWheelScrollListener heightListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
			
		}
		
		@Override
		public void onScrollingFinished(WheelView wheel) {
			height = String.valueOf((month.getCurrentItem() + 100));
			LogUtil.e(UserDetailActivity.this, String.valueOf( month.getCurrentItem()));
		}
	};
	
	/**
	 * Converts the middle wheel's index back to kilograms when scrolling stops.
	 */
	OnWheelScrollListener weightListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
			
		}
		
		@Override
		public void onScrollingFinished(WheelView wheel) {
			LogUtil.e(UserDetailActivity.this, String.valueOf( month.getCurrentItem()));
			weight = String.valueOf((month.getCurrentItem() + 30));
		}
	};
	
	
	/**
	 * Replaces the day wheel's adapter with 1 to getDay(year, month), shown with two digits.
	 */
	private void initDay (int arg1, int arg2) {
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1, getDay(arg1, arg2), "%02d");
		numericWheelAdapter.setLabel("日");
		day.setViewAdapter(numericWheelAdapter);
	}

	/**
	 * Pads to two digits: 3 becomes "03" and 10 stays "10".
	 */
	private String getMonth(int month) {
		if(month > 9){
			return month + "";
		}else{
			return "0" + month;
		}
	}
	
	/**
	 * Any year divisible by 4 gives February 29 days: 2000 gives 29 and 1998 gives 28. Months 1,
	 * 3, 5, 7, 8, 10 and 12 get 31 days, and the rest get 30.
	 */
	private int getDay(int year, int month) {
		int day = 30;
		boolean flag = false;
		switch (year % 4) {
		case 0:
			flag = true;
			break;

		default:
			flag = false;
			break;
		}
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			day = 31;
			break;
		case 2:
			day = flag ? 29 : 28;
			break;
		default:
			day = 30;
			break;
		}
		return day;
	}
	
	/**
	 * 当输入nickname或signature时，隐藏刻度尺
	 */
	TextWatcher watcher = new TextWatcher() {
		
		// The focus check limits this to text typed in one of the two fields. Text set while
		// neither field has focus leaves the panel alone.
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if(mUser_nickname_ed.isFocused() || mUser_signature_tv.isFocused()){
				if(mUser_set_li.getVisibility() == View.VISIBLE){
					mUser_set_li.setAnimation(outAlphAnimation);
					mUser_set_li.setVisibility(View.GONE);
				}
			}
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			if(mUser_nickname_ed.isFocused() || mUser_signature_tv.isFocused()){
				if(mUser_set_li.getVisibility() == View.VISIBLE){
					mUser_set_li.setAnimation(outAlphAnimation);
					mUser_set_li.setVisibility(View.GONE);
				}
			}
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	
	@SuppressLint("SimpleDateFormat")
	private long getFormatYear(String time){
		long l;
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date date = format.parse(time);
			l = date.getTime();
		} catch (ParseException e) {
			l = 0;
			e.printStackTrace();
		}
		
		return l;
	}


	private void loadUserInfo() {
		// Fetches the saved profile from the server and replaces LocalData.userDetail. It also
		// writes the profile to a file keyed by "user" plus the user id, then closes the screen.
		// If the reply is not a success or has no data object, the screen stays open and no
		// message is shown.
		LoginDao.getInstance().getUser(context, LocalData.reguserid, new ResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				if (JsonUtils.issuc(response)) {
					if(JsonUtils.creatJSONobject(response) != null){
						JsonData data = new JsonData(response);
						LocalData.userDetail = data.getBean(UserDetail.class);
						FileUtil.saveObject(context, "user" + LocalData.reguserid, LocalData.userDetail);
						finish();
					}
				}
			}

		});
	}
	
}
