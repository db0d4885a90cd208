/*
 * Dagger factory for the overview row: each get() pulls an actions adapter from its provider and
 * passes it to RowModule, which builds the row around an empty video.
 */
package androidx.leanback.leanbackshowcase.app.room.di.row;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.DetailsOverviewRow;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RowModule_ProvideDetailsOverviewRowFactory
    implements Factory<DetailsOverviewRow> {
  private final RowModule module;

  private final Provider<ArrayObjectAdapter> actionsAdapterProvider;

  public RowModule_ProvideDetailsOverviewRowFactory(RowModule module,
      Provider<ArrayObjectAdapter> actionsAdapterProvider) {
    this.module = module;
    this.actionsAdapterProvider = actionsAdapterProvider;
  }

  @Override
  public DetailsOverviewRow get() {
    // Nothing is cached here, so two calls make two rows with whatever adapters the provider
    // returns; a null row throws NullPointerException.
    return Preconditions.checkNotNull(module.provideDetailsOverviewRow(actionsAdapterProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RowModule_ProvideDetailsOverviewRowFactory create(RowModule module,
      Provider<ArrayObjectAdapter> actionsAdapterProvider) {
    return new RowModule_ProvideDetailsOverviewRowFactory(module, actionsAdapterProvider);
  }
}
