/*
 * Supplies the default background drawable through DisplayModule and fetches the Activity from its
 * provider on every get. Every call loads the drawable resource again. The static proxy performs
 * the same call for a caller that holds the module and the activity.
 */
package androidx.leanback.leanbackshowcase.app.room.di.display;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DisplayModule_ProvideDefaultBackgroundFactory implements Factory<Drawable> {
  private final DisplayModule module;

  private final Provider<Activity> activityProvider;

  public DisplayModule_ProvideDefaultBackgroundFactory(DisplayModule module, Provider<Activity> activityProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
  }

  @Override
  public Drawable get() {
    return proxyProvideDefaultBackground(module, activityProvider.get());
  }

  public static DisplayModule_ProvideDefaultBackgroundFactory create(DisplayModule module,
      Provider<Activity> activityProvider) {
    return new DisplayModule_ProvideDefaultBackgroundFactory(module, activityProvider);
  }

  public static Drawable proxyProvideDefaultBackground(DisplayModule instance, Activity activity) {
    // ContextCompat.getDrawable is declared nullable, so this check can fire, unlike the checks in
    // the other display factories. A null drawable then throws NullPointerException here and never
    // reaches the request options.
    return Preconditions.checkNotNull(instance.provideDefaultBackground(activity),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
