/*
 * Supplies a wheel with the names from a County list: getItemsCount sizes the wheel and
 * getItemText maps each in-range index to a name.
 */
package com.raldetix.skiassistant.widget.datepicker.adapter;

import android.content.Context;

import com.raldetix.skiassistant.entity.County;

import java.util.List;

/**
 * 滚轮控件（WheelView）的集合适配器
 */
public class ListWheelAdapter extends AbstractWheelTextAdapter {
	
	/** 数据集 */
	private List<County> list;
	
	/**
	 * 构造器.
	 *
	 * @param context - 上下文Activity
	 * @param list the data 数据集
	 */
	public ListWheelAdapter(Context context, List<County> list) {
		super(context);
		this.list = list;
	}
	
	/**
	 * 设置集合数据.
	 *
	 * @param list - 数据集
	 */
	public void setData(List<County> list) {
		// Observers hear of the invalidation before the list is swapped, and of the change after
		// it.
		notifyDataInvalidatedEvent();
		this.list = list;
		notifyDataChangedEvent();
	}

	@Override
	public CharSequence getItemText(int index) {
		CharSequence text = null;
		
		// An index outside the list, such as -1 or size(), returns null text.
		if (index >= 0 && index < list.size()) {
			County obj = list.get(index);
			text = obj.getName();
		}
		
		return text;
	}
	
	@Override
	public int getItemsCount() {
		return list == null ? 0 : list.size();
	}
}
