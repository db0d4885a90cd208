/*
 * Dagger factory for the presenter selector: it holds the module and a provider of the class-keyed
 * presenter map, and each get() pulls the map and hands it to the module.
 */
package androidx.leanback.leanbackshowcase.app.room.di.presenter;

import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

public final class PresenterModule_ProvidePresenterSelectorFactory
    implements Factory<PresenterSelector> {
  private final PresenterModule module;

  private final Provider<Map<Class<?>, Presenter>> presentersProvider;

  public PresenterModule_ProvidePresenterSelectorFactory(PresenterModule module,
      Provider<Map<Class<?>, Presenter>> presentersProvider) {
    this.module = module;
    this.presentersProvider = presentersProvider;
  }

  @Override
  public PresenterSelector get() {
    // The map is fetched again on each call, so each selector reflects what the map provider
    // returns at that moment; a null selector throws NullPointerException.
    return Preconditions.checkNotNull(module.providePresenterSelector(presentersProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static PresenterModule_ProvidePresenterSelectorFactory create(PresenterModule module,
      Provider<Map<Class<?>, Presenter>> presentersProvider) {
    return new PresenterModule_ProvidePresenterSelectorFactory(module, presentersProvider);
  }
}
