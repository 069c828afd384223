/*
 * Lists the places of one area and lets the user switch between the server's order and a
 * nearest-first order. Loading runs in two steps: loadPlace fetches the areas, selects the first
 * and calls loadData, which fetches that area's places. Tapping another area in the drop-down list
 * calls loadData again. Each load keeps the fetched list in placeList and builds orderList, which
 * holds the same Place objects sorted by distance from the LocalData coordinates; the two tab
 * labels swap the adapter between these lists. open keeps the expanding title, the area panel and
 * the openCityLayout flag in step.
 */
package com.raldetix.skiassistant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.raldetix.skiassistant.LocalData;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.adapter.CityAdapter;
import com.raldetix.skiassistant.adapter.XueChangAdapter;
import com.raldetix.skiassistant.dao.CarpoolDao;
import com.raldetix.skiassistant.dao.XuePiaoDao;
import com.raldetix.skiassistant.entity.AreaInfo;
import com.raldetix.skiassistant.entity.JsonData;
import com.raldetix.skiassistant.entity.Place;
import com.raldetix.skiassistant.util.ResponseHandler;
import com.raldetix.skiassistant.view.ExpandView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class XueChangListActivity extends BaseActivity {

	private ExpandView loc;
	private TextView xiaoliang;
	private TextView dis;

	private ListView listview;
	private LinearLayout cityLayout;
	private ListView cities;
	private View masks;

	/**
	 * True while the area panel is shown; open toggles it or clears it.
	 */
	private boolean openCityLayout;

	private XueChangAdapter adapter;
	private CityAdapter cityAdapter;
	private List<AreaInfo> cityList;
	private List<Place> orderList;
	private List<Place> placeList;

	/**
	 * Id of the chosen area, sent with each place request; it is set from the first area on load
	 * and from each area tap.
	 */
	private int areaid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xuechanglist);
		init();
	}

	private void init() {
		loc = (ExpandView) findViewById(R.id.xuechanglist_loc);
		xiaoliang = (TextView) findViewById(R.id.xuechanglist_xiaoliang);
		dis = (TextView) findViewById(R.id.xuechanglist_dis);
		cities = (ListView) findViewById(R.id.xuechanglist_cities);
		masks = findViewById(R.id.xuechanglist_masks);
		listview = (ListView) findViewById(R.id.xuechanglist_listview);
		cityLayout = (LinearLayout) findViewById(R.id.xuechanglist_citiy_layout);

		loc.setOnClickListener(clickListener);
		xiaoliang.setOnClickListener(clickListener);
		dis.setOnClickListener(clickListener);
		masks.setOnClickListener(clickListener);

		adapter = new XueChangAdapter(this);
		listview.setAdapter(adapter);

		cityAdapter = new CityAdapter(this);
		cities.setAdapter(cityAdapter);

		cities.setOnItemClickListener(itemClickListener);
		listview.setOnItemClickListener(itemClickListener);
		
		// Placeholder title until loadPlace replaces it with the first area's name.
		loc.setTitle("北京");

		loadPlace();
	}

	/**
	 * Position 0 toggles the area panel and the title's open state. Positions 1 and 2 highlight
	 * the matching tab label in 0xff04ade5, dim the other in 0xff666666, and always close the
	 * panel. Any other value changes nothing.
	 */
	private void open(int position) {
		if (position == 0 && !openCityLayout) {
			loc.open();
			cityLayout.setVisibility(View.VISIBLE);
			openCityLayout = true;
		} else if (position == 0 && openCityLayout) {
			loc.close();
			cityLayout.setVisibility(View.GONE);
			openCityLayout = false;
		} else if (position == 1) {
			xiaoliang.setTextColor(0xff04ade5);
			dis.setTextColor(0xff666666);
			loc.close();
			cityLayout.setVisibility(View.GONE);
			openCityLayout = false;
		} else if (position == 2) {
			xiaoliang.setTextColor(0xff666666);
			dis.setTextColor(0xff04ade5);
			loc.close();
			cityLayout.setVisibility(View.GONE);
			openCityLayout = false;
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.xuechanglist_loc:
				open(0);
				break;
			case R.id.xuechanglist_xiaoliang:
				// The first tab shows placeList in the order the server sent, without distances.
				open(1);
				adapter.setList(placeList);
				adapter.setShowDistance(false);
				break;
			case R.id.xuechanglist_dis:
				open(2);
				adapter.setList(orderList);
				adapter.setShowDistance(true);
				break;
			case R.id.xuechanglist_masks:
				// This is the same toggle the title uses, so a tap on the mask while the panel is
				// open closes it.
				open(0);
				break;
			}
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (parent == cities) {
				areaid=cityList.get(position).getAreaid();
				cityAdapter.setSelected(position);
				loc.setTitle(cityList.get(position).getAreaname());
				// The panel is open whenever an area is tapped, so this toggle closes it.
				open(0);
				loadData();
			}else if(parent==listview){
				Bundle bundle=new Bundle();
				// getItem reads whichever list the adapter is showing, so the position maps to the
				// right place in either order.
				bundle.putInt("placeid", ((Place) adapter.getItem(position)).getPlaceid());
				openActivity(XueChangActivity.class, bundle);
			}
		}
	};

	private void loadPlace(){
		CarpoolDao.getInstance().getPlace(this,
				new ResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						JsonData jsonData = new JsonData(response);
						// Any other status leaves both the area list and the place list empty.
						if (jsonData.getStatus() == 1) {
							cityList=jsonData.getDataList(AreaInfo.class);
							cityAdapter.setList(cityList);
							cityAdapter.setSelected(0);
							// The first area is the default selection, so its places load without
							// a tap.
							areaid=cityList.get(0).getAreaid();
							loc.setTitle(cityList.get(0).getAreaname());
							loadData();
						}
					}	
				});	
	}
	
	private void loadData() {
		XuePiaoDao.getInstance().getXueChangList(this, areaid,
				new ResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						JsonData data = new JsonData(response);
						if (data.getStatus() == 1) {
							placeList = data.getList(Place.class);
							adapter.setList(placeList);
							adapter.setShowDistance(false);
							// Every reload returns to the first tab, even if the distance tab was
							// active.
							xiaoliang.setTextColor(0xff04ade5);
							dis.setTextColor(0xff666666);
							orderByDis();
						}
					}
				});
	}

	private void orderByDis() {
		if (placeList != null) {
			// This holds the same Place objects as placeList, so setDistance also updates the ones
			// placeList shows; only the order differs.
			orderList = new ArrayList<Place>();
			for (Place place : placeList) {
				setDistance(place);
				orderList.add(place);
			}
			// For each i, the inner loop swaps in any later place that is strictly closer, so slot
			// i ends up with the nearest of the rest. Distances 5, 2, 8, 1 become 2, 5, 8, 1 and
			// then 1, 5, 8, 2 at i=0, 1, 2, 8, 5 at i=1, and 1, 2, 5, 8 at i=2. Equal distances
			// are never swapped.
			for (int i = 0; i < orderList.size(); i++) {
				for (int j = i; j < orderList.size(); j++) {
					if (orderList.get(i).getDistance() > orderList.get(j)
							.getDistance()) {
						Place temp = orderList.get(i);
						orderList.set(i, orderList.get(j));
						orderList.set(j, temp);
					}
				}
			}
		}
	}

	private void setDistance(Place place) {
		LatLng my = new LatLng(LocalData.latitude, LocalData.longitude);
		LatLng p = new LatLng(place.getLatitude(), place.getLongitude());
		// calculateLineDistance returns meters, so dividing by 1000 stores kilometers: 12500
		// becomes 12.5.
		double dis = AMapUtils.calculateLineDistance(my, p) / 1000.0f;
		place.setDistance(dis);
	}
}
