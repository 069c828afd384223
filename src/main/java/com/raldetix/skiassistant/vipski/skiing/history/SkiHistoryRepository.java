package com.raldetix.skiassistant.vipski.skiing.history;

import android.content.Context;

import com.pelvalio.running.db.IRecordDataSource;
import com.pelvalio.running.db.RecordDataSourceImpl;
import com.raldetix.skiassistant.vipski.rxjava.transformer.RxSchedulers;

import java.util.List;

import rx.Observable;

/**
 * The local ski records of the history screen (Record.db). Reads run on the io scheduler and
 * deliver on the main thread.
 */
public class SkiHistoryRepository {

    private final RecordDataSourceImpl dataSource;

    public SkiHistoryRepository(Context context) {
        dataSource = RecordDataSourceImpl.getInstance(context);
    }

    /** The whole history: start times from 0 up to (not including) Long.MAX_VALUE. */
    public static long[] getTimeRange() {
        return new long[]{0, Long.MAX_VALUE};
    }

    public Observable<IRecordDataSource.TotalRecord> fetchTotalRecord(String userId, String start, String end) {
        return dataSource.getTotalRecordObserByStartTimeAndEndTime(userId, start, end)
                .compose(RxSchedulers.<IRecordDataSource.TotalRecord>applySchedulers());
    }

    public Observable<List<IRecordDataSource.MonthRecord>> fetchMonthRecords(String userId, String start, String end) {
        return dataSource.getMonthRecords(userId, start, end)
                .compose(RxSchedulers.<List<IRecordDataSource.MonthRecord>>applySchedulers());
    }

    /** Marks the record deleted (DataState -1): it leaves the lists and the next sync still sends it. */
    public void deleteRecord(String userId, String startTime) {
        dataSource.updateSkiTraceDelete(userId, startTime);
    }
}
