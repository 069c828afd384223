/*
 * Feeds the home page's recommended-content grid by binding each TopicItem to a
 * MainContentGridItem view.
 */
package com.raldetix.skiassistant.vipski.main.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.raldetix.skiassistant.adapter.MyBaseAdapter;
import com.raldetix.skiassistant.entity.TopicItem;
import com.raldetix.skiassistant.vipski.main.widget.MainContentGridItem;

import java.util.List;

/**
 * 首页“精彩推荐”的格子。
 */
public class MainContentGridAdapter extends MyBaseAdapter<TopicItem> {

	public MainContentGridAdapter(Context context) {
		super(context);
	}

	public void setItems(List<TopicItem> items) {
		setList(items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused through a cast, which holds because this adapter only ever
		// returns MainContentGridItem views.
		MainContentGridItem item = convertView == null ? new MainContentGridItem(context) : (MainContentGridItem) convertView;
		item.setData(getItem(position));
		return item;
	}
}
