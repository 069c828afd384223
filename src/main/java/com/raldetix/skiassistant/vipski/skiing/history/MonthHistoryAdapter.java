/*
 * Lays out an expandable swipe-menu list in which each group is a month header and each child is
 * one record, leaving subclasses to say how a group gives its month, metre distance and rows and
 * how a row is filled. Every adapter method reads through those hooks on the groups list, so a
 * subclass only has to swap that list. Headers come from history_title and rows from
 * history_listitem, each wrapped with whether the view was recycled.
 */
package com.raldetix.skiassistant.vipski.skiing.history;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvalio.swip_menu_lib.swipemenulistview.ContentViewWrapper;
import com.pelvalio.swipe_menu_lib.expandablelistview.BaseSwipeMenuExpandableListAdapter;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.util.TimeUtil;
import com.raldetix.skiassistant.vipski.skiing.util.SkiUnitConverter;

import java.util.List;

/** Months (with their distance) as groups, the month's records as rows; rows swipe to delete. */
public abstract class MonthHistoryAdapter<G, C> extends BaseSwipeMenuExpandableListAdapter {

    /**
     * Used only to inflate the header and row layouts.
     */
    private final Context context;
    /**
     * Protected so subclasses can replace it with new data; it is read on every count and bind, so
     * it must not be null.
     */
    protected List<G> groups;

    protected MonthHistoryAdapter(Context context, List<G> groups) {
        this.context = context;
        this.groups = groups;
    }

    /** The month as yyyyMM or yyyy-MM. */
    protected abstract String month(G group);

    /** The month's distance in metres. */
    protected abstract double distance(G group);

    /**
     * Rows of a group in display order; called on every count, lookup and bind, so it should
     * return a held list rather than build one.
     */
    protected abstract List<C> rows(G group);

    /** Fills a row with {@link #showRow}. */
    protected abstract void bindRow(View view, C row);

    /** Speed in m/s, distance in metres. */
    protected static void showRow(View view, String place, long start, double maxSpeed, double distance, String duration) {
        ((TextView) view.findViewById(R.id.item_time)).setText(place);
        ((TextView) view.findViewById(R.id.textView8)).setText(TimeUtil.getFormatTime(start, "MM-dd HH:mm"));
        ((TextView) view.findViewById(R.id.item_max_speed)).setText(SkiUnitConverter.format(SkiUnitConverter.convertSpeed(maxSpeed)));
        ((TextView) view.findViewById(R.id.item_distance)).setText(SkiUnitConverter.format(SkiUnitConverter.convertDistance(distance)));
        ((TextView) view.findViewById(R.id.item_duration)).setText(duration);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return rows(groups.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return rows(groups.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, which is why hasStableIds reports false: they shift whenever
        // the data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean isGroupSwipable(int groupPosition) {
        // Month headers never show the swipe menu; only record rows can be swiped.
        return false;
    }

    @Override
    public ContentViewWrapper getGroupViewAndReUsable(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Whether convertView was recycled, passed on to the library in the ContentViewWrapper.
        boolean reusable = convertView != null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.history_title, null);
        }
        // The header total goes through convertDistance and format, so a month of 12500 m shows as
        // 12.50km.
        G group = groups.get(groupPosition);
        // Only the first four and last two characters are used, so "201612" and "2016-12" both
        // give 2016年12月; a string shorter than four characters throws.
        String month = month(group);
        ((TextView) convertView.findViewById(R.id.title_datetime)).setText(month.substring(0, 4) + "年" + month.substring(month.length() - 2) + "月");
        ((TextView) convertView.findViewById(R.id.title_sum_distance)).setText(
                SkiUnitConverter.format(SkiUnitConverter.convertDistance(distance(group))) + "km");
        return new ContentViewWrapper(convertView, reusable);
    }

    @Override
    public ContentViewWrapper getChildViewAndReUsable(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        boolean reusable = convertView != null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.history_listitem, null);
        }
        // bindRow sets every field of the row, so a recycled view from another record is fully
        // overwritten.
        bindRow(convertView, rows(groups.get(groupPosition)).get(childPosition));
        return new ContentViewWrapper(convertView, reusable);
    }
}
