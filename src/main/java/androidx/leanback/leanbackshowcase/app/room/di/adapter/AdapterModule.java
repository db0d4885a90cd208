/*
 * Supplies a detail screen's adapters, each bound once per fragment scope. As a result, everything
 * injected into the same fragment shares the rows adapter and the rows inside it.
 */
package androidx.leanback.leanbackshowcase.app.room.di.adapter;

import androidx.leanback.leanbackshowcase.app.room.adapter.ListAdapter;
import androidx.leanback.leanbackshowcase.app.room.db.entity.VideoEntity;
import androidx.leanback.leanbackshowcase.app.room.di.scope.PerFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.PresenterSelector;

import javax.inject.Named;

import dagger.Module;
import dagger.Provides;

/**
 * The adapters of a detail screen: its actions, its related videos and its two rows.
 */
@Module
public class AdapterModule {

    @PerFragment
    @Provides
    @Named("overview_row")
    ArrayObjectAdapter provideOverviewRowArrayObjectAdapter() {
        // Built with no presenter selector and left empty, so whoever receives it fills it and
        // chooses how it is shown.
        return new ArrayObjectAdapter();
    }

    @PerFragment
    @Provides
    ListAdapter<VideoEntity> provideRelatedAdapter(PresenterSelector presenterSelector) {
        // The related-videos adapter uses the same PresenterSelector binding that the rows adapter
        // is built with.
        return new ListAdapter<>(presenterSelector);
    }

    @PerFragment
    @Provides
    @Named("rows")
    ArrayObjectAdapter provideRowsArrayObjectAdapter(DetailsOverviewRow detailsOverviewRow,
            ListRow relatedRow, PresenterSelector presenterSelector) {
        // The order of the two adds matters: the overview row goes in first and is shown at
        // position 0, with the related row at position 1 below it. Both rows are rendered through
        // the same presenter selector.
        ArrayObjectAdapter rowsAdapter = new ArrayObjectAdapter(presenterSelector);
        rowsAdapter.add(detailsOverviewRow);
        rowsAdapter.add(relatedRow);
        return rowsAdapter;
    }
}
