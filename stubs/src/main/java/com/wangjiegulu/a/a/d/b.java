package com.wangjiegulu.a.a.d;

import android.content.Context;

/**
 * Stand-in for the MVP library's view delegate: the part of a view (activity, dialog) that does
 * its toasts and loading dialog and tells bound listeners when the view goes away.
 */
public interface b extends a {
    /** The view is shown / resumed. */
    void a();

    /** The view is hidden / paused. */
    void b();

    /** The context the delegate works in, or null once it is gone. */
    Context c();

    /** The view is destroyed: every bound listener is told once. */
    void g();
}
