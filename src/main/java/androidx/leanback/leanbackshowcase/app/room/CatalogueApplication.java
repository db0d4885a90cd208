/*
 * Starts the app-wide pieces when the process starts and keeps the graphs that later screens use
 * for injection. onCreate opens the catalogue database first, so its first-run fill from the feed
 * starts on a background executor right away. It then calls the watchlist session manager's
 * getInstance, builds the application component and derives the dispatching injector from it. The
 * detail fragment asks getApplicationComponent() for a subcomponent builder, and AndroidInjection
 * reaches androidInjector() for screens that inject themselves. Both return null until onCreate
 * has run.
 */
package androidx.leanback.leanbackshowcase.app.room;

import android.app.Application;

import androidx.leanback.leanbackshowcase.app.room.db.AppDatabase;
import androidx.leanback.leanbackshowcase.app.room.di.subcomponentinjection.AndroidInjectors;
import androidx.leanback.leanbackshowcase.app.room.di.subcomponentinjection.ApplicationComponent;
import androidx.leanback.leanbackshowcase.app.room.di.subcomponentinjection.DaggerApplicationComponent;
import androidx.leanback.leanbackshowcase.app.watchlist.auth.SupabaseAuthManager;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

/**
 * Opens the catalogue's database, starts the watchlist's session manager and builds the graphs
 * that inject the catalogue's screens.
 */
public class CatalogueApplication extends Application implements HasAndroidInjector {

    private ApplicationComponent mApplicationComponent;

    private DispatchingAndroidInjector<Object> mAndroidInjector;

    @Override
    public void onCreate() {
        super.onCreate();
        AppDatabase.getInstance(this);
        SupabaseAuthManager.getInstance(this);
        mApplicationComponent = DaggerApplicationComponent.builder().application(this).build();
        mAndroidInjector = AndroidInjectors.create(mApplicationComponent);
    }

    public ApplicationComponent getApplicationComponent() {
        return mApplicationComponent;
    }

    @Override
    public AndroidInjector<Object> androidInjector() {
        return mAndroidInjector;
    }
}
