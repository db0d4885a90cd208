/*
 * Implements VideoDao on Room. Writes go through two statement adapters, each inside a
 * transaction. Each read builds a pooled, pre-bound query wrapped in a ComputableLiveData. The
 * first compute registers an observer on the videos table, so any later write to it, including
 * insertAllVideos or updateVideo, invalidates the LiveData and reruns the query on the database's
 * query executor. Every read maps rows through convertCursorToVideoEntity, and both binders must
 * keep their parameter order in step with their SQL column lists.
 */
package androidx.leanback.leanbackshowcase.app.room.db.dao;

import android.database.Cursor;

import androidx.leanback.leanbackshowcase.app.room.db.entity.VideoEntity;
import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class VideoDao_Impl implements VideoDao {
  private final RoomDatabase db;

  /**
   * Writes whole VideoEntity rows with INSERT OR REPLACE; its binder fills the 14 placeholders in
   * column-list order.
   */
  private final EntityInsertionAdapter insertionAdapterOfVideoEntity;

  /**
   * Rewrites every column of the row whose _id matches the entity; the entity's id is bound both
   * as a new value and in the WHERE clause.
   */
  private final EntityDeletionOrUpdateAdapter updateAdapterOfVideoEntity;

  public VideoDao_Impl(RoomDatabase db) {
    this.db = db;
    this.insertionAdapterOfVideoEntity = new EntityInsertionAdapter<VideoEntity>(db) {
      @Override
      public String createQuery() {
        // Fourteen columns, with _id sixth. nullif stores an id of 0 as NULL, while a nonzero id
        // such as 42 is kept and, through OR REPLACE, replaces a row that clashes with it on a
        // unique key.
        return "INSERT OR REPLACE INTO `videos`(`video_description`,`card_image_url`,`bg_image_url`,`video_name`,`studio`,`_id`,`video_downloaded_uri`,`bg_image_downloaded_uri`,`card_image_downloaded_uri`,`category`,`video_url`,`trailer_video_url`,`video_is_rented`,`working_status`) VALUES (?,?,?,?,?,nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoEntity value) {
        // Parameter indexes follow the column list above; moving a column in the SQL without
        // renumbering these binds would write values into the wrong columns. Null strings are
        // bound as SQL NULL.
        if (value.getDescription() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDescription());
        }
        if (value.getCardImageUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCardImageUrl());
        }
        if (value.getBgImageUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBgImageUrl());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getStudio() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getStudio());
        }
        stmt.bindLong(6, value.getId());
        if (value.getVideoLocalStorageUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getVideoLocalStorageUrl());
        }
        if (value.getVideoBgImageLocalStorageUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getVideoBgImageLocalStorageUrl());
        }
        if (value.getVideoCardImageLocalStorageUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getVideoCardImageLocalStorageUrl());
        }
        if (value.getCategory() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCategory());
        }
        if (value.getVideoUrl() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getVideoUrl());
        }
        if (value.getTrailerVideoUrl() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getTrailerVideoUrl());
        }
        // SQLite has no boolean type, so rented is stored as 1 or 0 and read back as
        // nonzero-means-true.
        stmt.bindLong(13, value.isRented() ? 1 : 0);
        if (value.getStatus() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getStatus());
        }
      }
    };
    this.updateAdapterOfVideoEntity = new EntityDeletionOrUpdateAdapter<VideoEntity>(db) {
      @Override
      public String createQuery() {
        // OR REPLACE means that if the new values clash with another row on a unique key, that row
        // is removed instead of the update failing.
        return "UPDATE OR REPLACE `videos` SET `video_description` = ?,`card_image_url` = ?,`bg_image_url` = ?,`video_name` = ?,`studio` = ?,`_id` = ?,`video_downloaded_uri` = ?,`bg_image_downloaded_uri` = ?,`card_image_downloaded_uri` = ?,`category` = ?,`video_url` = ?,`trailer_video_url` = ?,`video_is_rented` = ?,`working_status` = ? WHERE `_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, VideoEntity value) {
        if (value.getDescription() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getDescription());
        }
        if (value.getCardImageUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCardImageUrl());
        }
        if (value.getBgImageUrl() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBgImageUrl());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTitle());
        }
        if (value.getStudio() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getStudio());
        }
        stmt.bindLong(6, value.getId());
        if (value.getVideoLocalStorageUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getVideoLocalStorageUrl());
        }
        if (value.getVideoBgImageLocalStorageUrl() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getVideoBgImageLocalStorageUrl());
        }
        if (value.getVideoCardImageLocalStorageUrl() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getVideoCardImageLocalStorageUrl());
        }
        if (value.getCategory() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getCategory());
        }
        if (value.getVideoUrl() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getVideoUrl());
        }
        if (value.getTrailerVideoUrl() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getTrailerVideoUrl());
        }
        stmt.bindLong(13, value.isRented() ? 1 : 0);
        if (value.getStatus() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getStatus());
        }
        // The fifteenth placeholder is the WHERE _id; index 6 gets the same id, so the row keeps
        // its key. An entity whose id matches no row changes nothing.
        stmt.bindLong(15, value.getId());
      }
    };
  }

  @Override
  public void insertAllVideos(List<VideoEntity> videoEntities) {
    // One transaction covers the whole list: either every entity is written or, if any insert
    // throws, none are. An empty list just commits an empty transaction.
    db.beginTransaction();
    try {
      insertionAdapterOfVideoEntity.insert(videoEntities);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public void updateVideo(VideoEntity video) {
    db.beginTransaction();
    try {
      // handle returns the number of rows changed, which is dropped here, so callers cannot tell
      // whether any row matched.
      updateAdapterOfVideoEntity.handle(video);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public LiveData<VideoEntity> loadVideoById(long id) {
    final String _sql = "SELECT * FROM videos WHERE _id = ?";
    // There is one bind slot. The id is bound now, before the LiveData exists, so every recompute
    // queries that same id.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    // compute runs on the database's query executor, not the calling thread; results reach
    // observers through getLiveData.
    return new ComputableLiveData<VideoEntity>(db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected VideoEntity compute() {
        // The observer is created and registered once, on the first compute. This field holds the
        // only strong reference to the weakly registered observer, so it lives as long as the
        // computation object.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("videos") {
            @Override
            public void onInvalidated(Set<String> tables) {
              // Any change to the videos table, not only to this row, marks the data stale and
              // reruns compute.
              invalidate();
            }
          };
          db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = db.query(_statement);
        try {
          final VideoEntity _result;
          // Only the first row is read. With no row for the id, the LiveData is given null, so
          // observers must handle null.
          if(_cursor.moveToFirst()) {
            _result = convertCursorToVideoEntity(_cursor);
          }  else  {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // Runs when the computation object is garbage collected and returns the statement to
        // Room's pool; releasing it earlier would break later recomputes.
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<List<VideoEntity>> loadVideoInSameCateogry(String category) {
    final String _sql = "SELECT * FROM videos WHERE category = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null category binds NULL, and category = NULL is never true in SQL, so the result is an
    // empty list rather than uncategorized videos.
    if (category == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, category);
    }
    // The observer watches the whole videos table, so any video write requeries this category.
    return new ComputableLiveData<List<VideoEntity>>(db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<VideoEntity> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("videos") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = db.query(_statement);
        try {
          // getCount presizes the list; no matching row gives an empty list, not null.
          final List<VideoEntity> _result = new ArrayList<VideoEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
              final VideoEntity _item = convertCursorToVideoEntity(_cursor);
              _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  @Override
  public LiveData<List<VideoEntity>> searchVideos(String queryMessage) {
    // The same text is bound unchanged to both placeholders and no wildcards are added. A caller
    // passing "dog" matches only a title or category equal to "dog" (ignoring ASCII case), while
    // "%dog%" matches any that contain it. A null query matches nothing.
    final String _sql = "SELECT * FROM videos WHERE video_name LIKE ? OR category LIKE ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (queryMessage == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, queryMessage);
    }
    _argIndex = 2;
    if (queryMessage == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, queryMessage);
    }
    // Search results refresh after any write to videos, so the list stays current after
    // updateVideo or insertAllVideos.
    return new ComputableLiveData<List<VideoEntity>>(db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<VideoEntity> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("videos") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = db.query(_statement);
        try {
          final List<VideoEntity> _result = new ArrayList<VideoEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
              final VideoEntity _item = convertCursorToVideoEntity(_cursor);
              _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    }.getLiveData();
  }

  /**
   * Called once per row, so the fourteen column lookups are repeated for each row. A -1 index
   * means the query did not return that column, and the field keeps its VideoEntity default.
   */
  private VideoEntity convertCursorToVideoEntity(Cursor cursor) {
    final int _cursorIndexOfDescription = cursor.getColumnIndex("video_description");
    final int _cursorIndexOfCardImageUrl = cursor.getColumnIndex("card_image_url");
    final int _cursorIndexOfBgImageUrl = cursor.getColumnIndex("bg_image_url");
    final int _cursorIndexOfTitle = cursor.getColumnIndex("video_name");
    final int _cursorIndexOfStudio = cursor.getColumnIndex("studio");
    final int _cursorIndexOfId = cursor.getColumnIndex("_id");
    final int _cursorIndexOfVideoLocalStorageUrl = cursor.getColumnIndex("video_downloaded_uri");
    final int _cursorIndexOfVideoBgImageLocalStorageUrl = cursor.getColumnIndex("bg_image_downloaded_uri");
    final int _cursorIndexOfVideoCardImageLocalStorageUrl = cursor.getColumnIndex("card_image_downloaded_uri");
    final int _cursorIndexOfCategory = cursor.getColumnIndex("category");
    final int _cursorIndexOfVideoUrl = cursor.getColumnIndex("video_url");
    final int _cursorIndexOfTrailerVideoUrl = cursor.getColumnIndex("trailer_video_url");
    final int _cursorIndexOfRented = cursor.getColumnIndex("video_is_rented");
    final int _cursorIndexOfStatus = cursor.getColumnIndex("working_status");
    final VideoEntity _entity = new VideoEntity();
    if (_cursorIndexOfDescription != -1) {
      final String _tmp;
      // getString returns null for a NULL column, so null fields written by the binders read back
      // as null.
      _tmp = cursor.getString(_cursorIndexOfDescription);
      _entity.setDescription(_tmp);
    }
    if (_cursorIndexOfCardImageUrl != -1) {
      final String _tmp;
      _tmp = cursor.getString(_cursorIndexOfCardImageUrl);
      _entity.setCardImageUrl(_tmp);
    }
    if (_cursorIndexOfBgImageUrl != -1) {
      final String _tmp;
      _tmp = cursor.getString(_cursorIndexOfBgImageUrl);
      _entity.setBgImageUrl(_tmp);
    }
    if (_cursorIndexOfTitle != -1) {
      final String _tmp;
      _tmp = cursor.getString(_cursorIndexOfTitle);
      _entity.setTitle(_tmp);
    }
    if (_cursorIndexOfStudio != -1) {
      final String _tmp;
      _tmp = cursor.getString(_cursorIndexOfStudio);
      _entity.setStudio(_tmp);
    }
    if (_cursorIndexOfId != -1) {
      final long _tmp;
      _tmp = cursor.getLong(_cursorIndexOfId);
      _entity.setId(_tmp);
    }
    if (_cursorIndexOfVideoLocalStorageUrl != -1) {
      final String _tmp;
      _tmp = cursor.getString(_cursorIndexOfVideoLocalStorageUrl);
      _entity.setVideoLocalStorageUrl(_tmp);
    }
    if (_cursorIndexOfVideoBgImageLocalStorageUrl != -1) {
      final String _tmp;
      _tmp = cursor.getString(_cursorIndexOfVideoBgImageLocalStorageUrl);
      _entity.setVideoBgImageLocalStorageUrl(_tmp);
    }
    if (_cursorIndexOfVideoCardImageLocalStorageUrl != -1) {
      final String _tmp;
      _tmp = cursor.getString(_cursorIndexOfVideoCardImageLocalStorageUrl);
      _entity.setVideoCardImageLocalStorageUrl(_tmp);
    }
    if (_cursorIndexOfCategory != -1) {
      final String _tmp;
      _tmp = cursor.getString(_cursorIndexOfCategory);
      _entity.setCategory(_tmp);
    }
    if (_cursorIndexOfVideoUrl != -1) {
      final String _tmp;
      _tmp = cursor.getString(_cursorIndexOfVideoUrl);
      _entity.setVideoUrl(_tmp);
    }
    if (_cursorIndexOfTrailerVideoUrl != -1) {
      final String _tmp;
      _tmp = cursor.getString(_cursorIndexOfTrailerVideoUrl);
      _entity.setTrailerVideoUrl(_tmp);
    }
    if (_cursorIndexOfRented != -1) {
      final boolean _tmp;
      final int _tmp2;
      _tmp2 = cursor.getInt(_cursorIndexOfRented);
      // Any nonzero stored value reads as rented; for example, 1 gives true and 0 gives false.
      _tmp = _tmp2 != 0;
      _entity.setRented(_tmp);
    }
    if (_cursorIndexOfStatus != -1) {
      final String _tmp;
      _tmp = cursor.getString(_cursorIndexOfStatus);
      _entity.setStatus(_tmp);
    }
    return _entity;
  }
}
