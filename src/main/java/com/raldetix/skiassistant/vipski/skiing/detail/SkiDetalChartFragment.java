/*
 * Shows one ski trace as three line charts for speed, altitude and slope that share one time axis
 * and one touch overlay. newInstance stores the trace in the argument bundle. init binds the
 * views, wires the overlay so every chart's marker moves together, then decodes the trace's JSON
 * chart data into points and splits them into one time list and three value lists. populateChart
 * gives each chart four x labels, four y labels, a height and its points, while the trace's
 * summary max and min figures go to the charts' own setters as strings.
 */
package com.raldetix.skiassistant.vipski.skiing.detail;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.util.XuejiUtils;
import com.raldetix.skiassistant.fragment.BaseFragment;
import com.raldetix.skiassistant.vipski.skiing.util.SkiUnitConverter;
import com.raldetix.skiassistant.vipski.util.GsonHolder;
import com.raldetix.skiassistant.vipski.util.ShareImageUtil;
import com.pelvalio.chart.AltitudeChart;
import com.pelvalio.chart.DegreeChart;
import com.pelvalio.chart.IChart;
import com.pelvalio.chart.SpeedChart;
import com.pelvalio.chart.VipSkiLineChart;
import com.pelvalio.running.db.IRecordDataSource;
import com.pelvalio.running.entity.Point;
import com.pelvalio.running.entity.Skitrace;

import java.util.ArrayList;
import java.util.List;

/**
 * 滑雪单数据->图表fragment
 */
public class SkiDetalChartFragment extends BaseFragment {
    @BindView(R.id.char1)
    SpeedChart mChar1;
    @BindView(R.id.char2)
    AltitudeChart mChar2;
    @BindView(R.id.char3)
    DegreeChart mChar3;
    @BindView(R.id.touchView)
    LinearLayout mTouchView;


    private Skitrace skitrace;
    IRecordDataSource.ChartData chartData;

    /**
     * The trace goes under the "data" key that init reads back; keeping it in the arguments lets a
     * recreated fragment find the same trace.
     */
    public static SkiDetalChartFragment newInstance(Skitrace skitrace) {
        SkiDetalChartFragment fragment = new SkiDetalChartFragment();
        Bundle args = new Bundle();
        args.putSerializable("data", skitrace);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_skiing_detail_chart;
    }

    @Override
    protected void init(View view) {
        ButterKnife.bind(this, view);

        // Forward the touch position to all three charts so their markers move together
        mTouchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Masking strips the pointer index bits; actions of a second pointer still differ
                // from the four codes below and are ignored.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        float x = event.getX();
                        mChar1.touchDown(x);
                        mChar2.touchDown(x);
                        mChar3.touchDown(x);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mChar1.touchUp();
                        mChar2.touchUp();
                        mChar3.touchUp();
                        break;
                }
                // Returning true consumes the down event, which lets the overlay keep receiving
                // the move and up events that follow.
                return true;
            }
        });


        // getArguments must be non-null, as it is when the fragment comes from newInstance.
        skitrace = (Skitrace) getArguments().getSerializable("data");
        if (skitrace != null) {

            // The samples arrive as one JSON string; Gson turns it into ChartData, whose point
            // list feeds all three charts.
            chartData = GsonHolder.getGson().fromJson(skitrace.getChartdata(), IRecordDataSource.ChartData.class);

            List<Long> xValues = new ArrayList<>();
            List<Double> speedValues = new ArrayList<>();
            List<Double> altitudeValues = new ArrayList<>();
            List<Double> degreeValues = new ArrayList<>();

            // Fills four parallel lists from the same points, so index i in each list is one
            // sample. Speed goes through SkiUnitConverter first; altitude and slope are used as
            // stored.
            for (Point point : chartData.getData()) {
                xValues.add(point.getCreateTime());
                speedValues.add(SkiUnitConverter.convertSpeed(point.getSpeed()));
                altitudeValues.add(point.getAltitude());
                degreeValues.add(point.getDegree());
            }

            mChar1.setMaxSpeed(SkiUnitConverter.format(SkiUnitConverter.convertSpeed(skitrace.getMaxspeed())));
            // The int cast truncates the fraction, so an altitude of 1834.9 is passed as "1834".
            mChar2.setmMaxAlitude((int) skitrace.getMaxaltitude() + "");
            mChar2.setmMinAlitude((int) skitrace.getMinaltitude() + "");
            mChar3.setmMaxDegree((int) skitrace.getMaxdegree() + "");

            // Every chart gets the same x list, so a given touch position maps to the same sample
            // time on all three.
            populateChart(mChar1, xValues, speedValues);
            populateChart(mChar2, xValues, altitudeValues);
            populateChart(mChar3, xValues, degreeValues);

        }
    }


    // Drops the first five samples
    private List<Double> skipFirstValues(List<Double> list) {
        // Needs at least five elements: a shorter list gives ArrayList a negative capacity, which
        // throws IllegalArgumentException. For seven values the result holds the last two.
        List<Double> result = new ArrayList<>(list.size() - 5);
        for (int i = 5; i < list.size(); i++) {
            result.add(list.get(i));
        }
        return result;
    }

    // Drops the first five timestamps
    private List<Long> skipFirstTimes(List<Long> list) {
        // Same rule as skipFirstValues, applied to timestamps, so trimming both lists keeps them
        // index-aligned.
        List<Long> result = new ArrayList<>(list.size() - 5);
        for (int i = 5; i < list.size(); i++) {
            result.add(list.get(i));
        }
        return result;
    }

    /**
     * Renders mTouchView into a bitmap through ShareImageUtil, so init must have bound the views
     * first.
     */
    public Bitmap captureTouchView() {
        return ShareImageUtil.viewToBitmap(mTouchView);
    }

    /**
     * Builds the same four quarter-point labels as populateChart but without the empty check, so
     * xValues must hold at least one element.
     */
    private void setXAxisLabels(VipSkiLineChart chart, List<Long> xValues) {
        Long startTime = xValues.get(0);
        Long endTime = xValues.get(xValues.size() - 1);

        long duration = (endTime - startTime) / 4;
        List<String> xAxis = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            xAxis.add(XuejiUtils.formatTime(i * duration + duration));
        }
        chart.setXAxis(xAxis);
    }

    /**
     * Precondition: xs is the same length as ys. An empty xs leaves the chart unpopulated.
     */
    private void populateChart(VipSkiLineChart chart, List<Long> xs, List<Double> ys) {
        if (xs.isEmpty()) {
            return;
        }

        Long startTime = xs.get(0);
        Long endTime = xs.get(xs.size() - 1);

        // Four x-axis labels at the elapsed time of each quarter
        long duration = (endTime - startTime) / 4;
        // Integer division drops the remainder. With start 1000 and end 9003, duration is 2000 and
        // the labels are formatted from 2000, 4000, 6000 and 8000, so the last label can fall
        // slightly short of the full span.
        List<String> xAxis = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            xAxis.add(XuejiUtils.formatTime(i * duration + duration));
        }
        chart.setXAxis(xAxis);

        // max starts at 0, so the y axis always begins at 0, and a series with no positive values
        // gives a step of 0.
        double max = 0;
        for (double y : ys) {
            max = y > max ? y : max;
        }
        List<String> yAxis = new ArrayList<>();
        // Rounds the quarter step up so that four steps reach the peak. A peak of 37.2 gives
        // ceil(9.3) = 10, labels 0, 10, 20 and 30, and a chart height of 40.
        max = Math.ceil(max / 4);
        for (int i = 0; i < 4; i++) {
            yAxis.add((int) (i * max) + "");
        }
        chart.setYAxis(yAxis);
        List<IChart.LineItem> items = new ArrayList<>();
        for (int i = 0; i < xs.size(); i++) {
            items.add(new IChart.LineItem(xs.get(i), ys.get(i)));
        }

        // 4 * max is the rounded-up top of the scale and is never below a non-negative peak.
        chart.setHightValue(4 * max);
        chart.setLineItems(items);

    }

}
