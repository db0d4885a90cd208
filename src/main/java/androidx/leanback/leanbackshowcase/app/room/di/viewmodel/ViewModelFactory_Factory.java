/*
 * Builds ViewModelFactory for the dependency injector. It keeps a provider of the
 * class-to-view-model map, and each get draws the map from that provider and wraps it in a new
 * factory.
 */
package androidx.leanback.leanbackshowcase.app.room.di.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.internal.Factory;

import java.util.Map;

import javax.inject.Provider;

public final class ViewModelFactory_Factory implements Factory<ViewModelFactory> {
  /**
   * The provider is stored rather than the map itself, so the map is only requested when get runs.
   */
  private final Provider<Map<Class<? extends ViewModel>, ViewModel>> viewModelsProvider;

  public ViewModelFactory_Factory(
      Provider<Map<Class<? extends ViewModel>, ViewModel>> viewModelsProvider) {
    this.viewModelsProvider = viewModelsProvider;
  }

  @Override
  public ViewModelFactory get() {
    // Each call makes a new ViewModelFactory; whether the map is shared between them depends on
    // the provider.
    return new ViewModelFactory(viewModelsProvider.get());
  }

  public static ViewModelFactory_Factory create(
      Provider<Map<Class<? extends ViewModel>, ViewModel>> viewModelsProvider) {
    return new ViewModelFactory_Factory(viewModelsProvider);
  }
}
