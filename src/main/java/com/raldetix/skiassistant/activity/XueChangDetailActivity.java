/*
 * Shows one place that arrives in the launching intent's extras under "place": its image, name,
 * location, phone and description. It also lets the user go back, open a map at the place's
 * coordinates, or call its number after confirming. onCreate reads the place first, then binds
 * views and listeners, fills them, and builds the call dialog. The place field is the state shared
 * by the fill step, the click listener and the dialog.
 */
package com.raldetix.skiassistant.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.raldetix.skiassistant.App;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.entity.Place;

public class XueChangDetailActivity extends BaseActivity{

	private ImageView back;
	private TextView title;
	private ImageView imageView;
	
	private TextView address;
	private LinearLayout addlay;
	private TextView tel;
	private LinearLayout tellay;
	private TextView detail;

	private Place place;

	private AlertDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xuechangdetail);
		// This must come before setData and initDialog, because both read place. If there is no
		// "place" entry, place stays null and setData fills nothing.
		place=(Place) getIntent().getExtras().getSerializable("place");
		init();
		setData();
		initDialog();
	}
	
	private void init() {
		back = (ImageView) findViewById(R.id.xuechangdetail_back);
		title = (TextView) findViewById(R.id.xuechangdetail_title);
		imageView = (ImageView) findViewById(R.id.xuechangdetail_img);
		addlay = (LinearLayout) findViewById(R.id.xuechangdetail_addlay);
		address = (TextView) findViewById(R.id.xuechangdetail_address);
		tellay = (LinearLayout) findViewById(R.id.xuechangdetail_tellay);
		tel = (TextView) findViewById(R.id.xuechangdetail_tel);
		detail = (TextView) findViewById(R.id.xuechangdetail_detail);

		back.setOnClickListener(clickListener);
		addlay.setOnClickListener(clickListener);
		tellay.setOnClickListener(clickListener);
	}
	
	private void setData(){
		if(place!=null){
			// The image loads asynchronously into imageView with the big-image options from App,
			// while the text fields are set at once.
			ImageLoader.getInstance().displayImage(place.getImageurl(), imageView,App.bigoptions);
			title.setText(place.getName());
			address.setText(place.getLocation());
			tel.setText(place.getTel());
			detail.setText(place.getDescription());
		}
	}
	
	private void initDialog(){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		builder.setTitle(null);
		builder.setMessage("是否拨打该电话？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The phone number is read from place when the button is pressed, not when the
				// dialog is built.
				call(place.getTel());
			}
		});
		builder.setNegativeButton("取消", null);
		dialog=builder.create();
	}
	
	private void call(String tel){
		// ACTION_CALL dials at once instead of opening the dialer, and on Android it needs the
		// CALL_PHONE permission.
		Intent intent=new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+tel));
		startActivity(intent);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// With no place, every click is ignored, the back icon included.
			if(place!=null){
				switch (v.getId()) {
				case R.id.xuechangdetail_back:
					finish();
					break;
				case R.id.xuechangdetail_addlay:
					// The map screen gets the coordinates, the name and the location text under
					// the keys lat, lng, name and address.
					Bundle bundle=new Bundle();
					bundle.putDouble("lat", place.getLatitude());
					bundle.putDouble("lng", place.getLongitude());
					bundle.putString("name", place.getName());
					bundle.putString("address", place.getLocation());
					openActivity(MapActivity.class, bundle);
					break;
				case R.id.xuechangdetail_tellay:
					// The call only happens after the user confirms in the dialog built by
					// initDialog.
					dialog.show();
					break;
				
				}
			}
		}
	};
}
