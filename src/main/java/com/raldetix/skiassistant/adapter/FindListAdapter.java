/*
 * Fills each row of the discovery list from the rows MyBaseAdapter holds. The image is loaded by
 * Universal Image Loader with App.bigoptions and the name is set as text; a recycled row view is
 * reused when one is passed in.
 */
package com.raldetix.skiassistant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.raldetix.skiassistant.App;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.entity.Find;

/**
 * 发现列表
 */
public class FindListAdapter extends MyBaseAdapter<Find> {

	public FindListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflating against the parent with attach false applies the parent's layout params but
		// leaves adding the row to the ListView.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_list_find, parent, false);
		}
		// The position indexes the list inherited from MyBaseAdapter, which setList never leaves
		// null.
		Find find = list.get(position);
		ImageLoader.getInstance().displayImage(find.getImageurl(),
				(ImageView) convertView.findViewById(R.id.item_find_img), App.bigoptions);
		((TextView) convertView.findViewById(R.id.item_find_name)).setText(find.getName());
		return convertView;
	}
}
