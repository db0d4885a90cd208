/*
 * Builds ListenerFactory instances from three providers of maps keyed by Class: item-click
 * listeners, item-selection listeners and plain view click listeners. The constructor or the
 * static create method only stores the providers. Each get call then asks every provider for its
 * current map and passes the three maps to a new ListenerFactory. newListenerFactory does the same
 * from maps the caller already holds, with no providers involved.
 */
package androidx.leanback.leanbackshowcase.app.room.di.listener;

import android.view.View;

import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;

import dagger.internal.Factory;

import java.util.Map;

import javax.inject.Provider;

public final class ListenerFactory_Factory
        implements Factory<ListenerFactory> {
    /**
     * Supplies the Class-to-item-click-listener map, read afresh on every get call.
     */
    private final Provider<Map<Class,
            OnItemViewClickedListener>>
            onItemViewClickedListenerMapProvider;

    /**
     * Supplies the Class-to-item-selection-listener map, also read on every get call.
     */
    private final Provider<Map<Class,
            OnItemViewSelectedListener>>
            onItemViewSelectedListenerMapProvider;


    /**
     * Supplies the Class-to-View.OnClickListener map, the third constructor argument of
     * ListenerFactory.
     */
    private final Provider<Map<Class,
            View.OnClickListener>>
            viewOnClickListenerMapProvider;

    public ListenerFactory_Factory(
            Provider<Map<Class, OnItemViewClickedListener>>
                    onItemViewClickedListenerMapProvider,
            Provider<Map<Class, OnItemViewSelectedListener>>
                    onItemViewSelectedListenerMapProvider,
            Provider<Map<Class, View.OnClickListener>>
                    viewOnClickListenerMapProvider) {

        this.onItemViewClickedListenerMapProvider =
                onItemViewClickedListenerMapProvider;
        this.onItemViewSelectedListenerMapProvider =
                onItemViewSelectedListenerMapProvider;
        this.viewOnClickListenerMapProvider =
                viewOnClickListenerMapProvider;
    }

    /**
     * Nothing is cached here: each call queries all three providers and constructs a new
     * ListenerFactory, passing the maps in the order clicked, selected, view click that the
     * constructor expects.
     */
    @Override
    public ListenerFactory get() {
        return new ListenerFactory(onItemViewClickedListenerMapProvider.get(),
                onItemViewSelectedListenerMapProvider.get(),
                viewOnClickListenerMapProvider.get()
        );
    }

    /**
     * Static equivalent of the constructor; the providers are not read until get is called.
     */
    public static ListenerFactory_Factory create(
            Provider<Map<Class, OnItemViewClickedListener>>
                    onItemViewClickedListenerMapProvider,
            Provider<Map<Class, OnItemViewSelectedListener>>
                    onItemViewSelectedListenerMapProvider,
            Provider<Map<Class, View.OnClickListener>>
                    viewOnClickListenerMapProvider) {

        return new ListenerFactory_Factory(onItemViewClickedListenerMapProvider,
                onItemViewSelectedListenerMapProvider,
                viewOnClickListenerMapProvider

        );
    }

    /**
     * Builds a ListenerFactory directly from ready maps, in the same argument order as get.
     */
    public static ListenerFactory newListenerFactory
            (Map<Class, OnItemViewClickedListener>
                     onItemViewClickedListenerMap,
             Map<Class, OnItemViewSelectedListener>
                     onItemViewSelectedListenerMap,
             Map<Class, View.OnClickListener>
                     viewOnClickListenerMap) {

        return new ListenerFactory(onItemViewClickedListenerMap,
                onItemViewSelectedListenerMap,
                viewOnClickListenerMap
        );
    }
}
