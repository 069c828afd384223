/*
 * Shows the second survey step: a wheel picker of four slope levels, each row with a name and an
 * icon, plus previous and next buttons. The constructors inflate the layout and install a
 * LevelAdapter, which reads rows from two parallel arrays. getLevel turns the wheel's current
 * position into a level name. Button taps go to an OnLevelBtnClickListener, which the host
 * registers to move between steps.
 */
package com.raldetix.skiassistant.vipski.skitrace.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.widget.datepicker.WheelView;
import com.raldetix.skiassistant.widget.datepicker.adapter.AbstractWheelAdapter;

/**
 * 创建日历_第2步
 */
public class SkiTraceSurveyLevelView extends FrameLayout implements View.OnClickListener {
	
	private LayoutInflater inflater;
	private WheelView wheelView;
	AbstractWheelAdapter adapter;
	private OnLevelBtnClickListener listener;
	
	/**
	 * levelNames and levelIcons are parallel arrays: index i of each describes the same wheel row.
	 * The adapter takes its row count from levelNames, so levelIcons must be at least as long.
	 */
	private String[] levelNames = new String[] {"绿道(初级)", "蓝道(中级)", "黑道(高级)", "双黑道(专家级)"};
	private int[] levelIcons = new int[] {R.drawable.diary_icon_green, R.drawable.diary_icon_blue, R.drawable.diary_icon_black, R.drawable.diary_icon_black_2};
	private String selectedLevel;
	
	public String getLevel() {
		// The wheel position indexes levelNames directly; for example, current item 2 returns the
		// third name.
		return levelNames[wheelView.getCurrentItem()];
	}
	
	public OnLevelBtnClickListener getOnSurveyLevelBtnClickListener() {
		return this.listener;
	}
	
	public void setOnSurveyLevelBtnClickListener(OnLevelBtnClickListener listener) {
		this.listener = listener;
	}

	public SkiTraceSurveyLevelView(Context context) {
		this(context, null);
	}
	
	public SkiTraceSurveyLevelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SkiTraceSurveyLevelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	@TargetApi(21)
	public SkiTraceSurveyLevelView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		initView();
	}
	
	private void initView() {
		// Kept for LevelAdapter.createItemView, which inflates each wheel row with it.
		this.inflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Passing this as root attaches the layout as a child, so the findViewById calls below
		// search it.
		inflate(this.getContext(), R.layout.view_ski_trace_survey_level, this);
		wheelView = (WheelView) this.findViewById(R.id.survey_type_wheelview);
		findViewById(R.id.survey_level_btn_prev).setOnClickListener(this);
		findViewById(R.id.survey_level_btn_next).setOnClickListener(this);
		wheelView.setWheelBackground(R.color.white);
		wheelView.setDrawShadows(false);
		wheelView.setViewAdapter(new LevelAdapter());
		selectedLevel = levelNames[0];
	}
	
	public void hideSpace() {
		findViewById(R.id.btn_space).setVisibility(View.GONE);
	}

	public void showSpace() {
		findViewById(R.id.btn_space).setVisibility(View.VISIBLE);
	}
	
	public interface OnLevelBtnClickListener {
		public void onLevelPrevClick();
		public void onLevelNextClick();
	}

	@Override
	public void onClick(View v) {
		// With no listener registered, both buttons do nothing.
		if (listener == null) {
			return;
		}
		if (v.getId() == R.id.survey_level_btn_prev) {
			listener.onLevelPrevClick();
		} else if (v.getId() == R.id.survey_level_btn_next) {
			listener.onLevelNextClick();
		}
	}
	
	private class LevelAdapter extends AbstractWheelAdapter {

		@Override
		public int getItemsCount() {
			return levelNames.length;
		}

		@Override
		public View getItem(int index, View convertView, ViewGroup parent) {
			// An index outside 0..count-1 returns null instead of a row.
			if (index >= 0 && index < getItemsCount()) {
                // A recycled convertView is reused. Text and icon are rebound either way, so a
                // reused row shows the new index.
                if (convertView == null) {
                    convertView = createItemView(parent);
                }
                TextView levelText = (TextView) convertView.findViewById(R.id.level_text);
                ImageView levelIcon = (ImageView) convertView.findViewById(R.id.level_iv);
                levelText.setText(levelNames[index]);
                levelIcon.setImageResource(levelIcons[index]);
            } else {
            	convertView = null;
            }

            return convertView;
		}
		
		private View createItemView(ViewGroup parent) {
            // attachToRoot is false: parent only supplies layout params, and the wheel adds the
            // row itself.
            return inflater.inflate(R.layout.item_list_skitrace_survey_level, parent, false);
		}
		
	}
	
	/**
	 * heightId is a dimension resource id, not pixels; getDimensionPixelSize converts it for the
	 * current screen density.
	 */
	public void setWheelHeight(int heightId) {
		ViewGroup.LayoutParams params = wheelView.getLayoutParams();
		params.height = getResources().getDimensionPixelSize(heightId);
		wheelView.setLayoutParams(params);
	}
	
}
