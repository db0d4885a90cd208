/*
 * Dagger factory that returns a new ListRowPresenter from PresenterModule on each get(), with no
 * caching of its own.
 */
package androidx.leanback.leanbackshowcase.app.room.di.presenter;

import androidx.leanback.widget.Presenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PresenterModule_ProvideListRowPresenterFactory implements Factory<Presenter> {
  private final PresenterModule module;

  public PresenterModule_ProvideListRowPresenterFactory(PresenterModule module) {
    this.module = module;
  }

  @Override
  public Presenter get() {
    // A null from the module throws NullPointerException with this message rather than entering
    // the graph.
    return Preconditions.checkNotNull(module.provideListRowPresenter(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static PresenterModule_ProvideListRowPresenterFactory create(PresenterModule module) {
    return new PresenterModule_ProvideListRowPresenterFactory(module);
  }
}
