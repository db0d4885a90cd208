/*
 * One view model for the catalogue screens over the injected VideosRepository. Categories, a
 * single video by id and search results come back as LiveData, and updateDatabase hands an edited
 * video to the repository. Every method passes straight through to the repository.
 */
package androidx.leanback.leanbackshowcase.app.room.viewmodel;

import android.app.Application;

import androidx.leanback.leanbackshowcase.app.room.db.entity.CategoryEntity;
import androidx.leanback.leanbackshowcase.app.room.db.entity.VideoEntity;
import androidx.leanback.leanbackshowcase.app.room.db.repo.VideosRepository;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;

import javax.inject.Inject;

/**
 * The catalogue's categories, single videos, search results and changes of a video.
 */
public class VideosViewModel extends AndroidViewModel {

    private final VideosRepository mRepository;

    @Inject
    public VideosViewModel(Application application, VideosRepository repository) {
        super(application);
        mRepository = repository;
    }

    public LiveData<List<CategoryEntity>> getAllCategories() {
        return mRepository.getAllCategories();
    }

    /**
     * The id is passed as given; the returned LiveData comes directly from the repository.
     */
    public LiveData<VideoEntity> getVideoById(long id) {
        return mRepository.getVideoById(id);
    }

    /**
     * The videos whose title or category contains the query.
     */
    public LiveData<List<VideoEntity>> getSearchResult(String query) {
        // The query is wrapped in percent signs on both sides, the form a LIKE pattern needs for a
        // contains match, so "war" is sent as "%war%".
        return mRepository.getSearchResult("%" + query + "%");
    }

    public void updateDatabase(VideoEntity video) {
        // Hands the video to the repository as given; how the write happens and on which thread is
        // left to the repository.
        mRepository.updateDatabase(video);
    }
}
