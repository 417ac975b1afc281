package com.sdk.database;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * One album folder in albums_table. Field names are the column names.
 */
@Entity(tableName = "albums_table")
public class TableAlbum {

    @PrimaryKey(autoGenerate = true)
    private int album_id;
    private String album_name;

    // album_id stays 0 so that insert generates it.
    public TableAlbum(String album_name) {
        this.album_name = album_name;
    }

    public int getAlbum_id() {
        return album_id;
    }

    public String getAlbum_name() {
        return album_name;
    }
}
