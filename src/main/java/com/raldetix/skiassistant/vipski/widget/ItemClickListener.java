package com.raldetix.skiassistant.vipski.widget;

import android.view.View;

/** Click on a row of a list: the clicked view, the row's position and its item. */
public interface ItemClickListener<T> {
	void onItemClick(View view, int position, T item);
}
