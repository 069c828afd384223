/*
 * Builds the menu of the "mine" page from two parallel arrays: titles[i] and icons[i] make up row
 * i. The row count and the item returned by getItem come from titles, and the item id is the
 * position.
 */
package com.raldetix.skiassistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldetix.skiassistant.R;

/**
 * “我的”页面的菜单：标题与图标按下标对应
 */
public class MineAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private String[] titles;
	private int[] icons;

	public MineAdapter(Context context, String[] titles, int[] icons) {
		this.inflater = LayoutInflater.from(context);
		this.titles = titles;
		this.icons = icons;
	}

	@Override
	public int getCount() {
		// The count comes from titles alone, so icons needs at least as many entries; otherwise
		// getView throws ArrayIndexOutOfBoundsException on the extra rows.
		return titles.length;
	}

	@Override
	public String getItem(int position) {
		return titles[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, and both the icon and the title are set again on every call,
		// so no old values remain.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_mine, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.item_mine_icon)).setImageResource(icons[position]);
		((TextView) convertView.findViewById(R.id.item_mine_title)).setText(titles[position]);
		return convertView;
	}
}
