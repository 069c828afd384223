/*
 * Base for wheel adapters: keeps the DataSetObservers that WheelView registers and lets subclasses
 * notify them when data changes or becomes invalid. By default it gives no view for empty rows, so
 * WheelView draws a blank View there.
 */
package com.raldetix.skiassistant.widget.datepicker.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮控件（WheelView）适配器的基类：保存数据观察者并通知数据变化.
 */
public abstract class AbstractWheelAdapter implements WheelViewAdapter {

	/**
	 * Created on the first registration; null means no observers, and every method here checks for
	 * it.
	 */
	private List<DataSetObserver> observers;

	@Override
	public View getEmptyItem(View cachedView, ViewGroup parent) {
		return null;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		if (observers == null) {
			observers = new ArrayList<DataSetObserver>();
		}
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observers != null) {
			observers.remove(observer);
		}
	}

	/** 通知数据已改变 */
	protected void notifyDataChangedEvent() {
		if (observers != null) {
			// Iterates over a copy so an observer can unregister during its callback.
			for (DataSetObserver observer : new ArrayList<DataSetObserver>(observers)) {
				observer.onChanged();
			}
		}
	}

	/** 通知数据已失效 */
	protected void notifyDataInvalidatedEvent() {
		if (observers != null) {
			for (DataSetObserver observer : new ArrayList<DataSetObserver>(observers)) {
				observer.onInvalidated();
			}
		}
	}
}
