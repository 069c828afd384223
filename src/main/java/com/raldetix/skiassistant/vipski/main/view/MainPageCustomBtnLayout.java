/*
 * Keeps a list of topic items and turns each one into a LineCustomBtnItem appended to this
 * LinearLayout. Callers set the data first and then call addButtons; removeButtons clears the old
 * children, and calling addButtons again without it leaves duplicates.
 */
package com.raldetix.skiassistant.vipski.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.raldetix.skiassistant.entity.TopicItem;
import com.raldetix.skiassistant.vipski.main.widget.LineCustomBtnItem;

import java.util.List;

public class MainPageCustomBtnLayout extends LinearLayout {
    private List<TopicItem> btnData;
    public MainPageCustomBtnLayout(Context context) {
        this(context, null);
    }

    public MainPageCustomBtnLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBtnData(List<TopicItem> data) {
        btnData = data;
    }

    public void removeButtons() {
        this.removeAllViews();
    }

    /**
     * Each button gets weight 1, so in a horizontal orientation they share the width equally;
     * calling this before setBtnData throws because the list is still null.
     */
    public void addButtons() {
        for (TopicItem item : btnData) {
            LineCustomBtnItem btnItem = new LineCustomBtnItem(getContext());
            btnItem.setData(item);
            btnItem.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            this.addView(btnItem);
        }
    }
}
