package com.dalvino.base.router;

import android.content.Context;

/**
 * Opens what a server item points to: see RouteLauncher.
 */
public final class RouterLauncher {
    private RouterLauncher() {
    }

    public static void launch(Context context, RouterInfo info) {
        RouteLauncher.routeToApp(context, info);
    }
}
