/*
 * Holds three maps from fragment class to listener, which Dagger map multibinding fills from
 * ListenerModule's IntoMap methods. A fragment fetches its item-click listener by passing its own
 * class.
 */
package androidx.leanback.leanbackshowcase.app.room.di.listener;

import android.view.View;

import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;

import java.util.Map;

import javax.inject.Inject;

/**
 * The listeners of one fragment's graph, looked up by the class of the fragment that uses them.
 */
@SuppressWarnings("rawtypes")
public class ListenerFactory {

    /**
     * Keys are raw Class objects and lookups match the exact class, so a subclass of
     * LiveDataFragment that passes its own class finds no entry.
     */
    private final Map<Class, OnItemViewClickedListener> mOnItemViewClickedListeners;

    private final Map<Class, OnItemViewSelectedListener> mOnItemViewSelectedListeners;

    private final Map<Class, View.OnClickListener> mOnClickListeners;

    @Inject
    public ListenerFactory(Map<Class, OnItemViewClickedListener> onItemViewClickedListeners,
            Map<Class, OnItemViewSelectedListener> onItemViewSelectedListeners,
            Map<Class, View.OnClickListener> onClickListeners) {
        mOnItemViewClickedListeners = onItemViewClickedListeners;
        mOnItemViewSelectedListeners = onItemViewSelectedListeners;
        mOnClickListeners = onClickListeners;
    }

    public OnItemViewClickedListener getOnItemViewClickedListener(Class fragmentClass) {
        // Returns null for a class with no entry. With ListenerModule as shown, only
        // LiveDataFragment, SearchFragment and LiveDataDetailViewWithVideoBackgroundFragment have
        // one.
        return mOnItemViewClickedListeners.get(fragmentClass);
    }
}
