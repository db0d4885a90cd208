/*
 * Dagger factory that builds the overview-row presenter by calling PresenterModule on every get(),
 * with no caching of its own.
 */
package androidx.leanback.leanbackshowcase.app.room.di.presenter;

import androidx.leanback.widget.Presenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PresenterModule_ProvideDetailsOverviewRowPresenterFactory implements Factory<Presenter> {
  private final PresenterModule module;

  public PresenterModule_ProvideDetailsOverviewRowPresenterFactory(PresenterModule module) {
    this.module = module;
  }

  @Override
  public Presenter get() {
    // A null from the module method throws NullPointerException with this message instead of
    // entering the graph.
    return Preconditions.checkNotNull(module.provideDetailsOverviewRowPresenter(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static PresenterModule_ProvideDetailsOverviewRowPresenterFactory create(PresenterModule module) {
    return new PresenterModule_ProvideDetailsOverviewRowPresenterFactory(module);
  }
}
