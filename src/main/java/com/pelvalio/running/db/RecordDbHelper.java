/*
 * Defines the local SQLite schema for ski records: a skitrace table keyed by (RegUserID,
 * StartTime), and a point table of location samples with its own autoincrement _id that links to a
 * trace through those same two columns. SQLiteOpenHelper opens Record.db at version 1 and runs
 * onCreate to create both tables when the database does not exist yet.
 */
package com.pelvalio.running.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RecordDbHelper extends SQLiteOpenHelper {

    // If you change the database schema, you must increment the database version.
    public static final int DATABASE_VERSION = 1;
    public static final String DATABSE_NAME = "Record.db";

    /**
     * SQLite maps declared types to affinities, so LONG, NVARCHAR(1024) and CHAR(128) are all
     * accepted, but the lengths are not enforced. The composite primary key is what makes a
     * CONFLICT_REPLACE insert overwrite a trace with the same user and start time. DataState
     * becomes 0 when an insert leaves it out.
     */
    public static final String CREAT_SKITRACE_SQL =
            "CREATE TABLE skitrace ( "
                    + "RegUserID INT NOT NULL, "
                    + "StartTime LONG, "
                    + "FinishTime LONG, "
                    + "Duration LONG, "
                    + "Distance DOUBLE, "
                    + "MaxSpeed DOUBLE, "
                    + "Location NVARCHAR(1024), "
                    + "SkiCount INT, "
                    + "MaxDegree DOUBLE, "
                    + "CreateMonth NVARCHAR(32) , "
                    + "MaxAltitude DOUBLE, "
                    + "MinAltitude DOUBLE, "
                    + "PauseDuration INT, "
                    + "Source NVARCHAR(32) , "
                    + "UpdateTime LONG, "
                    + "SkiType NVARCHAR(32) , "
                    + "CablecarDistance DOUBLE, "
                    + "DataState INT DEFAULT(0) , "
                    + "DataSign CHAR(128), "
                    + "PointData TEXT, "
                    + "ChartData TEXT,  "
                    + " PRIMARY KEY (RegUserID,StartTime ) "
                    + " ) ";

    /**
     * Has no key on RegUserID and StartTime, so one trace can own any number of point rows.
     */
    public static final String CREAT_POINT_SQL =
            "CREATE TABLE point ( "
                    + "_id integer primary key autoincrement, "
                    + "RegUserID INT NOT NULL, "
                    + "StartTime LONG, "
                    + "longitude double, "
                    + "latitude double, "
                    + "speed double, "
                    + "altitude double, "
                    + "degree double, "
                    + "pressure float, "
                    + "createtime long "
                    + " ) ";


    public RecordDbHelper(Context context) {
        // Context / Database Name / Factory / Database Version
        super(context, DATABSE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Runs only when the database is first created; both tables are made here, in this order.
        sqLiteDatabase.execSQL(CREAT_SKITRACE_SQL);
        sqLiteDatabase.execSQL(CREAT_POINT_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }
}
