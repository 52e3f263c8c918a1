package com.nearme.gamecenter.sdk.framework.architecture;

import o_androidx.lifecycle.ViewModel;
import o_androidx.lifecycle.ViewModelStore;
import o_androidx.lifecycle.ViewModelStoreOwner;

/**
 * Gives the ViewModel of a class that an owner keeps: the one in its ViewModelStore, or a new one
 * made with the class's no-argument constructor and put there.
 */
public class ViewModelProviderHelper {
    private final ViewModelStore mStore;

    private ViewModelProviderHelper(ViewModelStore store) {
        mStore = store;
    }

    public static ViewModelProviderHelper of(ViewModelStoreOwner owner) {
        return new ViewModelProviderHelper(owner.getViewModelStore());
    }

    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T get(Class<T> modelClass) {
        String key = modelClass.getName();
        ViewModel viewModel = mStore.get(key);
        if (!modelClass.isInstance(viewModel)) {
            try {
                viewModel = modelClass.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("cannot create " + key, e);
            }
            mStore.put(key, viewModel);
        }
        return (T) viewModel;
    }
}
