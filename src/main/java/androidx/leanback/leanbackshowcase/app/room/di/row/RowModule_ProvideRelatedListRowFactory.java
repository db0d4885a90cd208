/*
 * Dagger factory for the related-videos row: each get() takes a related-video adapter from its
 * provider and has RowModule wrap it in a row headed Related videos.
 */
package androidx.leanback.leanbackshowcase.app.room.di.row;

import androidx.leanback.leanbackshowcase.app.room.adapter.ListAdapter;
import androidx.leanback.leanbackshowcase.app.room.db.entity.VideoEntity;
import androidx.leanback.widget.ListRow;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RowModule_ProvideRelatedListRowFactory implements Factory<ListRow> {
  private final RowModule module;

  private final Provider<ListAdapter<VideoEntity>> relatedAdapterProvider;

  public RowModule_ProvideRelatedListRowFactory(RowModule module,
      Provider<ListAdapter<VideoEntity>> relatedAdapterProvider) {
    this.module = module;
    this.relatedAdapterProvider = relatedAdapterProvider;
  }

  @Override
  public ListRow get() {
    // Each call builds a new row around whatever adapter the provider returns at that moment; a
    // null row throws NullPointerException with the message below.
    return Preconditions.checkNotNull(module.provideRelatedListRow(relatedAdapterProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RowModule_ProvideRelatedListRowFactory create(RowModule module,
      Provider<ListAdapter<VideoEntity>> relatedAdapterProvider) {
    return new RowModule_ProvideRelatedListRowFactory(module, relatedAdapterProvider);
  }
}
