/*
 * Lets the dependency injector build VideosInSameCategoryViewModel. It keeps providers for the
 * Application and the VideosRepository, and on each get it draws one value from each and passes
 * them to the view model's constructor.
 */
package androidx.leanback.leanbackshowcase.app.room.viewmodel;

import android.app.Application;

import androidx.leanback.leanbackshowcase.app.room.db.repo.VideosRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VideosInSameCategoryViewModel_Factory implements Factory<VideosInSameCategoryViewModel> {
  /**
   * Providers are stored rather than their values, so the application and the repository are only
   * fetched when get runs.
   */
  private final Provider<Application> applicationProvider;

  private final Provider<VideosRepository> repositoryProvider;

  public VideosInSameCategoryViewModel_Factory(Provider<Application> applicationProvider,
      Provider<VideosRepository> repositoryProvider) {
    this.applicationProvider = applicationProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public VideosInSameCategoryViewModel get() {
    // Each call builds a new view model from freshly drawn provider values, application first and
    // repository second, as the constructor expects.
    return new VideosInSameCategoryViewModel(applicationProvider.get(), repositoryProvider.get());
  }

  /**
   * Static counterpart of the constructor that does nothing more than call it.
   */
  public static VideosInSameCategoryViewModel_Factory create(Provider<Application> applicationProvider,
      Provider<VideosRepository> repositoryProvider) {
    return new VideosInSameCategoryViewModel_Factory(applicationProvider, repositoryProvider);
  }
}
