/*
 * Wires the object graph for the video detail screen with Dagger. An application-wide component
 * owns the video repository, the two view models and the ViewModelProvider.Factory. It hands out
 * per-screen subcomponents that build the detail screen's presenters, rows, adapters, actions,
 * click listeners and playback glue. A caller gets the component from builder() with an
 * Application, then calls presenterBuilder(), supplies an Activity, a DetailsSupportFragment and
 * an action-click listener, and builds; it then calls inject on the detail fragment or reads
 * single objects through the accessors. Each initialize method assigns providers in dependency
 * order and wraps most in DoubleCheck, so a value is made on the first get() and reused afterward.
 */
package androidx.leanback.leanbackshowcase.app.room.di.subcomponentinjection;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import androidx.leanback.app.BackgroundManager;
import androidx.leanback.app.DetailsSupportFragment;
import androidx.leanback.app.DetailsSupportFragmentBackgroundController;
import androidx.leanback.leanbackshowcase.app.room.adapter.ListAdapter;
import androidx.leanback.leanbackshowcase.app.room.controller.detail.LiveDataDetailViewWithVideoBackgroundFragment;
import androidx.leanback.leanbackshowcase.app.room.controller.detail.LiveDataDetailViewWithVideoBackgroundFragment_MembersInjector;
import androidx.leanback.leanbackshowcase.app.room.controller.overview.LiveDataFragment;
import androidx.leanback.leanbackshowcase.app.room.controller.search.SearchFragment;
import androidx.leanback.leanbackshowcase.app.room.db.entity.VideoEntity;
import androidx.leanback.leanbackshowcase.app.room.db.repo.VideosRepository;
import androidx.leanback.leanbackshowcase.app.room.db.repo.VideosRepository_Factory;
import androidx.leanback.leanbackshowcase.app.room.di.action.ActionsModule;
import androidx.leanback.leanbackshowcase.app.room.di.action.ActionsModule_ProvideLoadingActionFactory;
import androidx.leanback.leanbackshowcase.app.room.di.action.ActionsModule_ProvidePlayActionFactory;
import androidx.leanback.leanbackshowcase.app.room.di.action.ActionsModule_ProvidePreviewActionFactory;
import androidx.leanback.leanbackshowcase.app.room.di.action.ActionsModule_ProvideRentActionFactory;
import androidx.leanback.leanbackshowcase.app.room.di.adapter.AdapterModule;
import androidx.leanback.leanbackshowcase.app.room.di.adapter.AdapterModule_ProvideOverviewRowArrayObjectAdapterFactory;
import androidx.leanback.leanbackshowcase.app.room.di.adapter.AdapterModule_ProvideRelatedAdapterFactory;
import androidx.leanback.leanbackshowcase.app.room.di.adapter.AdapterModule_ProvideRowsArrayObjectAdapterFactory;
import androidx.leanback.leanbackshowcase.app.room.di.display.DisplayModule;
import androidx.leanback.leanbackshowcase.app.room.di.display.DisplayModule_ProvideBackgroundManagerFactory;
import androidx.leanback.leanbackshowcase.app.room.di.display.DisplayModule_ProvideDefaultBackgroundFactory;
import androidx.leanback.leanbackshowcase.app.room.di.display.DisplayModule_ProvideDisplayMetricsFactory;
import androidx.leanback.leanbackshowcase.app.room.di.display.DisplayModule_ProvideRequestOptionsFactory;
import androidx.leanback.leanbackshowcase.app.room.di.listener.ListenerModule;
import androidx.leanback.leanbackshowcase.app.room.di.listener.ListenerModule_ProvideOnItemViewClickListenerForLiveDataDetailFragmentFactory;
import androidx.leanback.leanbackshowcase.app.room.di.listener.ListenerModule_ProvideOnItemViewClickListenerForLiveDataDetailFragmentSearchFactory;
import androidx.leanback.leanbackshowcase.app.room.di.listener.ListenerModule_ProvideOnItemViewClickListenerForLiveDataFragmentFactory;
import androidx.leanback.leanbackshowcase.app.room.di.presenter.PresenterModule;
import androidx.leanback.leanbackshowcase.app.room.di.presenter.PresenterModule_ProvideDetailsOverviewRowPresenterFactory;
import androidx.leanback.leanbackshowcase.app.room.di.presenter.PresenterModule_ProvideListRowPresenterFactory;
import androidx.leanback.leanbackshowcase.app.room.di.presenter.PresenterModule_ProvidePresenterSelectorFactory;
import androidx.leanback.leanbackshowcase.app.room.di.presenter.PresenterModule_ProvideVideoCardPresenterFactory;
import androidx.leanback.leanbackshowcase.app.room.di.row.RowModule;
import androidx.leanback.leanbackshowcase.app.room.di.row.RowModule_ProvideDetailsOverviewRowFactory;
import androidx.leanback.leanbackshowcase.app.room.di.row.RowModule_ProvideRelatedListRowFactory;
import androidx.leanback.leanbackshowcase.app.room.di.viewmodel.ViewModelFactory;
import androidx.leanback.leanbackshowcase.app.room.di.viewmodel.ViewModelFactory_Factory;
import androidx.leanback.leanbackshowcase.app.room.viewmodel.VideosInSameCategoryViewModel;
import androidx.leanback.leanbackshowcase.app.room.viewmodel.VideosInSameCategoryViewModel_Factory;
import androidx.leanback.leanbackshowcase.app.room.viewmodel.VideosViewModel;
import androidx.leanback.leanbackshowcase.app.room.viewmodel.VideosViewModel_Factory;
import androidx.leanback.media.MediaPlayerGlue;
import androidx.leanback.widget.Action;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.DetailsOverviewRow;
import androidx.leanback.widget.FullWidthDetailsOverviewSharedElementHelper;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.OnActionClickedListener;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.request.RequestOptions;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.MapBuilder;
import dagger.internal.MapFactory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

/**
 * The raw Provider casts in initialize need the unchecked and rawtypes suppression: Java generics
 * are invariant, so a Provider<VideosViewModel> can only become a Provider<ViewModel> by way of
 * the raw type.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class DaggerApplicationComponent implements ApplicationComponent {
  // Cached wrapper around videosViewModelProvider, typed as ViewModel so it can sit in the view
  // model map; after the first get() it returns the same VideosViewModel for the life of this
  // component.
  private Provider<ViewModel> bindVideosViewModelProvider;

  // Same role as bindVideosViewModelProvider, for VideosInSameCategoryViewModel.
  private Provider<ViewModel> bindVideosInSameCategoryViewModelProvider;

  // Supplies a map keyed by the two view model classes registered in initialize, whose values come
  // from the cached bind providers.
  private Provider<Map<Class<? extends ViewModel>, ViewModel>> mapOfClassOfAndViewModelProvider;

  // Unscoped source for bindVideosViewModelProvider; nothing else in this class reads it.
  private Provider<VideosViewModel> videosViewModelProvider;

  // Wraps the Application given to the builder so the view model factories can take it as a
  // Provider.
  private Provider<Application> applicationProvider;

  private Provider<VideosInSameCategoryViewModel> videosInSameCategoryViewModelProvider;

  // One repository per component, shared by both view models.
  private Provider<VideosRepository> videosRepositoryProvider;

  // Cached, so fragment injection and both viewModelProviderFactory methods hand out the same
  // factory object.
  private Provider<ViewModelFactory> viewModelFactoryProvider;

  // Private, so instances come only from Builder.build, which has already rejected a missing
  // Application.
  private DaggerApplicationComponent(Application applicationParam) {
    initialize(applicationParam);
  }

  // Callers set application() on the returned builder and then call build().
  public static ApplicationComponent.Builder builder() {
    return new Builder();
  }

  // Order matters here. Each factory call captures the provider fields passed to it at that
  // moment, so reading a field before it is assigned would pass null. That is why the repository
  // comes before the view models, the view models before the map, and the map before the view
  // model factory.
  private void initialize(final Application applicationParam) {
    this.applicationProvider = InstanceFactory.create(applicationParam);
    // DoubleCheck caches the first repository created and returns it on every later get(), locking
    // so that concurrent first calls still end up with one instance.
    this.videosRepositoryProvider =
        DoubleCheck.provider(VideosRepository_Factory.create());
    // A plain factory: each get() builds a new view model from the application and the shared
    // repository. Caching comes only from the bind wrapper below.
    this.videosInSameCategoryViewModelProvider =
        VideosInSameCategoryViewModel_Factory.create(applicationProvider, videosRepositoryProvider);
    // The raw cast lets the typed provider be wrapped as a Provider<ViewModel>; after the first
    // get() the same view model comes back every time.
    this.bindVideosInSameCategoryViewModelProvider =
        DoubleCheck.provider((Provider) videosInSameCategoryViewModelProvider);
    this.videosViewModelProvider =
        VideosViewModel_Factory.create(applicationProvider, videosRepositoryProvider);
    // Both bind providers have to exist before the map below is built, because the map captures
    // them.
    this.bindVideosViewModelProvider = DoubleCheck.provider((Provider) videosViewModelProvider);
    // Sized for two entries. A new view model type needs its own bind provider and a put here;
    // without one, the map handed to the factory has no key for that class.
    this.mapOfClassOfAndViewModelProvider =
        MapFactory.<Class<? extends ViewModel>, ViewModel>builder(2)
            .put(VideosInSameCategoryViewModel.class, bindVideosInSameCategoryViewModelProvider)
            .put(VideosViewModel.class, bindVideosViewModelProvider)
            .build();
    // Cached like the repository, so one ViewModelFactory serves this component and every
    // subcomponent created from it.
    this.viewModelFactoryProvider =
        DoubleCheck.provider(
            (Provider) ViewModelFactory_Factory.create(mapOfClassOfAndViewModelProvider));
  }

  // Returns a fresh builder on each call. The subcomponent it builds is tied to this component
  // instance and shares its view model factory.
  public final LiveDataDetailFragmentSubComponent.Builder presenterBuilder() {
    return new LiveDataDetailFragmentSubComponentBuilder();
  }

  @Override
  public ViewModelProvider.Factory viewModelProviderFactory() {
    // Returns the same object on every call, and it is the same one the subcomponents inject.
    return viewModelFactoryProvider.get();
  }

  // Collects the single required input. build() fails fast if application() was never called.
  private static final class Builder implements ApplicationComponent.Builder {
    private Application application;

    public Builder application(Application application) {
      // checkNotNull throws a NullPointerException at once, so a null Application is rejected here
      // rather than at build time.
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    public ApplicationComponent build() {
      // Throws IllegalStateException when application() was never called.
      Preconditions.checkBuilderRequirement(application, Application.class);
      return new DaggerApplicationComponent(application);
    }
  }

  // Collects the three per-screen inputs. The seven module fields have no setters in this class,
  // so build() always creates default modules for them.
  private final class LiveDataDetailFragmentSubComponentBuilder
      implements LiveDataDetailFragmentSubComponent.Builder {
    private ListenerModule listenerModule;

    private PresenterModule presenterModule;

    private LiveDataDetailFragmentUiModule liveDataDetailFragmentUiModule;

    private AdapterModule adapterModule;

    private RowModule rowModule;

    private DisplayModule displayModule;

    private ActionsModule actionsModule;

    private Activity activity;

    private DetailsSupportFragment detailsSupportFragment;

    private OnActionClickedListener actionClickedListener;

    public LiveDataDetailFragmentSubComponentBuilder activity(Activity activity) {
      this.activity = Preconditions.checkNotNull(activity);
      return this;
    }

    public LiveDataDetailFragmentSubComponentBuilder detailsSupportFragment(DetailsSupportFragment detailsSupportFragment) {
      this.detailsSupportFragment = Preconditions.checkNotNull(detailsSupportFragment);
      return this;
    }

    public LiveDataDetailFragmentSubComponentBuilder actionClickedListener(OnActionClickedListener actionClickedListener) {
      this.actionClickedListener = Preconditions.checkNotNull(actionClickedListener);
      return this;
    }

    public LiveDataDetailFragmentSubComponent build() {
      // Default modules are created before the required inputs are checked; if a check below
      // fails, these instances are dropped together with the builder.
      if (listenerModule == null) {
        this.listenerModule = new ListenerModule();
      }
      if (presenterModule == null) {
        this.presenterModule = new PresenterModule();
      }
      if (liveDataDetailFragmentUiModule == null) {
        this.liveDataDetailFragmentUiModule = new LiveDataDetailFragmentUiModule();
      }
      if (adapterModule == null) {
        this.adapterModule = new AdapterModule();
      }
      if (rowModule == null) {
        this.rowModule = new RowModule();
      }
      if (displayModule == null) {
        this.displayModule = new DisplayModule();
      }
      if (actionsModule == null) {
        this.actionsModule = new ActionsModule();
      }
      // activity(), detailsSupportFragment() and actionClickedListener() must all have been called
      // first; a missing one throws IllegalStateException naming the missing type.
      Preconditions.checkBuilderRequirement(activity, Activity.class);
      Preconditions.checkBuilderRequirement(detailsSupportFragment, DetailsSupportFragment.class);
      Preconditions.checkBuilderRequirement(actionClickedListener, OnActionClickedListener.class);
      // Each build creates a new subcomponent, so every screen set up this way gets its own cached
      // presenters, rows, adapters and actions.
      return new LiveDataDetailFragmentSubComponentImpl(listenerModule, presenterModule, liveDataDetailFragmentUiModule, adapterModule, rowModule, displayModule, actionsModule, activity, detailsSupportFragment, actionClickedListener);
    }
  }

  // Holds the per-screen graph. As an inner class it reaches the outer viewModelFactoryProvider,
  // so view models are shared across the application component while UI objects are cached per
  // subcomponent.
  private final class LiveDataDetailFragmentSubComponentImpl
      implements LiveDataDetailFragmentSubComponent {
    /**
     * The three listener providers each take the activity and each fill one fragment-class key in
     * onItemViewClickedListenerMap.
     */
    private Provider<OnItemViewClickedListener>
        provideOnItemViewClickListenerForLiveDataFragmentProvider;

    private Provider<OnItemViewClickedListener>
        provideOnItemViewClickListenerForLiveDataDetailFragmentSearchProvider;

    private Provider<OnItemViewClickedListener>
        provideOnItemViewClickListenerForLiveDataDetailFragmentProvider;

    private Provider<Presenter> provideDetailsOverviewRowPresenterProvider;

    private Provider<Presenter> provideListRowPresenterProvider;

    private Provider<Presenter> provideVideoCardPresenterProvider;

    /**
     * Maps a row or item class to its presenter and feeds providePresenterSelectorProvider.
     */
    private Provider<Map<Class<?>, Presenter>> mapOfClassOfAndPresenterProvider;

    private Provider<PresenterSelector> providePresenterSelectorProvider;

    private Provider<Activity> activityProvider;

    /**
     * Built from the DetailsSupportFragment handed to the builder.
     */
    private Provider<DetailsSupportFragmentBackgroundController>
        provideFragmentBackgroundControllerProvider;

    /**
     * Adapter for the overview row's actions. The same cached object is injected as mActionAdapter
     * and is what the details row provider receives.
     */
    private Provider<ArrayObjectAdapter> provideOverviewRowArrayObjectAdapterProvider;

    private Provider<DetailsOverviewRow> provideDetailsOverviewRowProvider;

    private Provider<ListAdapter<VideoEntity>> provideRelatedAdapterProvider;

    private Provider<ListRow> provideRelatedListRowProvider;

    /**
     * Top-level rows adapter, built from the details row, the related list row and the presenter
     * selector providers.
     */
    private Provider<ArrayObjectAdapter> provideRowsArrayObjectAdapterProvider;

    private Provider<MediaPlayerGlue> provideMediaPlayerGlueProvider;

    private Provider<BackgroundManager> provideBackgroundManagerProvider;

    private Provider<OnActionClickedListener> actionClickedListenerProvider;

    /**
     * Shared-element helper built from the activity, the presenter selector, the details row and
     * the action-click listener.
     */
    private Provider<FullWidthDetailsOverviewSharedElementHelper> provideHelperProvider;

    private Provider<DisplayMetrics> provideDisplayMetricsProvider;

    private Provider<Action> providePlayActionProvider;

    private Provider<Action> providePreviewActionProvider;

    private Provider<Action> provideRentActionProvider;

    private Provider<Action> provideLoadingActionProvider;

    /**
     * Read only by provideRequestOptionsProvider; nothing else here uses it.
     */
    private Provider<Drawable> provideDefaultBackgroundProvider;

    private Provider<RequestOptions> provideRequestOptionsProvider;

    private Provider<DetailsSupportFragment> detailsSupportFragmentProvider;

    /**
     * Only LiveDataDetailFragmentSubComponentBuilder.build calls this, after it has checked the
     * three required inputs.
     */
    private LiveDataDetailFragmentSubComponentImpl(ListenerModule listenerModuleParam,
        PresenterModule presenterModuleParam,
        LiveDataDetailFragmentUiModule liveDataDetailFragmentUiModuleParam,
        AdapterModule adapterModuleParam, RowModule rowModuleParam,
        DisplayModule displayModuleParam, ActionsModule actionsModuleParam,
        Activity activityParam, DetailsSupportFragment detailsSupportFragmentParam,
        OnActionClickedListener actionClickedListenerParam) {

      initialize(listenerModuleParam, presenterModuleParam, liveDataDetailFragmentUiModuleParam, adapterModuleParam, rowModuleParam, displayModuleParam, actionsModuleParam, activityParam, detailsSupportFragmentParam, actionClickedListenerParam);
    }

    /**
     * Sets eighteen fragment members. Every value except the listener map comes from a cached
     * provider, so a second inject with the same subcomponent passes the same objects again. Take
     * mRowsAdapter: the rows adapter is built from the cached details-row, related-row and
     * selector providers. Whatever it draws from them is therefore the same object that later
     * lands in mDescriptionOverviewRow, mRelatedRow and mPs, so the fragment fields and the
     * adapter's contents refer to one set of instances.
     */
    private LiveDataDetailViewWithVideoBackgroundFragment injectLiveDataDetailViewWithVideoBackgroundFragment(LiveDataDetailViewWithVideoBackgroundFragment instance) {
      LiveDataDetailViewWithVideoBackgroundFragment_MembersInjector.injectMDetailsBgController(instance, provideFragmentBackgroundControllerProvider.get());
      LiveDataDetailViewWithVideoBackgroundFragment_MembersInjector.injectMRowsAdapter(instance, provideRowsArrayObjectAdapterProvider.get());
      LiveDataDetailViewWithVideoBackgroundFragment_MembersInjector.injectMDescriptionOverviewRow(instance, provideDetailsOverviewRowProvider.get());
      LiveDataDetailViewWithVideoBackgroundFragment_MembersInjector.injectMVideoGlue(instance, provideMediaPlayerGlueProvider.get());
      LiveDataDetailViewWithVideoBackgroundFragment_MembersInjector.injectMActionAdapter(instance, provideOverviewRowArrayObjectAdapterProvider.get());
      LiveDataDetailViewWithVideoBackgroundFragment_MembersInjector.injectMBackgroundManager(instance, provideBackgroundManagerProvider.get());
      LiveDataDetailViewWithVideoBackgroundFragment_MembersInjector.injectMHelper(instance, provideHelperProvider.get());
      LiveDataDetailViewWithVideoBackgroundFragment_MembersInjector.injectMMetrics(instance, provideDisplayMetricsProvider.get());
      LiveDataDetailViewWithVideoBackgroundFragment_MembersInjector.injectMRelatedRow(instance, provideRelatedListRowProvider.get());
      LiveDataDetailViewWithVideoBackgroundFragment_MembersInjector.injectMRelatedRowAdapter(instance, provideRelatedAdapterProvider.get());
      LiveDataDetailViewWithVideoBackgroundFragment_MembersInjector.injectMPs(instance, providePresenterSelectorProvider.get());
      LiveDataDetailViewWithVideoBackgroundFragment_MembersInjector.injectMActionPlay(instance, providePlayActionProvider.get());
      LiveDataDetailViewWithVideoBackgroundFragment_MembersInjector.injectMActionPreview(instance, providePreviewActionProvider.get());
      LiveDataDetailViewWithVideoBackgroundFragment_MembersInjector.injectMActionRent(instance, provideRentActionProvider.get());
      LiveDataDetailViewWithVideoBackgroundFragment_MembersInjector.injectMActionLoading(instance, provideLoadingActionProvider.get());
      // The view model factory comes from the application component, so every detail fragment
      // receives the same one.
      LiveDataDetailViewWithVideoBackgroundFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      // A new map is built on each call, but the three listeners inside it are cached, so repeated
      // injections reuse them.
      LiveDataDetailViewWithVideoBackgroundFragment_MembersInjector.injectViewOnClickListenerMap(instance, onItemViewClickedListenerMap());
      LiveDataDetailViewWithVideoBackgroundFragment_MembersInjector.injectMDefaultPlaceHolder(instance, provideRequestOptionsProvider.get());
      return instance;
    }

    /**
     * As in the outer initialize, providers are assigned in dependency order because each factory
     * captures the fields given to it at call time. Presenters come before their map, and the map
     * before the selector. The overview adapter comes before the details row, and the related
     * adapter before the related row. All of these precede the rows adapter and the shared-element
     * helper.
     */
    private void initialize(final ListenerModule listenerModuleParam,
        final PresenterModule presenterModuleParam,
        final LiveDataDetailFragmentUiModule liveDataDetailFragmentUiModuleParam,
        final AdapterModule adapterModuleParam, final RowModule rowModuleParam,
        final DisplayModule displayModuleParam, final ActionsModule actionsModuleParam,
        final Activity activityParam, final DetailsSupportFragment detailsSupportFragmentParam,
        final OnActionClickedListener actionClickedListenerParam) {
      // The activity, the fragment and the listener are wrapped with InstanceFactory, which
      // returns the exact object given to the builder on every get().
      this.activityProvider = InstanceFactory.create(activityParam);
      this.provideOnItemViewClickListenerForLiveDataFragmentProvider =
          DoubleCheck.provider(ListenerModule_ProvideOnItemViewClickListenerForLiveDataFragmentFactory.create(listenerModuleParam, activityProvider));
      this.provideOnItemViewClickListenerForLiveDataDetailFragmentSearchProvider =
          DoubleCheck.provider(ListenerModule_ProvideOnItemViewClickListenerForLiveDataDetailFragmentSearchFactory.create(listenerModuleParam, activityProvider));
      this.provideOnItemViewClickListenerForLiveDataDetailFragmentProvider =
          DoubleCheck.provider(ListenerModule_ProvideOnItemViewClickListenerForLiveDataDetailFragmentFactory.create(listenerModuleParam, activityProvider));
      this.provideDetailsOverviewRowPresenterProvider =
          DoubleCheck.provider(PresenterModule_ProvideDetailsOverviewRowPresenterFactory.create(presenterModuleParam));
      this.provideListRowPresenterProvider =
          DoubleCheck.provider(PresenterModule_ProvideListRowPresenterFactory.create(presenterModuleParam));
      this.provideVideoCardPresenterProvider =
          DoubleCheck.provider(PresenterModule_ProvideVideoCardPresenterFactory.create(presenterModuleParam));
      // Three entries keyed by DetailsOverviewRow, ListRow and VideoEntity, each backed by a
      // cached presenter. A type with no put here has no entry in the map given to the selector.
      this.mapOfClassOfAndPresenterProvider =
          MapFactory.<Class<?>, Presenter>builder(3)
              .put(DetailsOverviewRow.class, provideDetailsOverviewRowPresenterProvider)
              .put(ListRow.class, provideListRowPresenterProvider)
              .put(VideoEntity.class, provideVideoCardPresenterProvider)
              .build();
      this.providePresenterSelectorProvider =
          DoubleCheck.provider(
              PresenterModule_ProvidePresenterSelectorFactory.create(
                  presenterModuleParam, mapOfClassOfAndPresenterProvider));
      // Must be assigned before the background controller factory call below, which captures this
      // field.
      this.detailsSupportFragmentProvider = InstanceFactory.create(detailsSupportFragmentParam);
      this.provideFragmentBackgroundControllerProvider =
          DoubleCheck.provider(
              LiveDataDetailFragmentUiModule_ProvideFragmentBackgroundControllerFactory
                  .create(liveDataDetailFragmentUiModuleParam, detailsSupportFragmentProvider));
      this.provideOverviewRowArrayObjectAdapterProvider =
          DoubleCheck.provider(
              AdapterModule_ProvideOverviewRowArrayObjectAdapterFactory.create(
                  adapterModuleParam));
      this.provideDetailsOverviewRowProvider =
          DoubleCheck.provider(
              RowModule_ProvideDetailsOverviewRowFactory.create(
                  rowModuleParam, provideOverviewRowArrayObjectAdapterProvider));
      // Shares the cached presenter selector with the rows adapter and the shared-element helper.
      this.provideRelatedAdapterProvider =
          DoubleCheck.provider(
              AdapterModule_ProvideRelatedAdapterFactory.create(
                  adapterModuleParam, providePresenterSelectorProvider));
      this.provideRelatedListRowProvider =
          DoubleCheck.provider(
              RowModule_ProvideRelatedListRowFactory.create(
                  rowModuleParam, provideRelatedAdapterProvider));
      // Depends on both rows and the selector, so it is created only after all three of those
      // providers exist.
      this.provideRowsArrayObjectAdapterProvider =
          DoubleCheck.provider(
              AdapterModule_ProvideRowsArrayObjectAdapterFactory.create(
                  adapterModuleParam,
                  provideDetailsOverviewRowProvider,
                  provideRelatedListRowProvider,
                  providePresenterSelectorProvider));
      // Playback glue created from the activity. mediaPlayerGlue() and the injected mVideoGlue are
      // one object per subcomponent.
      this.provideMediaPlayerGlueProvider =
          DoubleCheck.provider(
              LiveDataDetailFragmentUiModule_ProvideMediaPlayerGlueFactory.create(
                  liveDataDetailFragmentUiModuleParam, activityProvider));
      this.provideBackgroundManagerProvider =
          DoubleCheck.provider(
              DisplayModule_ProvideBackgroundManagerFactory.create(
                  displayModuleParam, activityProvider));
      // The listener given to the builder, wrapped so the helper factory can take it as a
      // provider.
      this.actionClickedListenerProvider = InstanceFactory.create(actionClickedListenerParam);
      this.provideHelperProvider =
          DoubleCheck.provider(
              LiveDataDetailFragmentUiModule_ProvideHelperFactory.create(
                  liveDataDetailFragmentUiModuleParam,
                  activityProvider,
                  providePresenterSelectorProvider,
                  provideDetailsOverviewRowProvider,
                  actionClickedListenerProvider));
      // Display metrics come from the activity through the display module and are cached after the
      // first read.
      this.provideDisplayMetricsProvider =
          DoubleCheck.provider(
              DisplayModule_ProvideDisplayMetricsFactory.create(displayModuleParam, activityProvider));
      // Each of the four action providers is cached, so the play, preview, rent and loading
      // actions keep one instance each per subcomponent.
      this.providePlayActionProvider =
          DoubleCheck.provider(ActionsModule_ProvidePlayActionFactory.create(actionsModuleParam));
      this.providePreviewActionProvider =
          DoubleCheck.provider(
              ActionsModule_ProvidePreviewActionFactory.create(actionsModuleParam));
      this.provideRentActionProvider =
          DoubleCheck.provider(ActionsModule_ProvideRentActionFactory.create(actionsModuleParam));
      this.provideLoadingActionProvider =
          DoubleCheck.provider(ActionsModule_ProvideLoadingActionFactory.create(actionsModuleParam));
      // Read only by the request options provider below, which is why that provider is assigned
      // after this one.
      this.provideDefaultBackgroundProvider =
          DoubleCheck.provider(
              DisplayModule_ProvideDefaultBackgroundFactory.create(displayModuleParam, activityProvider));
      this.provideRequestOptionsProvider =
          DoubleCheck.provider(
              DisplayModule_ProvideRequestOptionsFactory.create(
                  displayModuleParam, provideDefaultBackgroundProvider));
    }

    /**
     * Builds a new three-entry map on every call, keyed by the fragment class each listener
     * belongs to. The values come from cached providers, so two calls return distinct maps that
     * hold the same listeners.
     */
    public Map<Class, OnItemViewClickedListener> onItemViewClickedListenerMap() {
      return MapBuilder.<Class, OnItemViewClickedListener>newMapBuilder(3)
          .put(LiveDataFragment.class, provideOnItemViewClickListenerForLiveDataFragmentProvider.get())
          .put(SearchFragment.class, provideOnItemViewClickListenerForLiveDataDetailFragmentSearchProvider.get())
          .put(LiveDataDetailViewWithVideoBackgroundFragment.class, provideOnItemViewClickListenerForLiveDataDetailFragmentProvider.get())
          .build();
    }

    /**
     * These accessors return the same cached instances that inject writes into the fragment, so
     * code holding the subcomponent can reach those objects without a fragment.
     */
    public DetailsSupportFragmentBackgroundController fragmentBackgroundController() {
      return provideFragmentBackgroundControllerProvider.get();
    }

    public FullWidthDetailsOverviewSharedElementHelper helper() {
      return provideHelperProvider.get();
    }

    public MediaPlayerGlue mediaPlayerGlue() {
      return provideMediaPlayerGlueProvider.get();
    }

    /**
     * Delegates to the outer component's cached factory, so this method and the application
     * component's viewModelProviderFactory return the same object.
     */
    public ViewModelProvider.Factory viewModelProviderFactory() {
      return viewModelFactoryProvider.get();
    }

    public ArrayObjectAdapter overviewRowArrayObjectAdapter() {
      return provideOverviewRowArrayObjectAdapterProvider.get();
    }

    public DetailsOverviewRow detailsOverviewRow() {
      return provideDetailsOverviewRowProvider.get();
    }

    public ArrayObjectAdapter rowsArrayObjectAdapter() {
      return provideRowsArrayObjectAdapterProvider.get();
    }

    public PresenterSelector presenterSelector() {
      return providePresenterSelectorProvider.get();
    }

    public ListAdapter<VideoEntity> relatedAdapter() {
      return provideRelatedAdapterProvider.get();
    }

    /**
     * Returns the cached related row, the same instance injected as mRelatedRow.
     */
    public ListRow provideRelatedListRow() {
      return provideRelatedListRowProvider.get();
    }

    /**
     * Public entry point: fills the fragment's members and ignores the instance that the helper
     * returns.
     */
    public void inject(LiveDataDetailViewWithVideoBackgroundFragment frag) {
      injectLiveDataDetailViewWithVideoBackgroundFragment(frag);
    }
  }
}
