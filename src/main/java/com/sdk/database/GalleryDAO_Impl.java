/*
 * Implements the gallery DAO by turning each call into SQLite statements over four tables:
 * favourites, albums, media and the album-to-media mapping. The constructor builds one insert
 * adapter per entity and one reusable statement per fixed-text delete; each write runs inside a
 * begin, mark-successful, end transaction, so a statement that throws is rolled back. Reads
 * acquire a query object, bind their single argument, walk the cursor, and close the cursor and
 * release the query in finally. The list-based album delete builds its SQL on each call, since its
 * number of placeholders depends on the list size.
 */
package com.sdk.database;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public class GalleryDAO_Impl implements GalleryDAO {
  /**
   * Database handle shared by every adapter, statement and query below; every transaction begins
   * and ends on it.
   */
  private final RoomDatabase __db;

  /**
   * Insert adapters are built once and reused for every insert of their entity type; each pairs an
   * SQL text with a bind step.
   */
  private final EntityInsertionAdapter __insertionAdapterOfTableFavorites;

  private final EntityInsertionAdapter __insertionAdapterOfTableAlbum;

  private final EntityInsertionAdapter __insertionAdapterOfTableMedias;

  private final EntityInsertionAdapter __insertionAdapterOfTableMappingAlbum;

  /**
   * Shared statements compile their fixed delete text once; acquire hands one out and release
   * makes it available again, so each delete method releases in finally.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteFavNames;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAlbumFolder;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMediaName;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMediaMapping;

  public GalleryDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTableFavorites = new EntityInsertionAdapter<TableFavorites>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) sends an id of 0 as NULL, so a new entity whose id was left at 0 never
        // stores a literal 0; OR ABORT makes a constraint clash throw from insert, and the
        // caller's transaction then rolls back.
        return "INSERT OR ABORT INTO `favourite_list`(`id`,`favNames`,`pos`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TableFavorites value) {
        // Bind order must match the placeholder order in createQuery: id, favNames, pos.
        stmt.bindLong(1, value.getId());
        // A null name is bound as SQL NULL, since bindString does not accept null.
        if (value.getFavNames() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getFavNames());
        }
        stmt.bindLong(3, value.getPos());
      }
    };
    this.__insertionAdapterOfTableAlbum = new EntityInsertionAdapter<TableAlbum>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `albums_table`(`album_id`,`album_name`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TableAlbum value) {
        stmt.bindLong(1, value.getAlbum_id());
        if (value.getAlbum_name() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAlbum_name());
        }
      }
    };
    this.__insertionAdapterOfTableMedias = new EntityInsertionAdapter<TableMedias>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `media_table`(`media_id`,`media_name`,`pos`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TableMedias value) {
        stmt.bindLong(1, value.getMedia_id());
        if (value.getMedia_name() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getMedia_name());
        }
        stmt.bindLong(3, value.getPos());
      }
    };
    this.__insertionAdapterOfTableMappingAlbum = new EntityInsertionAdapter<TableMappingAlbum>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `mapping_table`(`mapping_album_id`,`album_id`,`media_id`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TableMappingAlbum value) {
        // No null branch here: all three columns are bound with bindLong, and a mapping id of 0
        // also becomes NULL through nullif.
        stmt.bindLong(1, value.getMapping_album_id());
        stmt.bindLong(2, value.getAlbum_id());
        stmt.bindLong(3, value.getMedia_id());
      }
    };
    this.__preparedStmtOfDeleteFavNames = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM favourite_list where favNames = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAlbumFolder = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from albums_table where album_name = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMediaName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from media_table where media_name = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteMediaMapping = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "delete from mapping_table where album_id = ? and media_id = ?";
        return _query;
      }
    };
  }

  @Override
  public void addFavName(TableFavorites name) {
    // If insert throws, setTransactionSuccessful is skipped, endTransaction in finally rolls the
    // insert back, and the exception reaches the caller.
    __db.beginTransaction();
    try {
      __insertionAdapterOfTableFavorites.insert(name);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void addAlbumNames(TableAlbum name) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfTableAlbum.insert(name);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void addMediaNames(TableMedias names) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfTableMedias.insert(names);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void addMediaMappingAlbum(TableMappingAlbum mappingAlbum) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfTableMappingAlbum.insert(mappingAlbum);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteFavNames(String favouriteNames) {
    // The statement is acquired before the transaction and released after it ends, both on the
    // finally path, so an exception still returns it.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFavNames.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // A null name binds NULL, and favNames = NULL matches no row, so a null argument deletes
      // nothing.
      if (favouriteNames == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, favouriteNames);
      }
      // The deleted-row count is dropped, so deleting a missing name is a silent no-op.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteFavNames.release(_stmt);
    }
  }

  @Override
  public void deleteAlbumFolder(String album_name) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAlbumFolder.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (album_name == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, album_name);
      }
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAlbumFolder.release(_stmt);
    }
  }

  @Override
  public void deleteMediaName(String media_name) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMediaName.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      if (media_name == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, media_name);
      }
      // Removes the media row only; mapping rows that still point at its media_id are not touched.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMediaName.release(_stmt);
    }
  }

  @Override
  public void deleteMediaMapping(int album_id, int media_id) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMediaMapping.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // album_id binds at 1 and media_id at 2, matching the two placeholders; 0 is bound as a
      // literal here, not turned into NULL.
      _stmt.bindLong(_argIndex, album_id);
      _argIndex = 2;
      _stmt.bindLong(_argIndex, media_id);
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMediaMapping.release(_stmt);
    }
  }

  @Override
  public List<String> getFav() {
    final String _sql = "select favNames from favourite_list order by pos ASC";
    // acquire takes the SQL and its argument count (0 here); release in finally returns the query
    // object for reuse.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // getCount pre-sizes the list; an empty table yields an empty list, never null.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // A NULL favNames cell comes back as null and is added as is.
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int isAlbumNamePresent(String album_name) {
    final String _sql = "select count(album_name) from albums_table where album_name=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (album_name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, album_name);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // count() always yields one row, so the 0 fallback is only reached if the cursor is empty; a
      // null album_name binds NULL, matches nothing and gives 0.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getAlbumFolderNames() {
    final String _sql = "select album_name from albums_table";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getAlbumId(String album_name) {
    final String _sql = "select album_id from albums_table where album_name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (album_name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, album_name);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // 0 is returned when no album has this name, which works as "not found" because the insert
      // adapters never store an id of 0; with duplicate names the first row the cursor returns
      // wins.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getMediaId(String media_name) {
    final String _sql = "select media_id from media_table where media_name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (media_name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, media_name);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // Same rules as getAlbumId: 0 when the name is absent, the first row's id when it repeats.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getMediaCount(String media_name) {
    final String _sql = "select count(media_name) from media_table where media_name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (media_name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, media_name);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<String> getImageValues(String album_name) {
    // For an unknown name the innermost subquery gives NULL, album_id = NULL is never true, and
    // the result is an empty list; if the name occurs in several album rows, the scalar subquery
    // uses only the first.
    final String _sql = "select media_name from media_table where media_id in (select media_id from mapping_table where album_id = (select album_id from albums_table where album_name = ?)) order by pos ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (album_name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, album_name);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteAlbumFolder(List<String> album_name) {
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("delete from albums_table where album_name in (");
    // album_name must not be null, since size() is called on it directly.
    final int _inputSize = album_name.size();
    // Example: for ["a", "b"] this appends "?,?", giving delete from albums_table where album_name
    // in (?,?), then "a" binds at 1 and "b" at 2.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled on each call rather than shared, because the SQL text changes with the list size;
    // binding happens before the transaction opens, and only the execution runs inside it.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (String _item : album_name) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
