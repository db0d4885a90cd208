/*
 * Gives a screen the videos of one category as LiveData. The category is passed on to the injected
 * VideosRepository, which the injector supplies together with the Application.
 */
package androidx.leanback.leanbackshowcase.app.room.viewmodel;

import android.app.Application;

import androidx.leanback.leanbackshowcase.app.room.db.entity.VideoEntity;
import androidx.leanback.leanbackshowcase.app.room.db.repo.VideosRepository;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import java.util.List;

import javax.inject.Inject;

/**
 * The videos of one category: a browse row, or the related row of a detail screen.
 */
public class VideosInSameCategoryViewModel extends AndroidViewModel {

    private final VideosRepository mRepository;

    @Inject
    public VideosInSameCategoryViewModel(Application application, VideosRepository repository) {
        super(application);
        mRepository = repository;
    }

    public LiveData<List<VideoEntity>> getVideosInSameCategory(String category) {
        // Returns the repository's LiveData unchanged, with the category string passed exactly as
        // given.
        return mRepository.getVideosInSameCategoryLiveData(category);
    }
}
