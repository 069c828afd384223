/*
 * Shows the third survey step: a text field for a time value, plus previous and next buttons.
 * getTime returns the field's raw text. Taps go to an OnTimeBtnClickListener, but the next action
 * is passed on only when the field is not empty; otherwise a toast asks for a number.
 */
package com.raldetix.skiassistant.vipski.skitrace.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.util.ToastUtil;

/**
 * 创建日历_第3步
 */
public class SkiTraceSurveyTimeView extends FrameLayout implements View.OnClickListener {
	
	private EditText timeInput;
	private OnTimeBtnClickListener listener;

	public OnTimeBtnClickListener getOnSurveyTimeBtnClickListener() {
		return this.listener;
	}
	
	public void setOnSurveyTimeBtnClickListener(OnTimeBtnClickListener listener) {
		this.listener = listener;
	}
	
	public String getTime() {
		// Returns the text as typed, unparsed; it is empty until the user enters something.
		return timeInput.getText().toString();
	}

	public SkiTraceSurveyTimeView(Context context) {
		this(context, null);
	}
	
	public SkiTraceSurveyTimeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SkiTraceSurveyTimeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	@TargetApi(21)
	public SkiTraceSurveyTimeView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		initView();
	}
	
	private void initView() {
		inflate(this.getContext(), R.layout.view_ski_trace_survey_time, this);
		findViewById(R.id.survey_time_btn_prev).setOnClickListener(this);
		findViewById(R.id.survey_time_btn_next).setOnClickListener(this);
		timeInput = (EditText) this.findViewById(R.id.survey_time_et_time);
	}
	
	public interface OnTimeBtnClickListener {
		public void onTimePrevClick();
		public void onTimeNextClick();
	}

	@Override
	public void onClick(View v) {
		// With no listener, neither button responds, and even the empty-input toast is skipped.
		if (listener == null) {
			return;
		}
		if (v.getId() == R.id.survey_time_btn_prev) {
			listener.onTimePrevClick();
			return;
		} else {
			// Only emptiness is checked here; the text is not parsed or range-checked.
			if (TextUtils.isEmpty(timeInput.getText())) {
				ToastUtil.show(getContext(), "请输入数字");
				return;
			}
			listener.onTimeNextClick();
		}
	}
	
}
