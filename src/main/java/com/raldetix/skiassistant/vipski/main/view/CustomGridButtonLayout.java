/*
 * Inflates a layout holding a GridView and fills it through a GridButtonAdapter created once at
 * construction; setData hands the topic items straight to that adapter, so the grid shows whatever
 * list was passed in the last call.
 */
package com.raldetix.skiassistant.vipski.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.entity.TopicItem;
import com.raldetix.skiassistant.vipski.main.adapter.GridButtonAdapter;

import java.util.List;

public class CustomGridButtonLayout extends LinearLayout {
    private GridButtonAdapter adapter;
    private GridView gridView;
    public CustomGridButtonLayout(Context context) {
        this(context, null);
    }

    public CustomGridButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Inflation must run before findViewById, otherwise gridView would be null and setAdapter
        // would throw.
        inflate(getContext(), R.layout.widget_custom_grid_button, this);
        gridView = (GridView) findViewById(R.id.custom_btn_grid);
        adapter = new GridButtonAdapter(getContext());
        gridView.setAdapter(adapter);
    }

    public void setData(List<TopicItem> items) {
        adapter.setItems(items);
    }

}
