package com.raldetix.skiassistant.widget.datepicker.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮控件（WheelView）的适配器.
 * Wheel adapter.
 */
public interface WheelViewAdapter {
	
	/**
	 * 获取条目View.
	 * Gets item view.
	 *
	 * @param index
	 *            the item index
	 * @param cachedView
	 *            - 条目View模板(Template)
	 * @param parent
	 *            the parent
	 * @return the item view
	 */
	public View getItem(int index, View cachedView, ViewGroup parent);
	
	/**
	 * 获取条目数.
	 * Gets items count.
	 * @return the count of wheel items
	 */
	public int getItemsCount();
	
	/**
	 * 获取空条目View.
	 * Gets a View that can be showed as the empty item View 
	 * 
	 * @param cachedView
	 *            the old view or null
	 * @param parent
	 *            the parent
	 * @return the empty item view
	 */
	public View getEmptyItem(View cachedView, ViewGroup parent);
	
	/**
	 * 向数据观察者注册此观察者的DataSetObserver 事件.
	 *
	 * @param observer - 用于检测数据变化接口
	 */
	public void registerDataSetObserver(DataSetObserver observer);
	
	/**
	 * 移除DataSetObserver.
	 *
	 * @param observer -用于检测数据变化接口
	 */
	public void unregisterDataSetObserver(DataSetObserver observer);
}
