/*
 * Supplies the OnItemViewSelectedListener by calling provideOnItemViewSelectedListener on the held
 * ListenerModule with six inputs: the Activity, display metrics, a leanback BackgroundManager,
 * Glide RequestOptions for a placeholder, a Drawable and a Handler. The constructor and create
 * only store one provider per input. Each get call reads all six providers at that moment and
 * hands the values to the static proxy. The proxy calls the module and throws a
 * NullPointerException if the result is null, so callers never receive a null listener.
 */
package androidx.leanback.leanbackshowcase.app.room.di.listener;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.DisplayMetrics;

import androidx.leanback.app.BackgroundManager;
import androidx.leanback.widget.OnItemViewSelectedListener;

import com.bumptech.glide.request.RequestOptions;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ListenerModule_ProvideOnItemViewSelectedListenerFactory
        implements Factory<OnItemViewSelectedListener> {
    /**
     * Module whose provideOnItemViewSelectedListener method actually builds the listener.
     */
    private final ListenerModule module;

    private final Provider<Activity> activityProvider;

    private final Provider<DisplayMetrics> metricsProvider;

    private final Provider<BackgroundManager> backgroundManagerProvider;

    /**
     * Glide RequestOptions handed to the module as its defaultPlaceHolder argument.
     */
    private final Provider<RequestOptions> defaultPlaceHolderProvider;

    /**
     * Drawable handed to the module as its finalDrawable argument.
     */
    private final Provider<Drawable> finalDrawableProvider;

    /**
     * Handler passed through unchanged as the module's mainHandler argument.
     */
    private final Provider<Handler> mainHandlerProvider;

    public ListenerModule_ProvideOnItemViewSelectedListenerFactory(
            ListenerModule module,
            Provider<Activity> activityProvider,
            Provider<DisplayMetrics> metricsProvider,
            Provider<BackgroundManager> backgroundManagerProvider,
            Provider<RequestOptions> defaultPlaceHolderProvider,
            Provider<Drawable> finalDrawableProvider,
            Provider<Handler> mainHandlerProvider) {
        this.module = module;

        this.activityProvider = activityProvider;

        this.metricsProvider = metricsProvider;

        this.backgroundManagerProvider = backgroundManagerProvider;

        this.defaultPlaceHolderProvider = defaultPlaceHolderProvider;

        this.finalDrawableProvider = finalDrawableProvider;

        this.mainHandlerProvider = mainHandlerProvider;

    }

    /**
     * All six providers are read on every call, in the parameter order of the module method, so no
     * input from an earlier call is reused.
     */
    @Override
    public OnItemViewSelectedListener get() {
        return proxyProvideOnItemViewSelectedListener(module,
                activityProvider.get(),
                metricsProvider.get(),
                backgroundManagerProvider.get(),
                defaultPlaceHolderProvider.get(),
                finalDrawableProvider.get(),
                mainHandlerProvider.get()
        );
    }

    /**
     * Static equivalent of the constructor; none of the providers is read until get is called.
     */
    public static ListenerModule_ProvideOnItemViewSelectedListenerFactory create(
            ListenerModule module,
            Provider<Activity> activityProvider,
            Provider<DisplayMetrics> metricsProvider,
            Provider<BackgroundManager> backgroundManagerProvider,
            Provider<RequestOptions> defaultPlaceHolderProvider,
            Provider<Drawable> finalDrawableProvider,
            Provider<Handler> mainHandlerProvider) {

        return new ListenerModule_ProvideOnItemViewSelectedListenerFactory(module,
                activityProvider,
                metricsProvider,
                backgroundManagerProvider,
                defaultPlaceHolderProvider,
                finalDrawableProvider,
                mainHandlerProvider
        );
    }

    /**
     * Checked call shared with get. Callers that already hold all six values can use it directly;
     * a null result throws with the message given.
     */
    public static OnItemViewSelectedListener proxyProvideOnItemViewSelectedListener(
            ListenerModule instance,
            Activity activity,
            DisplayMetrics metrics,
            BackgroundManager backgroundManager,
            RequestOptions defaultPlaceHolder,
            Drawable finalDrawable,
            Handler mainHandler) {
        return Preconditions.checkNotNull(
                instance.provideOnItemViewSelectedListener(activity,
                        metrics,
                        backgroundManager,
                        defaultPlaceHolder,
                        finalDrawable,
                        mainHandler
                ),
                "Cannot return null from a non-@Nullable @Provides method");
    }
}
