/*
 * Exposes AdapterModule's overview-row method as a Factory, so each get calls the module again and
 * returns a new, empty ArrayObjectAdapter.
 */
package androidx.leanback.leanbackshowcase.app.room.di.adapter;

import androidx.leanback.widget.ArrayObjectAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AdapterModule_ProvideOverviewRowArrayObjectAdapterFactory
    implements Factory<ArrayObjectAdapter> {
  private final AdapterModule module;

  public AdapterModule_ProvideOverviewRowArrayObjectAdapterFactory(AdapterModule module) {
    this.module = module;
  }

  @Override
  public ArrayObjectAdapter get() {
    // The null check fails only if provideOverviewRowArrayObjectAdapter is changed to return null;
    // it then throws NullPointerException with this message.
    return Preconditions.checkNotNull(module.provideOverviewRowArrayObjectAdapter(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AdapterModule_ProvideOverviewRowArrayObjectAdapterFactory create(
      AdapterModule module) {
    return new AdapterModule_ProvideOverviewRowArrayObjectAdapterFactory(module);
  }
}
