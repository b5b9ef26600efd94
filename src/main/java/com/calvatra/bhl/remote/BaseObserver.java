/*
 * Gives SingleObserver subclasses an empty onSubscribe, leaving them onSuccess and onError.
 */
package com.calvatra.bhl.remote;

import io.reactivex.SingleObserver;

public abstract class BaseObserver<T> implements SingleObserver<T> {

    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
    }
}
