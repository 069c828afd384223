/*
 * A small view showing a time and a location as two text lines inflated from its own layout; init
 * finds both TextViews once, and the two setters write straight into them.
 */
package com.raldetix.skiassistant.vipski.skitrace.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raldetix.skiassistant.R;

public class SkiTraceDiaryItemMonthDayView extends FrameLayout{
    private TextView timeView, locationView;

    public SkiTraceDiaryItemMonthDayView(Context context) {
        super(context);
        init();
    }

    public SkiTraceDiaryItemMonthDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SkiTraceDiaryItemMonthDayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public SkiTraceDiaryItemMonthDayView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Every constructor calls this, so the setters can rely on both fields. If the layout lacks
     * either id, that field stays null and its setter throws.
     */
    private void init() {
        inflate(getContext(), R.layout.view_ski_trace_diary_item_month_day, this);
        timeView = (TextView) findViewById(R.id.month_day_time);
        locationView = (TextView) findViewById(R.id.month_day_location);
    }

    /**
     * Text is replaced as given; no formatting is applied here.
     */
    public void setTime(String time){
        timeView.setText(time);
    }

    public void setLocation(String location){
        locationView.setText(location);
    }
}
