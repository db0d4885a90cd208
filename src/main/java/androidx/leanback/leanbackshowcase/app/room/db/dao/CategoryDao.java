package androidx.leanback.leanbackshowcase.app.room.db.dao;

import androidx.leanback.leanbackshowcase.app.room.db.entity.CategoryEntity;
import androidx.lifecycle.LiveData;

import java.util.List;

// insert a category into the category table and load all categories
public interface CategoryDao {

    /**
     * An id of 0 gets a fresh key, and an existing id replaces that row.
     */
    void insertCategory(CategoryEntity category);

    LiveData<List<CategoryEntity>> loadAllCategories();
}
