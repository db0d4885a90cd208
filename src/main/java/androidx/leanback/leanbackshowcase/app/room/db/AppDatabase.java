/*
 * Holds the catalogue's one Room database and seeds it. getInstance(Context) builds the database
 * once and schedules the seeding on Room's query executor, so the calling thread never waits on
 * the disk. close clears the shared reference so that a later call can reopen the database.
 * Seeding reads the feed and inserts each category followed by its videos, all in one transaction.
 */
package androidx.leanback.leanbackshowcase.app.room.db;

import android.content.Context;
import android.database.Cursor;

import androidx.leanback.leanbackshowcase.app.room.db.constant.GsonConstant;
import androidx.leanback.leanbackshowcase.app.room.db.dao.CategoryDao;
import androidx.leanback.leanbackshowcase.app.room.db.dao.VideoDao;
import androidx.leanback.leanbackshowcase.app.room.db.entity.CategoryEntity;
import androidx.leanback.leanbackshowcase.app.room.db.entity.VideoEntity;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.allwatchlists.www.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The catalogue database, one per app. Its tables are filled from the feed in res/raw on the first
 * start, when the categories table is still empty.
 */
@Database(entities = {VideoEntity.class, CategoryEntity.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    private static final String DATABASE_NAME = "video-catalogue.db";

    // Written and cleared only under the class lock, which the static synchronized methods and
    // close share.
    private static AppDatabase sInstance;

    public abstract VideoDao videoDao();

    public abstract CategoryDao categoryDao();

    /**
     * Opens the app's database on the first call, and fills it from the feed on Room's query
     * executor if it is empty.
     */
    public static synchronized AppDatabase getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept because the database outlives any activity that
            // first asks for it.
            final Context appContext = context.getApplicationContext();
            final AppDatabase database =
                    Room.databaseBuilder(appContext, AppDatabase.class, DATABASE_NAME).build();
            // runInTransaction commits every insert or none. If reading or parsing the feed
            // throws, nothing is written, and the categories table is still empty for the check at
            // the next app start.
            database.getQueryExecutor().execute(
                    () -> database.runInTransaction(() -> database.fillFromFeedIfEmpty(appContext)));
            sInstance = database;
        }
        return sInstance;
    }

    /**
     * The instance that getInstance(Context) opened, or null before the app opened it.
     */
    public static synchronized AppDatabase getInstance() {
        return sInstance;
    }

    /**
     * Closing the app's database lets the next getInstance(Context) open it again.
     */
    @Override
    public void close() {
        // Locks the same class object as the static synchronized methods, so a close cannot
        // interleave with getInstance.
        synchronized (AppDatabase.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
        super.close();
    }

    // Returns Void so it can be passed as the Callable form of runInTransaction, which, unlike a
    // Runnable, may throw the checked IOException.
    private Void fillFromFeedIfEmpty(Context context) throws IOException {
        try (Cursor cursor = query("SELECT COUNT(*) FROM categories", null)) {
            // Only categories is counted. It gets its rows in the same transaction as videos, so a
            // non-empty categories table means the seed has already committed.
            if (cursor.moveToFirst() && cursor.getInt(0) > 0) {
                return null;
            }
        }
        JsonObject feed;
        // try-with-resources closes the raw resource stream even when parsing throws.
        try (Reader reader = new InputStreamReader(
                context.getResources().openRawResource(R.raw.catalogue_feed), StandardCharsets.UTF_8)) {
            feed = new JsonParser().parse(reader).getAsJsonObject();
        }
        // Each array element is one category, inserted before its videos, which refer to it by
        // name rather than by id; each category's videos go in as one batch.
        for (JsonElement categoryElement : feed.getAsJsonArray(GsonConstant.GOOGLE_VIDEO_TAG)) {
            JsonObject categoryJson = categoryElement.getAsJsonObject();
            String categoryName = categoryJson.get(GsonConstant.CATEGORY).getAsString();
            CategoryEntity category = new CategoryEntity();
            category.setCategoryName(categoryName);
            categoryDao().insertCategory(category);

            List<VideoEntity> videos = new ArrayList<>();
            for (JsonElement videoElement : categoryJson.getAsJsonArray(GsonConstant.VIDEOS)) {
                JsonObject videoJson = videoElement.getAsJsonObject();
                // The first source is the video itself, the last one its trailer.
                JsonArray sources = videoJson.getAsJsonArray(GsonConstant.VIDEO_URLS);
                VideoEntity video = new VideoEntity();
                video.setCategory(categoryName);
                video.setTitle(videoJson.get(GsonConstant.TITLE).getAsString());
                video.setDescription(videoJson.get(GsonConstant.DESCRIPTION).getAsString());
                video.setStudio(videoJson.get(GsonConstant.STUDIO).getAsString());
                video.setCardImageUrl(videoJson.get(GsonConstant.CARD_IMAGE_URL).getAsString());
                video.setBgImageUrl(videoJson.get(GsonConstant.BACKGROUND_IMAGE_URL).getAsString());
                video.setVideoUrl(sources.get(0).getAsString());
                // Only the first and last sources are used: sources a, b and c give video a and
                // trailer c, and a single source serves as both.
                video.setTrailerVideoUrl(sources.get(sources.size() - 1).getAsString());
                videos.add(video);
            }
            videoDao().insertAllVideos(videos);
        }
        return null;
    }
}
