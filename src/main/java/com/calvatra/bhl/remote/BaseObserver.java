package com.calvatra.bhl.remote;

import io.reactivex.al;

public abstract class BaseObserver<T> implements al<T> {

    @Override
    public void onSubscribe(io.reactivex.b.c disposable) {
    }
}
