/*
 * Room entity for mapping_table, where each row links one album to one media item, so albums and
 * media form a many-to-many relation. Both link columns are indexed and reference their parent
 * tables with cascading deletes, so removing an album or media row also removes its links.
 */
package com.sdk.database;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.ForeignKey;
import android.arch.persistence.room.Index;
import android.arch.persistence.room.PrimaryKey;

@Entity(tableName = "mapping_table",
        indices = {@Index("album_id"), @Index("media_id")},
        foreignKeys = {
        @ForeignKey(entity = TableAlbum.class,
                parentColumns = "album_id",
                childColumns = "album_id",
                onDelete = ForeignKey.CASCADE),
        @ForeignKey(entity = TableMedias.class,
                parentColumns = "media_id",
                childColumns = "media_id",
                onDelete = ForeignKey.CASCADE),
})
public class TableMappingAlbum {

    @PrimaryKey(autoGenerate = true)
    private int mapping_album_id;
    private int album_id;
    private int media_id;

    // Leaves mapping_album_id at 0 so Room assigns the key on insert; both ids must name existing
    // rows once foreign keys are enforced.
    public TableMappingAlbum(int album_id, int media_id) {
        this.album_id = album_id;
        this.media_id = media_id;
    }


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
