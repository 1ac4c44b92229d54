/*
 * Stores ad events in the local SQLite table "zeus_ads_event" through one shared instance. init
 * must run first with a non-null Context. Until then getWritableDb returns null, so queries return
 * null, inserts return false and deletes do nothing. close drops both the handle and the helper,
 * so init must run again before the next use. Rows read back become AdEventModel objects through
 * toModel.
 */
package com.zeus.ads.impl.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zeus.ads.impl.database.model.AdEventModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AdEventDatabase {

    private EventDatabaseHelper helper;
    private SQLiteDatabase database;

    private AdEventDatabase() {

    }

    private static AdEventDatabase instance;

    /**
     * Creates the instance lazily. The null check is repeated inside the lock so that two threads
     * that both pass the first check still create only one instance.
     */
    public static AdEventDatabase getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AdEventDatabase();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when init has not run or close has cleared the helper. If the cached handle was
     * closed but the helper is still set, it asks the helper for a new writable handle.
     */
    private SQLiteDatabase getWritableDb() {
        if (helper != null) {
            if (database == null || !database.isOpen()) {
                database = helper.getWritableDatabase();
            }
            return database;
        }
        return null;
    }

    // 读数据库
    public List<AdEventModel> queryEvents(int adType, String adEvent, int limit) {
        // A non-positive type or an empty event name gives null, not an empty list, so callers
        // must handle null as well as an empty result.
        if (adType <= 0 || TextUtils.isEmpty(adEvent)) {
            return null;
        }
        SQLiteDatabase db = getWritableDb();
        if (db == null) {
            return null;
        }
        Cursor cursor = null;
        try {
            // limit goes into the SQL text, not into the bound arguments; a value of zero or less
            // becomes 1, so limit 0 yields "LIMIT 1". Rows come newest first by timestamp.
            String sql = String.format(
                    Locale.ENGLISH,
                    "SELECT * FROM %s WHERE %s = ? AND %s = ? ORDER BY %s DESC LIMIT %s",
                    "zeus_ads_event",
                    "ad_type",
                    "ad_event",
                    "timestamp",
                    limit > 0 ? limit : 1);
            cursor = db.rawQuery(sql, new String[]{String.valueOf(adType), adEvent});
            List<AdEventModel> result = new ArrayList<>();
            while (cursor.moveToNext()) {
                result.add(toModel(cursor));
            }
            return result;

        } catch (Exception e) {
            // Any failure is printed, the cursor is closed in finally, and the method then returns
            // null.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    // 释放 db
    public void close() {
        if (database != null) {
            database.close();
            database = null;
        }
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    private static final Object lock = new Object();

    /**
     * Columns are looked up by name, so every name here must match a column that
     * EventDatabaseHelper creates; SELECT * returns all of them.
     */
    private AdEventModel toModel(Cursor cursor) {
        AdEventModel model = new AdEventModel();
        model.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        model.setAdEvent(cursor.getString(cursor.getColumnIndex("ad_event")));
        model.setAdPlatform(cursor.getString(cursor.getColumnIndex("ad_platform")));
        model.setAdType(cursor.getInt(cursor.getColumnIndex("ad_type")));
        model.setLoadShowGap(cursor.getLong(cursor.getColumnIndex("load_show_gap")));
        model.setTimestamp(cursor.getLong(cursor.getColumnIndex("timestamp")));
        return model;
    }

    // 初始化数据库
    public void init(Context context) {
        // A null context, or a call after the helper already exists, does nothing, so repeated
        // init calls keep the first helper.
        if (context != null && helper == null) {
            helper = new EventDatabaseHelper(context);
            database = helper.getWritableDatabase();
        }
    }

    public void deleteEvent(AdEventModel eventModel) {
        if (eventModel == null) {
            return;
        }
        SQLiteDatabase db = getWritableDb();
        if (db == null) {
            return;
        }
        // Deletes by row id only. A model whose id was never set keeps 0, and AUTOINCREMENT ids
        // start at 1, so that model matches no row.
        db.delete("zeus_ads_event",
                "_id = ? ",
                new String[]{String.valueOf(eventModel.getId())});
    }

    // 插入数据
    public boolean insertEvent(AdEventModel eventModel) {
        if (eventModel == null) {
            return false;
        }
        SQLiteDatabase db = getWritableDb();
        if (db == null) {
            return false;
        }
        // SQLiteDatabase.insert returns -1 on failure. toContentValues may also write a timestamp
        // back into the model.
        return db.insert("zeus_ads_event", null, eventModel.toContentValues()) != -1;
    }
}
