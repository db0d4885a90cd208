package androidx.leanback.leanbackshowcase.app.room.viewmodel;

import android.app.Application;

import androidx.leanback.leanbackshowcase.app.room.db.entity.CategoryEntity;
import androidx.leanback.leanbackshowcase.app.room.db.entity.VideoEntity;
import androidx.leanback.leanbackshowcase.app.room.db.repo.VideosRepository;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import java.util.List;

import javax.inject.Inject;

/**
 * The catalogue's categories, single videos, search results and changes of a video.
 */
public class VideosViewModel extends AndroidViewModel {

    private final VideosRepository mRepository;

    private final MutableLiveData<String> mQuery = new MutableLiveData<>();

    private final LiveData<List<VideoEntity>> mSearchResults;

    @Inject
    public VideosViewModel(Application application, VideosRepository repository) {
        super(application);
        mRepository = repository;
        mSearchResults = Transformations.switchMap(mQuery,
                query -> mRepository.getSearchResult("%" + query + "%"));
    }

    public LiveData<List<CategoryEntity>> getAllCategories() {
        return mRepository.getAllCategories();
    }

    public LiveData<VideoEntity> getVideoById(long id) {
        return mRepository.getVideoById(id);
    }

    public LiveData<List<VideoEntity>> getSearchResult() {
        return mSearchResults;
    }

    public void setQueryMessage(String query) {
        mQuery.setValue(query);
    }

    public void updateDatabase(VideoEntity video) {
        mRepository.updateDatabase(video);
    }
}
