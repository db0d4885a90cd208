/*
 * Supplies the OnItemViewClickedListener that ListenerModule builds for the live-data detail
 * fragment. A call to get takes the Activity from the stored provider, passes it to
 * provideOnItemViewClickListenerForLiveDataDetailFragment on the module, and returns the result
 * only if it is not null. Nothing is cached, so every get call produces the module's listener
 * again.
 */
package androidx.leanback.leanbackshowcase.app.room.di.listener;

import android.app.Activity;

import androidx.leanback.widget.OnItemViewClickedListener;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ListenerModule_ProvideOnItemViewClickListenerForLiveDataDetailFragmentFactory
        implements Factory<OnItemViewClickedListener> {
    private final ListenerModule module;

    private final Provider<Activity> currentActivityProvider;

    public ListenerModule_ProvideOnItemViewClickListenerForLiveDataDetailFragmentFactory(
            ListenerModule module,
            Provider<Activity> currentActivityProvider) {
        this.module = module;

        this.currentActivityProvider = currentActivityProvider;
    }

    /**
     * The Activity is looked up on each call rather than once at construction.
     */
    @Override
    public OnItemViewClickedListener get() {
        return proxyProvideOnItemViewClickListenerForLiveDataDetailFragment(module,
                currentActivityProvider.get());
    }

    public static ListenerModule_ProvideOnItemViewClickListenerForLiveDataDetailFragmentFactory
    create(
            ListenerModule module,
            Provider<Activity> currentActivityProvider) {
        return new ListenerModule_ProvideOnItemViewClickListenerForLiveDataDetailFragmentFactory(
                module, currentActivityProvider);
    }

    /**
     * Usable without a factory; a null result throws a NullPointerException with the message shown
     * rather than reaching the caller.
     */
    public static OnItemViewClickedListener
    proxyProvideOnItemViewClickListenerForLiveDataDetailFragment(
            ListenerModule instance,
            Activity currentActivity) {
        return Preconditions.checkNotNull(
                instance.provideOnItemViewClickListenerForLiveDataDetailFragment(currentActivity),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
