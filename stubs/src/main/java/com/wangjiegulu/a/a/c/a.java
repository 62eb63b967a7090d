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

    /** Binds this presenter to the view's lifetime (the view's {@code bind}). */
    public void a(com.wangjiegulu.a.a.d.a view) {
        view.bind(this);
    }

    /** Ends a kept subscription now and forgets it. */
    public void b(Disposable disposable) {
        disposables.remove(disposable);
    }

    @Override
    public void a() {
        disposables.clear();
    }
}
