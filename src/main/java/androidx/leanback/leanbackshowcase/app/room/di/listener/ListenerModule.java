/*
 * Provides the catalogue screens' listeners as map entries keyed by fragment class, so that
 * ListenerFactory can give each fragment its own. Clicking a video card in the overview, search or
 * detail fragment opens LiveDataDetailActivity with the video's id, and the overview fragment's
 * search button opens SearchActivity. Selection in the overview fragment drives the background
 * through a main-thread Handler, one shared Glide target and DisplayModule's bindings, so those
 * bindings must be in the same graph.
 */
package androidx.leanback.leanbackshowcase.app.room.di.listener;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.leanback.app.BackgroundManager;
import androidx.leanback.leanbackshowcase.app.room.controller.detail.LiveDataDetailActivity;
import androidx.leanback.leanbackshowcase.app.room.controller.detail.LiveDataDetailViewWithVideoBackgroundFragment;
import androidx.leanback.leanbackshowcase.app.room.controller.overview.LiveDataFragment;
import androidx.leanback.leanbackshowcase.app.room.controller.search.SearchActivity;
import androidx.leanback.leanbackshowcase.app.room.controller.search.SearchFragment;
import androidx.leanback.leanbackshowcase.app.room.db.entity.VideoEntity;
import androidx.leanback.leanbackshowcase.app.room.di.scope.PerFragment;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;

/**
 * The listeners of the catalogue's screens, keyed by the fragment that uses them.
 */
@Module
public class ListenerModule {

    /**
     * How long a card must stay selected before the background follows it.
     */
    private static final long BACKGROUND_UPDATE_DELAY_MS = 300;

    /**
     * This binding is unscoped, so each injection gets its own Handler on the main looper.
     * removeCallbacksAndMessages(null) clears only what was posted through the handler the
     * selection listener received.
     */
    @Provides
    Handler provideMainThreadHandler() {
        return new Handler(Looper.getMainLooper());
    }

    @PerFragment
    @Provides
    @IntoMap
    @ListenerModuleKey(LiveDataFragment.class)
    View.OnClickListener provideOnClickSearchButtonListener(final Activity activity) {
        // The view argument is ignored, so any view given this listener opens search.
        return view -> activity.startActivity(new Intent(activity, SearchActivity.class));
    }

    @PerFragment
    @Provides
    @IntoMap
    @ListenerModuleKey(LiveDataFragment.class)
    OnItemViewClickedListener provideOnItemViewClickListenerForLiveDataFragment(Activity activity) {
        // The three item-click providers differ only in their map key, and each fragment scope
        // gets its own listener from openDetailOnClick.
        return openDetailOnClick(activity);
    }

    @PerFragment
    @Provides
    @IntoMap
    @ListenerModuleKey(SearchFragment.class)
    OnItemViewClickedListener provideOnItemViewClickListenerForLiveDataDetailFragmentSearch(
            Activity activity) {
        return openDetailOnClick(activity);
    }

    @PerFragment
    @Provides
    @IntoMap
    @ListenerModuleKey(LiveDataDetailViewWithVideoBackgroundFragment.class)
    OnItemViewClickedListener provideOnItemViewClickListenerForLiveDataDetailFragment(
            Activity activity) {
        return openDetailOnClick(activity);
    }

    /**
     * Shows the selected video's background image once the selection has rested, and the default
     * background when the image can't be loaded. All loads go into one target, so that Glide
     * drops an older load that has not landed yet.
     */
    @PerFragment
    @Provides
    @IntoMap
    @ListenerModuleKey(LiveDataFragment.class)
    OnItemViewSelectedListener provideOnItemViewSelectedListener(final Activity activity,
            final DisplayMetrics metrics, final BackgroundManager backgroundManager,
            final RequestOptions defaultPlaceHolder, final Drawable finalDrawable,
            final Handler mainHandler) {
        // The target is sized to the full display, so Glide loads the background at widthPixels by
        // heightPixels before onResourceReady hands it to the manager.
        final CustomTarget<Drawable> background =
                new CustomTarget<Drawable>(metrics.widthPixels, metrics.heightPixels) {
                    @Override
                    public void onResourceReady(Drawable resource,
                            Transition<? super Drawable> transition) {
                        backgroundManager.setDrawable(resource);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        backgroundManager.setDrawable(finalDrawable);
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        // This runs whenever Glide clears the request held by this target, and it
                        // sets the default background only while the manager is still attached to
                        // a window.
                        if (backgroundManager.isAttached()) {
                            backgroundManager.setDrawable(finalDrawable);
                        }
                    }
                };
        return (itemViewHolder, item, rowViewHolder, row) -> {
            // Rows may hold items that are not videos. These return before the handler is touched,
            // so the current background and any update still pending both stay as they are.
            if (!(item instanceof VideoEntity)) {
                return;
            }
            final String url = ((VideoEntity) item).getBgImageUrl();
            // Clearing every pending message first means only the last selection within 300 ms
            // loads. For example, moving across cards A, B and C 100 ms apart cancels the posts
            // for A and B, and C's image loads 300 ms after C was selected.
            mainHandler.removeCallbacksAndMessages(null);
            mainHandler.postDelayed(() -> {
                // The post can run after the activity has been destroyed, and Glide.with throws
                // IllegalArgumentException for a destroyed activity, so the load is skipped in
                // that case.
                if (activity.isDestroyed()) {
                    return;
                }
                // A null url makes Glide fail the request, so onLoadFailed puts up the default
                // background.
                Glide.with(activity).load(url).apply(defaultPlaceHolder).into(background);
            }, BACKGROUND_UPDATE_DELAY_MS);
        };
    }

    /**
     * Shared body of the three item-click listeners. Items that are not videos are ignored, and a
     * video opens the detail activity with its id stored as a long extra, so the receiving side
     * must read it with getLongExtra.
     */
    private static OnItemViewClickedListener openDetailOnClick(final Activity activity) {
        return (itemViewHolder, item, rowViewHolder, row) -> {
            if (item instanceof VideoEntity) {
                Intent intent = new Intent(activity, LiveDataDetailActivity.class);
                intent.putExtra(LiveDataDetailActivity.VIDEO_ID, ((VideoEntity) item).getId());
                activity.startActivity(intent);
            }
        };
    }
}
