/*
 * Dagger factory for the shared-element helper: it holds the module plus providers for the
 * activity, the presenter selector, the overview row and the action listener. Each get() draws one
 * value from each provider and passes them to the module in that order.
 */
package androidx.leanback.leanbackshowcase.app.room.di.subcomponentinjection;

import android.app.Activity;

import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.FullWidthDetailsOverviewSharedElementHelper;
import androidx.leanback.widget.OnActionClickedListener;
import androidx.leanback.widget.PresenterSelector;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LiveDataDetailFragmentUiModule_ProvideHelperFactory
    implements Factory<FullWidthDetailsOverviewSharedElementHelper> {
  private final LiveDataDetailFragmentUiModule module;

  /**
   * The activity provider supplies the context for the shared-element transition.
   */
  private final Provider<Activity> activityProvider;

  private final Provider<PresenterSelector> presenterSelectorProvider;

  private final Provider<DetailsOverviewRow> detailsOverviewRowProvider;

  private final Provider<OnActionClickedListener> actionClickedListenerProvider;

  /**
   * The four providers are stored without being called; nothing is resolved until get().
   */
  public LiveDataDetailFragmentUiModule_ProvideHelperFactory(
      LiveDataDetailFragmentUiModule module, Provider<Activity> activityProvider,
      Provider<PresenterSelector> presenterSelectorProvider,
      Provider<DetailsOverviewRow> detailsOverviewRowProvider,
      Provider<OnActionClickedListener> actionClickedListenerProvider) {
    this.module = module;
    this.activityProvider = activityProvider;
    this.presenterSelectorProvider = presenterSelectorProvider;
    this.detailsOverviewRowProvider = detailsOverviewRowProvider;
    this.actionClickedListenerProvider = actionClickedListenerProvider;
  }

  @Override
  public FullWidthDetailsOverviewSharedElementHelper get() {
    // Each get() runs provideHelper again, which makes a new helper and sets it as the listener on
    // the presenter the selector returns for the row, so the last helper built is the one
    // registered with that presenter.
    return Preconditions.checkNotNull(
        module.provideHelper(activityProvider.get(), presenterSelectorProvider.get(),
            detailsOverviewRowProvider.get(), actionClickedListenerProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static LiveDataDetailFragmentUiModule_ProvideHelperFactory create(
      LiveDataDetailFragmentUiModule module, Provider<Activity> activityProvider,
      Provider<PresenterSelector> presenterSelectorProvider,
      Provider<DetailsOverviewRow> detailsOverviewRowProvider,
      Provider<OnActionClickedListener> actionClickedListenerProvider) {
    return new LiveDataDetailFragmentUiModule_ProvideHelperFactory(module, activityProvider,
        presenterSelectorProvider, detailsOverviewRowProvider, actionClickedListenerProvider);
  }
}
