/*
 * Writes SearchFragment's two package-private injected fields, one plain assignment each; both
 * must be set before its onCreate runs, because onCreate reads them right away.
 */
package androidx.leanback.leanbackshowcase.app.room.controller.search;

import androidx.leanback.leanbackshowcase.app.room.di.listener.ListenerFactory;
import androidx.lifecycle.ViewModelProvider;

public final class SearchFragment_MembersInjector {
  /**
   * Private, so the class stays a holder of static methods.
   */
  private SearchFragment_MembersInjector() {
  }

  public static void injectListenerFactory(SearchFragment instance,
      ListenerFactory listenerFactory) {
    instance.listenerFactory = listenerFactory;
  }

  public static void injectViewModelFactory(SearchFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }
}
