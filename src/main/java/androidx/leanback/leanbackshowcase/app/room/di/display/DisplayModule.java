/*
 * Provides what a fragment's image loading needs: the activity's BackgroundManager, the display
 * size, a default drawable, and Glide request options built from that drawable. The request
 * options take the default drawable binding, so both share one drawable within a fragment scope.
 */
package androidx.leanback.leanbackshowcase.app.room.di.display;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import androidx.core.content.ContextCompat;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.leanbackshowcase.app.room.di.scope.PerFragment;

import com.allwatchlists.www.R;
import com.bumptech.glide.request.RequestOptions;

import dagger.Module;
import dagger.Provides;

/**
 * The screen's background and size, and the default background for images that can't load.
 */
@Module
public class DisplayModule {

    @PerFragment
    @Provides
    BackgroundManager provideBackgroundManager(Activity activity) {
        BackgroundManager backgroundManager = BackgroundManager.getInstance(activity);
        // BackgroundManager.getInstance returns one manager per activity, and attaching twice
        // throws IllegalStateException. This check lets several fragments of the same activity ask
        // for the manager safely.
        if (!backgroundManager.isAttached()) {
            backgroundManager.attach(activity.getWindow());
        }
        return backgroundManager;
    }

    @PerFragment
    @Provides
    DisplayMetrics provideDisplayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Fills the metrics in place with the default display's size; ListenerModule uses
        // widthPixels and heightPixels as the size of its background loads.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    @PerFragment
    @Provides
    Drawable provideDefaultBackground(Activity activity) {
        return ContextCompat.getDrawable(activity, R.drawable.catalogue_default_background);
    }

    @PerFragment
    @Provides
    RequestOptions provideRequestOptions(Drawable defaultBackground) {
        // Glide receives the same drawable both as the placeholder and as the error drawable.
        return new RequestOptions().placeholder(defaultBackground).error(defaultBackground);
    }
}
