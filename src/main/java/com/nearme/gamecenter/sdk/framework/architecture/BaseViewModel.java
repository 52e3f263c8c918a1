package com.nearme.gamecenter.sdk.framework.architecture;

import o_androidx.lifecycle.LiveData;
import o_androidx.lifecycle.MutableLiveData;
import o_androidx.lifecycle.ViewModel;

/**
 * A view model whose result is one value of type T: subclasses load it and put it into liveData,
 * and views (BaseView.setViewModel) observe it through getLiveData.
 */
public abstract class BaseViewModel<T> extends ViewModel {

    protected MutableLiveData<T> liveData = new MutableLiveData<>();

    public LiveData<T> getLiveData() {
        return liveData;
    }
}
