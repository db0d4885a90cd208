/*
 * Sets a LiveDataRowsActivity's DispatchingAndroidInjector for Fragment, taken from a provider
 * stored when this injector is built. The activity can then use it to inject its fragments.
 */
package androidx.leanback.leanbackshowcase.app.room.controller.overview;

import androidx.fragment.app.Fragment;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LiveDataRowsActivity_MembersInjector implements MembersInjector<LiveDataRowsActivity> {
  private final Provider<DispatchingAndroidInjector<Fragment>> dispatchingAndroidInjectorProvider;

  public LiveDataRowsActivity_MembersInjector(
      Provider<DispatchingAndroidInjector<Fragment>> dispatchingAndroidInjectorProvider) {
    // The provider is only stored here; nothing is fetched until injectMembers runs.
    this.dispatchingAndroidInjectorProvider = dispatchingAndroidInjectorProvider;
  }

  public static MembersInjector<LiveDataRowsActivity> create(
      Provider<DispatchingAndroidInjector<Fragment>> dispatchingAndroidInjectorProvider) {
    return new LiveDataRowsActivity_MembersInjector(dispatchingAndroidInjectorProvider);
  }

  @Override
  public void injectMembers(LiveDataRowsActivity instance) {
    // Fetches a value from the provider on each call and overwrites the activity's field, even if
    // it was set before.
    injectDispatchingAndroidInjector(instance, dispatchingAndroidInjectorProvider.get());
  }

  public static void injectDispatchingAndroidInjector(LiveDataRowsActivity instance,
      DispatchingAndroidInjector<Fragment> dispatchingAndroidInjector) {
    instance.dispatchingAndroidInjector = dispatchingAndroidInjector;
  }
}
