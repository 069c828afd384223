/*
 * Hosts three tabs in a ViewPager (all updates, followed skiers, skier list), with three text
 * headers and a ScrollLineView underline. Header clicks and page swipes both end in setSelect,
 * which colours the active header, stores its index and moves the line. It also answers
 * AttentionFragment's button: state 0 opens phone login and state 1 jumps to the skier list tab.
 */
package com.raldetix.skiassistant.fragment;

import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.activity.LoginPhoneActivity;
import com.raldetix.skiassistant.adapter.DynamicViewPagerAdapter;
import com.raldetix.skiassistant.view.ScrollLineView;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态界面
 */
public class DynamicFragment extends BaseFragment {

	/**
	 * Header views are indexed like the pages, so the tag set in init doubles as the page number
	 * read by clickListener.
	 */
	private TextView[] textViews = new TextView[3];
	private TextView menu1;
	private TextView menu2;
	private TextView menu3;

	private ScrollLineView line;
	private ViewPager viewPager;
	private DynamicViewPagerAdapter adapter;
	private List<Fragment> fragments;
	/**
	 * Index of the last selected tab, reused by onResume to restore the line.
	 */
	private int position;

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int position = (Integer) v.getTag();
			viewPager.setCurrentItem(position);
		}
	};

	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			setSelect(position);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	};

	private AttentionFragment.OnButtonClickListener buttonClickListener = new AttentionFragment.OnButtonClickListener() {

		@Override
		public void onClick(int type) {
			if (type == 0) {
				openActivity(LoginPhoneActivity.class);
			} else if (type == 1) {
				// Index 2 is PlayerListFragment because of the order in initAdapter; setSelect is
				// called directly as well so the headers and line update even if the pager does
				// not report a page change.
				viewPager.setCurrentItem(2);
				setSelect(2);
			}
		}
	};

	@Override
	protected int getLayout() {
		return R.layout.fragment_dynamic;
	}

	@Override
	protected void init(View rootView) {
		menu1 = (TextView) rootView.findViewById(R.id.fragment_dynamic_menu1);
		menu2 = (TextView) rootView.findViewById(R.id.fragment_dynamic_menu2);
		menu3 = (TextView) rootView.findViewById(R.id.fragment_dynamic_menu3);

		textViews[0] = menu1;
		textViews[1] = menu2;
		textViews[2] = menu3;

		for (int i = 0; i < textViews.length; i++) {
			textViews[i].setTag(i);
			textViews[i].setOnClickListener(clickListener);
		}

		line = (ScrollLineView) rootView
				.findViewById(R.id.fragment_dynamic_line);
		viewPager = (ViewPager) rootView
				.findViewById(R.id.fragment_dynamic_viewpager);
		initAdapter();
		viewPager.setOnPageChangeListener(onPageChangeListener);
		// Marks the first tab up front so the headers and line show page 0 from the start.
		setSelect(0);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Passes 0 where setSelect passes 300, putting the line back on the stored tab after a
		// resume.
		line.setSelect(position, 0);
	}

	private void initAdapter() {
		DynamicListFragment all = new DynamicListFragment();
		AttentionFragment attention = new AttentionFragment();
		PlayerListFragment players = new PlayerListFragment();
		fragments = new ArrayList<Fragment>();
		// The add order fixes the page indexes 0, 1 and 2 that the headers, the tags and
		// buttonClickListener rely on.
		fragments.add(all);
		fragments.add(attention);
		fragments.add(players);

		attention.setButtonClickListener(buttonClickListener);

		adapter = new DynamicViewPagerAdapter(getChildFragmentManager(), fragments);
		viewPager.setAdapter(adapter);

	}

	private void setSelect(int position) {
		for (int i = 0; i < textViews.length; i++) {
			if (position == i) {
				textViews[i].setTextColor(getResources().getColor(
						R.color.selecttextcolor));
			} else {
				textViews[i].setTextColor(getResources().getColor(
						R.color.defaultexttcolor));
			}
		}
		this.position = position;
		line.setSelect(position, 300);
	}

	public void select(final int position) {
		// The Handler binds to the calling thread's looper and runs the page switch 100 ms later.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				viewPager.setCurrentItem(position);
				setSelect(position);
			}
		}, 100);

	}
}
