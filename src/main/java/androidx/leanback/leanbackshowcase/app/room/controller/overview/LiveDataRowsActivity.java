/*
 * Hosts the browse fragment and serves as the injector that fragments inside it ask for.
 */
package androidx.leanback.leanbackshowcase.app.room.controller.overview;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import dagger.android.AndroidInjection;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

import javax.inject.Inject;

/**
 * The catalogue's browse screen; it injects its fragment.
 */
public class LiveDataRowsActivity extends FragmentActivity implements HasAndroidInjector {

    @Inject DispatchingAndroidInjector<Fragment> dispatchingAndroidInjector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injecting before super.onCreate matters on recreation. super.onCreate reattaches the
        // saved LiveDataFragment, whose onAttach asks this activity's injector, so that injector
        // must already be set.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new LiveDataFragment())
                    .commit();
        }
    }

    /**
     * The cast only widens the declared type to what HasAndroidInjector requires; dispatching
     * still picks the injector by the object's runtime class.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public AndroidInjector<Object> androidInjector() {
        return (AndroidInjector) dispatchingAndroidInjector;
    }
}
