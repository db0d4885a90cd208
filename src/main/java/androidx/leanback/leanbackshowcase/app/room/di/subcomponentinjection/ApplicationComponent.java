/*
 * Root Dagger component: it exposes the view-model factory and the builder for each detail
 * screen's subcomponent, and it is built from an Application bound as an instance.
 */
package androidx.leanback.leanbackshowcase.app.room.di.subcomponentinjection;

import android.app.Application;

import androidx.lifecycle.ViewModelProvider;

import javax.inject.Singleton;

import dagger.BindsInstance;
import dagger.Component;

/**
 * The app's graph: the repository, the view models and their factory, shared by every screen.
 */
@Singleton
@Component
public interface ApplicationComponent {

    LiveDataDetailFragmentSubComponent.Builder presenterBuilder();

    ViewModelProvider.Factory viewModelProviderFactory();

    @Component.Builder
    interface Builder {
        /**
         * application() must be called before build().
         */
        @BindsInstance
        Builder application(Application application);

        ApplicationComponent build();
    }
}
