/*
 * Dagger factory for the detail fragment's background controller: it keeps the module and a
 * fragment provider, and each get() passes the provided fragment to the module.
 */
package androidx.leanback.leanbackshowcase.app.room.di.subcomponentinjection;

import androidx.leanback.app.DetailsSupportFragment;
import androidx.leanback.app.DetailsSupportFragmentBackgroundController;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LiveDataDetailFragmentUiModule_ProvideFragmentBackgroundControllerFactory
    implements Factory<DetailsSupportFragmentBackgroundController> {
  private final LiveDataDetailFragmentUiModule module;

  private final Provider<DetailsSupportFragment> fragmentProvider;

  public LiveDataDetailFragmentUiModule_ProvideFragmentBackgroundControllerFactory(
      LiveDataDetailFragmentUiModule module, Provider<DetailsSupportFragment> fragmentProvider) {
    this.module = module;
    this.fragmentProvider = fragmentProvider;
  }

  @Override
  public DetailsSupportFragmentBackgroundController get() {
    // Nothing is cached here, so every get() builds a new controller for whatever fragment the
    // provider returns; a null result throws NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.provideFragmentBackgroundController(fragmentProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static LiveDataDetailFragmentUiModule_ProvideFragmentBackgroundControllerFactory create(
      LiveDataDetailFragmentUiModule module, Provider<DetailsSupportFragment> fragmentProvider) {
    // create() and the constructor are equivalent; both just store the two arguments.
    return new LiveDataDetailFragmentUiModule_ProvideFragmentBackgroundControllerFactory(module,
        fragmentProvider);
  }
}
