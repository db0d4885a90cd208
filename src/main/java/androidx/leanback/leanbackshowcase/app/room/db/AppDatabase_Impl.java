/*
 * Implements the database's opening, schema check and DAO access. createOpenHelper wraps a
 * delegate in a RoomOpenHelper. The delegate creates and drops the two tables, passes create and
 * open events to registered callbacks, and compares the tables found on disk with the expected
 * layout. The invalidation tracker watches videos and categories, so observers of either table
 * hear about writes. The DAOs are built lazily, one per database, and clearAllTables empties both
 * tables and then compacts the file.
 */
package androidx.leanback.leanbackshowcase.app.room.db;

import androidx.leanback.leanbackshowcase.app.room.db.dao.CategoryDao;
import androidx.leanback.leanbackshowcase.app.room.db.dao.CategoryDao_Impl;
import androidx.leanback.leanbackshowcase.app.room.db.dao.VideoDao;
import androidx.leanback.leanbackshowcase.app.room.db.dao.VideoDao_Impl;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * volatile lets the unlocked first check in videoDao see a fully built DAO once another thread
   * has published it.
   */
  private volatile VideoDao _videoDao;

  private volatile CategoryDao _categoryDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Version 1 matches the version on AppDatabase's @Database annotation. The first identity
    // string passed at the end of this call is the same one createAllTables stores in
    // room_master_table, so a schema change touches all of these together.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // _id is the autoincrement key, so inserted videos get their ids here. video_is_rented
        // holds the rented flag as a NOT NULL integer; every other column may be null. IF NOT
        // EXISTS keeps the statement from failing on a table that is already there.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `videos` (`video_description` TEXT, `card_image_url` TEXT, `bg_image_url` TEXT, `video_name` TEXT, `studio` TEXT, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `video_downloaded_uri` TEXT, `bg_image_downloaded_uri` TEXT, `card_image_downloaded_uri` TEXT, `category` TEXT, `video_url` TEXT, `trailer_video_url` TEXT, `video_is_rented` INTEGER NOT NULL, `working_status` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `categories` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `category_name` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"9dc1e9580ef620ced05fcaed5ca0a905\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the two data tables are dropped; room_master_table stays.
        _db.execSQL("DROP TABLE IF EXISTS `videos`");
        _db.execSQL("DROP TABLE IF EXISTS `categories`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored before the tracker and the callbacks run, so they can query
        // through this instance.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The capacity of 14 equals the number of columns. Each Column gives the name, the type,
        // whether the column is NOT NULL, and its position in the primary key, where 0 means it is
        // not part of the key; _id is the only column at position 1.
        final HashMap<String, TableInfo.Column> _columnsVideos = new HashMap<String, TableInfo.Column>(14);
        _columnsVideos.put("video_description", new TableInfo.Column("video_description", "TEXT", false, 0));
        _columnsVideos.put("card_image_url", new TableInfo.Column("card_image_url", "TEXT", false, 0));
        _columnsVideos.put("bg_image_url", new TableInfo.Column("bg_image_url", "TEXT", false, 0));
        _columnsVideos.put("video_name", new TableInfo.Column("video_name", "TEXT", false, 0));
        _columnsVideos.put("studio", new TableInfo.Column("studio", "TEXT", false, 0));
        _columnsVideos.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsVideos.put("video_downloaded_uri", new TableInfo.Column("video_downloaded_uri", "TEXT", false, 0));
        _columnsVideos.put("bg_image_downloaded_uri", new TableInfo.Column("bg_image_downloaded_uri", "TEXT", false, 0));
        _columnsVideos.put("card_image_downloaded_uri", new TableInfo.Column("card_image_downloaded_uri", "TEXT", false, 0));
        _columnsVideos.put("category", new TableInfo.Column("category", "TEXT", false, 0));
        _columnsVideos.put("video_url", new TableInfo.Column("video_url", "TEXT", false, 0));
        _columnsVideos.put("trailer_video_url", new TableInfo.Column("trailer_video_url", "TEXT", false, 0));
        _columnsVideos.put("video_is_rented", new TableInfo.Column("video_is_rented", "INTEGER", true, 0));
        _columnsVideos.put("working_status", new TableInfo.Column("working_status", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVideos = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVideos = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVideos = new TableInfo("videos", _columnsVideos, _foreignKeysVideos, _indicesVideos);
        final TableInfo _existingVideos = TableInfo.read(_db, "videos");
        // Any difference in columns, types, nullability, foreign keys or indices fails the open,
        // with both layouts in the message, instead of letting the DAOs run against a table shaped
        // differently from what they expect.
        if (! _infoVideos.equals(_existingVideos)) {
          throw new IllegalStateException("Migration didn't properly handle videos(androidx.leanback.leanbackshowcase.app.room.db.entity.VideoEntity).\n"
                  + " Expected:\n" + _infoVideos + "\n"
                  + " Found:\n" + _existingVideos);
        }
        final HashMap<String, TableInfo.Column> _columnsCategories = new HashMap<String, TableInfo.Column>(2);
        _columnsCategories.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1));
        _columnsCategories.put("category_name", new TableInfo.Column("category_name", "TEXT", false, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCategories = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCategories = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCategories = new TableInfo("categories", _columnsCategories, _foreignKeysCategories, _indicesCategories);
        final TableInfo _existingCategories = TableInfo.read(_db, "categories");
        if (! _infoCategories.equals(_existingCategories)) {
          throw new IllegalStateException("Migration didn't properly handle categories(androidx.leanback.leanbackshowcase.app.room.db.entity.CategoryEntity).\n"
                  + " Expected:\n" + _infoCategories + "\n"
                  + " Found:\n" + _existingCategories);
        }
      }
    }, "9dc1e9580ef620ced05fcaed5ca0a905", "a3f0c7d94b1e2d8f6c5b4a3928170e6d");
    // The file name comes from the configuration, which carries the name given to
    // Room.databaseBuilder.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Listing both tables lets LiveData queries on either table run again after writes.
    return new InvalidationTracker(this, "videos","categories");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, since the deletes and the VACUUM below work on disk.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `videos`");
      _db.execSQL("DELETE FROM `categories`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs even if a delete throws, and rolls back when setTransactionSuccessful
      // was not reached.
      super.endTransaction();
      // The checkpoint writes the write-ahead log back into the main file before the compaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so it is skipped when this call itself sits
      // inside an outer one.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public VideoDao videoDao() {
    // Double-checked creation: the fast path reads the volatile field without locking, and the
    // second check under the lock keeps two threads from building two DAOs.
    if (_videoDao != null) {
      return _videoDao;
    } else {
      synchronized(this) {
        if(_videoDao == null) {
          _videoDao = new VideoDao_Impl(this);
        }
        return _videoDao;
      }
    }
  }

  @Override
  public CategoryDao categoryDao() {
    // Same pattern as videoDao, with its own field.
    if (_categoryDao != null) {
      return _categoryDao;
    } else {
      synchronized(this) {
        if(_categoryDao == null) {
          _categoryDao = new CategoryDao_Impl(this);
        }
        return _categoryDao;
      }
    }
  }
}
