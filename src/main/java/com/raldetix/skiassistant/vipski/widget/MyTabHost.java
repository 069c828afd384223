/*
 * Tab bar that swaps fragments into a content frame. setData adds the given tab views to the title
 * row and selects tab 0. A tap reads the tab's index from its view tag. setCurrent then notifies
 * the listener, replaces the fragment and updates the selected state of each tab. setData must run
 * before any other call, because setCurrent and the badge methods read the lists it stores.
 */
package com.raldetix.skiassistant.vipski.widget;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.view.ImgText;

import java.util.List;

/**
 * tabhost
 */

public class MyTabHost extends LinearLayout {

    private LinearLayout titleLayout;
    private FrameLayout contentLayout;
    /**
     * Index-aligned with tabs: tab i shows fragments.get(i).
     */
    List<Fragment> fragments;
    private List<ImgText> tabs;
    private FragmentManager fragmentManager;
    private FragmentTransaction transaction;
    private OnTabClickListener titleClickListener;

    public MyTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MyTabHost(Context context) {
        super(context);
        initView(context);
    }

    public MyTabHost(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.widget_mytabhost, this);
        titleLayout = (LinearLayout) view.findViewById(R.id.mytabhost_titlayout);
        contentLayout = (FrameLayout) view.findViewById(R.id.mytabhost_content);
    }

    public void setData(FragmentManager fm, List<Fragment> fragments, List<ImgText> tabs) {
        this.fragmentManager = fm;
        this.fragments = fragments;
        this.tabs = tabs;

        // One shared params object with width 0 and weight 1 splits the row evenly. With 4 tabs,
        // each tab takes a quarter of the width.
        LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT);
        params.weight = 1;

        for (int i = 0; i < tabs.size(); i++) {
            ImgText imgText = tabs.get(i);
            imgText.setLayoutParams(params);
            imgText.setGravity(Gravity.CENTER);
            // The tag carries the position that tabClickListener reads back.
            imgText.setTag(i);
            imgText.setOnClickListener(tabClickListener);
            titleLayout.addView(imgText);
        }

        // Shows the first fragment at once, so an empty fragment list makes this throw.
        setCurrent(0);
    }

    private OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The cast unboxes the Integer stored as the tag in setData.
            int index = (int) v.getTag();
            setCurrent(index);
        }
    };

    public void setCurrent(int index) {
        // The listener hears every selection, including the first one from setData and taps on the
        // tab that is already current.
        if (titleClickListener != null) {
            titleClickListener.onClick(index);
        }
        transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.mytabhost_content, fragments.get(index));
        // Allowing state loss lets the switch go through even after the activity has saved its
        // state. The cost is that the change may not be restored.
        transaction.commitAllowingStateLoss();

        for (int i = 0; i < tabs.size(); i++) {
            if (index == i) {
                tabs.get(i).setSelectState();
            } else {
                tabs.get(i).setDefaultState();
            }
        }

        for (int i = 0; i < tabs.size(); i++) {
            if (index == i) {
                tabs.get(i).setSelectState();
            } else {
                tabs.get(i).setDefaultState();
            }
        }
    }


    public void setBadgeViewVisable(int index, int visable) {
        // Only an index inside the tab list changes a badge; any other index does nothing.
        for (int i = 0; i < tabs.size(); i++) {
            if (index == i) {
                tabs.get(i).setBadgeViewVisable(visable);
                break;
            }
        }
    }

    /**
     * Returns GONE for any index outside the tab list.
     */
    public int getBadgeVisibility2(int index) {
        for (int i = 0; i < tabs.size(); i++) {
            if (index == i) {
                return tabs.get(i).getBadgeVisibility();
            }
        }
        return View.GONE;
    }

    public void setOnTitClick(OnTabClickListener onTitClick) {
        this.titleClickListener = onTitClick;
    }

    public interface OnTabClickListener {
        void onClick(int position);
    }
}
