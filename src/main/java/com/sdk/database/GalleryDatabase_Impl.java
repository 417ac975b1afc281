/*
 * Room database implementation over four tables: media, albums, an album-to-media mapping and a
 * favourites list. createOpenHelper hands SQLite a RoomOpenHelper delegate. The delegate builds
 * the schema on first create and turns on foreign keys at every open. After a migration it checks
 * each live table against the expected columns, keys and indexes. The invalidation tracker watches
 * the same four tables, clearAllTables empties them in one transaction, and galleryDAO lazily
 * builds one DAO that all callers share.
 */
package com.sdk.database;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public class GalleryDatabase_Impl extends GalleryDatabase{
  /**
   * Volatile so the unlocked first read in galleryDAO sees a fully constructed instance; stays
   * null until the first call.
   */
  private volatile GalleryDAO _galleryDAO;


  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 2 is the schema version; RoomOpenHelper compares the first hash passed at the end
    // with the one stored in room_master_table, and createAllTables writes that same hash, so the
    // two literals must stay identical.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `media_table` (`media_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `media_name` TEXT, `pos` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `mapping_table` (`mapping_album_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `album_id` INTEGER NOT NULL, `media_id` INTEGER NOT NULL, FOREIGN KEY(`album_id`) REFERENCES `albums_table`(`album_id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`media_id`) REFERENCES `media_table`(`media_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE  INDEX `index_mapping_table_album_id` ON `mapping_table` (`album_id`)");
        _db.execSQL("CREATE  INDEX `index_mapping_table_media_id` ON `mapping_table` (`media_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `albums_table` (`album_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `album_name` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `favourite_list` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `favNames` TEXT, `pos` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed id 42 keeps room_master_table at a single row holding the
        // identity hash.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"332777d440e695613541b62f15988d79\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `media_table`");
        _db.execSQL("DROP TABLE IF EXISTS `mapping_table`");
        _db.execSQL("DROP TABLE IF EXISTS `albums_table`");
        _db.execSQL("DROP TABLE IF EXISTS `favourite_list`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when no callbacks were registered, so both loops guard against it.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        // SQLite starts each connection with foreign keys off, so without this the cascades
        // declared on mapping_table would never fire.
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
        // Runs after a migration: each table's expected TableInfo is compared with what
        // TableInfo.read finds, and the first mismatch throws with both descriptions, aborting the
        // open. Column arguments are name, type, notNull and primary-key position, e.g. media_id
        // is not null at key position 1 while media_name is nullable and 0 means not part of the
        // key.
        final HashMap<String, TableInfo.Column> _columnsMediaTable = new HashMap<String, TableInfo.Column>(3);
        _columnsMediaTable.put("media_id", new TableInfo.Column("media_id", "INTEGER", true, 1));
        _columnsMediaTable.put("media_name", new TableInfo.Column("media_name", "TEXT", false, 0));
        _columnsMediaTable.put("pos", new TableInfo.Column("pos", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMediaTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMediaTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMediaTable = new TableInfo("media_table", _columnsMediaTable, _foreignKeysMediaTable, _indicesMediaTable);
        final TableInfo _existingMediaTable = TableInfo.read(_db, "media_table");
        if (! _infoMediaTable.equals(_existingMediaTable)) {
          throw new IllegalStateException("Migration didn't properly handle media_table(com.sdk.database.TableMedias).\n"
                  + " Expected:\n" + _infoMediaTable + "\n"
                  + " Found:\n" + _existingMediaTable);
        }
        final HashMap<String, TableInfo.Column> _columnsMappingTable = new HashMap<String, TableInfo.Column>(3);
        _columnsMappingTable.put("mapping_album_id", new TableInfo.Column("mapping_album_id", "INTEGER", true, 1));
        _columnsMappingTable.put("album_id", new TableInfo.Column("album_id", "INTEGER", true, 0));
        _columnsMappingTable.put("media_id", new TableInfo.Column("media_id", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMappingTable = new HashSet<TableInfo.ForeignKey>(2);
        // Arguments are the referenced table, onDelete, onUpdate, child columns and parent
        // columns; they must mirror the CREATE TABLE text above or validation fails.
        _foreignKeysMappingTable.add(new TableInfo.ForeignKey("albums_table", "CASCADE", "NO ACTION", Arrays.asList("album_id"), Arrays.asList("album_id")));
        _foreignKeysMappingTable.add(new TableInfo.ForeignKey("media_table", "CASCADE", "NO ACTION", Arrays.asList("media_id"), Arrays.asList("media_id")));
        final HashSet<TableInfo.Index> _indicesMappingTable = new HashSet<TableInfo.Index>(2);
        // Arguments are index name, unique flag (false here) and indexed columns, matching the two
        // CREATE INDEX statements.
        _indicesMappingTable.add(new TableInfo.Index("index_mapping_table_album_id", false, Arrays.asList("album_id")));
        _indicesMappingTable.add(new TableInfo.Index("index_mapping_table_media_id", false, Arrays.asList("media_id")));
        final TableInfo _infoMappingTable = new TableInfo("mapping_table", _columnsMappingTable, _foreignKeysMappingTable, _indicesMappingTable);
        final TableInfo _existingMappingTable = TableInfo.read(_db, "mapping_table");
        if (! _infoMappingTable.equals(_existingMappingTable)) {
          throw new IllegalStateException("Migration didn't properly handle mapping_table(com.sdk.database.TableMappingAlbum).\n"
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
          throw new IllegalStateException("Migration didn't properly handle albums_table(com.sdk.database.TableAlbum).\n"
                  + " Expected:\n" + _infoAlbumsTable + "\n"
                  + " Found:\n" + _existingAlbumsTable);
        }
        final HashMap<String, TableInfo.Column> _columnsFavouriteList = new HashMap<String, TableInfo.Column>(3);
        _columnsFavouriteList.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsFavouriteList.put("favNames", new TableInfo.Column("favNames", "TEXT", false, 0));
        _columnsFavouriteList.put("pos", new TableInfo.Column("pos", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFavouriteList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFavouriteList = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFavouriteList = new TableInfo("favourite_list", _columnsFavouriteList, _foreignKeysFavouriteList, _indicesFavouriteList);
        final TableInfo _existingFavouriteList = TableInfo.read(_db, "favourite_list");
        if (! _infoFavouriteList.equals(_existingFavouriteList)) {
          throw new IllegalStateException("Migration didn't properly handle favourite_list(com.sdk.database.TableFavorites).\n"
                  + " Expected:\n" + _infoFavouriteList + "\n"
                  + " Found:\n" + _existingFavouriteList);
        }
      }
    }, "332777d440e695613541b62f15988d79", "6b9ab5aa25e3dd75ea114ca577d46186");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(_openCallback)
            .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only the tables named here notify observers; a table left out would change without
    // invalidating any query that reads it.
    return new InvalidationTracker(this, "media_table","mapping_table","albums_table","favourite_list");
  }

  @Override
  public void clearAllTables() {
    // Throws if called on the main thread, since the deletes and VACUUM block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    final boolean _supportsDeferForeignKeys = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      super.beginTransaction();
      if (_supportsDeferForeignKeys) {
        // Deferring the checks to commit means the delete order cannot fail mid-way; by commit all
        // four tables are empty, so no reference is left dangling.
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      _db.execSQL("DELETE FROM `media_table`");
      _db.execSQL("DELETE FROM `mapping_table`");
      _db.execSQL("DELETE FROM `albums_table`");
      _db.execSQL("DELETE FROM `favourite_list`");
      super.setTransactionSuccessful();
    } finally {
      // Runs even if a delete throws; without setTransactionSuccessful having run, the transaction
      // rolls back.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // Forces the write-ahead log back into the main file; the cursor is closed at once because
      // only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when an enclosing transaction is
      // still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public GalleryDAO galleryDAO() {
    // Double-checked locking: the first check skips the lock once the DAO exists, and the second,
    // inside the lock, stops two racing threads from each building one.
    if (_galleryDAO != null) {
      return _galleryDAO;
    } else {
      synchronized(this) {
        if(_galleryDAO == null) {
          _galleryDAO = new GalleryDAO_Impl(this);
        }
        return _galleryDAO;
      }
    }
  }
}
