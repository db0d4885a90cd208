/*
 * Fills six fields of a LiveDataFragment from providers supplied at construction: the rows
 * adapter, three listener maps keyed by Class, the ViewModel factory and the card presenter. The
 * providers are only stored when the injector is built, and a value is fetched when injectMembers
 * runs, which passes each one to a matching static setter. Those setters write the fragment's
 * fields directly, so they can also be called alone to set one field.
 */
package androidx.leanback.leanbackshowcase.app.room.controller.overview;

import android.view.View;

import androidx.leanback.leanbackshowcase.app.room.adapter.ListAdapter;
import androidx.leanback.leanbackshowcase.app.room.ui.VideoCardPresenter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;
import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import java.util.Map;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LiveDataFragment_MembersInjector implements MembersInjector<LiveDataFragment> {
  // The provider is kept rather than resolved here, so building the injector fetches nothing and
  // each injectMembers call asks it for a value again.
  private final Provider<ListAdapter<ListRow>> mRowsAdapterProvider;

  // Holds a map with a Class key and a click listener as its value.
  private final Provider<Map<Class, OnItemViewClickedListener>> viewOnClickListenerMapProvider;

  private final Provider<Map<Class, OnItemViewSelectedListener>> viewOnSelectListenerMapProvider;

  private final Provider<Map<Class, View.OnClickListener>> onClickListenerProvider;

  private final Provider<ViewModelProvider.Factory> viewModelFactoryProvider;

  private final Provider<VideoCardPresenter> videoCardPresenterProvider;

  public LiveDataFragment_MembersInjector(
      Provider<ListAdapter<ListRow>> mRowsAdapterProvider,
      Provider<Map<Class, OnItemViewClickedListener>> viewOnClickListenerMapProvider,
      Provider<Map<Class, OnItemViewSelectedListener>> viewOnSelectListenerMapProvider,
      Provider<Map<Class, View.OnClickListener>> onClickListenerProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<VideoCardPresenter> videoCardPresenterProvider) {
    // All six providers are stored as given, with no null check, so a null provider fails only
    // later, when injectMembers calls get on it.
    this.mRowsAdapterProvider = mRowsAdapterProvider;
    this.viewOnClickListenerMapProvider = viewOnClickListenerMapProvider;
    this.viewOnSelectListenerMapProvider = viewOnSelectListenerMapProvider;
    this.onClickListenerProvider = onClickListenerProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.videoCardPresenterProvider = videoCardPresenterProvider;
  }

  // Static factory with the same parameters, in the same order, as the constructor, returned as
  // the MembersInjector interface.
  public static MembersInjector<LiveDataFragment> create(
      Provider<ListAdapter<ListRow>> mRowsAdapterProvider,
      Provider<Map<Class, OnItemViewClickedListener>> viewOnClickListenerMapProvider,
      Provider<Map<Class, OnItemViewSelectedListener>> viewOnSelectListenerMapProvider,
      Provider<Map<Class, View.OnClickListener>> onClickListenerProvider,
      Provider<ViewModelProvider.Factory> viewModelFactoryProvider,
      Provider<VideoCardPresenter> videoCardPresenterProvider) {
    return new LiveDataFragment_MembersInjector(mRowsAdapterProvider, viewOnClickListenerMapProvider, viewOnSelectListenerMapProvider, onClickListenerProvider, viewModelFactoryProvider, videoCardPresenterProvider);
  }

  @Override
  public void injectMembers(LiveDataFragment instance) {
    // Each provider's get is called exactly once per call, in this order, and the result is
    // written at once. Injecting the same fragment twice re-fetches all six values and overwrites
    // the earlier ones.
    injectMRowsAdapter(instance, mRowsAdapterProvider.get());
    injectViewOnClickListenerMap(instance, viewOnClickListenerMapProvider.get());
    injectViewOnSelectListenerMap(instance, viewOnSelectListenerMapProvider.get());
    injectOnClickListener(instance, onClickListenerProvider.get());
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectVideoCardPresenter(instance, videoCardPresenterProvider.get());
  }

  // Plain field assignment: whatever is passed, including null, replaces the current value, and no
  // other field is touched.
  public static void injectMRowsAdapter(LiveDataFragment instance, ListAdapter<ListRow> mRowsAdapter) {
    instance.mRowsAdapter = mRowsAdapter;
  }

  public static void injectViewOnClickListenerMap(LiveDataFragment instance,
      Map<Class, OnItemViewClickedListener> viewOnClickListenerMap) {
    instance.viewOnClickListenerMap = viewOnClickListenerMap;
  }

  public static void injectViewOnSelectListenerMap(LiveDataFragment instance,
      Map<Class, OnItemViewSelectedListener> viewOnSelectListenerMap) {
    instance.viewOnSelectListenerMap = viewOnSelectListenerMap;
  }

  public static void injectOnClickListener(LiveDataFragment instance,
      Map<Class, View.OnClickListener> onClickListener) {
    instance.onClickListener = onClickListener;
  }

  // Stores the factory that the fragment can hand to a ViewModelProvider to build its ViewModels.
  public static void injectViewModelFactory(LiveDataFragment instance,
      ViewModelProvider.Factory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectVideoCardPresenter(LiveDataFragment instance,
      VideoCardPresenter videoCardPresenter) {
    instance.videoCardPresenter = videoCardPresenter;
  }
}
