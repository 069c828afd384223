/*
 * Lets the user build a comma-separated tag text by typing or by tapping tag chips, then returns
 * it. Chips are first drawn from tags cached in preferences for the type, then redrawn from the
 * server's list, which is cached as well. Tapping a chip toggles it and adds or drops its text in
 * content. The text watcher keeps content, length and the counter in step with whatever the edit
 * box holds, and the top-right button sends content back as the "result" extra.
 */
package com.raldetix.skiassistant.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.dao.CarpoolDao;
import com.raldetix.skiassistant.entity.JsonData;
import com.raldetix.skiassistant.util.PreferenceUtil;
import com.raldetix.skiassistant.util.ResponseHandler;
import com.raldetix.skiassistant.util.ScreenUtil;
import com.raldetix.skiassistant.view.TopView;
import com.raldetix.skiassistant.widget.FlowLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class SelectTagActivity extends BaseActivity {

	private TopView top;
	private EditText edit;
	private TextView count;
	
	private FlowLayout flowlayout;
	
	private ViewGroup.MarginLayoutParams params;
	
	/**
	 * One chip per entry of tags, indexed by the same position that each chip stores as its view
	 * tag.
	 */
	private TextView[] textViews;
	
	/**
	 * Positions of the chips currently picked. The list is cleared when server tags rebuild the
	 * chips, so the positions match the new array.
	 */
	private List<Integer> selects;
	
	private String[] tags;

	private String string;
	
	private int type;
	
	private String content="";
	
	/**
	 * Length of the edit text, updated by the watcher. It limits how long a tapped chip may make
	 * the text.
	 */
	private int length;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_selecttag);
		init();
	}
	
	private void init(){
		// Types 1 and 2 select separate preference keys and separate server tag lists. Type 1 is
		// the default when no extra is given.
		type=getIntent().getIntExtra("type", 1);
		bindViews();
		tags=new String[]{};
		// The empty array leaves the chip area empty until cached or server tags arrive. Every
		// chip shares params, which give left and top margins of x20.
		int margin=(int) getResources().getDimension(R.dimen.x20);
		params=new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(margin, margin, 0, 0);
		initTags(tags);
		selects=new ArrayList<Integer>();
		deftag();
		getTag();
	}
	
	private void deftag(){
		if(type==1){
			string=PreferenceUtil.getInstance().getString("jianrentag");
		}
		else if(type==2){
			string=PreferenceUtil.getInstance().getString("dachetag");
		}
		if(!"".equals(string)){
			tags=string.split(",");
			initTags(tags);
		}
	}
	
	private void bindViews(){
		top=(TopView) findViewById(R.id.selecttag_top);
		edit=(EditText) findViewById(R.id.selecttag_edit);
		count=(TextView) findViewById(R.id.selecttag_count);
		flowlayout=(FlowLayout) findViewById(R.id.selecttag_flowlayout);
		top.setRightText("完成",topClickListener);
		edit.addTextChangedListener(watcher);
	}
	
	private View.OnClickListener clickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The chip's position was stored as its view tag in initTags.
			int position=(Integer)v.getTag();
			if(hasSelect(position)){
				// Cast to Integer so the list removes the matching value rather than the element
				// at that index.
				selects.remove((Integer)position);
				textViews[position].setBackgroundResource(R.drawable.button_bg_yellow);
				removeTag(textViews[position].getText().toString());
			}else{
				// A chip is added only if the current text length plus the chip's length is at
				// most 20. For example, 15 plus a 5-letter chip is allowed, but 15 plus a 6-letter
				// chip is not.
				if(length+textViews[position].getText().length()<=20){
					selects.add(position);
					textViews[position].setBackgroundResource(R.drawable.button_bg_gray);
					addTag(textViews[position].getText().toString());
				}
			}
		}
	};
	
	private TextWatcher watcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Runs both for typing and for the setText calls in addTag and removeTag, so content
			// and length always follow the box.
			content=s.toString();
			length=content.length();
			SelectTagActivity.this.count.setText(length+"");
		}
	};
	
	private void initTags(String[] tags){
		flowlayout.removeAllViews();
		float textSize=ScreenUtil.px2sp(this, getResources().getDimension(R.dimen.x36));
		textViews=new TextView[tags.length];
		for(int i=0;i<tags.length;i++){
			TextView textView=new TextView(this);
			textView.setText(tags[i]);
			textView.setTextSize(textSize);
			textView.setPadding(10, 10, 10, 10);
			textView.setTextColor(Color.WHITE);
			textView.setBackgroundResource(R.drawable.button_bg_yellow);
			textView.setLayoutParams(params);
			textView.setTag(i);
			textView.setOnClickListener(clickListener);
			flowlayout.addView(textView);
			textViews[i]=textView;
		}
	}
	
	/**
	 * Linear search of selects, which returns false for an empty list.
	 */
	private boolean hasSelect(int position){
		boolean b=false;
		for(int i=0;i<selects.size();i++){
			if(selects.get(i).intValue()==position){
				b=true;
				break;
			}
		}
		return b;
	}
	
	private void addTag(String tag){
		// The first tag is added without a leading comma: "" plus "a" gives "a", and then adding
		// "b" gives "a,b".
		if(content.equals("")){
			content=content+tag;
		}else{
			content=content+","+tag;
		}
		// setText triggers the watcher, so length already holds the new text length when the
		// cursor is moved to the end.
		edit.setText(content);
		edit.setSelection(length);
	}
	
	private void removeTag(String tag){
		// Removing "a" from "a,b": the text is split at commas, the first part equal to "a" is
		// dropped, and the rest is joined again to give "b".
		List<String> parts=new ArrayList<String>(Arrays.asList(content.split(",", -1)));
		// The split limit of -1 keeps trailing empty parts. If the tag appears twice, only its
		// first occurrence is removed.
		parts.remove(tag);
		content=TextUtils.join(",", parts);
		edit.setText(content);
		edit.setSelection(length);
	}
	
	private TopView.OnRightTextClickListener topClickListener=new TopView.OnRightTextClickListener() {
		@Override
		public void onRightTextClick() {
			// The text is returned under "result" with the result code RESULT_CANCELED, so the
			// caller reads the extra regardless of that code.
			Intent intent=new Intent();
			intent.putExtra("result", content);
			setResult(RESULT_CANCELED, intent);
			finish();
		}
	};

	private void getTag(){
		CarpoolDao.getInstance().getTag(this, type, new ResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject response) {
				JsonData data=new JsonData(response);
				if(data.getStatus()==1){
					// An empty tag string from the server keeps the chips drawn from the cache.
					String string=data.getResult().optString("tag");
					if(!"".equals(string)){
						if(type==1){
							PreferenceUtil.getInstance().setString("jianrentag", string);
						}else if(type==2){
							PreferenceUtil.getInstance().setString("dachetag", string);
						}
						tags=string.split(",");
						// Old selections are dropped because the chips are rebuilt unselected.
						// Text already in the edit box is kept.
						selects.clear();
						initTags(tags);
					}
				}
			}
		});
	}
	
}
