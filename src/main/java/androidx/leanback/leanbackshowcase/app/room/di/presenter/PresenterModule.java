/*
 * Contributes one presenter per row or item class into a Dagger map keyed by that class, then
 * turns that map into a ClassPresenterSelector, which picks a presenter by the class of what it is
 * asked to show. The overview row gets a full-width presenter whose description shows a video's
 * title, studio and description. List rows and video items each get their own presenter. Every
 * binding is per-fragment, so within one detail graph the selector and the presenters it holds are
 * single shared instances.
 */
package androidx.leanback.leanbackshowcase.app.room.di.presenter;

import androidx.leanback.leanbackshowcase.app.room.db.entity.VideoEntity;
import androidx.leanback.leanbackshowcase.app.room.di.scope.PerFragment;
import androidx.leanback.leanbackshowcase.app.room.ui.VideoCardPresenter;
import androidx.leanback.widget.AbstractDetailsDescriptionPresenter;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.FullWidthDetailsOverviewRowPresenter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

import java.util.Map;

import dagger.Module;
import dagger.Provides;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * The presenters of a detail screen, chosen by the class of the row or item they show.
 */
@Module
public class PresenterModule {

    @PerFragment
    @Provides
    @IntoMap
    @ClassKey(DetailsOverviewRow.class)
    Presenter provideDetailsOverviewRowPresenter() {
        return new FullWidthDetailsOverviewRowPresenter(new AbstractDetailsDescriptionPresenter() {
            @Override
            protected void onBindDescription(ViewHolder viewHolder, Object item) {
                // The cast assumes the overview row holds a video entity, as the row built in
                // RowModule does; any other item type throws ClassCastException here.
                VideoEntity video = (VideoEntity) item;
                viewHolder.getTitle().setText(video.getTitle());
                viewHolder.getSubtitle().setText(video.getStudio());
                viewHolder.getBody().setText(video.getDescription());
            }
        });
    }

    @PerFragment
    @Provides
    @IntoMap
    @ClassKey(ListRow.class)
    Presenter provideListRowPresenter() {
        return new ListRowPresenter();
    }

    @PerFragment
    @Provides
    @IntoMap
    @ClassKey(VideoEntity.class)
    Presenter provideVideoCardPresenter() {
        return new VideoCardPresenter();
    }

    @PerFragment
    @Provides
    PresenterSelector providePresenterSelector(Map<Class<?>, Presenter> presenters) {
        ClassPresenterSelector selector = new ClassPresenterSelector();
        for (Map.Entry<Class<?>, Presenter> entry : presenters.entrySet()) {
            selector.addClassPresenter(entry.getKey(), entry.getValue());
        }
        return selector;
    }
}
