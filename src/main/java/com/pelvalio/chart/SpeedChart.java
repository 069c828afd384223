/*
 * Specializes VipSkiLineChart for speed by overriding its text and color hooks: a left title in
 * km/h, a right title from a maximum string the caller sets, cyan color strings, and one-decimal
 * value labels.
 */
package com.pelvalio.chart;

import android.content.Context;
import android.util.AttributeSet;

import java.text.DecimalFormat;

public class SpeedChart extends VipSkiLineChart {

    private String maxSpeed;

    public SpeedChart(Context context) {
        super(context);
    }

    public SpeedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeedChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String getRightTitle() {
        // maxSpeed is inserted as given, with no unit added; if it was never set, it shows as
        // "null".
        return "最高 " + maxSpeed;
    }

    @Override
    protected String getCrossValue(double value) {
        // The pattern "0.0" keeps exactly one decimal and at least one integer digit, so 5 gives
        // "5.0" and 12.34 gives "12.3"; the decimal separator follows the default locale.
        return "" + new DecimalFormat("0.0").format(value);
    }

    @Override
    protected String getBottomColor() {
        return "#28b9cf";
    }

    @Override
    protected String getUpColor() {
        return "#7ee7f7";
    }

    @Override
    protected String getValueColor() {
        return "#28b9cf";
    }

    @Override
    protected String getLineColor() {
        return "#b2f5ff";
    }

    @Override
    protected String getLeftTitle() {
        return "速度(km/h)";
    }

    public String getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(String maxSpeed) {
        this.maxSpeed = maxSpeed;
    }
}
