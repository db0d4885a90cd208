/*
 * Supplies Glide request options through DisplayModule and takes the default drawable from its
 * provider on every get. The static proxy makes the same call for a caller that already holds the
 * module and a drawable.
 */
package androidx.leanback.leanbackshowcase.app.room.di.display;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.RequestOptions;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DisplayModule_ProvideRequestOptionsFactory implements Factory<RequestOptions> {
  private final DisplayModule module;

  private final Provider<Drawable> defaultBackgroundProvider;

  public DisplayModule_ProvideRequestOptionsFactory(DisplayModule module, Provider<Drawable> defaultBackgroundProvider) {
    this.module = module;
    this.defaultBackgroundProvider = defaultBackgroundProvider;
  }

  @Override
  public RequestOptions get() {
    // The drawable is fetched before the module runs, so if the Drawable provider throws, no
    // options are built.
    return proxyProvideRequestOptions(module, defaultBackgroundProvider.get());
  }

  public static DisplayModule_ProvideRequestOptionsFactory create(DisplayModule module,
      Provider<Drawable> defaultBackgroundProvider) {
    return new DisplayModule_ProvideRequestOptionsFactory(module, defaultBackgroundProvider);
  }

  public static RequestOptions proxyProvideRequestOptions(DisplayModule instance, Drawable defaultBackground) {
    // provideRequestOptions always returns a new RequestOptions object, so this check never fails
    // as the module stands.
    return Preconditions.checkNotNull(instance.provideRequestOptions(defaultBackground),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
