package com.dalvino.provider.support.bridge.compat;

import io.reactivex.ObservableTransformer;
import io.reactivex.functions.Action;

/** Transformers the presenters compose into their requests. */
public class RxCompatUtils {
    /** Runs action once the request ends, whether it succeeded, failed or was disposed. */
    public static <T> ObservableTransformer<T, T> doFinally(final Action action) {
        return upstream -> upstream.doFinally(action);
    }
}
