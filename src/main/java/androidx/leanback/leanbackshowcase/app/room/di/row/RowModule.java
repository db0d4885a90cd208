/*
 * Builds the detail screen's two rows: an overview row that starts with an empty video and carries
 * the actions adapter, and a list row headed "Related videos" backed by the related-video adapter.
 * Both are per-fragment, so one graph hands out the same row objects.
 */
package androidx.leanback.leanbackshowcase.app.room.di.row;

import androidx.leanback.leanbackshowcase.app.room.adapter.ListAdapter;
import androidx.leanback.leanbackshowcase.app.room.db.entity.VideoEntity;
import androidx.leanback.leanbackshowcase.app.room.di.scope.PerFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;

import javax.inject.Named;

import dagger.Module;
import dagger.Provides;

/**
 * The rows of a detail screen: the video's overview with its actions, and its related videos.
 */
@Module
public class RowModule {

    /**
     * The row shows an empty video until the screen has loaded its own.
     */
    @PerFragment
    @Provides
    DetailsOverviewRow provideDetailsOverviewRow(
            @Named("overview_row") ArrayObjectAdapter actionsAdapter) {
        DetailsOverviewRow row = new DetailsOverviewRow(new VideoEntity());
        // Only the adapter qualified as overview_row is accepted here, which keeps it apart from
        // the adapter named rows.
        row.setActionsAdapter(actionsAdapter);
        return row;
    }

    @PerFragment
    @Provides
    ListRow provideRelatedListRow(ListAdapter<VideoEntity> relatedAdapter) {
        return new ListRow(new HeaderItem("Related videos"), relatedAdapter);
    }
}
