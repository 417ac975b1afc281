/*
 * Declares the Room database over four entity tables at schema version 7, without exporting the
 * schema, and its accessor for the gallery data access object.
 */
package com.sdk.main;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

import com.sdk.database.TableAlbum;
import com.sdk.database.TableMedias;

@Database(entities = {FavouriteNames.class, TableMedias.class, TableMappingAlbum.class, TableAlbum.class}, version = 7, exportSchema = false)
public abstract class GalleryDatabase extends RoomDatabase {
    public abstract GalleryDataAccessObject galleryDataAccessObject();
}
