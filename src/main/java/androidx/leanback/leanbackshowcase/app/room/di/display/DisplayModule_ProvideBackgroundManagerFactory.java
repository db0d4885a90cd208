/*
 * Supplies the activity's BackgroundManager through DisplayModule and fetches the Activity from
 * its provider on every get. The static proxy lets code that already holds a module and an
 * activity make the same call without building a factory.
 */
package androidx.leanback.leanbackshowcase.app.room.di.display;

import android.app.Activity;

import androidx.leanback.app.BackgroundManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DisplayModule_ProvideBackgroundManagerFactory implements Factory<BackgroundManager> {
  private final DisplayModule module;

  private final Provider<Activity> activityProvider;

  public DisplayModule_ProvideBackgroundManagerFactory(DisplayModule module, Provider<Activity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public BackgroundManager get() {
    // get delegates to the proxy, so both routes run the same null check.
    return proxyProvideBackgroundManager(module, activityProvider.get());
  }

  public static DisplayModule_ProvideBackgroundManagerFactory create(DisplayModule module,
      Provider<Activity> activityProvider) {
    return new DisplayModule_ProvideBackgroundManagerFactory(module, activityProvider);
  }

  public static BackgroundManager proxyProvideBackgroundManager(DisplayModule instance, Activity activity) {
    // provideBackgroundManager returns the manager it attached or found, and a null result would
    // stop here with NullPointerException carrying this message.
    return Preconditions.checkNotNull(instance.provideBackgroundManager(activity),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
