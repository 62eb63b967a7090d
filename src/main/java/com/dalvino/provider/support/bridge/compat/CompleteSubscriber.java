/*
 * Observer for callers that only care about completion: the final onNext drops every value,
 * onError does nothing by default, and onComplete runs the abstract complete hook, logging any
 * Throwable under TAG.
 */
package com.dalvino.provider.support.bridge.compat;

import android.util.Log;

import com.dalvino.provider.support.bridge.compat.subscriber.RxCompatException;

import io.reactivex.Observer;

/**
 * 完成回调订阅者
 */
public abstract class CompleteSubscriber<T> extends BaseSubscriber implements Observer<T> {

    public static final String TAG = "f";

    @Override
    public final void onNext(T value) {
    }

    @Override
    public void onError(RxCompatException e) {
    }

    @Override
    public final void onComplete() {
        try {
            complete();
        } catch (Throwable e) {
            Log.e(TAG, "onComplete", e);
        }
    }

    public abstract void complete();
}
