/*
 * Feeds the month history list from IRecordDataSource month records: each MonthRecord supplies its
 * month string, total distance and list of ski traces, and each Skitrace row shows its location,
 * start time, top speed, distance and formatted duration.
 */
package com.raldetix.skiassistant.vipski.skiing.history;

import android.content.Context;
import android.view.View;

import com.pelvalio.running.db.IRecordDataSource;
import com.pelvalio.running.entity.Skitrace;
import com.raldetix.skiassistant.util.XuejiUtils;

import java.util.ArrayList;
import java.util.List;

/** Months (with their total distance) as groups, the month's ski records as rows; rows swipe to delete. */
public class SkiHistoryAdapter extends MonthHistoryAdapter<IRecordDataSource.MonthRecord, Skitrace> {

    public SkiHistoryAdapter(Context context) {
        // Starts with an empty list, so all counts are zero until setRecords is called.
        super(context, new ArrayList<IRecordDataSource.MonthRecord>());
    }

    public void setRecords(List<IRecordDataSource.MonthRecord> records) {
        // Replaces the list and redraws at once.
        this.groups = records;
        notifyDataSetChanged();
    }

    @Override
    protected String month(IRecordDataSource.MonthRecord group) {
        return group.getMonth();
    }

    @Override
    protected double distance(IRecordDataSource.MonthRecord group) {
        return group.getTotalDistance();
    }

    @Override
    protected List<Skitrace> rows(IRecordDataSource.MonthRecord group) {
        return group.getRecordList();
    }

    @Override
    protected void bindRow(View view, Skitrace skitrace) {
        showRow(view, skitrace.getLocation(), skitrace.getStarttime(), skitrace.getMaxspeed(), skitrace.getDistance(),
                XuejiUtils.formatTime(skitrace.getDuration()));
    }
}
