/*
 * Holds the rows shared by the list adapters in a protected list that subclasses read in getView.
 * setList and remove change that list and then notify the view so it redraws.
 */
package com.raldetix.skiassistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters: holds the rows in {@link #list}. The item id is the row's position.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {

	protected Context context;
	protected LayoutInflater inflater;
	protected List<T> list = new ArrayList<T>();

	public MyBaseAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public void setList(List<T> list) {
		// A null list becomes an empty one, so getCount and getItem never see null. A non-null
		// list is kept by reference, so later changes to it appear only when the view next
		// redraws.
		this.list = list == null ? new ArrayList<T>() : list;
		notifyDataSetChanged();
	}

	public List<T> getList() {
		return list;
	}

	public void remove(int position) {
		// Removes by index; a position outside 0..size-1 throws IndexOutOfBoundsException.
		list.remove(position);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
