package com.dalvino.provider.bll.b.services;

import com.dalvino.provider.bll.user.UserCache;

/** Makes the cache of the signed-in user. */
public class ServiceModule {
    UserCache provideUserCache() {
        return new UserCache();
    }
}
