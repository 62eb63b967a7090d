/*
 * Observer base whose subclasses implement onValue and may override complete; the final onNext and
 * onComplete wrap those hooks and log anything they throw under TAG, while onError does nothing by
 * default.
 */
package com.dalvino.provider.support.bridge.compat;

import android.util.Log;

import com.dalvino.provider.support.bridge.compat.subscriber.RxCompatException;

import io.reactivex.Observer;

/**
 * 事件回调订阅者
 */
public abstract class CallbackSubscriber<T> extends BaseSubscriber implements Observer<T> {

    public static final String TAG = "g";

    @Override
    public final void onNext(T value) {
        // A throwing onValue is logged here and not rethrown into the stream.
        try {
            onValue(value);
        } catch (Throwable e) {
            Log.e(TAG, "onNext", e);
        }
    }

    public abstract void onValue(T value);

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

    public void complete() {
    }
}
