package com.dalvino.base.router;

import android.content.Context;

/**
 * Opens what a server item points to (an app, a page, a broadcast): see RouteLauncher.
 */
public final class Router {
    private Router() {
    }

    public static void open(Context context, RouterInfo info) {
        RouteLauncher.routeToApp(context, info);
    }

    public static void navigate(Context context, RouterInfo info) {
        RouteLauncher.routeToApp(context, info);
    }

    public static void route(Context context, RouterInfo info) {
        RouteLauncher.routeToApp(context, info);
    }
}
