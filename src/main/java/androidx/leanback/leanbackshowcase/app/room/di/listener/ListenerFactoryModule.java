/*
 * Dagger module that binds ListenerFactory as its own type under the PerFragment scope annotation.
 */
package androidx.leanback.leanbackshowcase.app.room.di.listener;

import androidx.leanback.leanbackshowcase.app.room.di.scope.PerFragment;

import dagger.Binds;

/**
 * Module for providing a [ListenerFactory].
 */
@dagger.Module
public abstract class ListenerFactoryModule {
    /**
     * Abstract and bodyless; the injected ListenerFactory argument is the instance returned.
     */
    @PerFragment
    @Binds
    public abstract ListenerFactory bindListenerFactory(ListenerFactory listenerFactory);
}
