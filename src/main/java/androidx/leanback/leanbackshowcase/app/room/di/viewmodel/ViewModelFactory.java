/*
 * Gives a ViewModelProvider view models that the injector has already built. The constructor takes
 * a map from view model class to instance, and create looks up the requested class in that map.
 */
package androidx.leanback.leanbackshowcase.app.room.di.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.util.Map;

import javax.inject.Inject;

/**
 * Hands out the component's view models by their class.
 */
public class ViewModelFactory implements ViewModelProvider.Factory {

    private final Map<Class<? extends ViewModel>, ViewModel> mViewModels;

    @Inject
    public ViewModelFactory(Map<Class<? extends ViewModel>, ViewModel> viewModels) {
        mViewModels = viewModels;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // Every call for a class returns the same stored instance. The unchecked cast holds only
        // while each map key is paired with an instance of that class.
        return (T) mViewModels.get(modelClass);
    }
}
