/*
 * Shows a one-line Chinese summary of totals, covering places visited, distance, downhill count,
 * ski time and top speed, with each number coloured. setData formats each value, builds the text
 * while appendTracked records each number's offsets, then applies colour spans at those offsets.
 * Distance and speed pass through SkiUnitConverter conversion and formatting. Time arrives in
 * milliseconds and is converted to hours.
 */
package com.raldetix.skiassistant.vipski.skitrace.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.vipski.skiing.util.SkiUnitConverter;

public class SkiTraceHistoryHeader extends FrameLayout{

    public SkiTraceHistoryHeader(Context context) {
        this(context, null);
    }

    public SkiTraceHistoryHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SkiTraceHistoryHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public SkiTraceHistoryHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init(){
        inflate(getContext(), R.layout.view_ski_trace_history_header, this);
    }

    /**
     * skitTime is in milliseconds, as the 3,600,000 divisor below shows. The TextView is looked up
     * again on each call, and its text is replaced each time.
     */
    public void setData(int placeNum, double distance, int skiCount, long skitTime, double maxSpeed){
        TextView tv = (TextView) findViewById(R.id.header_tv_content);
        String placeStr = String.valueOf(placeNum);
        // Converted first, then formatted, in the same way as SkiTraceDataLayout's distance
        // readout.
        String distanceStr =  SkiUnitConverter.format(SkiUnitConverter.convertDistance(distance));
        String countStr =  String.valueOf(skiCount);
        // Hours with two decimals, so 5,400,000 gives 1.50.
        String timeStr =  SkiUnitConverter.format(skitTime / 3600000d);
        String speedStr =  SkiUnitConverter.format(SkiUnitConverter.convertSpeed(maxSpeed));
        StringBuilder builder = new StringBuilder();
        builder.append("您共去过");
        int[] positionOfPlaceCount = appendTracked(builder, placeStr) ;
        builder.append("个雪场，滑行");
        int[] positionOfDistance = appendTracked(builder, distanceStr);
        builder.append("公里，滑降");
        int[] positionOfSkiCount = appendTracked(builder, countStr);
        builder.append("次，滑行");
        int[] positionOfTime = appendTracked(builder, timeStr);
        builder.append("h，最高速度");
        int[] positionOfSpeed = appendTracked(builder, speedStr);
        builder.append("km/h");

        // Offsets recorded on the builder stay valid because the spannable copies the same
        // characters.
        SpannableStringBuilder spb = new SpannableStringBuilder(builder.toString());

        //设置字体颜色
        spb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_blue)), positionOfPlaceCount[0], positionOfPlaceCount[1], Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_blue)), positionOfDistance[0], positionOfDistance[1], Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_blue)), positionOfSkiCount[0], positionOfSkiCount[1], Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_blue)), positionOfTime[0], positionOfTime[1], Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_blue)), positionOfSpeed[0], positionOfSpeed[1], Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // No movement method is set, since this text has no clickable spans.
        tv.setText(spb);

    }

    /**
     * Returns the half-open range [start, end) of the appended text. For example, after "您共去过"
     * (length 4), appending "2" returns {4, 5}.
     */
    public int[] appendTracked(StringBuilder builder, String tracked) {
        int[] pos = new int[2];
        pos[0] = builder.length();
        builder.append(tracked);
        pos[1] = builder.length();
        return pos;
    }
}
