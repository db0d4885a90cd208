/*
 * Provides four leanback Actions for a detail screen, one instance of each per fragment scope,
 * told apart by their Named qualifiers.
 */
package androidx.leanback.leanbackshowcase.app.room.di.action;

import androidx.leanback.leanbackshowcase.app.room.di.scope.PerFragment;
import androidx.leanback.widget.Action;

import javax.inject.Named;

import dagger.Module;
import dagger.Provides;

/**
 * The actions of a detail screen. The screen tells them apart by instance.
 */
@Module
public class ActionsModule {

    @PerFragment
    @Provides
    @Named("play")
    Action providePlayAction() {
        // All four Actions share Action.NO_ID, so the fixed English label is the only visible
        // difference between them.
        return new Action(Action.NO_ID, "Play");
    }

    @PerFragment
    @Provides
    @Named("preview")
    Action providePreviewAction() {
        return new Action(Action.NO_ID, "Preview");
    }

    @PerFragment
    @Provides
    @Named("rent")
    Action provideRentAction() {
        return new Action(Action.NO_ID, "Rent");
    }

    @PerFragment
    @Provides
    @Named("loading")
    Action provideLoadingAction() {
        return new Action(Action.NO_ID, "Loading");
    }
}
