package com.dalvino.provider.support.bridge.compat;

import com.dalvino.provider.support.bridge.compat.subscriber.RxCompatException;

import io.reactivex.disposables.Disposable;

/**
 * The common part of the store's subscribers: the subscription is handed to onSubscribed, and any
 * error arrives as a RxCompatException.
 */
public abstract class BaseSubscriber {
    public void onSubscribe(Disposable d) {
        onSubscribed(d);
    }

    public void onSubscribed(Disposable d) {
    }

    public void onError(Throwable e) {
        onError(RxCompatException.of(e));
    }

    public abstract void onError(RxCompatException e);
}
