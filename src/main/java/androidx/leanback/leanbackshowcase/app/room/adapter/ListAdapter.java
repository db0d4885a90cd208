/*
 * Serves a list that is handed over whole to Leanback. setItems keeps the caller's list itself,
 * not a copy, and reports one full change; size and get then read that list directly.
 */
package androidx.leanback.leanbackshowcase.app.room.adapter;

import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.PresenterSelector;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * An ObjectAdapter over a list that is replaced as a whole, as a LiveData delivers it.
 */
public class ListAdapter<T> extends ObjectAdapter {

    private List<T> mItems = new ArrayList<>();

    /**
     * Leaves the presenter selector unset; LiveDataFragment sets one on the injected instance
     * before it passes the adapter to setAdapter.
     */
    @Inject
    public ListAdapter() {
    }

    public ListAdapter(PresenterSelector presenterSelector) {
        super(presenterSelector);
    }

    /**
     * Shows the given list in place of the current one.
     */
    public void setItems(List<T> items) {
        mItems = items;
        notifyChanged();
    }

    @Override
    public int size() {
        return mItems.size();
    }

    @Override
    public T get(int position) {
        return mItems.get(position);
    }
}
