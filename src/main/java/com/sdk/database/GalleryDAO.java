/*
 * Declares the Room queries and inserts for a gallery store of favourites, albums and media, where
 * mapping_table links albums to media by id. Callers look items up by name: getAlbumId and
 * getMediaId turn names into ids, and those ids drive the mapping insert and delete.
 */
package com.sdk.database;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;

import java.util.List;

@Dao
public interface GalleryDAO {

    @Query("DELETE FROM favourite_list where favNames = :favouriteNames")
    void deleteFavNames(String favouriteNames);

    /**
     * Returns 0 when no album has this name; if the name repeats, the first row found is used.
     */
    @Query("select album_id from albums_table where album_name = :album_name")
    int getAlbumId(String album_name);

    @Query("select media_id from media_table where media_name = :media_name")
    int getMediaId(String media_name);

    /**
     * 0 means the name is absent; a value above 1 means the name is stored more than once.
     */
    @Query("select count(album_name) from albums_table where album_name=:album_name")
    int isAlbumNamePresent(String album_name);

    /**
     * Goes from album name to album_id, then to linked media ids, and sorts by the media row's own
     * pos, so that order is the same in every album holding those items.
     */
    @Query("select media_name from media_table where media_id in " +
            "(select media_id from mapping_table where album_id = " +
            "(select album_id from albums_table where album_name = :album_name)) order by pos ASC")
    List<String> getImageValues(String album_name);

    @Query("select album_name from albums_table")
    List<String> getAlbumFolderNames();

    /**
     * Removes only the album row; mapping rows that point at its album_id stay.
     */
    @Query("delete from albums_table where album_name = :album_name")
    void deleteAlbumFolder(String album_name);

    @Query("delete from media_table where media_name = :media_name")
    void deleteMediaName(String media_name);

    /**
     * Takes one media item out of one album; its media row and its links to other albums stay.
     */
    @Query("delete from mapping_table where album_id = :album_id and media_id = :media_id")
    void deleteMediaMapping(int album_id, int media_id);

    /**
     * Same delete for many names at once; the implementation expands the list into one placeholder
     * per name.
     */
    @Query("delete from albums_table where album_name in (:album_name)")
    void deleteAlbumFolder(List<String> album_name);

    @Query("select count(media_name) from media_table where media_name = :media_name")
    int getMediaCount(String media_name);

    @Query("select favNames from favourite_list order by pos ASC")
    List<String> getFav();

    @Insert
    void addFavName(TableFavorites name);

    @Insert
    void addAlbumNames(TableAlbum name);

    @Insert
    void addMediaNames(TableMedias names);

    @Insert()
    void addMediaMappingAlbum(TableMappingAlbum mappingAlbum);
}
