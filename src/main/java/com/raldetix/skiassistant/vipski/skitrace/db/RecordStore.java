package com.raldetix.skiassistant.vipski.skitrace.db;

import com.amap.api.maps.AMapUtils;
import com.raldetix.skiassistant.util.XuejiUtils;
import com.raldetix.skiassistant.vipski.skitrace.data.Record;
import com.raldetix.skiassistant.vipski.skitrace.data.SkiTracePoint;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.List;

/** The records kept on the device, each with its points (keyed by start time, one record per start). */
public class RecordStore {

    public static Record findByStartTime(long startTime) {
        List<Record> found = DataSupport.where("starttime = ?", String.valueOf(startTime)).find(Record.class);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Removes the record that started then, with its points. */
    public static void deleteRecord(long startTime) {
        Record record = findByStartTime(startTime);
        if (record != null) {
            DataSupport.deleteAll(SkiTracePoint.class, "record_id = ?", String.valueOf(record.getId()));
            record.delete();
        }
    }

    /** Gives a record left unfinished (the app stopped while recording) the time of its last point. */
    public static void checkRecords() {
        for (Record record : DataSupport.where("finishtime = 0").find(Record.class)) {
            List<SkiTracePoint> points = Record.getPointsByRecordId(record.getId());
            record.setFinishTime(points.isEmpty() ? record.getStartTime() : points.get(points.size() - 1).getCreateTime());
            record.save();
        }
    }

    /** Works out the distance and top speed of a record that has none yet (one checkRecords finished) from its points. */
    public static void updateRecords() {
        for (Record record : DataSupport.where("distance = 0").find(Record.class)) {
            List<SkiTracePoint> points = Record.getPointsByRecordId(record.getId());
            double distance = 0;
            float maxSpeed = 0;
            for (int i = 0; i < points.size(); i++) {
                maxSpeed = Math.max(maxSpeed, points.get(i).getSpeed());
                if (i > 0 && points.get(i).getPauseOrder() == points.get(i - 1).getPauseOrder()) {
                    distance += AMapUtils.calculateLineDistance(points.get(i - 1).getLatLng(), points.get(i).getLatLng());
                }
            }
            record.setDistance(distance);
            record.setMaxSpeed(maxSpeed);
            record.save();
        }
    }

    /** The records by month, newest first. */
    public static List<RecordGroup> getRecordGroups() {
        List<RecordGroup> groups = new ArrayList<>();
        for (Record record : DataSupport.order("starttime desc").find(Record.class)) {
            String month = XuejiUtils.formatYearMonth(record.getStartTime());
            if (groups.isEmpty() || !groups.get(groups.size() - 1).month.equals(month)) {
                groups.add(new RecordGroup(month));
            }
            groups.get(groups.size() - 1).records.add(record);
        }
        return groups;
    }

    public static class RecordGroup {
        private final String month;
        private final List<Record> records = new ArrayList<>();

        RecordGroup(String month) {
            this.month = month;
        }

        public String getMonth() {
            return month;
        }

        public List<Record> getRecords() {
            return records;
        }
    }
}
