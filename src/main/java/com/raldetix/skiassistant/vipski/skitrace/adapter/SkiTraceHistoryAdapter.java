/*
 * Adapts RecordStore month groups of records stored on the device to the month history list,
 * summing each month's distance from its records.
 */
package com.raldetix.skiassistant.vipski.skitrace.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.raldetix.skiassistant.vipski.skiing.history.MonthHistoryAdapter;
import com.raldetix.skiassistant.vipski.skitrace.data.Record;
import com.raldetix.skiassistant.vipski.skitrace.db.RecordStore;

import java.util.List;

/** Months (with their distance) as groups, the month's records as rows; rows swipe to delete. */
public class SkiTraceHistoryAdapter extends MonthHistoryAdapter<RecordStore.RecordGroup, Record> {

    public SkiTraceHistoryAdapter(Context context, List<RecordStore.RecordGroup> groups) {
        super(context, groups);
    }

    public void setData(List<RecordStore.RecordGroup> groups) {
        // Only swaps the list; the view shows it after notifyDataSetChanged is called.
        this.groups = groups;
    }

    @Override
    protected String month(RecordStore.RecordGroup group) {
        return group.getMonth();
    }

    @Override
    protected double distance(RecordStore.RecordGroup group) {
        // Summed again each time a header binds, in metres as the base class expects: records of
        // 3000 m and 4500 m give 7.50km.
        double distance = 0;
        for (Record record : group.getRecords()) {
            distance += record.getDistance();
        }
        return distance;
    }

    @Override
    protected List<Record> rows(RecordStore.RecordGroup group) {
        return group.getRecords();
    }

    @Override
    protected void bindRow(View view, Record record) {
        // A null or empty location shows as 未知雪场; the duration is the moving time, with pauses
        // left out.
        showRow(view, TextUtils.isEmpty(record.getLocation()) ? "未知雪场" : record.getLocation(), record.getStartTime(),
                record.getMaxSpeed(), record.getDistance(), record.getUsedTime());
    }
}
