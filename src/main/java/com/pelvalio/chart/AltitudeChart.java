/*
 * Specializes VipSkiLineChart for altitude by overriding its text and color hooks: a left title, a
 * right title built from minimum and maximum strings the caller sets beforehand, green color
 * strings, and integer value labels.
 */
package com.pelvalio.chart;

import android.content.Context;
import android.util.AttributeSet;

public class AltitudeChart extends VipSkiLineChart {
    private String mMinAlitude;
    private String mMaxAlitude;

    public AltitudeChart(Context context) {
        super(context);
    }

    public AltitudeChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AltitudeChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getRightTitle() {
        // Both fields are read at call time, so an unset one concatenates as "null"; for example,
        // setting only the minimum to "1200" gives "最低 1200  最高 null".
        return "最低 " + mMinAlitude + "  最高 " + mMaxAlitude;
    }

    @Override
    protected String getCrossValue(double value) {
        // Casting truncates toward zero, so 1234.9 gives "1234" and -3.7 gives "-3".
        return "" + (int) value;
    }

    @Override
    protected String getBottomColor() {
        return "#3fcf80";
    }

    @Override
    protected String getUpColor() {
        return "#7ceda8";
    }

    @Override
    protected String getValueColor() {
        return "#3fcf80";
    }

    @Override
    protected String getLineColor() {
        return "#c1ffd1";
    }

    @Override
    protected String getLeftTitle() {
        return "海拔(m)";
    }


    public String getmMinAlitude() {
        return mMinAlitude;
    }

    public void setmMinAlitude(String mMinAlitude) {
        this.mMinAlitude = mMinAlitude;
    }

    public String getmMaxAlitude() {
        return mMaxAlitude;
    }

    public void setmMaxAlitude(String mMaxAlitude) {
        this.mMaxAlitude = mMaxAlitude;
    }
}
