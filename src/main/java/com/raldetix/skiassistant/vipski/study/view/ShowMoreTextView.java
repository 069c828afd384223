/*
 * Shows a string cut to its first 100 characters, followed by a clickable coloured suffix. Tapping
 * the suffix replaces the shown text with the full string kept in fullText, and strings of 100
 * characters or fewer are shown as they are.
 */
package com.raldetix.skiassistant.vipski.study.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class ShowMoreTextView extends TextView {
    public ShowMoreTextView(Context context) {
        super(context);
    }

    public ShowMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShowMoreTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Holds the last non-empty string passed to setContent; the span's click reads it.
     */
    String fullText;

    public void setContent(String text){
        // Null or empty input returns early, keeping the previous text and fullText.
        if(TextUtils.isEmpty(text)){
            return;
        }
        this.fullText = text;
        if(text.length() <= 100){
            setText(text);
        }else{
            String content = text.substring(0,100);
            StringBuilder tvText = new StringBuilder();

            tvText.append(content);
            // Example: with 150 characters the first 100 are kept, the seven-character suffix is
            // appended and the range comes back as {100, 107}, so the span covers only the suffix.
            int[] more = appendAndGetRange(tvText, "...更多内容");
            SpannableStringBuilder ssb = new SpannableStringBuilder(tvText.toString());

            ssb.setSpan(new ShowMoreSpan(),more[0],more[1] , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            setText(ssb);
            // LinkMovementMethod is needed for the ClickableSpan to receive taps.
            setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Returns the offsets of the appended text as start inclusive and end exclusive, the form
     * setSpan expects.
     */
    public int[] appendAndGetRange(StringBuilder builder, String text) {
        int[] start_end = new int[2];
        start_end[0] = builder.length();
        builder.append(text);
        start_end[1] = builder.length();
        return start_end;
    }

    private class ShowMoreSpan extends ClickableSpan {
        @Override
        public void onClick(View widget) {
            setText(fullText);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Drops the default link underline and draws the suffix in a fixed colour instead of
            // the inherited link colour.
            ds.setUnderlineText(false);
            ds.setColor(Color.parseColor("#04ade5"));
        }
    }



}
