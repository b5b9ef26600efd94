package com.calvatra.bhl.remote;

import io.reactivex.ai;
import io.reactivex.j_2;
import io.reactivex.z;

public class RxSchedulers {

    public static <T> z<T> applyObservableSchedulers(z<T> observable) {
        return observable.subscribeOn(io.reactivex.h.b.b())
                .observeOn(io.reactivex.a.b.a.a());
    }

    public static <T> ai<T> applySingleSchedulers(ai<T> single) {
        return single.b(io.reactivex.h.b.b())
                .a(io.reactivex.a.b.a.a());
    }

    public static <T> j_2<T> applyAsyncSchedulers(j_2<T> async) {
        return async.c(io.reactivex.h.b.b())
                .a(io.reactivex.a.b.a.a());
    }
}
