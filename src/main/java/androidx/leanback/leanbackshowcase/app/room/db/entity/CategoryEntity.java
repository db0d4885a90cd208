/*
 * Maps one row of the categories table to a bean that Room reads and writes through its getters
 * and setters, with the key stored in the _id column.
 */
package androidx.leanback.leanbackshowcase.app.room.db.entity;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A category of the catalogue; its videos name it in their category column.
 */
@Entity(tableName = "categories")
public class CategoryEntity {

    /**
     * Room treats an id of 0 as unset on insert and lets SQLite assign the next rowid; this key is
     * an int, while videos use a long.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    private int id;

    @ColumnInfo(name = "category_name")
    private String categoryName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
