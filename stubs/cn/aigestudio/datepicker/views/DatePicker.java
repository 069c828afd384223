/*
 * Stand-in for the aigestudio DatePicker (cn.aigestudio.datepicker), which no registry serves: a month
 * grid with previous/next month; in SINGLE mode a tap on a day reports it as "yyyy-M-d".
 */
package cn.aigestudio.datepicker.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import cn.aigestudio.datepicker.cons.DPMode;

public class DatePicker extends LinearLayout {

    public interface OnDatePickedListener {
        void onDatePicked(String date);
    }

    private final TextView title;
    private final GridLayout grid;
    private int year, month;
    private boolean todayDisplay = true, clickAfterToday = true;
    private DPMode mode = DPMode.NONE;
    private OnDatePickedListener listener;

    public DatePicker(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        LinearLayout header = new LinearLayout(context);
        TextView prev = cell("<"), next = cell(">");
        title = cell("");
        header.addView(prev, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        header.addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 3));
        header.addView(next, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(header);
        grid = new GridLayout(context);
        grid.setColumnCount(7);
        addView(grid);
        prev.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setDate(month == 1 ? year - 1 : year, month == 1 ? 12 : month - 1);
            }
        });
        next.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setDate(month == 12 ? year + 1 : year, month == 12 ? 1 : month + 1);
            }
        });
        Calendar now = Calendar.getInstance();
        setDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
    }

    private TextView cell(String text) {
        TextView t = new TextView(getContext());
        t.setText(text);
        t.setGravity(Gravity.CENTER);
        t.setPadding(0, 16, 0, 16);
        return t;
    }

    /** Shows the month (1-12) of that year. */
    public void setDate(int year, int month) {
        this.year = year;
        this.month = month;
        title.setText(year + "年" + month + "月");
        grid.removeAllViews();
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(year, month - 1, 1);
        Calendar today = Calendar.getInstance();
        int width = getResources().getDisplayMetrics().widthPixels / 8;
        for (int i = 1; i < day.get(Calendar.DAY_OF_WEEK); i++) {
            grid.addView(cell(""), width, LayoutParams.WRAP_CONTENT);
        }
        for (int d = 1; d <= day.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
            day.set(Calendar.DAY_OF_MONTH, d);
            final String date = year + "-" + month + "-" + d;
            TextView t = cell(String.valueOf(d));
            boolean isToday = day.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                    && day.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
            if (todayDisplay && isToday) {
                t.setTypeface(Typeface.DEFAULT_BOLD);
                t.setTextColor(Color.parseColor("#04ADE5"));
            }
            if (!clickAfterToday && day.after(today)) {
                t.setTextColor(Color.LTGRAY);
            } else {
                t.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only SINGLE mode reports a tap in this stub; in MULTIPLE mode a tap
                        // neither marks nor collects the day, unlike the library, where that mode
                        // lets several days be chosen.
                        if (mode == DPMode.SINGLE && listener != null) {
                            listener.onDatePicked(date);
                        }
                    }
                });
            }
            grid.addView(t, width, LayoutParams.WRAP_CONTENT);
        }
    }

    public void setTodayDisplay(boolean display) {
        todayDisplay = display;
        setDate(year, month);
    }

    public void setClickAfterToday(boolean clickable) {
        clickAfterToday = clickable;
        setDate(year, month);
    }

    public void setMode(DPMode mode) {
        this.mode = mode;
    }

    public void setOnDatePickedListener(OnDatePickedListener listener) {
        this.listener = listener;
    }
}
