/*
 * Pairs a row of tab titles with a fragment container, where tab i shows fragment i, so both lists
 * must match by index. setData must come before setCurrent. It adds each ImgText to the title row
 * with an equal share of width, tags it with its index and selects tab 0. setCurrent, from a tap
 * or from code, notifies OnTitClick, replaces the content of R.id.mytabhost_content with the
 * matching fragment, and gives only the chosen title its selected state.
 */
package com.raldetix.skiassistant.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.view.ImgText;

import java.util.List;

public class MyTabHost extends LinearLayout {
	private LinearLayout titLayout;
	private FragmentManager fm;
	private List<Fragment> fragments;
	private FragmentTransaction transaction;
	private List<ImgText> imgTexts;
	private OnTitClick click;

	public MyTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyTabHost(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.view_mytabhost, this);
		titLayout = (LinearLayout) findViewById(R.id.mytabhost_titlayout);
	}

	public void setData(FragmentManager fm, List<Fragment> fragments, List<ImgText> imgTexts) {
		this.fm = fm;
		this.fragments = fragments;
		this.imgTexts = imgTexts;
		// Width 0 with weight 1 splits the row evenly; one params object is shared by all titles.
		LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
		params.weight = 1;
		for (int i = 0; i < imgTexts.size(); i++) {
			ImgText view = imgTexts.get(i);
			view.setLayoutParams(params);
			view.setGravity(Gravity.CENTER);
			view.setTag(i);
			view.setOnClickListener(clickListener);
			titLayout.addView(view);
		}
		setCurrent(0);
	}

	private OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			int tag = (Integer) arg0.getTag();
			setCurrent(tag);
		}
	};

	public void setCurrent(int position) {
		// The listener runs before the fragment swap, and choosing the current tab again still
		// replaces its fragment.
		if (click != null) {
			click.onClick(position);
		}
		transaction = fm.beginTransaction();
		transaction.replace(R.id.mytabhost_content, fragments.get(position));
		// commitAllowingStateLoss does not throw after the activity has saved its state, but such
		// a change may be lost when that state is restored.
		transaction.commitAllowingStateLoss();
		for (int i = 0; i < imgTexts.size(); i++) {
			if (position == i) {
				imgTexts.get(i).setSelectState();
			} else {
				imgTexts.get(i).setDefaultState();
			}
		}
	}

	public void setOnTitClick(OnTitClick click) {
		this.click = click;
	}

	public static interface OnTitClick {
		void onClick(int position);
	}
}
