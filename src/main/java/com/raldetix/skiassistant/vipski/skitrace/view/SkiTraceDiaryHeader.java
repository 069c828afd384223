/*
 * Renders a one-sentence Chinese summary of a user's ski record from a SkiTraceData, with each
 * number coloured and an optional tappable link to a report page. setData builds plain text in a
 * StringBuilder while appendTracked records each number's start and end offsets. It then copies
 * the text into a SpannableStringBuilder and applies colour spans at those offsets. When showh5 is
 * positive, a link label is appended and covered by a UrlClickSpan that opens the data's URL
 * through LoginNavigator.
 */
package com.raldetix.skiassistant.vipski.skitrace.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.vipski.action.LoginNavigator;
import com.raldetix.skiassistant.vipski.skitrace.data.SkiTraceData;

import java.text.DecimalFormat;

public class SkiTraceDiaryHeader extends FrameLayout {

    /**
     * Pattern "0.0" always gives exactly one decimal and at least one integer digit, so 7 shows
     * "7.0" and 12.34 shows "12.3".
     */
    private DecimalFormat decimalFormat;

    public SkiTraceDiaryHeader(Context context) {
        super(context);
        init();
    }

    public SkiTraceDiaryHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SkiTraceDiaryHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public SkiTraceDiaryHeader(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_ski_trace_diary_header, this);
        decimalFormat = new DecimalFormat("0.0");
    }

    /**
     * data must be non-null. The TextView is looked up again on every call, and the whole text and
     * all spans are replaced each time.
     */
    public void setData(SkiTraceData data) {
        TextView tv = (TextView) findViewById(R.id.diary_header_tv);
        StringBuilder builder = new StringBuilder();
        builder.append("去过");
        int[] positionOfPlaceCount = appendTracked(builder, data.getPlacenum() + "") ;
        builder.append("个雪场，滑雪");
        int[] positionOfDays = appendTracked(builder, data.getDays() + "");
        builder.append("天，使用雪记滑行");
        int[] positionOfDistance = appendTracked(builder, decimalFormat.format(data.getDistancesum() / 1000) + "");
        builder.append("公里，滑降");
        int[] positionOfSkiCount = appendTracked(builder, data.getSkicount() + "");
        builder.append("次，滑行");
        // Dividing by 3600.0 forces floating-point division, so 5400 gives 1.5 and shows "1.5".
        int[] positionOfTime = appendTracked(builder, decimalFormat.format(data.getSkitime() / 3600.0) + "");
        builder.append("小时，最高速度");
        int[] positionOfSpeed = appendTracked(builder, decimalFormat.format(data.getMaxspeed()) + "");
        builder.append("公里/小时。");
        // The empty default is read only when showh5 is positive, and the same check guards the
        // indexing below.
        int[] positionOfH5 = new int[0];
        if(data.getShowh5() > 0){
            positionOfH5 = appendTracked(builder, "查看雪记报告>>");
        }

        // The spannable holds the same characters as the builder, so the offsets recorded during
        // appending stay valid for setSpan.
        SpannableStringBuilder spb = new SpannableStringBuilder(builder.toString());

        //设置字体颜色
        spb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_blue)), positionOfPlaceCount[0], positionOfPlaceCount[1], Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // INCLUSIVE_EXCLUSIVE would colour text typed at a span's start but not at its end. The
        // text is not edited after this point, so each span covers exactly its recorded number.
        spb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_blue)), positionOfDays[0], positionOfDays[1], Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_blue)), positionOfDistance[0], positionOfDistance[1], Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_blue)), positionOfSkiCount[0], positionOfSkiCount[1], Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_blue)), positionOfTime[0], positionOfTime[1], Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.common_blue)), positionOfSpeed[0], positionOfSpeed[1], Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        if(data.getShowh5() > 0){
            // The link span covers only the appended label, whose offsets were recorded by
            // appendTracked.
            spb.setSpan(new UrlClickSpan(data.getH5url()), positionOfH5[0], positionOfH5[1], Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        tv.setText(spb);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan, and
        // the link would do nothing.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Returns the half-open range [start, end) of the appended text. For example, after "去过"
     * (length 2), appending "3" returns {2, 3}.
     */
    public int[] appendTracked(StringBuilder builder, String tracked) {
        int[] pos = new int[2];
        pos[0] = builder.length();
        builder.append(tracked);
        pos[1] = builder.length();
        return pos;
    }

    /**
     * Non-static inner class, so onClick can use the enclosing view's getContext.
     */
    private class UrlClickSpan extends ClickableSpan{
        private final String url;
        public UrlClickSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            LoginNavigator.openUrl(getContext(), url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(Color.parseColor("#04ade5"));
        }
    }
}
