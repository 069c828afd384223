package com.raldetix.skiassistant.vipski.ticket.widget;

import android.content.Context;

import com.raldetix.skiassistant.util.TimeUtil;
import com.raldetix.skiassistant.vipski.widget.SelectDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 选择出票时间: today and the following days, shown as "MM月dd日 星期X". The picked day goes to the
 * listener as that text and as a time stamp (the current time of day on that date).
 */
public class TimePickerDialog extends SelectDialog<String> implements SelectDialog.OnSelectListener<String> {
	private static final int DAYS = 7;
	private final List<Long> stamps = new ArrayList<>();
	private TimeSelectListener timeSelectListener;

	public TimePickerDialog(Context context) {
		super(context);
		List<String> days = new ArrayList<>();
		Calendar calendar = Calendar.getInstance();
		for (int i = 0; i < DAYS; i++) {
			stamps.add(calendar.getTimeInMillis());
			days.add(TimeUtil.getFormatTime(calendar.getTimeInMillis(), "MM月dd日 EEEE"));
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		withTitle("选择出票时间").withItems(days).withListener(this);
	}

	public void setTimeSelectListener(TimeSelectListener timeSelectListener) {
		this.timeSelectListener = timeSelectListener;
	}

	@Override
	public void onSelect(SelectDialog dialog, int index, String value) {
		if (timeSelectListener != null) {
			timeSelectListener.onTimeSelected(value, stamps.get(index));
		}
		dismiss();
	}

	public interface TimeSelectListener {
		void onTimeSelected(String time, long stamp);
	}
}
