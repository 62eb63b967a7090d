package com.dalvino.provider.support.bridge.compat;

import android.util.Log;

import com.dalvino.provider.support.bridge.compat.subscriber.RxCompatException;

import io.reactivex.disposables.Disposable;

/**
 * The common part of the store's subscribers: the subscription is handed on to onSubscribed and
 * onSubscribeCompat (the names its subclasses override), and every error reaches
 * onError(RxCompatException) as one.
 */
public abstract class BaseSubscriber {

    public static final String TAG = "BaseSubscriber";

    public void onSubscribe(Disposable d) {
        onSubscribed(d);
    }

    public void onSubscribed(Disposable d) {
        onSubscribeCompat(d);
    }

    public void onSubscribeCompat(Disposable d) {
    }

    public final void onError(Throwable e) {
        try {
            onError(RxCompatException.from(e));
        } catch (Throwable t) {
            Log.e(TAG, "onError", t);
        }
    }

    public abstract void onError(RxCompatException e);
}
