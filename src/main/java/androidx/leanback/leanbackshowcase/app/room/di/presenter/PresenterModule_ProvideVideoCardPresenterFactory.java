/*
 * Dagger factory that returns a new VideoCardPresenter from PresenterModule on each get(), with no
 * caching of its own.
 */
package androidx.leanback.leanbackshowcase.app.room.di.presenter;

import androidx.leanback.widget.Presenter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PresenterModule_ProvideVideoCardPresenterFactory implements Factory<Presenter> {
  private final PresenterModule module;

  public PresenterModule_ProvideVideoCardPresenterFactory(PresenterModule module) {
    this.module = module;
  }

  @Override
  public Presenter get() {
    // A null from the module throws NullPointerException with this message rather than entering
    // the graph.
    return Preconditions.checkNotNull(module.provideVideoCardPresenter(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static PresenterModule_ProvideVideoCardPresenterFactory create(PresenterModule module) {
    return new PresenterModule_ProvideVideoCardPresenterFactory(module);
  }
}
