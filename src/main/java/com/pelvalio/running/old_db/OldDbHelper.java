/*
 * Opens or creates the SQLite file VipSki.db at schema version 2 through Android's
 * SQLiteOpenHelper. When the file is first created, onCreate builds three tables, record,
 * skitracepoint and skitypes, and seeds skitypes with four rows. onUpgrade does nothing, so a file
 * opened at a lower version keeps its old tables while SQLiteOpenHelper records it as version 2.
 */
package com.pelvalio.running.old_db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class OldDbHelper extends SQLiteOpenHelper {

    // If you change the database schema, you must increment the database version.
    public static final int DATABASE_VERSION = 2;
    public static final String DATABSE_NAME = "VipSki.db";

    public OldDbHelper(Context context) {
        super(context, DATABSE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_RECORD);
        db.execSQL(CREATE_SKITRACEPOINT);
        // execSQL runs one statement per call, so the combined script is split on ";\n" into the
        // CREATE TABLE and four INSERTs, which makes five calls; the last INSERT keeps its
        // trailing semicolon because nothing follows it, and SQLite accepts that.
        for (String sql : CREATE_SKITYPES.split(";\n")) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * starttime is not null and unique, so inserting a second record with the same start time
     * fails.
     */
    private static final String CREATE_RECORD = "CREATE TABLE record ("+
            "id integer primary key autoincrement,"+
            "createtime text, "+
            "distance real, "+
            "finishtime integer, "+
            "location text, "+
            "maxspeed real, "+
            "pauseduration integer, "+
            "skicount integer, "+
            "skitypeid integer, "+
            "starttime integer not null unique"+
            ");";

    /**
     * Column names here, such as longtitude, differ from the Point fields, so rows must be read
     * with these exact names. createtime is unique, so two points stamped with the same
     * millisecond cannot both be stored.
     */
    private static final String CREATE_SKITRACEPOINT = "CREATE TABLE skitracepoint ("+
            "id integer primary key autoincrement,"+
            "altitude real, "+
            "createtime integer not null unique, "+
            "latitude real, "+
            "longtitude real, "+
            "pauseorder integer not null, "+
            "record_id integer, "+
            "speed real, "+
            "starttime integer default 0"+
            ");";

    /**
     * The seed rows set explicit ids 1 to 4 and share one usedtime value; the autoincrement
     * counter continues after the highest id inserted.
     */
    private static final String CREATE_SKITYPES = "CREATE TABLE skitypes ("+
            "id integer primary key autoincrement,"+
            "type text, "+
            "usedtime integer);\n"+
           "INSERT INTO \"skitypes\" VALUES(1,'双板',1469504788873);\n"+
           "INSERT INTO \"skitypes\" VALUES(2,'单板',1469504788873);\n"+
           "INSERT INTO \"skitypes\" VALUES(3,'MONOSKI',1469504788873);\n"+
           "INSERT INTO \"skitypes\" VALUES(4,'TELEMARK',1469504788873);";
}
