/*
 * Room data access interface for the gallery tables: inserts for albums, media, favourites and
 * album-media mappings, plus name lookups, counts and deletes. An album's images are found by
 * joining through mapping_table by album_id.
 */
package com.sdk.main;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import com.sdk.database.TableAlbum;
import com.sdk.database.TableMedias;

import java.util.List;

@Dao
public interface GalleryDataAccessObject {
    @Insert
    void addAlbumNames(TableAlbum tableAlbum);

    @Insert
    void addMediaNames(TableMedias tableMedias);

    @Insert
    void addFavName(FavouriteNames favouriteNames);

    @Insert
    void addMediaMappingAlbum(TableMappingAlbum tabMappingAlbum);

    /**
     * Returns a row count, so zero means the name is absent and more than one means duplicates.
     */
    @Query("select count(album_name) from albums_table where album_name=:album_name")
    int isAlbumNamePresent(String album_name);

    @Query("select count(media_name) from media_table where media_name = :media_name")
    int getMediaCount(String media_name);

    @Query("select album_name from albums_table")
    List<String> getAlbumFolderNames();

    /**
     * Deletes every album whose name is in the given list in one statement.
     */
    @Query("delete from albums_table where album_name in (:album_name)")
    void deleteAlbumFolder(List<String> album_name);

    @Query("delete from media_table where media_name = :media_name")
    void deleteMediaName(String media_name);

    /**
     * Resolves the album name to its album_id, collects that album's media ids from mapping_table,
     * then returns their names sorted by pos.
     */
    @Query("select media_name from media_table where media_id in (select media_id from mapping_table where album_id = (select album_id from albums_table where album_name = :album_name)) order by pos ASC")
    List<String> getImageValues(String album_name);

    @Query("DELETE FROM favourite_list where favNames = :favouriteNames")
    void deleteFavNames(String favouriteNames);

    /**
     * Returns the names only, in ascending pos order.
     */
    @Query("select favNames from favourite_list order by pos ASC")
    List<String> getFav();

    @Query("select album_id from albums_table where album_name = :album_name")
    int getAlbumId(String album_name);

    @Query("select media_id from media_table where media_name = :media_name")
    int getMediaId(String media_name);
}
