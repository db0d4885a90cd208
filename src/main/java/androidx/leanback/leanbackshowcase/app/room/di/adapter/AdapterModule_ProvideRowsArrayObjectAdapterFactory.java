/*
 * Builds the detail screen's rows adapter from three providers: the overview row, the related row
 * and the presenter selector. All three are resolved on each get and passed to AdapterModule,
 * which adds the two rows in that order.
 */
package androidx.leanback.leanbackshowcase.app.room.di.adapter;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.PresenterSelector;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AdapterModule_ProvideRowsArrayObjectAdapterFactory
    implements Factory<ArrayObjectAdapter> {
  private final AdapterModule module;

  private final Provider<DetailsOverviewRow> detailsOverviewRowProvider;

  private final Provider<ListRow> relatedRowProvider;

  private final Provider<PresenterSelector> presenterSelectorProvider;

  public AdapterModule_ProvideRowsArrayObjectAdapterFactory(AdapterModule module,
      Provider<DetailsOverviewRow> detailsOverviewRowProvider,
      Provider<ListRow> relatedRowProvider,
      Provider<PresenterSelector> presenterSelectorProvider) {
    this.module = module;
    this.detailsOverviewRowProvider = detailsOverviewRowProvider;
    this.relatedRowProvider = relatedRowProvider;
    this.presenterSelectorProvider = presenterSelectorProvider;
  }

  @Override
  public ArrayObjectAdapter get() {
    // Java evaluates the arguments left to right, so the overview row is fetched first, then the
    // related row, then the selector. If one provider throws, the later ones are never called. If
    // a provider builds a new row on each call, this adapter gets a row that is different from one
    // injected anywhere else.
    return Preconditions.checkNotNull(
        module.provideRowsArrayObjectAdapter(detailsOverviewRowProvider.get(),
            relatedRowProvider.get(), presenterSelectorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * create only stores its arguments, and no provider is called until get runs.
   */
  public static AdapterModule_ProvideRowsArrayObjectAdapterFactory create(AdapterModule module,
      Provider<DetailsOverviewRow> detailsOverviewRowProvider,
      Provider<ListRow> relatedRowProvider,
      Provider<PresenterSelector> presenterSelectorProvider) {
    return new AdapterModule_ProvideRowsArrayObjectAdapterFactory(module,
        detailsOverviewRowProvider, relatedRowProvider, presenterSelectorProvider);
  }
}
