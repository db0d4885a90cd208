/*
 * Builds the related-videos ListAdapter by taking a PresenterSelector from its provider and
 * passing it to AdapterModule. The selector is fetched at each get, not at construction, so the
 * adapter uses whatever the provider supplies at that moment.
 */
package androidx.leanback.leanbackshowcase.app.room.di.adapter;

import androidx.leanback.leanbackshowcase.app.room.adapter.ListAdapter;
import androidx.leanback.leanbackshowcase.app.room.db.entity.VideoEntity;
import androidx.leanback.widget.PresenterSelector;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AdapterModule_ProvideRelatedAdapterFactory
    implements Factory<ListAdapter<VideoEntity>> {
  private final AdapterModule module;

  private final Provider<PresenterSelector> presenterSelectorProvider;

  public AdapterModule_ProvideRelatedAdapterFactory(AdapterModule module,
      Provider<PresenterSelector> presenterSelectorProvider) {
    this.module = module;
    this.presenterSelectorProvider = presenterSelectorProvider;
  }

  @Override
  public ListAdapter<VideoEntity> get() {
    // The provider is called before the module, so an exception from the provider comes before any
    // adapter exists. Each call yields a new ListAdapter unless the caller caches it.
    return Preconditions.checkNotNull(module.provideRelatedAdapter(presenterSelectorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static AdapterModule_ProvideRelatedAdapterFactory create(AdapterModule module,
      Provider<PresenterSelector> presenterSelectorProvider) {
    // create only stores its two arguments and calls neither of them.
    return new AdapterModule_ProvideRelatedAdapterFactory(module, presenterSelectorProvider);
  }
}
