/*
 * Supplies the search button's View.OnClickListener by passing the Activity from the stored
 * provider to provideOnClickSearchButtonListener on the held ListenerModule. The constructor and
 * create only store the module and provider, so no Activity is fetched until get runs.
 */
package androidx.leanback.leanbackshowcase.app.room.di.listener;

import android.app.Activity;
import android.view.View;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ListenerModule_ProvideOnClickSearchButtonListenerFactory
        implements Factory<View.OnClickListener> {
    private final ListenerModule module;

    private final Provider<Activity> currentActivityProvider;

    public ListenerModule_ProvideOnClickSearchButtonListenerFactory(
            ListenerModule module,
            Provider<Activity> currentActivityProvider) {
        this.module = module;

        this.currentActivityProvider = currentActivityProvider;
    }

    /**
     * Each call fetches the Activity anew and asks the module for a new listener, so the listener
     * is tied to whatever Activity the provider gives at that moment.
     */
    @Override
    public View.OnClickListener get() {
        return proxyProvideOnClickSearchButtonListener(module, currentActivityProvider.get());
    }

    public static ListenerModule_ProvideOnClickSearchButtonListenerFactory create(
            ListenerModule module,
            Provider<Activity> currentActivityProvider) {
        return new ListenerModule_ProvideOnClickSearchButtonListenerFactory(module,
                currentActivityProvider);
    }

    /**
     * A null listener from the module throws a NullPointerException with the message below instead
     * of being returned.
     */
    public static View.OnClickListener proxyProvideOnClickSearchButtonListener(
            ListenerModule instance,
            Activity currentActivity) {
        return Preconditions.checkNotNull(
                instance.provideOnClickSearchButtonListener(currentActivity),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
