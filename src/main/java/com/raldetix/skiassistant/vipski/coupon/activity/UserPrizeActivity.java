/*
 * Shows the user's prizes in a pull-to-refresh list and lets the user claim one that is still
 * waiting. loadPrizes runs on create, on each pull-down and after a claim, replacing the adapter's
 * list with the server's and stopping the refresh indicator when the request finishes. Tapping a
 * waiting prize opens a PrizeDialog whose onReceived callback reloads the list.
 */
package com.raldetix.skiassistant.vipski.coupon.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.activity.BaseActivity;
import com.raldetix.skiassistant.entity.JsonData;
import com.raldetix.skiassistant.util.ResponseHandler;
import com.raldetix.skiassistant.vipski.coupon.adapter.PrizeListAdapter;
import com.raldetix.skiassistant.vipski.coupon.api.CouponPrizeApi;
import com.raldetix.skiassistant.vipski.coupon.entity.PrizeItem;
import com.raldetix.skiassistant.vipski.coupon.view.PrizeDialog;
import com.alvoria.view.XListView;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * this is a activity to show the user prize list.
 */
public class UserPrizeActivity extends BaseActivity implements XListView.IXListViewListener {

	private XListView listView;
	private PrizeListAdapter prizeAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_prize);
		initViews();
		loadPrizes();
	}

	private void initViews() {
		listView = (XListView) findViewById(R.id.xuechanglist_listview);
		listView.setBlueIcon();
		// Loading more is off, so the whole prize list comes from one request and onRefresh()
		// reloads it in full.
		listView.setPullLoadEnable(false);
		prizeAdapter = new PrizeListAdapter(context);
		listView.setAdapter(prizeAdapter);
		listView.setOnItemClickListener(itemClickListener);
		listView.setXListViewListener(this);
		listView.setEmptyView(findViewById(R.id.view_lv_empty));
	}

	private void loadPrizes() {
		CouponPrizeApi.getInstance().getUserPrizes(context, new ResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				JsonData jo = new JsonData(response);
				List<PrizeItem> prizeItems = jo.getList(PrizeItem.class);
				// A response that yields no list leaves the current rows in place rather than
				// clearing them.
				if (prizeItems != null){
					prizeAdapter.setList(prizeItems);
				}
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// stopRefresh sits in onFinish, not onSuccess, so ending the pull-down indicator
				// does not depend on the response being parsed.
				listView.stopRefresh();
			}
		});
	}

	@Override
	public void onRefresh() {
		loadPrizes();
	}

	@Override
	public void onLoadMore() {

	}

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Reading the item through parent.getAdapter() rather than prizeAdapter keeps position
			// in the index space of the adapter that reported the click.
			PrizeItem prizeItem = (PrizeItem) parent.getAdapter().getItem(position);
			// Items in STATE_HAVE_USED or STATE_OUT_OF_DATE, and a null item, ignore the tap.
			if (prizeItem != null && prizeItem.getGetstate() == PrizeItem.STATE_WAIT_GET) {
				PrizeDialog prizeDialog = new PrizeDialog(context, prizeItem);
				prizeDialog.setListener(new PrizeDialog.PrizeDialogListener() {
					@Override
					public void onReceived() {
						loadPrizes();
					}
				});
				prizeDialog.show();
			}
		}
	};
}
