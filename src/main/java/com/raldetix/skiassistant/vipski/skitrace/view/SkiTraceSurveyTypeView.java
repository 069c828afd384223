/*
 * Shows the first survey step: a wheel picker of three board types and a single next button.
 * initView fills typeNames, styles the wheel and installs a TypeAdapter that builds one text row
 * per name. getType maps the wheel's current position back to a name. The host can hide or show
 * the next button and change the wheel height.
 */
package com.raldetix.skiassistant.vipski.skitrace.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.widget.datepicker.WheelView;
import com.raldetix.skiassistant.widget.datepicker.adapter.AbstractWheelAdapter;

/**
 * 创建日历_第1步
 */
public class SkiTraceSurveyTypeView extends FrameLayout implements View.OnClickListener {
	
	private LayoutInflater inflater;
	private WheelView wheelView;
	private OnTypeNextBtnClickListener listener;
	
	/**
	 * Stays null until initView fills it. The adapter and getType both index it.
	 */
	private String[] typeNames;
	
	public String getType() {
		// Current wheel position 0, 1 or 2 selects the matching entry of typeNames.
		return typeNames[wheelView.getCurrentItem()];
	}
	
	public OnTypeNextBtnClickListener getOnTypeNextBtnClickListneer() {
		return this.listener;
	}
	
	public void setOnTypeNextBtnClickListneer(OnTypeNextBtnClickListener listener) {
		this.listener = listener;
	}

	public SkiTraceSurveyTypeView(Context context) {
		this(context, null);
	}
	
	public SkiTraceSurveyTypeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SkiTraceSurveyTypeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	@TargetApi(21)
	public SkiTraceSurveyTypeView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		initView();
	}
	
	private void initView() {
		this.inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflate(this.getContext(), R.layout.view_ski_trace_survey_type, this);
		wheelView = (WheelView) this.findViewById(R.id.survey_type_wheelview);
		wheelView.setWheelForeground(R.drawable.common_bg_white);
		wheelView.setDrawShadows(false);
		// Assigned before setViewAdapter, because TypeAdapter reads both the length and the
		// entries of typeNames.
		typeNames = new String[] {"单板", "双板", "单双兼修"};
		wheelView.setViewAdapter(new TypeAdapter());
		
		// This is the only click target registered, so onClick needs no id check.
		findViewById(R.id.type_next_btn).setOnClickListener(this);
	}
	
	public void hideNextButton() {
		findViewById(R.id.type_next_btn).setVisibility(View.GONE);
	}
	
	public void showNextButton() {
		findViewById(R.id.type_next_btn).setVisibility(View.VISIBLE);
	}
	
	public interface OnTypeNextBtnClickListener {
		public void onTypeNextClick();
	}

	@Override
	public void onClick(View v) {
		// Every click here comes from the next button. It is dropped when no listener is set.
		if (listener != null) {
			listener.onTypeNextClick();
		}
	}
	
	private class TypeAdapter extends AbstractWheelAdapter {

		@Override
		public int getItemsCount() {
			return typeNames.length;
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			// In range, a recycled row is reused, or a new one is inflated, and its text is
			// rebound. Out of range, the result is null.
			if (index >= 0 && index < getItemsCount()) {
                if (convertView == null) {
                    convertView = createItemView(parent);
                }
                ((TextView) convertView.findViewById(R.id.type_text)).setText(typeNames[index]);
            } else {
                convertView = null;
            }

            return convertView;
		}
		
		private View createItemView(ViewGroup parent) {
            // attachToRoot is false, so the row is not added to parent here; the wheel places it.
            return inflater.inflate(R.layout.item_list_skitrace_survey_type, parent, false);
		}
		
	}

	/**
	 * heightId is a dimension resource id. It is converted to pixels and applied to the wheel's
	 * existing layout params.
	 */
	public void setWheelHeight(int heightId) {
		ViewGroup.LayoutParams params = wheelView.getLayoutParams();
		params.height = getResources().getDimensionPixelSize(heightId);
		wheelView.setLayoutParams(params);
	}
	
}
