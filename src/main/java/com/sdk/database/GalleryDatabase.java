/*
 * Room database over the four gallery entities at schema version 2, handing out the gallery DAO
 * through galleryDAO().
 */
package com.sdk.database;

import android.arch.persistence.room.Database;
import android.arch.persistence.room.RoomDatabase;

@Database(entities = {TableMedias.class, TableMappingAlbum.class, TableAlbum.class, TableFavorites.class}, version = 2 , exportSchema = false)
public abstract  class GalleryDatabase extends RoomDatabase {
   public abstract GalleryDAO galleryDAO();
}
