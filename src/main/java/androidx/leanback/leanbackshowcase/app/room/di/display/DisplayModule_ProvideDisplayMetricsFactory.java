/*
 * Supplies the display size through DisplayModule and fetches the Activity from its provider on
 * every get. The static proxy makes the same call for a caller that already holds the module and
 * the activity.
 */
package androidx.leanback.leanbackshowcase.app.room.di.display;

import android.app.Activity;
import android.util.DisplayMetrics;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DisplayModule_ProvideDisplayMetricsFactory implements Factory<DisplayMetrics> {
  private final DisplayModule module;

  private final Provider<Activity> activityProvider;

  public DisplayModule_ProvideDisplayMetricsFactory(DisplayModule module, Provider<Activity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public DisplayMetrics get() {
    // A new DisplayMetrics is measured on each get, so a display whose size has changed gives the
    // new size here. Any caching of one value happens in the caller.
    return proxyProvideDisplayMetrics(module, activityProvider.get());
  }

  public static DisplayModule_ProvideDisplayMetricsFactory create(DisplayModule module,
      Provider<Activity> activityProvider) {
    return new DisplayModule_ProvideDisplayMetricsFactory(module, activityProvider);
  }

  public static DisplayMetrics proxyProvideDisplayMetrics(DisplayModule instance, Activity activity) {
    // provideDisplayMetrics always returns the object it just filled, so this check never fails as
    // the module stands.
    return Preconditions.checkNotNull(instance.provideDisplayMetrics(activity),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
