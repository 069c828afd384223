package com.raldetix.skiassistant.vipski.skitrace.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvalio.swip_menu_lib.swipemenulistview.ContentViewWrapper;
import com.pelvalio.swipe_menu_lib.expandablelistview.BaseSwipeMenuExpandableListAdapter;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.util.TimeUtil;
import com.raldetix.skiassistant.vipski.skiing.util.SkiUnitConverter;
import com.raldetix.skiassistant.vipski.skitrace.data.Record;
import com.raldetix.skiassistant.vipski.skitrace.db.RecordStore;

import java.util.List;

/** Months (with their distance) as groups, the month's records as rows; rows swipe to delete. */
public class SkiTraceHistoryAdapter extends BaseSwipeMenuExpandableListAdapter {

    private final Context context;
    private List<RecordStore.RecordGroup> groups;

    public SkiTraceHistoryAdapter(Context context, List<RecordStore.RecordGroup> groups) {
        this.context = context;
        this.groups = groups;
    }

    public void setData(List<RecordStore.RecordGroup> groups) {
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getRecords().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getRecords().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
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
        return false;
    }

    @Override
    public ContentViewWrapper getGroupViewAndReUsable(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        boolean reusable = convertView != null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.history_title, null);
        }
        double distance = 0;
        for (Record record : groups.get(groupPosition).getRecords()) {
            distance += record.getDistance();
        }
        String month = groups.get(groupPosition).getMonth();
        ((TextView) convertView.findViewById(R.id.title_datetime)).setText(month.substring(0, 4) + "年" + month.substring(5) + "月");
        ((TextView) convertView.findViewById(R.id.title_sum_distance)).setText(SkiUnitConverter.format(SkiUnitConverter.convertDistance(distance)) + "km");
        return new ContentViewWrapper(convertView, reusable);
    }

    @Override
    public ContentViewWrapper getChildViewAndReUsable(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        boolean reusable = convertView != null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.history_listitem, null);
        }
        Record record = (Record) getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.item_time)).setText(TextUtils.isEmpty(record.getLocation()) ? "未知雪场" : record.getLocation());
        ((TextView) convertView.findViewById(R.id.textView8)).setText(TimeUtil.getFormatTime(record.getStartTime(), "MM-dd HH:mm"));
        ((TextView) convertView.findViewById(R.id.item_max_speed)).setText(SkiUnitConverter.format(SkiUnitConverter.convertSpeed(record.getMaxSpeed())));
        ((TextView) convertView.findViewById(R.id.item_distance)).setText(SkiUnitConverter.format(SkiUnitConverter.convertDistance(record.getDistance())));
        ((TextView) convertView.findViewById(R.id.item_duration)).setText(record.getUsedTime());
        return new ContentViewWrapper(convertView, reusable);
    }
}
