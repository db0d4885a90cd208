/*
 * Wraps ActionsModule's preview-action method as a Factory and calls that method again on every
 * get, so any per-fragment caching happens outside this class.
 */
package androidx.leanback.leanbackshowcase.app.room.di.action;

import androidx.leanback.widget.Action;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActionsModule_ProvidePreviewActionFactory implements Factory<Action> {
  private final ActionsModule module;

  public ActionsModule_ProvidePreviewActionFactory(ActionsModule module) {
    this.module = module;
  }

  @Override
  public Action get() {
    // Throws NullPointerException with this message if the module returns null, which
    // providePreviewAction never does.
    return Preconditions.checkNotNull(module.providePreviewAction(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ActionsModule_ProvidePreviewActionFactory create(ActionsModule module) {
    return new ActionsModule_ProvidePreviewActionFactory(module);
  }
}
