/*
 * Per-fragment Dagger subcomponent for one detail screen, created through the application
 * component's presenterBuilder(). Its builder binds the activity, the DetailsSupportFragment and
 * the action listener, which the modules use to build listeners, presenters, adapters, rows,
 * display objects and the video background. Because the subcomponent is @PerFragment, each scoped
 * binding yields one object per built subcomponent. So the presenter selector returned here holds
 * the same overview-row presenter that helper() configures.
 */
package androidx.leanback.leanbackshowcase.app.room.di.subcomponentinjection;

import android.app.Activity;

import androidx.leanback.app.DetailsSupportFragment;
import androidx.leanback.app.DetailsSupportFragmentBackgroundController;
import androidx.leanback.leanbackshowcase.app.room.adapter.ListAdapter;
import androidx.leanback.leanbackshowcase.app.room.controller.detail.LiveDataDetailViewWithVideoBackgroundFragment;
import androidx.leanback.leanbackshowcase.app.room.db.entity.VideoEntity;
import androidx.leanback.leanbackshowcase.app.room.di.action.ActionsModule;
import androidx.leanback.leanbackshowcase.app.room.di.adapter.AdapterModule;
import androidx.leanback.leanbackshowcase.app.room.di.display.DisplayModule;
import androidx.leanback.leanbackshowcase.app.room.di.listener.ListenerModule;
import androidx.leanback.leanbackshowcase.app.room.di.presenter.PresenterModule;
import androidx.leanback.leanbackshowcase.app.room.di.row.RowModule;
import androidx.leanback.leanbackshowcase.app.room.di.scope.PerFragment;
import androidx.leanback.media.MediaPlayerGlue;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.FullWidthDetailsOverviewSharedElementHelper;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.OnActionClickedListener;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.PresenterSelector;
import androidx.lifecycle.ViewModelProvider;

import java.util.Map;

import javax.inject.Named;

import dagger.BindsInstance;
import dagger.Subcomponent;

/**
 * The graph of one detail screen, built for its activity, fragment and action listener.
 */
@SuppressWarnings("rawtypes")
@PerFragment
@Subcomponent(modules = {ListenerModule.class, PresenterModule.class,
        LiveDataDetailFragmentUiModule.class, AdapterModule.class, RowModule.class,
        DisplayModule.class, ActionsModule.class})
public interface LiveDataDetailFragmentSubComponent {

    // Raw Class keys, hence the rawtypes suppression; the map is assembled from the listed
    // modules' contributions.
    Map<Class, OnItemViewClickedListener> onItemViewClickedListenerMap();

    DetailsSupportFragmentBackgroundController fragmentBackgroundController();

    FullWidthDetailsOverviewSharedElementHelper helper();

    MediaPlayerGlue mediaPlayerGlue();

    ViewModelProvider.Factory viewModelProviderFactory();

    // The qualifier separates this actions adapter, which RowModule attaches to the overview row,
    // from the rows adapter below.
    @Named("overview_row")
    ArrayObjectAdapter overviewRowArrayObjectAdapter();

    DetailsOverviewRow detailsOverviewRow();

    @Named("rows")
    ArrayObjectAdapter rowsArrayObjectAdapter();

    PresenterSelector presenterSelector();

    ListAdapter<VideoEntity> relatedAdapter();

    ListRow provideRelatedListRow();

    // Fills the fragment's injected members from this graph; it takes the concrete
    // video-background fragment, not the DetailsSupportFragment bound in the builder.
    void inject(LiveDataDetailViewWithVideoBackgroundFragment frag);

    @Subcomponent.Builder
    interface Builder {
        /**
         * All three instances must be supplied before build(); Dagger rejects a build with any of
         * them missing.
         */
        @BindsInstance
        Builder activity(Activity activity);

        @BindsInstance
        Builder detailsSupportFragment(DetailsSupportFragment detailsSupportFragment);

        @BindsInstance
        Builder actionClickedListener(OnActionClickedListener actionClickedListener);

        LiveDataDetailFragmentSubComponent build();
    }
}
