/*
 * Lets the dependency injector build VideosViewModel. It holds providers for the Application and
 * the VideosRepository, and each get takes one value from each and constructs a new view model.
 */
package androidx.leanback.leanbackshowcase.app.room.viewmodel;

import android.app.Application;

import androidx.leanback.leanbackshowcase.app.room.db.repo.VideosRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VideosViewModel_Factory implements Factory<VideosViewModel> {
  private final Provider<Application> applicationProvider;

  /**
   * Only the provider is kept, so the repository is looked up fresh for each view model that get
   * builds.
   */
  private final Provider<VideosRepository> repositoryProvider;

  public VideosViewModel_Factory(Provider<Application> applicationProvider,
      Provider<VideosRepository> repositoryProvider) {
    this.applicationProvider = applicationProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public VideosViewModel get() {
    // The argument order (application, then repository) matches VideosViewModel's constructor.
    return new VideosViewModel(applicationProvider.get(), repositoryProvider.get());
  }

  /**
   * Static counterpart of the constructor that adds no behaviour of its own.
   */
  public static VideosViewModel_Factory create(Provider<Application> applicationProvider,
      Provider<VideosRepository> repositoryProvider) {
    return new VideosViewModel_Factory(applicationProvider, repositoryProvider);
  }
}
