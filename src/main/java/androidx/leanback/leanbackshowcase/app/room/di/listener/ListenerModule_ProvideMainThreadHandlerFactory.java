/*
 * Supplies a Handler by calling provideMainThreadHandler on the stored ListenerModule at each get
 * call, and throws a NullPointerException carrying the given message if that method returns null.
 * The static proxy runs the same checked call when there is no factory instance.
 */
package androidx.leanback.leanbackshowcase.app.room.di.listener;

import android.os.Handler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ListenerModule_ProvideMainThreadHandlerFactory
        implements Factory<Handler> {
    private final ListenerModule module;

    public ListenerModule_ProvideMainThreadHandlerFactory(ListenerModule module) {
        this.module = module;
    }

    @Override
    public Handler get() {
        return proxyProvideMainThreadHandler(module);
    }

    public static ListenerModule_ProvideMainThreadHandlerFactory create(ListenerModule module) {
        return new ListenerModule_ProvideMainThreadHandlerFactory(module);
    }

    public static Handler proxyProvideMainThreadHandler(ListenerModule instance) {
        return Preconditions.checkNotNull(instance.provideMainThreadHandler(),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
