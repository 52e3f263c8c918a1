package com.nearme.gamecenter.sdk.base;

/**
 * The answer of work that finishes later: a result, or a failure.
 */
public interface ResultCallback<T, E> {

    void onSuccess(T result);

    void onFailure(E error);
}
