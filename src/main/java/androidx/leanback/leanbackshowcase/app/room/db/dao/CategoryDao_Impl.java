/*
 * Implements CategoryDao on a Room database. insertCategory writes one row through an
 * insert-or-replace statement inside a transaction. loadAllCategories returns LiveData that reads
 * the whole categories table. The first computation registers an observer on that table, so a
 * later write triggers invalidate() and a fresh query on the database's query executor. Rows
 * become CategoryEntity objects through convertCursorToCategoryEntity.
 */
package androidx.leanback.leanbackshowcase.app.room.db.dao;

import android.database.Cursor;

import androidx.leanback.leanbackshowcase.app.room.db.entity.CategoryEntity;
import androidx.lifecycle.ComputableLiveData;
import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class CategoryDao_Impl implements CategoryDao {
  private final RoomDatabase db;

  private final EntityInsertionAdapter insertionAdapterOfCategoryEntity;

  public CategoryDao_Impl(RoomDatabase db) {
    this.db = db;
    this.insertionAdapterOfCategoryEntity = new EntityInsertionAdapter<CategoryEntity>(db) {
      @Override
      public String createQuery() {
        // nullif turns a bound id of 0 into NULL rather than storing 0; any other id, say 7, is
        // written as 7. OR REPLACE swaps out an existing row that clashes on a unique key instead
        // of failing.
        return "INSERT OR REPLACE INTO `categories`(`_id`,`category_name`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CategoryEntity value) {
        stmt.bindLong(1, value.getId());
        if (value.getCategoryName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCategoryName());
        }
      }
    };
  }

  @Override
  public void insertCategory(CategoryEntity category) {
    // If insert throws, setTransactionSuccessful is skipped and endTransaction rolls the write
    // back.
    db.beginTransaction();
    try {
      insertionAdapterOfCategoryEntity.insert(category);
      db.setTransactionSuccessful();
    } finally {
      db.endTransaction();
    }
  }

  @Override
  public LiveData<List<CategoryEntity>> loadAllCategories() {
    final String _sql = "SELECT * FROM categories";
    // The pooled statement is kept for the LiveData's whole lifetime because every recompute
    // reruns it; it is released only in finalize below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<CategoryEntity>>(db.getQueryExecutor()) {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<CategoryEntity> compute() {
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("categories") {
            @Override
            public void onInvalidated(Set<String> tables) {
              invalidate();
            }
          };
          db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = db.query(_statement);
        try {
          // getCount sizes the list up front; an empty table gives an empty list, never null.
          final List<CategoryEntity> _result = new ArrayList<CategoryEntity>(_cursor.getCount());
          while(_cursor.moveToNext()) {
              final CategoryEntity _item = convertCursorToCategoryEntity(_cursor);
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

  private CategoryEntity convertCursorToCategoryEntity(Cursor cursor) {
    final int _cursorIndexOfId = cursor.getColumnIndex("_id");
    final int _cursorIndexOfCategoryName = cursor.getColumnIndex("category_name");
    final CategoryEntity _entity = new CategoryEntity();
    // getColumnIndex returns -1 for a column the cursor lacks; that field then keeps the entity's
    // default value.
    if (_cursorIndexOfId != -1) {
      final int _tmp;
      _tmp = cursor.getInt(_cursorIndexOfId);
      _entity.setId(_tmp);
    }
    if (_cursorIndexOfCategoryName != -1) {
      final String _tmp;
      _tmp = cursor.getString(_cursorIndexOfCategoryName);
      _entity.setCategoryName(_tmp);
    }
    return _entity;
  }
}
