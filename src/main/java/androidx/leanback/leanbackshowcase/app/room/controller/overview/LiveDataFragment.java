/*
 * Builds the browse screen's rows from the category list. Injection happens in onAttach, before
 * onCreate uses the fields; onCreate then sets up the rows adapter and listeners and observes all
 * categories. Each delivery of the category list is turned into rows, reusing a cached row per
 * category name. Every new row gets its own video adapter, fed by that category's video LiveData.
 */
package androidx.leanback.leanbackshowcase.app.room.controller.overview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.leanback.app.BrowseSupportFragment;
import androidx.leanback.leanbackshowcase.app.room.adapter.ListAdapter;
import androidx.leanback.leanbackshowcase.app.room.db.entity.CategoryEntity;
import androidx.leanback.leanbackshowcase.app.room.db.entity.VideoEntity;
import androidx.leanback.leanbackshowcase.app.room.ui.VideoCardPresenter;
import androidx.leanback.leanbackshowcase.app.room.viewmodel.VideosInSameCategoryViewModel;
import androidx.leanback.leanbackshowcase.app.room.viewmodel.VideosViewModel;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.leanback.widget.SinglePresenterSelector;
import androidx.lifecycle.ViewModelProvider;

import com.allwatchlists.www.R;

import dagger.android.support.AndroidSupportInjection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * One row per category of the catalogue, each row the videos of its category.
 */
@SuppressWarnings("rawtypes")
public class LiveDataFragment extends BrowseSupportFragment {

    @Inject ListAdapter<ListRow> mRowsAdapter;
    @Inject Map<Class, OnItemViewClickedListener> viewOnClickListenerMap;
    @Inject Map<Class, OnItemViewSelectedListener> viewOnSelectListenerMap;
    @Inject Map<Class, View.OnClickListener> onClickListener;
    @Inject ViewModelProvider.Factory viewModelFactory;
    @Inject VideoCardPresenter videoCardPresenter;

    /**
     * Keyed by category name. A row is created and its videos subscribed to only once per name for
     * the life of the fragment, however often the category list is delivered again.
     */
    private final Map<String, ListRow> mRowsByCategory = new HashMap<>();

    @Override
    public void onAttach(Context context) {
        // Injecting ahead of super.onAttach sets every field before onCreate reads them.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.catalogue_browse_title));
        // The injected adapter comes without a presenter selector, so one must be set before the
        // adapter goes to setAdapter.
        mRowsAdapter.setPresenterSelector(new SinglePresenterSelector(new ListRowPresenter()));
        setAdapter(mRowsAdapter);
        // Each listener map is keyed by screen class; a missing key yields null and leaves that
        // listener unset.
        setOnItemViewClickedListener(viewOnClickListenerMap.get(LiveDataFragment.class));
        setOnItemViewSelectedListener(viewOnSelectListenerMap.get(LiveDataFragment.class));
        setOnSearchClickedListener(onClickListener.get(LiveDataFragment.class));

        ViewModelProvider provider = new ViewModelProvider(this, viewModelFactory);
        // Both view models come from the same provider scoped to this fragment, so repeated
        // deliveries reuse them.
        VideosInSameCategoryViewModel videos = provider.get(VideosInSameCategoryViewModel.class);
        provider.get(VideosViewModel.class).getAllCategories().observe(this, categories -> {
            List<ListRow> rows = new ArrayList<>();
            for (CategoryEntity category : categories) {
                String name = category.getCategoryName();
                ListRow row = mRowsByCategory.get(name);
                // Example: a first delivery of Drama and Comedy creates two rows and two
                // observers. A later delivery of Drama, Comedy and Action reuses the first two
                // rows and creates only Action's.
                if (row == null) {
                    ListAdapter<VideoEntity> adapter =
                            new ListAdapter<>(new SinglePresenterSelector(videoCardPresenter));
                    row = new ListRow(new HeaderItem(name), adapter);
                    mRowsByCategory.put(name, row);
                    videos.getVideosInSameCategory(name).observe(this, adapter::setItems);
                }
                // Rows follow the order of the delivered categories.
                rows.add(row);
            }
            mRowsAdapter.setItems(rows);
        });
    }
}
