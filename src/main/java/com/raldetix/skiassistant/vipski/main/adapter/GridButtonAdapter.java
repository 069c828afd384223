/*
 * Feeds the home page's grid buttons by binding each TopicItem to a GridButtonItem view.
 */
package com.raldetix.skiassistant.vipski.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.raldetix.skiassistant.adapter.MyBaseAdapter;
import com.raldetix.skiassistant.entity.TopicItem;
import com.raldetix.skiassistant.vipski.main.widget.GridButtonItem;

import java.util.List;

/**
 * 首页的田字格按钮。
 */
public class GridButtonAdapter extends MyBaseAdapter<TopicItem> {

	public GridButtonAdapter(Context context) {
		super(context);
	}

	public void setItems(List<TopicItem> items) {
		setList(items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused through a cast, which holds because this adapter only ever
		// returns GridButtonItem views.
		GridButtonItem item = convertView == null ? new GridButtonItem(context) : (GridButtonItem) convertView;
		item.setData(getItem(position));
		return item;
	}
}
