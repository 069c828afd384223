/*
 * Specializes VipSkiLineChart for slope by overriding its text and color hooks: a left title, a
 * right title built from a maximum string the caller sets, yellow color strings, and integer value
 * labels.
 */
package com.pelvalio.chart;

import android.content.Context;
import android.util.AttributeSet;

public class DegreeChart extends VipSkiLineChart {
    private String mMaxDegree;

    public String getmMaxDegree() {
        return mMaxDegree;
    }

    public void setmMaxDegree(String mMaxDegree) {
        this.mMaxDegree = mMaxDegree;
    }

    public DegreeChart(Context context) {
        super(context);
    }

    public DegreeChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DegreeChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getRightTitle() {
        // Appends the degree sign to the stored text, so "32" gives "最大 32°"; if the maximum was
        // never set, it reads "最大 null°".
        return "最大 " + mMaxDegree + "°";
    }


    @Override
    protected String getCrossValue(double value) {
        // Truncates toward zero, so 27.8 gives "27".
        return "" + (int) value;
    }

    @Override
    protected String getBottomColor() {
        return "#ebbf3a";
    }

    @Override
    protected String getUpColor() {
        return "#f4d883";
    }

    @Override
    protected String getValueColor() {
        return "#ebbf3a";
    }

    @Override
    protected String getLineColor() {
        return "#ffedd1";
    }

    @Override
    protected String getLeftTitle() {
        return "坡度(°)";
    }
}
