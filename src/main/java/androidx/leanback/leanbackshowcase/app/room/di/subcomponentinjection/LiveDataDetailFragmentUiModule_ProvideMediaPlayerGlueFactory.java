/*
 * Dagger factory for the detail screen's media player glue, built from the activity supplied by
 * its provider.
 */
package androidx.leanback.leanbackshowcase.app.room.di.subcomponentinjection;

import android.app.Activity;

import androidx.leanback.media.MediaPlayerGlue;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LiveDataDetailFragmentUiModule_ProvideMediaPlayerGlueFactory
    implements Factory<MediaPlayerGlue> {
  private final LiveDataDetailFragmentUiModule module;

  private final Provider<Activity> activityProvider;

  /**
   * Stores the module and the activity provider without calling either.
   */
  public LiveDataDetailFragmentUiModule_ProvideMediaPlayerGlueFactory(
      LiveDataDetailFragmentUiModule module, Provider<Activity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public MediaPlayerGlue get() {
    // The activity is fetched on each call and the module builds a new glue every time; a null
    // result throws NullPointerException with the message below.
    return Preconditions.checkNotNull(module.provideMediaPlayerGlue(activityProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static LiveDataDetailFragmentUiModule_ProvideMediaPlayerGlueFactory create(
      LiveDataDetailFragmentUiModule module, Provider<Activity> activityProvider) {
    return new LiveDataDetailFragmentUiModule_ProvideMediaPlayerGlueFactory(module,
        activityProvider);
  }
}
