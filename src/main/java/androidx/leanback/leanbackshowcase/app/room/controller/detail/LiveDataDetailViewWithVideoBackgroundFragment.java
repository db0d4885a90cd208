/*
 * Drives one video's detail page from LiveData. onCreate injects the fields through a subcomponent
 * built with this activity, this fragment and this click listener. It then wires the background
 * controller and the rows adapter and observes the video whose id the intent carries. Every
 * delivery of that video goes through bind, which rebuilds the action row each time but loads
 * images and subscribes to the same-category list only on the first delivery; showRelated fills
 * the related row from that list. Clicking an action either marks the video rented and writes it
 * back, or plays its trailer or full video behind the details.
 */
package androidx.leanback.leanbackshowcase.app.room.controller.detail;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;

import androidx.fragment.app.FragmentActivity;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.DetailsSupportFragment;
import androidx.leanback.app.DetailsSupportFragmentBackgroundController;
import androidx.leanback.leanbackshowcase.app.room.CatalogueApplication;
import androidx.leanback.leanbackshowcase.app.room.adapter.ListAdapter;
import androidx.leanback.leanbackshowcase.app.room.db.entity.VideoEntity;
import androidx.leanback.leanbackshowcase.app.room.viewmodel.VideosInSameCategoryViewModel;
import androidx.leanback.leanbackshowcase.app.room.viewmodel.VideosViewModel;
import androidx.leanback.media.MediaPlayerGlue;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.FullWidthDetailsOverviewSharedElementHelper;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.OnActionClickedListener;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.PresenterSelector;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * A video's details over its background image: its actions rent it, and play its trailer or the
 * rented video in the background; below, the other videos of its category.
 */
@SuppressWarnings("rawtypes")
public class LiveDataDetailViewWithVideoBackgroundFragment extends DetailsSupportFragment
        implements OnActionClickedListener {

    @Inject DetailsSupportFragmentBackgroundController mDetailsBgController;
    @Inject @Named("rows") ArrayObjectAdapter mRowsAdapter;
    @Inject DetailsOverviewRow mDescriptionOverviewRow;
    @Inject MediaPlayerGlue mVideoGlue;
    @Inject @Named("overview_row") ArrayObjectAdapter mActionAdapter;
    @Inject BackgroundManager mBackgroundManager;
    @Inject FullWidthDetailsOverviewSharedElementHelper mHelper;
    @Inject DisplayMetrics mMetrics;
    @Inject ListRow mRelatedRow;
    @Inject ListAdapter<VideoEntity> mRelatedRowAdapter;
    @Inject PresenterSelector mPs;
    @Inject @Named("play") Action mActionPlay;
    @Inject @Named("preview") Action mActionPreview;
    @Inject @Named("rent") Action mActionRent;
    @Inject @Named("loading") Action mActionLoading;
    @Inject ViewModelProvider.Factory viewModelFactory;
    @Inject Map<Class, OnItemViewClickedListener> viewOnClickListenerMap;
    @Inject RequestOptions mDefaultPlaceHolder;

    private VideosViewModel mViewModel;

    /**
     * The video last delivered to bind. It stays null until the first non-null delivery, and
     * showRelated and the action handler both read it after that point.
     */
    private VideoEntity mVideo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = requireActivity();
        ((CatalogueApplication) activity.getApplication()).getApplicationComponent()
                .presenterBuilder()
                .activity(activity)
                .detailsSupportFragment(this)
                .actionClickedListener(this)
                .build()
                .inject(this);

        // The glue is bound to the controller once here; playInBackground later changes only its
        // title and URL.
        mDetailsBgController.enableParallax();
        mDetailsBgController.setupVideoPlayback(mVideoGlue);
        setAdapter(mRowsAdapter);
        setOnItemViewClickedListener(
                viewOnClickListenerMap.get(LiveDataDetailViewWithVideoBackgroundFragment.class));

        mViewModel = new ViewModelProvider(this, viewModelFactory).get(VideosViewModel.class);
        // With no extra the id is 0, and the page then stays empty unless a video with that id
        // arrives, because bind ignores null.
        long videoId = activity.getIntent().getLongExtra(LiveDataDetailActivity.VIDEO_ID, 0);
        mViewModel.getVideoById(videoId).observe(this, this::bind);
    }

    private void bind(VideoEntity video) {
        if (video == null) {
            return;
        }
        // Judged before mVideo is overwritten, so it is true only for the first non-null video.
        // Later updates, such as the rented flag changing, redraw the actions without reloading
        // images or adding a second related-list observer.
        boolean firstBind = mVideo == null;
        mVideo = video;
        mDescriptionOverviewRow.setItem(video);
        // Clearing first keeps the row at exactly two actions: play or rent, then preview. It also
        // removes the loading action that onActionClicked put in rent's place, once bind runs
        // again with the rented video.
        mActionAdapter.clear();
        mActionAdapter.add(video.isRented() ? mActionPlay : mActionRent);
        mActionAdapter.add(mActionPreview);
        if (firstBind) {
            loadImages(video);
            // The subscription comes after mVideo is set, because showRelated compares against
            // mVideo and must not find it null when the list arrives.
            new ViewModelProvider(this, viewModelFactory).get(VideosInSameCategoryViewModel.class)
                    .getVideosInSameCategory(video.getCategory())
                    .observe(this, this::showRelated);
        }
    }

    /**
     * The card image goes to the overview row with the injected placeholder options; if it fails,
     * the row shows the error drawable, which may be null. The background is loaded at the
     * display's pixel size and becomes the controller's cover; if that load fails, no cover is
     * set.
     */
    private void loadImages(VideoEntity video) {
        Glide.with(this).load(video.getCardImageUrl()).apply(mDefaultPlaceHolder)
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource,
                            Transition<? super Drawable> transition) {
                        mDescriptionOverviewRow.setImageDrawable(resource);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        mDescriptionOverviewRow.setImageDrawable(errorDrawable);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
        Glide.with(this).asBitmap().load(video.getBgImageUrl())
                .into(new CustomTarget<Bitmap>(mMetrics.widthPixels, mMetrics.heightPixels) {
                    @Override
                    public void onResourceReady(Bitmap resource,
                            Transition<? super Bitmap> transition) {
                        mDetailsBgController.setCoverBitmap(resource);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                    }
                });
    }

    /**
     * Builds a new list without the shown video, so the adapter never holds the LiveData's own
     * list. Example: same-category ids 3, 5 and 8 while showing 5 give 3 and 8.
     */
    private void showRelated(List<VideoEntity> videos) {
        List<VideoEntity> others = new ArrayList<>();
        for (VideoEntity video : videos) {
            if (video.getId() != mVideo.getId()) {
                others.add(video);
            }
        }
        mRelatedRowAdapter.setItems(others);
    }

    @Override
    public void onActionClicked(Action action) {
        // Actions are compared by reference, so each branch matches only the exact injected
        // instance.
        if (action == mActionRent) {
            // The loading action takes rent's place until bind next runs. indexOf finds rent's
            // slot, which bind always fills first when the video is not rented.
            mActionAdapter.replace(mActionAdapter.indexOf(mActionRent), mActionLoading);
            // The flag is set on the same object that bind received, and that object is then
            // handed to updateDatabase.
            mVideo.setRented(true);
            mViewModel.updateDatabase(mVideo);
        } else if (action == mActionPreview) {
            playInBackground(mVideo.getTrailerVideoUrl());
        } else if (action == mActionPlay) {
            playInBackground(mVideo.getVideoUrl());
        }
    }

    /**
     * Title and URL reach the glue before playWhenPrepared, so playback starts from the new
     * source; switchToVideo then hides the cover image and shows the video. Each call replaces
     * whatever was playing.
     */
    private void playInBackground(String url) {
        mVideoGlue.setTitle(mVideo.getTitle());
        mVideoGlue.setVideoUrl(url);
        mVideoGlue.playWhenPrepared();
        mDetailsBgController.switchToVideo();
    }
}
