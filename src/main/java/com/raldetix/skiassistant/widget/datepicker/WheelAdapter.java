package com.raldetix.skiassistant.widget.datepicker;

/**
 * 滚轮控件（WheelView）的Adapter.
 */
public interface WheelAdapter {
	
	/**
	 * 返回条目数
	 * Gets items count.
	 *
	 * @return the items count
	 */
	int getItemsCount();
	
	/**
	 * 获取条目.
	 * Gets a wheel item by index.
	 *
	 * @param index - 条目索引
	 * @return the wheel item text or null
	 */
	String getItem(int index);
	
	/**
	 * 获取条目建议最大长度（检测标签最佳大小）
	 * Gets maximum item length. It is used to determine the wheel width.
	 *
	 * @return the maximum item length
	 */
	int getMaximumLength();
}
