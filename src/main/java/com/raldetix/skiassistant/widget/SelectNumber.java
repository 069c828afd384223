/*
 * A quantity stepper built from three TextViews in view_selectnumber: sub, the number and add. A
 * tap on add or sub changes num, shows it, recolours and enables the buttons through setTextColor,
 * then notifies OnNumChangeListener. setNum does the same for any value set from code. setMax and
 * setMin only recolour and never move num into the new range.
 */
package com.raldetix.skiassistant.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldetix.skiassistant.R;

public class SelectNumber extends LinearLayout implements View.OnClickListener {
	private TextView add, sub, number;
	private int num = 1;
	private int numMax = 1;
	private int numMin = 1;
	private OnNumChangeListener onNumChangeListener;

	public SelectNumber(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public SelectNumber(Context context) {
		this(context, null);
	}

	private void init(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.view_selectnumber, this);
		if (view != null) {
			sub = (TextView) view.findViewById(R.id.selectnumber_sub);
			number = (TextView) view.findViewById(R.id.selectnumber_number);
			add = (TextView) view.findViewById(R.id.selectnumber_add);
			// Listeners and the first text are set only when the layout holds all three ids.
			if (sub != null && number != null && add != null) {
				sub.setOnClickListener(this);
				add.setOnClickListener(this);
				number.setText(num + "");
				setTextColor();
			}
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.selectnumber_add:
			// onClick has no upper check here; add stops at numMax only because setTextColor
			// disables it there.
			num++;
			number.setText(num + "");
			break;
		case R.id.selectnumber_sub:
			// The floor is numMin. At numMin it returns early, so there is no recolour and no
			// listener call.
			if (num > numMin) {
				num--;
				number.setText(num + "");
			} else {
				return;
			}
			break;
		}
		setTextColor();
		if (onNumChangeListener != null) {
			onNumChangeListener.onNumChange(num);
		}
	}

	public int getNum() {
		return num;
	}

	public void setOnNumChangeListener(OnNumChangeListener onNumChangeListener) {
		this.onNumChangeListener = onNumChangeListener;
	}

	public void setMax(int num) {
		numMax = num;
		setTextColor();
	}

	public void setMin(int num) {
		numMin = num;
		setTextColor();
	}

	/**
	 * No clamping: any value is shown and reported, including values outside numMin..numMax.
	 */
	public void setNum(int num) {
		this.num = num;
		number.setText(num + "");
		setTextColor();
		if (onNumChangeListener != null) {
			onNumChangeListener.onNumChange(num);
		}
	}

	private void setTextColor() {
		// Max is checked before numMin, so with the defaults num = numMax = numMin = 1, add starts
		// disabled and sub enabled until setMax raises the cap. Only equality is tested, so a num
		// above numMax leaves add enabled.
		if (num == numMax) {
			add.setEnabled(false);
			sub.setEnabled(true);
			add.setBackgroundColor(0xff999999);
			sub.setBackgroundColor(0xff03ADE5);
		} else if (num == numMin) {
			add.setEnabled(true);
			sub.setEnabled(false);
			add.setBackgroundColor(0xff03ADE5);
			sub.setBackgroundColor(0xff999999);
		} else {
			add.setEnabled(true);
			sub.setEnabled(true);
			add.setBackgroundColor(0xff03ADE5);
			sub.setBackgroundColor(0xff03ADE5);
		}
	}

	public static interface OnNumChangeListener {
		void onNumChange(int num);
	}
}
