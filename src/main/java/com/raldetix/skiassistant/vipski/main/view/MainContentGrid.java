/*
 * Shows one titled section: a TextView heading above a GridView whose cells come from a
 * MainContentGridAdapter built during construction. setData takes a Topic, passes its item list to
 * the adapter and its topic name to the heading, so one call refreshes both parts together.
 */
package com.raldetix.skiassistant.vipski.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.vipski.main.adapter.MainContentGridAdapter;
import com.raldetix.skiassistant.entity.Topic;

public class MainContentGrid extends LinearLayout {
    private TextView titleView;
    private GridView gridView;
    private MainContentGridAdapter adapter;
    public MainContentGrid(Context context) {
        this(context, null);
    }

    public MainContentGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.widget_main_content_grid, this);
        gridView = (GridView) findViewById(R.id.grid);
        titleView = (TextView) findViewById(R.id.main_grid_title);
        adapter = new MainContentGridAdapter(getContext());
        gridView.setAdapter(adapter);
    }

    /**
     * A null section throws here, since both steps dereference it.
     */
    public void setData(Topic section) {
        adapter.setItems(section.getItems());
        titleView.setText(section.getTopicname());
    }

}
