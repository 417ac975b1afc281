/*
 * Room data access implementation for four tables: favourite names, albums, media entries and an
 * album-to-media mapping. The constructor prepares one insertion adapter per entity and two
 * reusable delete statements, all bound to the same RoomDatabase. Each write method wraps its
 * statement in a database transaction, while each read method acquires a pooled query, walks the
 * cursor and releases both in a finally block. Media are linked to albums only through mapping
 * rows, so getImageValues joins all three tables with nested subqueries, and deleting an album or
 * media row relies on the mapping table's cascading foreign keys.
 */
package com.sdk.main;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;

import com.sdk.database.TableAlbum;
import com.sdk.database.TableMedias;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public class GalleryDataAccessObject_Impl implements GalleryDataAccessObject {
  // Shared database handle; every adapter, statement and query in this class runs against it.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfFavouriteNames;

  private final EntityInsertionAdapter __insertionAdapterOfTableAlbum;

  private final EntityInsertionAdapter __insertionAdapterOfTableMedias;

  private final EntityInsertionAdapter __insertionAdapterOfTableMappingAlbum;

  private final SharedSQLiteStatement __preparedStmtOfDeleteFavNames;

  private final SharedSQLiteStatement __preparedStmtOfDeleteMediaName;

  public GalleryDataAccessObject_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binding an id of 0 becomes NULL through nullif, so SQLite assigns the next autoincrement id.
    // For example, an unsaved entry with id 0 gets a fresh key, while id 5 inserts with key 5 and,
    // because of OR ABORT, fails if row 5 already exists.
    this.__insertionAdapterOfFavouriteNames = new EntityInsertionAdapter<FavouriteNames>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `favourite_list`(`id`,`favNames`,`pos`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavouriteNames value) {
        stmt.bindLong(1, value.getId());
        // A null name is stored as SQL NULL, which the nullable favNames column accepts.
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
    // All three columns are bound as longs. album_id and media_id must name existing album and
    // media rows, because the mapping table's foreign keys are enforced once the database is
    // opened with foreign_keys on.
    this.__insertionAdapterOfTableMappingAlbum = new EntityInsertionAdapter<TableMappingAlbum>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `mapping_table`(`mapping_album_id`,`album_id`,`media_id`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TableMappingAlbum value) {
        stmt.bindLong(1, value.getMapping_album_id());
        stmt.bindLong(2, value.getAlbum_id());
        stmt.bindLong(3, value.getMedia_id());
      }
    };
    // Compiled once and reused across calls through acquire and release, so the delete SQL is not
    // recompiled each time.
    this.__preparedStmtOfDeleteFavNames = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM favourite_list where favNames = ?";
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
  }

  @Override
  public void addFavName(FavouriteNames favouriteNames) {
    // Marking the transaction successful before endTransaction commits the insert. If insert
    // throws, the finally block ends the transaction without that mark and the insert is rolled
    // back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfFavouriteNames.insert(favouriteNames);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void addAlbumNames(TableAlbum tableAlbum) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfTableAlbum.insert(tableAlbum);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void addMediaNames(TableMedias tableMedias) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfTableMedias.insert(tableMedias);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void addMediaMappingAlbum(TableMappingAlbum tableMappingAlbum) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfTableMappingAlbum.insert(tableMappingAlbum);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteFavNames(String name) {
    // The shared statement is taken before the transaction and handed back in the finally block,
    // so the next caller can reuse it even when the delete fails.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFavNames.acquire();
    __db.beginTransaction();
    try {
      if (name == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, name);
      }
      // Every row whose favNames equals the name is removed, so duplicate names vanish together. A
      // null argument matches no rows because = NULL is never true in SQL.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteFavNames.release(_stmt);
    }
  }

  @Override
  public void deleteMediaName(String img) {
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteMediaName.acquire();
    __db.beginTransaction();
    try {
      if (img == null) {
        _stmt.bindNull(1);
      } else {
        _stmt.bindString(1, img);
      }
      // Removing a media row also removes its mapping rows through the ON DELETE CASCADE foreign
      // key, so the media disappears from every album.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteMediaName.release(_stmt);
    }
  }

  @Override
  public List<String> getFav() {
    final String _sql = "select favNames from favourite_list order by pos ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // The list is sized from the cursor's row count and filled in ascending pos order.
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
  public int isAlbumNamePresent(String name) {
    // Returns how many albums carry exactly this name. For example, two albums named "Trip" give 2
    // and an unknown name gives 0, so callers can test for a value above zero.
    final String _sql = "select count(album_name) from albums_table where album_name=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (name == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, name);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // An aggregate count yields one row here, so the else branch is only a fallback.
      if(_cursor.moveToFirst()) {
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
    // When several albums share the name, the first row the cursor returns is used. The method
    // returns 0 when no album matches.
    final String _sql = "select album_id from albums_table where album_name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (album_name == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, album_name);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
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
    // Same lookup pattern as getAlbumId, applied to media rows; 0 means no media row has this
    // name.
    final String _sql = "select media_id from media_table where media_name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (media_name == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, media_name);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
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
  public int getMediaCount(String mediaName) {
    // Counts media rows with exactly this name. The result is 0 for an unknown or null name.
    final String _sql = "select count(media_name) from media_table where media_name = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (mediaName == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, mediaName);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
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
  public List<String> getImageValues(String folderName) {
    // Resolves the album name to an id, collects that album's media ids from the mapping table,
    // then returns those media names ordered by pos. If the name matches several albums, the
    // scalar = subquery uses only one of their ids. An unknown name yields NULL there, so the list
    // comes back empty.
    final String _sql = "select media_name from media_table where media_id in (select media_id from mapping_table where album_id = (select album_id from albums_table where album_name = ?)) order by pos ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    if (folderName == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, folderName);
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
  public void deleteAlbumFolder(List<String> a_name) {
    // Builds one placeholder per list entry, so three names give "in (?,?,?)". Because the SQL
    // depends on the list size, it is compiled afresh on every call rather than shared.
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("delete from albums_table where album_name in (");
    final int _inputSize = a_name.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    // SQLite parameters are 1-based, so the index starts at 1 and advances once per name, in list
    // order.
    int _argIndex = 1;
    for (String _item : a_name) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindString(_argIndex, _item);
      }
      _argIndex ++;
    }
    __db.beginTransaction();
    try {
      // Deleting albums cascades to their mapping rows, but the media rows themselves stay in
      // media_table.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
