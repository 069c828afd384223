package com.raldetix.skiassistant.vipski.skiing.history;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvalio.running.db.IRecordDataSource;
import com.pelvalio.running.entity.Skitrace;
import com.pelvalio.swip_menu_lib.swipemenulistview.ContentViewWrapper;
import com.pelvalio.swipe_menu_lib.expandablelistview.BaseSwipeMenuExpandableListAdapter;
import com.raldetix.skiassistant.R;
import com.raldetix.skiassistant.util.TimeUtil;
import com.raldetix.skiassistant.util.XuejiUtils;
import com.raldetix.skiassistant.vipski.skiing.util.SkiUnitConverter;

import java.util.ArrayList;
import java.util.List;

/** Months (with their total distance) as groups, the month's ski records as rows; rows swipe to delete. */
public class SkiHistoryAdapter extends BaseSwipeMenuExpandableListAdapter {

    private final Context context;
    private List<IRecordDataSource.MonthRecord> records = new ArrayList<>();

    public SkiHistoryAdapter(Context context) {
        this.context = context;
    }

    public void setRecords(List<IRecordDataSource.MonthRecord> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return records.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return records.get(groupPosition).getRecordList().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return records.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return records.get(groupPosition).getRecordList().get(childPosition);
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
        IRecordDataSource.MonthRecord record = records.get(groupPosition);
        String month = record.getMonth();
        ((TextView) convertView.findViewById(R.id.title_datetime)).setText(month.substring(0, 4) + "年" + month.substring(4) + "月");
        ((TextView) convertView.findViewById(R.id.title_sum_distance)).setText(
                SkiUnitConverter.format(SkiUnitConverter.convertDistance(record.getTotalDistance())) + "km");
        return new ContentViewWrapper(convertView, reusable);
    }

    @Override
    public ContentViewWrapper getChildViewAndReUsable(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        boolean reusable = convertView != null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.history_listitem, null);
        }
        Skitrace skitrace = (Skitrace) getChild(groupPosition, childPosition);
        ((TextView) convertView.findViewById(R.id.item_time)).setText(skitrace.getLocation());
        ((TextView) convertView.findViewById(R.id.textView8)).setText(TimeUtil.getFormatTime(skitrace.getStarttime(), "MM-dd HH:mm"));
        ((TextView) convertView.findViewById(R.id.item_max_speed)).setText(SkiUnitConverter.format(SkiUnitConverter.convertSpeed(skitrace.getMaxspeed())));
        ((TextView) convertView.findViewById(R.id.item_distance)).setText(SkiUnitConverter.format(SkiUnitConverter.convertDistance(skitrace.getDistance())));
        ((TextView) convertView.findViewById(R.id.item_duration)).setText(XuejiUtils.formatTime(skitrace.getDuration()));
        return new ContentViewWrapper(convertView, reusable);
    }
}
