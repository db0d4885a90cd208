/*
 * Turns typed text into a result row. One row with its own adapter is built in onCreate and served
 * by getResultsAdapter. Both query callbacks push the text into mQuery, and switchMap swaps the
 * observed search LiveData for each new value, so the row's items come from the latest query.
 * Injection runs in onAttach, before onCreate reads the fields.
 */
package androidx.leanback.leanbackshowcase.app.room.controller.search;

import android.content.Context;
import android.os.Bundle;

import androidx.leanback.app.SearchSupportFragment;
import androidx.leanback.leanbackshowcase.app.room.adapter.ListAdapter;
import androidx.leanback.leanbackshowcase.app.room.db.entity.VideoEntity;
import androidx.leanback.leanbackshowcase.app.room.di.listener.ListenerFactory;
import androidx.leanback.leanbackshowcase.app.room.ui.VideoCardPresenter;
import androidx.leanback.leanbackshowcase.app.room.viewmodel.VideosViewModel;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.SinglePresenterSelector;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.lifecycle.ViewModelProvider;

import com.allwatchlists.www.R;

import dagger.android.support.AndroidSupportInjection;

import javax.inject.Inject;

/**
 * Finds videos whose title or category contains the typed text; a result opens its detail.
 */
public class SearchFragment extends SearchSupportFragment
        implements SearchSupportFragment.SearchResultProvider {

    @Inject ListenerFactory listenerFactory;
    @Inject ViewModelProvider.Factory viewModelFactory;

    /**
     * Created with the fragment and never replaced, so getResultsAdapter returns the same adapter
     * on every call.
     */
    private final ArrayObjectAdapter mRowsAdapter = new ArrayObjectAdapter(new ListRowPresenter());

    /**
     * Holds no value until the first callback, so no search runs and the row stays empty before
     * any text is typed.
     */
    private final MutableLiveData<String> mQuery = new MutableLiveData<>();

    @Override
    public void onAttach(Context context) {
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListAdapter<VideoEntity> results =
                new ListAdapter<>(new SinglePresenterSelector(new VideoCardPresenter()));
        mRowsAdapter.add(new ListRow(new HeaderItem(getString(R.string.catalogue_search_results)),
                results));
        setSearchResultProvider(this);
        setOnItemViewClickedListener(
                listenerFactory.getOnItemViewClickedListener(SearchFragment.class));
        VideosViewModel viewModel =
                new ViewModelProvider(this, viewModelFactory).get(VideosViewModel.class);
        // switchMap stops observing the previous query's LiveData when a new query arrives. Typing
        // "dr" then "dra" leaves only the "dra" results feeding the row, even if the "dr" search
        // answers later.
        Transformations.switchMap(mQuery, viewModel::getSearchResult)
                .observe(this, results::setItems);
    }

    @Override
    public ObjectAdapter getResultsAdapter() {
        return mRowsAdapter;
    }

    @Override
    public boolean onQueryTextChange(String newQuery) {
        // setValue must be called on the main thread, where this callback runs; returning true
        // marks the change as handled.
        mQuery.setValue(newQuery);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // A submit usually repeats text already set by onQueryTextChange; setValue still emits
        // even when the value is unchanged.
        mQuery.setValue(query);
        return true;
    }
}
