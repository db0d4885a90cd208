/*
 * Provides the detail screen's background controller, media player glue and shared-element helper
 * from the instances bound in the subcomponent. Building the helper also configures the overview
 * row's presenter: it registers the helper as the presenter's listener, turns off the presenter's
 * part in the entrance transition and attaches the action listener. The presenter is therefore
 * wired only once the helper binding is requested.
 */
package androidx.leanback.leanbackshowcase.app.room.di.subcomponentinjection;

import android.app.Activity;

import androidx.leanback.app.DetailsSupportFragment;
import androidx.leanback.app.DetailsSupportFragmentBackgroundController;
import androidx.leanback.leanbackshowcase.app.room.di.scope.PerFragment;
import androidx.leanback.media.MediaPlayerGlue;
import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.FullWidthDetailsOverviewRowPresenter;
import androidx.leanback.widget.FullWidthDetailsOverviewSharedElementHelper;
import androidx.leanback.widget.OnActionClickedListener;
import androidx.leanback.widget.PresenterSelector;

import dagger.Module;
import dagger.Provides;

/**
 * The detail screen's video background, its player, and the overview row's presenter set up for
 * the activity.
 */
@Module
public class LiveDataDetailFragmentUiModule {

    /**
     * The transition name of the image that the detail screen's overview row shares.
     */
    private static final String SHARED_ELEMENT_NAME = "hero";

    @PerFragment
    @Provides
    DetailsSupportFragmentBackgroundController provideFragmentBackgroundController(
            DetailsSupportFragment fragment) {
        return new DetailsSupportFragmentBackgroundController(fragment);
    }

    @PerFragment
    @Provides
    MediaPlayerGlue provideMediaPlayerGlue(Activity activity) {
        return new MediaPlayerGlue(activity);
    }

    @PerFragment
    @Provides
    FullWidthDetailsOverviewSharedElementHelper provideHelper(Activity activity,
            PresenterSelector presenterSelector, DetailsOverviewRow detailsOverviewRow,
            OnActionClickedListener actionClickedListener) {
        // The cast holds because PresenterModule maps DetailsOverviewRow to a
        // FullWidthDetailsOverviewRowPresenter; with both bindings per-fragment, this is the same
        // presenter the screen's selector hands out.
        FullWidthDetailsOverviewRowPresenter presenter =
                (FullWidthDetailsOverviewRowPresenter) presenterSelector.getPresenter(
                        detailsOverviewRow);
        FullWidthDetailsOverviewSharedElementHelper helper =
                new FullWidthDetailsOverviewSharedElementHelper();
        // Uses the activity's shared-element enter transition with the hero name.
        helper.setSharedElementEnterTransition(activity, SHARED_ELEMENT_NAME);
        presenter.setListener(helper);
        presenter.setParticipatingEntranceTransition(false);
        // Action clicks on the overview row go to the listener bound in the builder.
        presenter.setOnActionClickedListener(actionClickedListener);
        return helper;
    }
}
