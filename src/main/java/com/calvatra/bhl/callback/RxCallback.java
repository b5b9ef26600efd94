/*
 * Callback with separate methods for subscription, each value, and errors.
 */
package com.calvatra.bhl.callback;

/**
 * Rx 消息回调
 * @param <T>
 */
public interface RxCallback<T> {
    void onSubscribe(io.reactivex.disposables.Disposable d);
    void onNext(T t);
    void onError(Throwable e);
}
