/*
 * Text box with a live remaining-character counter. After each edit, afterTextChanged shows 140
 * minus the current length and colours the counter to mark whether the limit has been passed.
 * getContent hands callers the trimmed text.
 */
package com.raldetix.skiassistant.vipski.publish.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raldetix.skiassistant.R;

public class EditLimitCountView extends FrameLayout implements TextWatcher {

    /**
     * Limit the counter is measured against; exceeding it changes the counter colour.
     */
    private static final int MAX_LENGTH = 140;
    private EditText etContent;
    private TextView tvCount;

    public EditLimitCountView(Context context) {
        // The shorter constructors chain into the three-argument one, so initView runs exactly
        // once.
        this(context, null);
    }

    public EditLimitCountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditLimitCountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public EditLimitCountView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_editview_limit_count, this);
        etContent = (EditText) findViewById(R.id.et_content);
        tvCount = (TextView) findViewById(R.id.tv_content_count);
        etContent.addTextChangedListener(this);
    }

    public String getContent() {
        // Trimmed, while the counter counts the untrimmed text, so spaces at the ends use up the
        // shown allowance.
        return etContent.getText().toString().trim();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String str = etContent.getText().toString();
        // Example: 150 characters gives -10 in mpc_end_color. Exactly 140 gives 0, still in
        // blue_text.
        if (str.length() > MAX_LENGTH) {
            tvCount.setTextColor(getResources().getColor(R.color.mpc_end_color));
        } else {
            tvCount.setTextColor(getResources().getColor(R.color.blue_text));
        }
        // The int is turned into a String by concatenation because setText(int) would treat the
        // number as a resource id.
        tvCount.setText(MAX_LENGTH - str.length() + "");
    }
}
