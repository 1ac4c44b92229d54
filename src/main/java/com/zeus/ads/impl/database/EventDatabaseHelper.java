/*
 * Opens and creates the SQLite file "zeus_ads_core.db" at version 1 for AdEventDatabase. onCreate
 * builds the one event table when the file is first made. onUpgrade is empty, so raising
 * DATABASE_VERSION would leave the schema as it is. onOpen turns on write-ahead logging for each
 * connection.
 */
package com.zeus.ads.impl.database;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** @noinspection NullableProblems*/
public class EventDatabaseHelper extends SQLiteOpenHelper {

    static final String DATABASE_NAME = "zeus_ads_core.db";
    static final int DATABASE_VERSION = 1;

    /**
     * Uses the fixed file name and version, with no cursor factory and no error handler.
     */
    public EventDatabaseHelper(Context context) {
        this(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public EventDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        this(context, name, factory, version, null);
    }

    public EventDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
    }

    /**
     * These column names must match the strings in AdEventDatabase.toModel and
     * AdEventModel.toContentValues. IF NOT EXISTS makes a repeated run harmless.
     */
    private void createTable(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS ");
        sql.append("zeus_ads_event");
        sql.append("( ");
        sql.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
        sql.append("ad_event VARCHAR, ");
        sql.append("ad_platform VARCHAR, ");
        sql.append("ad_type INTEGER, ");
        sql.append("load_show_gap INTEGER, ");
        sql.append("timestamp INTEGER ");
        sql.append(")");
        db.execSQL(sql.toString());
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Write-ahead logging lets readers go on while a write is in progress.
        setWriteAheadLoggingEnabled(true);
    }

}
