package com.wangjiegulu.a.a.d;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the MVP library's base view delegate: holds its context weakly and the listeners
 * bound to the view, and tells them when the view is destroyed.
 */
public abstract class c implements b {

    protected final WeakReference<Context> a_4;
    private final List<com.wangjiegulu.a.a.a.a> bound = new ArrayList<>();

    public c(Context context) {
        a_4 = new WeakReference<>(context);
    }

    @Override
    public a bind(com.wangjiegulu.a.a.a.a target) {
        bound.add(target);
        return this;
    }

    @Override
    public void a() {
    }

    @Override
    public void b() {
    }

    @Override
    public Context c() {
        return a_4.get();
    }

    /** Whether the context is still usable (present, and not a finishing activity). */
    public boolean d() {
        Context context = a_4.get();
        return context != null && !(context instanceof Activity && ((Activity) context).isFinishing());
    }

    @Override
    public void g() {
        for (com.wangjiegulu.a.a.a.a target : new ArrayList<>(bound)) {
            target.a();
        }
        bound.clear();
    }
}
