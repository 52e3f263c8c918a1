package com.nearme.gamecenter.sdk.framework.ui.fragment.subclass;

import com.nearme.gamecenter.sdk.framework.ui.fragment.BaseDialogFragment;

/**
 * A dialog fragment that hands one result of type T back to the screen that opened it.
 */
public abstract class AbstractForResultDialogFragment<T> extends BaseDialogFragment {

    public interface ResultCallback<T> {
        void onResult(T result);
    }

    private ResultCallback<T> mResultCallback;

    public void setResultCallback(ResultCallback<T> callback) {
        mResultCallback = callback;
    }

    protected void deliverResult(T result) {
        if (mResultCallback != null) {
            mResultCallback.onResult(result);
        }
    }
}
