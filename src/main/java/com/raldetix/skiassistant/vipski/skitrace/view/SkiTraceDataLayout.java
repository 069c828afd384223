/*
 * A panel of six labelled readouts for a ski trace: top speed, distance, time, downhill count,
 * current altitude and max degree. Construction inflates the layout, binds two fields through
 * ButterKnife, looks up the other four by id, then sets units, titles and zero values. Setters
 * accept either preformatted strings or raw numbers. Distance and speed numbers go through
 * SkiUnitConverter; altitude and degree are cut to int.
 */
package com.raldetix.skiassistant.vipski.skitrace.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.util.XuejiUtils;
import com.raldetix.skiassistant.vipski.skiing.util.SkiUnitConverter;
import com.raldetix.skiassistant.vipski.skitrace.widget.TextItem;
import com.raldetix.skiassistant.vipski.skitrace.widget.UnitTextItem;

public class SkiTraceDataLayout extends FrameLayout{
    /**
     * Found by id in initViews rather than bound, so they are set only after inflation.
     */
    private UnitTextItem speedItem, distanceItem;

    /**
     * Filled by the generated view binder; it must run before initViews calls setUnit on this
     * field.
     */
    @BindView(R.id.skitrace_attitude)
    UnitTextItem mSkitraceAttitude;
    @BindView(R.id.skitrace_max_degree)
    TextItem mSkitraceMaxDegree;
    private TextItem timeItem, snowHillItem;

    public SkiTraceDataLayout(Context context) {
        this(context, null);
    }

    public SkiTraceDataLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkiTraceDataLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(21)
    public SkiTraceDataLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Order matters: inflation must come first, because both ButterKnife.bind and findViewById
     * search the children it adds. Every constructor reaches this method, so the setters can
     * assume all six items exist.
     */
    private void initViews() {
        inflate(getContext(), R.layout.item_skitrace_data_layout, this);
        ButterKnife.bind(this);
        timeItem = (TextItem) findViewById(R.id.skitrace_time);
        distanceItem = (UnitTextItem) findViewById(R.id.skitrace_distance);
        speedItem = (UnitTextItem) findViewById(R.id.skitrace_speed);
        snowHillItem = (TextItem) findViewById(R.id.skitrace_downhill_count);
        distanceItem.setUnit("km");
        speedItem.setUnit("km/h");
        mSkitraceAttitude.setUnit("m");

        speedItem.setTitle(R.string.skitrace_topspeed);
        setTopSpeed(0);
        distanceItem.setTitle(R.string.skitrace_distance);
        setDistance(0);
        timeItem.setTitle(R.string.skitrace_time);
        setTime(XuejiUtils.formatTime(0));
        snowHillItem.setTitle(R.string.skitrace_snowhill);
        setSnowHillCount(0);

        mSkitraceAttitude.setTitle(R.string.skitrace_current_atitude);
        setCurrentAtitude(0);

        mSkitraceMaxDegree.setTitle(R.string.skitrace_max_degree);
        setMaxDegree(0);

    }

    /**
     * The cast truncates toward zero, so 12.9 shows "12°" and -3.7 shows "-3°".
     */
    public void setMaxDegree(double degree) {
        mSkitraceMaxDegree.setValue((int) degree + "°");
    }

    /**
     * Same truncation with no suffix, since the item already carries the "m" unit set in
     * initViews.
     */
    public void setCurrentAtitude(double atitude) {
        mSkitraceAttitude.setValue((int) atitude + "");
    }

    public void setDistance(String distance) {
        distanceItem.setValue(distance);
    }
    /**
     * SkiUnitConverter converts first, then formats, and the string overload displays the result.
     */
    public void setDistance(double distance) {
        setDistance(SkiUnitConverter.format(SkiUnitConverter.convertDistance(distance)));
    }


    public void setTime(String time) {
        timeItem.setValue(time);
    }

    public void setTopSpeed(String topSpeed) {
        speedItem.setValue(topSpeed);
    }
    /**
     * Same convert-then-format path as distance, shown against the "km/h" unit.
     */
    public void setTopSpeed(double topSpeed) {
        setTopSpeed(SkiUnitConverter.format(SkiUnitConverter.convertSpeed(topSpeed)));
    }

    public void setSnowHillCount(String snowHillCount) {
        snowHillItem.setValue(snowHillCount);
    }
    public void setSnowHillCount(int snowHillCount) {
        snowHillItem.setValue(snowHillCount + "");
    }


    /**
     * Resets only the four trip values; altitude and max degree keep whatever was last set.
     */
    public void resetValues(){
        setTopSpeed(0);
        setDistance(0);
        setTime(XuejiUtils.formatTime(0));
        setSnowHillCount(0);
    }
}
