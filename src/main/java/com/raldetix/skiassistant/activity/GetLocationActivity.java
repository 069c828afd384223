/*
 * Lets the user search for a place by typing and returns the chosen place to the caller. Every
 * text change sends the query to the map service's input-tips API with an empty city. The async
 * callback fills the adapter only while the field still has text. Clearing the field hides the
 * clear button and empties the list. Tapping a tip that has coordinates puts its name, latitude
 * and longitude in the result intent and closes the screen.
 */
package com.raldetix.skiassistant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.adapter.TipAdapter;
import com.raldetix.skiassistant.util.ToastUtil;

import java.util.List;

public class GetLocationActivity extends BaseActivity {
	private ImageView back;
	private EditText edit;
	private ImageView clean;
	private ListView listview;
	private String select;
	private Inputtips inputtips;
	private TipAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_getlocation);
		init();
	}

	private void init() {
		bindViews();
		adapter = new TipAdapter(this);
		listview.setAdapter(adapter);
		inputtips = new Inputtips(this, new Inputtips.InputtipsListener() {
			
			@Override
			public void onGetInputtips(List<Tip> list, int rCode) {
				// Each callback while the field has text replaces the whole list with the newest
				// tips.
				if (edit.getText().length() == 0) {
					return;
				}
				adapter.setList(list);
			}
		});
	}

	private void bindViews() {
		back = (ImageView) findViewById(R.id.getlocation_back);
		edit = (EditText) findViewById(R.id.getlocation_edit);
		clean = (ImageView) findViewById(R.id.getlocation_clean);
		listview = (ListView) findViewById(R.id.getlocation_listview);

		clean.setOnClickListener(clickListener);
		back.setOnClickListener(clickListener);
		edit.addTextChangedListener(watcher);
		listview.setOnItemClickListener(itemClickListener);

	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.getlocation_back:
				finish();
				break;
			case R.id.getlocation_clean:
				// Setting empty text triggers afterTextChanged, which hides this button and clears
				// the list.
				edit.setText("");
				break;
			}

		}
	};
	

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Tip tip = (Tip) adapter.getItem(position);
			// Tips without a point cannot supply coordinates, so a short toast is shown and the
			// screen stays open.
			if(tip==null||tip.getPoint()==null){
				ToastUtil.showShortToast(context, "地址信息有误");
				return;
			}
			tip.getPoint().copy();
			Intent intent=new Intent();
			// The caller reads "result", "lat" and "lon"; the latitude and longitude are doubles
			// from the tip's point.
			intent.putExtra("result", tip.getName());
			intent.putExtra("lat", tip.getPoint().getLatitude());
			intent.putExtra("lon", tip.getPoint().getLongitude());
			setResult(BaseActivity.RESULT_CANCELED, intent);
			finish();
		}
	};

	private TextWatcher watcher = new TextWatcher() {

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
			String q = s.toString();
			// A request failure is only printed, so the list keeps its previous tips.
			try {
				inputtips.requestInputtips(q, "");
			} catch (AMapException e) {
				e.printStackTrace();
			}
			// The request above is still sent for an empty query, and its reply is then dropped by
			// the length check in the callback.
			if ("".equals(q)) {
				clean.setVisibility(View.GONE);
				// The adapter's own list is emptied in place and then redrawn.
				adapter.getList().clear();
				adapter.notifyDataSetChanged();
			} else {
				clean.setVisibility(View.VISIBLE);
			}
		}
	};
}
