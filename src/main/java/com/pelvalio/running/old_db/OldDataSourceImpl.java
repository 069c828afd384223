/*
 * Serves the older database built by OldDbHelper as reactive queries. The constructor wraps the
 * helper with SqlBrite on the IO scheduler and sends SqlBrite's log messages to L.e. getAllPoint()
 * selects every row of skitracepoint and maps each row through the stored Func1 into a
 * SkiTracePoint. getInstance keeps one shared instance, created on its first call.
 */
package com.pelvalio.running.old_db;

import android.content.Context;
import android.database.Cursor;

import com.squareup.sqlbrite.BriteDatabase;
import com.squareup.sqlbrite.SqlBrite;
import com.raldetix.skiassistant.vipski.skitrace.data.SkiTracePoint;
import com.pelvalio.running.util.L;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class OldDataSourceImpl {
    private static OldDataSourceImpl INSTANCE;
    private BriteDatabase mDatabaseHelper;
    Func1<Cursor, SkiTracePoint> mSkiTracePointMapperFucation;

    private OldDataSourceImpl() {
    }

    /**
     * Only the Context passed on the first call builds the instance; later calls ignore their
     * argument.
     */
    public static OldDataSourceImpl getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new OldDataSourceImpl(context);
        }
        return INSTANCE;
    }

    public OldDataSourceImpl(Context context) {
        OldDbHelper dbHelper = new OldDbHelper(context);
        SqlBrite sqlBrite = SqlBrite.create(new SqlBrite.Logger() {
            @Override
            public void log(String message) {
                L.e("SQL", message);
            }
        });
        mDatabaseHelper = sqlBrite.wrapDatabaseHelper(dbHelper, Schedulers.io());
        mSkiTracePointMapperFucation = new Func1<Cursor, SkiTracePoint>() {
            @Override
            public SkiTracePoint call(Cursor cursor) {
                return new SkiTracePoint();
            }
        };
    }

    /**
     * SqlBrite re-runs the query and emits a new list when writes through this BriteDatabase touch
     * the watched table named "skitrace", while the SQL itself reads skitracepoint; the empty
     * array means the query has no bind arguments.
     */
    public Observable<List<SkiTracePoint>> getAllPoint() {
        return mDatabaseHelper.createQuery("skitrace", "SELECT * FROM skitracepoint", new String[0])
                .mapToList(mSkiTracePointMapperFucation);
    }



}
