package com.wangjiegulu.a.a.c;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Stand-in for the MVP library's base presenter: it keeps the subscriptions a presenter starts
 * ({@link #a(Disposable)}) and disposes of them all when its view is destroyed ({@link #a()}).
 */
public class a<V extends com.wangjiegulu.a.a.d.a> implements com.wangjiegulu.a.a.b.a {

    private final CompositeDisposable disposables = new CompositeDisposable();

    /** Keeps a subscription until the view is destroyed. */
    public void a(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    public void a() {
        disposables.clear();
    }
}
