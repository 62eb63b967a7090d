package com.dalvino.provider.support.bridge.compat;

import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Action;

/**
 * Transformers that run an action once a request ends, whether it succeeded, failed or was
 * disposed of (the screens close their loading dialog there). Its callers name it doFinally,
 * afterTerminate, finallyAction or finallyDo.
 */
public final class RxCompatUtils {

    private RxCompatUtils() {
    }

    public static <T> ObservableTransformer<T, T> doFinally(Action action) {
        return upstream -> upstream.doFinally(action);
    }

    public static <T> ObservableTransformer<T, T> afterTerminate(Action action) {
        return doFinally(action);
    }

    public static <T> ObservableTransformer<T, T> finallyAction(Action action) {
        return doFinally(action);
    }

    public static <T> ObservableTransformer<T, T> finallyDo(Action action) {
        return doFinally(action);
    }
}
