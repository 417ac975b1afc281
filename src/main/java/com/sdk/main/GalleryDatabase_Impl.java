/*
 * Concrete Room database. It builds the SQLite open helper whose callbacks create, drop and
 * validate the four tables at schema version 7. It also tracks those tables for change
 * notifications, empties them on request and lazily creates one shared data access object. The
 * open callback turns foreign keys on each time the database opens, and the mapping table's
 * cascading deletes depend on that. clearAllTables must run off the main thread, and it compacts
 * the file after committing the deletes.
 */
package com.sdk.main;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;
import android.os.Build;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings({"unchecked", "deprecation"})
public class GalleryDatabase_Impl extends GalleryDatabase {
  // Declared volatile so that a DAO published by one thread is seen fully constructed by other
  // threads during the double-checked lookup below.
  private volatile GalleryDataAccessObject _galleryDataAccessObject;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 7 here matches the @Database version. The first hash string is the same identity
    // hash that createAllTables stores in room_master_table under id 42, which lets Room check on
    // open that the file's schema matches these entities.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(7) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `favourite_list` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `favNames` TEXT, `pos` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `media_table` (`media_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `media_name` TEXT, `pos` INTEGER NOT NULL)");
        // Both foreign keys cascade deletes, so removing an album or media row removes its mapping
        // rows. The two indices below speed lookups by album_id and media_id, which the DAO's
        // subqueries and these cascades perform.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `mapping_table` (`mapping_album_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `album_id` INTEGER NOT NULL, `media_id` INTEGER NOT NULL, FOREIGN KEY(`album_id`) REFERENCES `albums_table`(`album_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`media_id`) REFERENCES `media_table`(`media_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE  INDEX `index_mapping_table_album_id` ON `mapping_table` (`album_id`)");
        _db.execSQL("CREATE  INDEX `index_mapping_table_media_id` ON `mapping_table` (`media_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `albums_table` (`album_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `album_name` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"332777d440e695613541b62f15988d79\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the four entity tables are dropped; room_master_table is left in place.
        _db.execSQL("DROP TABLE IF EXISTS `favourite_list`");
        _db.execSQL("DROP TABLE IF EXISTS `media_table`");
        _db.execSQL("DROP TABLE IF EXISTS `mapping_table`");
        _db.execSQL("DROP TABLE IF EXISTS `albums_table`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Registered callbacks, if any, are notified in list order after the tables have been
        // created.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        _db.execSQL("PRAGMA foreign_keys = ON");
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // Each expected column records its name, type, not-null flag and primary-key position. For
        // example, id is INTEGER, not null, at key position 1, while favNames is nullable TEXT at
        // position 0.
        final HashMap<String, TableInfo.Column> _columnsFavouriteList = new HashMap<String, TableInfo.Column>(3);
        _columnsFavouriteList.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsFavouriteList.put("favNames", new TableInfo.Column("favNames", "TEXT", false, 0));
        _columnsFavouriteList.put("pos", new TableInfo.Column("pos", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFavouriteList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFavouriteList = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFavouriteList = new TableInfo("favourite_list", _columnsFavouriteList, _foreignKeysFavouriteList, _indicesFavouriteList);
        final TableInfo _existingFavouriteList = TableInfo.read(_db, "favourite_list");
        // Any difference between the expected shape and the table read from the file, in columns,
        // foreign keys or indices, throws IllegalStateException showing both. A migration that
        // leaves a table mismatched therefore stops the open.
        if (! _infoFavouriteList.equals(_existingFavouriteList)) {
          throw new IllegalStateException("Migration didn't properly handle favourite_list(com.sdk.main.FavouriteNames).\n"
                  + " Expected:\n" + _infoFavouriteList + "\n"
                  + " Found:\n" + _existingFavouriteList);
        }
        final HashMap<String, TableInfo.Column> _columnsMediaTable = new HashMap<String, TableInfo.Column>(3);
        _columnsMediaTable.put("media_id", new TableInfo.Column("media_id", "INTEGER", true, 1));
        _columnsMediaTable.put("media_name", new TableInfo.Column("media_name", "TEXT", false, 0));
        _columnsMediaTable.put("pos", new TableInfo.Column("pos", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMediaTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMediaTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMediaTable = new TableInfo("media_table", _columnsMediaTable, _foreignKeysMediaTable, _indicesMediaTable);
        final TableInfo _existingMediaTable = TableInfo.read(_db, "media_table");
        if (! _infoMediaTable.equals(_existingMediaTable)) {
          throw new IllegalStateException("Migration didn't properly handle media_table(com.sdk.main.TableMedias).\n"
                  + " Expected:\n" + _infoMediaTable + "\n"
                  + " Found:\n" + _existingMediaTable);
        }
        final HashMap<String, TableInfo.Column> _columnsMappingTable = new HashMap<String, TableInfo.Column>(3);
        _columnsMappingTable.put("mapping_album_id", new TableInfo.Column("mapping_album_id", "INTEGER", true, 1));
        _columnsMappingTable.put("album_id", new TableInfo.Column("album_id", "INTEGER", true, 0));
        _columnsMappingTable.put("media_id", new TableInfo.Column("media_id", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMappingTable = new HashSet<TableInfo.ForeignKey>(2);
        // Arguments are the referenced table, the on-delete action, the on-update action, then the
        // local and referenced columns, matching the CASCADE and NO ACTION clauses in
        // createAllTables.
        _foreignKeysMappingTable.add(new TableInfo.ForeignKey("albums_table", "CASCADE", "NO ACTION",Arrays.asList("album_id"),Arrays.asList("album_id")));
        _foreignKeysMappingTable.add(new TableInfo.ForeignKey("media_table", "CASCADE", "NO ACTION",Arrays.asList("media_id"),Arrays.asList("media_id")));
        final HashSet<TableInfo.Index> _indicesMappingTable = new HashSet<TableInfo.Index>(2);
        _indicesMappingTable.add(new TableInfo.Index("index_mapping_table_album_id", false, Arrays.asList("album_id")));
        _indicesMappingTable.add(new TableInfo.Index("index_mapping_table_media_id", false, Arrays.asList("media_id")));
        final TableInfo _infoMappingTable = new TableInfo("mapping_table", _columnsMappingTable, _foreignKeysMappingTable, _indicesMappingTable);
        final TableInfo _existingMappingTable = TableInfo.read(_db, "mapping_table");
        if (! _infoMappingTable.equals(_existingMappingTable)) {
          throw new IllegalStateException("Migration didn't properly handle mapping_table(com.sdk.main.TableMappingAlbum).\n"
                  + " Expected:\n" + _infoMappingTable + "\n"
                  + " Found:\n" + _existingMappingTable);
        }
        final HashMap<String, TableInfo.Column> _columnsAlbumsTable = new HashMap<String, TableInfo.Column>(2);
        _columnsAlbumsTable.put("album_id", new TableInfo.Column("album_id", "INTEGER", true, 1));
        _columnsAlbumsTable.put("album_name", new TableInfo.Column("album_name", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAlbumsTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAlbumsTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAlbumsTable = new TableInfo("albums_table", _columnsAlbumsTable, _foreignKeysAlbumsTable, _indicesAlbumsTable);
        final TableInfo _existingAlbumsTable = TableInfo.read(_db, "albums_table");
        if (! _infoAlbumsTable.equals(_existingAlbumsTable)) {
          throw new IllegalStateException("Migration didn't properly handle albums_table(com.sdk.main.TableAlbum).\n"
                  + " Expected:\n" + _infoAlbumsTable + "\n"
                  + " Found:\n" + _existingAlbumsTable);
        }
      }
    }, "332777d440e695613541b62f15988d79", "6b9ab5aa25e3dd75ea114ca577d46186");
    // The helper is built from the caller's context and database name with the callback above,
    // using whatever open-helper factory the configuration supplies.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Lists the four tables whose writes Room watches, so that observers of those tables are
    // notified.
    return new InvalidationTracker(this, "favourite_list","media_table","mapping_table","albums_table");
  }

  @Override
  public void clearAllTables() {
    // Fails when called on the main thread, since the deletes, checkpoint and VACUUM below do
    // blocking disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    final boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      _db.execSQL("DELETE FROM `favourite_list`");
      _db.execSQL("DELETE FROM `media_table`");
      _db.execSQL("DELETE FROM `mapping_table`");
      _db.execSQL("DELETE FROM `albums_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Foreign keys are turned back on only on the pre-Lollipop path, after the transaction has
      // ended.
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // A full WAL checkpoint writes the changes back into the main file, and VACUUM then shrinks
      // it. VACUUM is skipped while a transaction is still open, for example inside an outer
      // transaction, because SQLite refuses VACUUM within one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public GalleryDataAccessObject galleryDataAccessObject() {
    // Double-checked creation: the unsynchronized read serves the common case, and the second
    // check under the lock ensures only one DAO instance is created even if threads race here.
    if (_galleryDataAccessObject != null) {
      return _galleryDataAccessObject;
    } else {
      synchronized(this) {
        if(_galleryDataAccessObject == null) {
          _galleryDataAccessObject = new GalleryDataAccessObject_Impl(this);
        }
        return _galleryDataAccessObject;
      }
    }
  }
}
