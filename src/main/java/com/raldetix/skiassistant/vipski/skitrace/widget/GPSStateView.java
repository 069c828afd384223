/*
 * Shows GPS signal quality as an icon plus a text label. Each state constant is a string resource
 * id. setState therefore uses the value both as the label text and as the switch key that picks
 * the icon.
 */
package com.raldetix.skiassistant.vipski.skitrace.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldetix.skiassistant.R;

public class GPSStateView extends FrameLayout {
	
	/**
	 * The value passed to setState is given straight to TextView.setText(int), so it must be one
	 * of these string resource ids.
	 */
	public static final int STATE_NO = R.string.GPS_NO;
	public static final int STATE_WEAK = R.string.GPS_WEAK;
	public static final int STATE_GENERAL = R.string.GPS_GENERAL;
	public static final int STATE_STRONG = R.string.GPS_STRONG;
	public static final int STATE_SEARCHING = R.string.GPS_SEARCHING;
	/**
	 * Starts at STATE_WEAK before any view exists.
	 */
	private int state = STATE_WEAK;
	
	private ImageView iconView;
	private TextView titleView;
	
	public GPSStateView(Context context) {
		this(context, null);
	}
	
	public GPSStateView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GPSStateView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	@TargetApi(21)
	public GPSStateView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
		super(context, attrs, defStyle, defStyleRes);
		initView();
	}
	
	private void initView() {
		this.inflate(getContext(), R.layout.view_ski_trace_gps_state, this);
		iconView = (ImageView) this.findViewById(R.id.view_gps_icon);
		titleView = (TextView) this.findViewById(R.id.view_gps_title);
		// state already equals STATE_WEAK here, so setState returns at its equality check. The
		// views keep what the layout defines until a different state is set.
		setState(state);
	}
	
	public void setState(int state) {
		// Setting the current state again leaves the views untouched.
		if (this.state == state) {
			return;
		}
		this.state = state;
		// The int overload of setText treats state as a string resource id.
		titleView.setText(state);
		switch (state) {
		case STATE_GENERAL:
			iconView.setImageResource(R.drawable.skidiary_icon_gps_general);
			break;
		case STATE_NO:
			iconView.setImageResource(R.drawable.skidiary_icon_gps_no);
			break;
		// Searching has its own label but reuses the no-signal icon.
		case STATE_SEARCHING:
			iconView.setImageResource(R.drawable.skidiary_icon_gps_no);
			break;
		case STATE_STRONG:
			iconView.setImageResource(R.drawable.skidiary_icon_gps_strong);
			break;
		case STATE_WEAK:
			iconView.setImageResource(R.drawable.skidiary_icon_gps_weak);
			break;
		}
		
	}
	
}
