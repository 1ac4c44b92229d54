/*
 * Holds one row of the event table. AdEventDatabase.toModel fills it through the setters when
 * reading, and toContentValues builds the values for an insert. The id is never put into those
 * values, so SQLite assigns it, and it is only read back from queries.
 */
package com.zeus.ads.impl.database.model;

import android.content.ContentValues;

public class AdEventModel {

    private int id;
    private String adEvent;
    private String adPlatform;
    private int adType;
    private long loadShowGap;
    private long timestamp;

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setLoadShowGap(long loadShowGap) {
        this.loadShowGap = loadShowGap;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setAdPlatform(String adPlatform) {
        this.adPlatform = adPlatform;
    }

    public void setAdEvent(String adEvent) {
        this.adEvent = adEvent;
    }

    public int getId() {
        return id;
    }

    public long getLoadShowGap() {
        return loadShowGap;
    }

    public long getTimestamp() {
        return timestamp;
    }

    /**
     * A timestamp of 0 is replaced with the current time in milliseconds and saved in the model.
     * For example, a first call stores a time such as 1700000000000, and a second call reuses that
     * same value instead of taking a new one.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("ad_event", adEvent);
        values.put("ad_platform", adPlatform);
        values.put("ad_type", adType);
        values.put("load_show_gap", loadShowGap);
        if (timestamp == 0) {
            timestamp = System.currentTimeMillis();
        }
        values.put("timestamp", timestamp);
        return values;
    }

    @Override
    public String toString() {
        return "AdEventModel{" +
                "id=" + id +
                ", adEvent='" + adEvent + '\'' +
                ", adPlatform='" + adPlatform + '\'' +
                ", adType=" + adType +
                ", loadShowGap=" + loadShowGap +
                ", timestamp=" + timestamp +
                '}';
    }
}
