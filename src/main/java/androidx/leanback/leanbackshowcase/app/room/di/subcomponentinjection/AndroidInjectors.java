/*
 * Builds, by hand, the dagger.android dispatching injector for the browse activity and the search
 * fragment, plus the fragment injector that the activity receives. Each injector class is both the
 * factory and the injector, and returns itself from create(). Injecting the activity gives it a
 * dispatching injector for its fragment. Injecting a fragment creates fresh listener and display
 * modules, builds listeners and display objects from the fragment's activity, and takes the
 * view-model factory from the application component.
 */
package androidx.leanback.leanbackshowcase.app.room.di.subcomponentinjection;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.leanback.leanbackshowcase.app.room.adapter.ListAdapter;
import androidx.leanback.leanbackshowcase.app.room.controller.overview.LiveDataFragment;
import androidx.leanback.leanbackshowcase.app.room.controller.overview.LiveDataFragment_MembersInjector;
import androidx.leanback.leanbackshowcase.app.room.controller.overview.LiveDataRowsActivity;
import androidx.leanback.leanbackshowcase.app.room.controller.overview.LiveDataRowsActivity_MembersInjector;
import androidx.leanback.leanbackshowcase.app.room.controller.search.SearchFragment;
import androidx.leanback.leanbackshowcase.app.room.controller.search.SearchFragment_MembersInjector;
import androidx.leanback.leanbackshowcase.app.room.di.display.DisplayModule;
import androidx.leanback.leanbackshowcase.app.room.di.display.DisplayModule_ProvideBackgroundManagerFactory;
import androidx.leanback.leanbackshowcase.app.room.di.display.DisplayModule_ProvideDefaultBackgroundFactory;
import androidx.leanback.leanbackshowcase.app.room.di.display.DisplayModule_ProvideDisplayMetricsFactory;
import androidx.leanback.leanbackshowcase.app.room.di.display.DisplayModule_ProvideRequestOptionsFactory;
import androidx.leanback.leanbackshowcase.app.room.di.listener.ListenerFactory_Factory;
import androidx.leanback.leanbackshowcase.app.room.di.listener.ListenerModule;
import androidx.leanback.leanbackshowcase.app.room.di.listener.ListenerModule_ProvideMainThreadHandlerFactory;
import androidx.leanback.leanbackshowcase.app.room.di.listener.ListenerModule_ProvideOnClickSearchButtonListenerFactory;
import androidx.leanback.leanbackshowcase.app.room.di.listener.ListenerModule_ProvideOnItemViewClickListenerForLiveDataDetailFragmentSearchFactory;
import androidx.leanback.leanbackshowcase.app.room.di.listener.ListenerModule_ProvideOnItemViewClickListenerForLiveDataFragmentFactory;
import androidx.leanback.leanbackshowcase.app.room.di.listener.ListenerModule_ProvideOnItemViewSelectedListenerFactory;
import androidx.leanback.leanbackshowcase.app.room.ui.VideoCardPresenter;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.OnItemViewSelectedListener;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;

import java.util.Collections;

import javax.inject.Provider;

/**
 * The dagger.android injection of the browse activity, its fragment and the search fragment, with
 * the application component's view-model factory, in the form dagger generates for activity and
 * fragment subcomponents.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class AndroidInjectors {
  // Held for the inner injector classes, which read the view-model factory from it on every
  // fragment injection.
  private final ApplicationComponent applicationComponent;

  private AndroidInjectors(ApplicationComponent applicationComponent) {
    this.applicationComponent = applicationComponent;
  }

  // The injectors are created once per call and live as long as the returned dispatcher.
  public static DispatchingAndroidInjector<Object> create(
      ApplicationComponent applicationComponent) {
    AndroidInjectors injectors = new AndroidInjectors(applicationComponent);
    // Only LiveDataRowsActivity and SearchFragment are keyed here, matching the builder's size of
    // 2; the second, string-keyed map is left empty.
    return DispatchingAndroidInjector_Factory.newInstance(
        MapBuilder.<Class<?>, Provider<AndroidInjector.Factory<?>>>newMapBuilder(2)
            .put(LiveDataRowsActivity.class,
                (Provider) InstanceFactory.create(injectors.new LiveDataRowsActivityInjector()))
            .put(SearchFragment.class,
                (Provider) InstanceFactory.create(injectors.new SearchFragmentInjector()))
            .build(),
        Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap());
  }

  // One instance serves as both factory and injector: create() ignores the instance and returns
  // itself, since inject() keeps no per-activity state.
  private final class LiveDataRowsActivityInjector
      implements AndroidInjector.Factory<LiveDataRowsActivity>, AndroidInjector<LiveDataRowsActivity> {
    @Override
    public AndroidInjector<LiveDataRowsActivity> create(LiveDataRowsActivity instance) {
      return this;
    }

    @Override
    public void inject(LiveDataRowsActivity instance) {
      // Each injection builds a new fragment dispatcher with a new LiveDataFragmentInjector, so
      // fragments of different activities share no injector; only LiveDataFragment is registered
      // in it.
      LiveDataRowsActivity_MembersInjector.injectDispatchingAndroidInjector(instance,
          DispatchingAndroidInjector_Factory.<Fragment>newInstance(
              Collections.<Class<?>, Provider<AndroidInjector.Factory<?>>>singletonMap(
                  LiveDataFragment.class,
                  (Provider) InstanceFactory.create(new LiveDataFragmentInjector())),
              Collections.<String, Provider<AndroidInjector.Factory<?>>>emptyMap()));
    }
  }

  private final class LiveDataFragmentInjector
      implements AndroidInjector.Factory<LiveDataFragment>, AndroidInjector<LiveDataFragment> {
    @Override
    public AndroidInjector<LiveDataFragment> create(LiveDataFragment instance) {
      return this;
    }

    @Override
    public void inject(LiveDataFragment instance) {
      // The activity is read once and passed to every listener and display provider below, so
      // injection has to run while the fragment is attached to its activity.
      Activity activity = instance.getActivity();
      // New modules on each injection mean each fragment gets its own listeners, display objects
      // and handler.
      ListenerModule listenerModule = new ListenerModule();
      DisplayModule displayModule = new DisplayModule();
      // Built once and passed twice, to the request options and to the selected listener, so both
      // use the same drawable.
      Drawable defaultBackground =
          DisplayModule_ProvideDefaultBackgroundFactory.proxyProvideDefaultBackground(
              displayModule, activity);
      // A new, empty rows adapter for each fragment.
      LiveDataFragment_MembersInjector.injectMRowsAdapter(instance, new ListAdapter<ListRow>());
      // Each listener map is an immutable single-entry map keyed by LiveDataFragment.class; adding
      // entries to it later would throw UnsupportedOperationException.
      LiveDataFragment_MembersInjector.injectViewOnClickListenerMap(instance,
          Collections.<Class, OnItemViewClickedListener>singletonMap(LiveDataFragment.class,
              ListenerModule_ProvideOnItemViewClickListenerForLiveDataFragmentFactory
                  .proxyProvideOnItemViewClickListenerForLiveDataFragment(listenerModule, activity)));
      // The selected listener gets display metrics, the background manager, image request options
      // and a main-thread handler, all built from this injection's activity and modules.
      LiveDataFragment_MembersInjector.injectViewOnSelectListenerMap(instance,
          Collections.<Class, OnItemViewSelectedListener>singletonMap(LiveDataFragment.class,
              ListenerModule_ProvideOnItemViewSelectedListenerFactory
                  .proxyProvideOnItemViewSelectedListener(listenerModule, activity,
                      DisplayModule_ProvideDisplayMetricsFactory.proxyProvideDisplayMetrics(
                          displayModule, activity),
                      DisplayModule_ProvideBackgroundManagerFactory.proxyProvideBackgroundManager(
                          displayModule, activity),
                      DisplayModule_ProvideRequestOptionsFactory.proxyProvideRequestOptions(
                          displayModule, defaultBackground),
                      defaultBackground,
                      ListenerModule_ProvideMainThreadHandlerFactory.proxyProvideMainThreadHandler(
                          listenerModule))));
      LiveDataFragment_MembersInjector.injectOnClickListener(instance,
          Collections.<Class, View.OnClickListener>singletonMap(LiveDataFragment.class,
              ListenerModule_ProvideOnClickSearchButtonListenerFactory
                  .proxyProvideOnClickSearchButtonListener(listenerModule, activity)));
      // The view-model factory comes from the application component rather than from a
      // per-fragment module.
      LiveDataFragment_MembersInjector.injectViewModelFactory(instance,
          applicationComponent.viewModelProviderFactory());
      // A new card presenter is created on every injection.
      LiveDataFragment_MembersInjector.injectVideoCardPresenter(instance, new VideoCardPresenter());
    }
  }

  // Like the other injectors, create() returns itself, and inject() works only from the fragment
  // and the application component.
  private final class SearchFragmentInjector
      implements AndroidInjector.Factory<SearchFragment>, AndroidInjector<SearchFragment> {
    @Override
    public AndroidInjector<SearchFragment> create(SearchFragment instance) {
      return this;
    }

    @Override
    public void inject(SearchFragment instance) {
      // The listener factory gets only a click listener, keyed by SearchFragment.class; the
      // selected and view-click maps are empty, so search receives no selection or button listener
      // from here.
      SearchFragment_MembersInjector.injectListenerFactory(instance,
          ListenerFactory_Factory.newListenerFactory(
              Collections.<Class, OnItemViewClickedListener>singletonMap(SearchFragment.class,
                  ListenerModule_ProvideOnItemViewClickListenerForLiveDataDetailFragmentSearchFactory
                      .proxyProvideOnItemViewClickListenerForLiveDataDetailFragmentSearch(
                          new ListenerModule(), instance.getActivity())),
              Collections.<Class, OnItemViewSelectedListener>emptyMap(),
              Collections.<Class, View.OnClickListener>emptyMap()));
      // Same view-model factory source as the browse fragment.
      SearchFragment_MembersInjector.injectViewModelFactory(instance,
          applicationComponent.viewModelProviderFactory());
    }
  }
}
