/*
 * Hands out LiveData reads straight from the video and category DAOs, and sends the only write, a
 * video update, to the database's query executor. The four reads return at once, and their results
 * reach callers only through observers of those LiveData.
 */
package androidx.leanback.leanbackshowcase.app.room.db.repo;

import androidx.leanback.leanbackshowcase.app.room.db.AppDatabase;
import androidx.leanback.leanbackshowcase.app.room.db.dao.CategoryDao;
import androidx.leanback.leanbackshowcase.app.room.db.dao.VideoDao;
import androidx.leanback.leanbackshowcase.app.room.db.entity.CategoryEntity;
import androidx.leanback.leanbackshowcase.app.room.db.entity.VideoEntity;
import androidx.lifecycle.LiveData;

import java.util.List;
import java.util.concurrent.Executor;

import javax.inject.Inject;

/**
 * The catalogue's data for the view models, over the app's database that the Application opened.
 */
public class VideosRepository {

    private final VideoDao videoDao;

    private final CategoryDao categoryDao;

    private final Executor executor;

    @Inject
    public VideosRepository() {
        // The database is looked up once here, and every call on this instance then shares the two
        // DAOs and the executor taken from it.
        AppDatabase database = AppDatabase.getInstance();
        videoDao = database.videoDao();
        categoryDao = database.categoryDao();
        executor = database.getQueryExecutor();
    }

    public LiveData<List<CategoryEntity>> getAllCategories() {
        return categoryDao.loadAllCategories();
    }

    public LiveData<List<VideoEntity>> getVideosInSameCategoryLiveData(String category) {
        return videoDao.loadVideoInSameCateogry(category);
    }

    public LiveData<VideoEntity> getVideoById(long id) {
        return videoDao.loadVideoById(id);
    }

    /**
     * The query is matched with LIKE against titles and categories: the caller adds the wildcards.
     */
    public LiveData<List<VideoEntity>> getSearchResult(String query) {
        // For example "%war%" finds the title "The War Years", because SQLite's LIKE ignores ASCII
        // case, while "war" alone matches only a whole value equal to it.
        return videoDao.searchVideos(query);
    }

    public void updateDatabase(final VideoEntity video) {
        // The update is queued instead of run here, so this method returns before the row changes
        // and reports neither a result nor a failure to its caller.
        executor.execute(() -> videoDao.updateVideo(video));
    }
}
