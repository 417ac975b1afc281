package com.sdk.database;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * One media file in media_table, stored once per path. pos orders the items of an album.
 */
@Entity(tableName = "media_table")
public class TableMedias {

    @PrimaryKey(autoGenerate = true)
    private int media_id;
    private String media_name;
    private int pos;

    // media_id stays 0 so that insert generates it.
    public TableMedias(String media_name, int pos) {
        this.media_name = media_name;
        this.pos = pos;
    }

    public int getMedia_id() {
        return media_id;
    }

    public String getMedia_name() {
        return media_name;
    }

    public int getPos() {
        return pos;
    }
}
