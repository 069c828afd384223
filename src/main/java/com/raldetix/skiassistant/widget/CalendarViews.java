/*
 * Builds a month grid in code: a header row with previous/next arrows around the month title, a
 * weekday row, and six rows of seven day cells. Each redraw starts from the Sunday on or before
 * the 1st of the shown month, labels only that month's days, and stores each day's midnight in
 * milliseconds as the cell's tag. A tap on a tagged cell becomes the selection, repaints the grid
 * and reports the date to the listener.
 */
package com.raldetix.skiassistant.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

/**
 * 月历：左右翻月，点某一天时把当天 0 点的毫秒数和年、月（1-12）、日交给 OnSelectedListener
 */
public class CalendarViews extends LinearLayout {

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };

	/**
	 * Normalized in the constructor to the 1st at 00:00:00.000, and turn() only adds whole months,
	 * so it stays on day 1 at midnight.
	 */
	private final Calendar month = Calendar.getInstance();// 显示的月份的 1 日
	private final TextView title;
	/**
	 * 42 cells cover 6 weeks of 7 days; e.g. a 31-day month that starts on a Saturday spans 6
	 * rows.
	 */
	private final TextView[] cells = new TextView[42];
	/**
	 * Midnight milliseconds of the tapped day, compared with cell tags in show(); -1 until a day
	 * is tapped.
	 */
	private long selected = -1;
	private OnSelectedListener onSelectedListener;

	public CalendarViews(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		LinearLayout header = row();
		cell(header, "<").setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				turn(-1);
			}
		});
		title = cell(header, "");
		cell(header, ">").setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				turn(1);
			}
		});
		LinearLayout week = row();
		for (String w : WEEK) {
			cell(week, w).setTextColor(0xFF999999);
		}
		for (int r = 0; r < 6; r++) {
			LinearLayout line = row();
			for (int c = 0; c < 7; c++) {
				cells[r * 7 + c] = cell(line, "");
				cells[r * 7 + c].setOnClickListener(dayClick);
			}
		}
		// Clears the time of day so every cell tag is an exact midnight that can equal selected.
		month.set(month.get(Calendar.YEAR), month.get(Calendar.MONTH), 1, 0, 0, 0);
		month.set(Calendar.MILLISECOND, 0);
		show();
	}

	private LinearLayout row() {
		LinearLayout row = new LinearLayout(getContext());
		addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (40 * getResources().getDisplayMetrics().density)));
		return row;
	}

	private TextView cell(LinearLayout row, String text) {
		TextView cell = new TextView(getContext());
		cell.setGravity(Gravity.CENTER);
		cell.setText(text);
		cell.setTextColor(0xFF333333);
		row.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		return cell;
	}

	private void turn(int months) {
		month.add(Calendar.MONTH, months);
		show();
	}

	private void show() {
		title.setText(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月");
		Calendar today = Calendar.getInstance();
		Calendar day = (Calendar) month.clone();
		// Steps back to the Sunday of the first week: if the 1st is a Wednesday (DAY_OF_WEEK 4),
		// it adds 1 - 4 = -3 days.
		day.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - day.get(Calendar.DAY_OF_WEEK));
		for (TextView cell : cells) {
			boolean inMonth = day.get(Calendar.MONTH) == month.get(Calendar.MONTH);
			cell.setText(inMonth ? String.valueOf(day.get(Calendar.DAY_OF_MONTH)) : "");
			// Cells outside the month get a null tag, which dayClick ignores.
			cell.setTag(inMonth ? day.getTimeInMillis() : null);
			boolean isToday = day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
					&& day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
			// Matched by exact milliseconds, so the selection is highlighted only while its own
			// month is shown.
			if (inMonth && day.getTimeInMillis() == selected) {
				cell.setTextColor(Color.WHITE);
				cell.setBackgroundColor(0xFF04ADE5);
			} else {
				cell.setTextColor(isToday ? 0xFF04ADE5 : 0xFF333333);
				cell.setBackgroundColor(Color.WHITE);
			}
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	private OnClickListener dayClick = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getTag() == null) {// 不属于本月的空格
				return;
			}
			// The tag is the Long that show() stored for this cell.
			selected = (Long) v.getTag();
			show();
			if (onSelectedListener != null) {
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(selected);
				// Passes the month as 1-12 by adding 1 to Calendar's 0-based MONTH.
				onSelectedListener.onSelect(selected, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1,
						c.get(Calendar.DAY_OF_MONTH));
			}
		}
	};

	public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
		this.onSelectedListener = onSelectedListener;
	}

	public interface OnSelectedListener {
		void onSelect(long date, int year, int month, int day);
	}
}
