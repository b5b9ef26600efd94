/*
 * Wraps RxJava Observable, Single and Flowable sources so the work subscribes on the IO scheduler
 * and results arrive on the Android main thread.
 */
package com.calvatra.bhl.remote;

import io.reactivex.Single;
import io.reactivex.Flowable;
import io.reactivex.Observable;

public class RxSchedulers {

    /**
     * Operators chained after this call also run on the main thread, because observeOn moves
     * everything downstream of it.
     */
    public static <T> Observable<T> applyObservableSchedulers(Observable<T> observable) {
        return observable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public static <T> Single<T> applySingleSchedulers(Single<T> single) {
        return single.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    public static <T> Flowable<T> applyAsyncSchedulers(Flowable<T> async) {
        return async.subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }
}
