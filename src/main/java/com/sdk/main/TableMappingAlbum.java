/*
 * Room entity for a join table that links albums to media. Each row pairs one album_id with one
 * media_id, so one media can belong to several albums. Both columns are indexed and are foreign
 * keys into the album and media tables.
 */
package com.sdk.main;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.ForeignKey;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;

import com.sdk.database.TableAlbum;
import com.sdk.database.TableMedias;

// onDelete is CASCADE so that deleting an album or a media also clears its mapping rows
@Entity(tableName = "mapping_table", //
        indices = {@Index(value = "album_id"), @Index(value = "media_id")},//
        foreignKeys = {@ForeignKey(entity = TableAlbum.class, parentColumns = "album_id", childColumns = "album_id", onDelete = ForeignKey.CASCADE),//
                @ForeignKey(entity = TableMedias.class, parentColumns = "media_id", childColumns = "media_id", onDelete = ForeignKey.CASCADE)})
public class TableMappingAlbum {

    TableMappingAlbum(int album_id, int media_id) {
        this.album_id = album_id;
        this.media_id = media_id;
    }

    // The constructor does not set this field, so it stays 0 and Room's autoGenerate assigns a new
    // id on insert.
    @PrimaryKey(autoGenerate = true)
    private int mapping_album_id;

    private int album_id;

    private int media_id;

    public int getMapping_album_id() {
        return mapping_album_id;
    }

    public void setMapping_album_id(int mapping_album_id) {
        this.mapping_album_id = mapping_album_id;
    }

    public int getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(int album_id) {
        this.album_id = album_id;
    }

    public int getMedia_id() {
        return media_id;
    }

    public void setMedia_id(int media_id) {
        this.media_id = media_id;
    }
}
