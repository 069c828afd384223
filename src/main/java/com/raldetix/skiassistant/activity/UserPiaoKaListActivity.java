/*
 * Lists the user's ticket and card orders, newest first, and opens the matching detail screen when
 * a row is tapped. The request runs on every onResume, so returning from a detail screen reloads
 * the list. Pull-to-refresh and load-more are both turned off, which leaves onResume as the only
 * way the data refreshes. An empty or null list swaps the list for the nodata layout. A status
 * other than 1 leaves both views as they were.
 */
package com.raldetix.skiassistant.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.adapter.PiaoKaBookAdapter;
import com.raldetix.skiassistant.dao.XuePiaoDao;
import com.raldetix.skiassistant.entity.JsonData;
import com.raldetix.skiassistant.entity.PiaoKaOrder;
import com.raldetix.skiassistant.util.ResponseHandler;
import com.alvoria.view.XListView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class UserPiaoKaListActivity extends BaseActivity {

	private XListView listView;
	private PiaoKaBookAdapter adapter;
	private LinearLayout nodata;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activitylist);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadData();
	}

	private void init() {
		listView = (XListView) findViewById(R.id.activitylist_listview);
		nodata = (LinearLayout) findViewById(R.id.activitylist_nodata);
		// With both pull gestures disabled, the list only changes through loadData.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		adapter = new PiaoKaBookAdapter(context);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
	}

	private void loadData() {
		XuePiaoDao.getInstance().getMyBooks(this, new ResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
				JsonData data = new JsonData(response);
				if(data.getStatus() == 1){
					List<PiaoKaOrder> list = data.getList(PiaoKaOrder.class);
					if(list == null || list.isEmpty()){
						listView.setVisibility(View.GONE);
						nodata.setVisibility(View.VISIBLE);
						return;
					}
					listView.setVisibility(View.VISIBLE);
					nodata.setVisibility(View.GONE);
					// The returned list is reordered in place before the adapter receives it.
					adapter.setList(orderList(list));
				}
			}
		});
	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			PiaoKaOrder order = (PiaoKaOrder) adapter.getItem((int) id);
			Bundle bundle = new Bundle();
			bundle.putInt("orderid", order.getTicketorderid());
			// tickettype 1 opens the ticket detail screen with only orderid. Every other type also
			// passes placename and chooses by gettype: 0 opens one card detail screen and 1 the
			// other, while any other gettype opens nothing.
			if(order.getTickettype() == 1){
				openActivity(XuePiaoBookDetailActivity.class, bundle);
			} else {
				bundle.putString("placename", order.getPlacename());
				if(order.getGettype() == 0){
					openActivity(XueKaBookDetailKdActivity.class, bundle);
				} else if(order.getGettype() == 1){
					openActivity(XueKaBookDetailZqActivity.class, bundle);
				}
			}
		}
	};
	
	//按创建时间倒序排序
	private List<PiaoKaOrder> orderList(List<PiaoKaOrder> list){
		// In-place exchange sort in descending createdate order. For each i, any later element
		// with a larger date is swapped into i, so slot i ends up holding the largest remaining
		// date. Example with dates [3,5,4]: at i=0 the 5 is swapped in, giving [5,3,4]; at i=1 the
		// 4 is swapped in, giving [5,4,3]. Equal dates are never swapped. The same list object is
		// returned, and the cost is quadratic.
		PiaoKaOrder order;
		for(int i=0;i<list.size();i++){
			for(int j=i;j<list.size();j++){
				if(list.get(i).getCreatedate() < list.get(j).getCreatedate()){
					order = list.get(i);
					list.set(i, list.get(j));
					list.set(j, order);
				}
			}
		}
		return list;
	}

}
