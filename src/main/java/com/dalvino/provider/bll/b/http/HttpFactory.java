/*
 * Turns HttpModule's provideHttpClient into a Factory: each get() calls the module anew and fails
 * with a NullPointerException on null. AppComponent's DoubleCheck wrapper makes a single
 * HttpClient2 shared by all of its injectors.
 */
package com.dalvino.provider.bll.b.http;

import com.dalvino.provider.dal.net.http.HttpClient2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class HttpFactory implements Factory<HttpClient2> {
    private final HttpModule module;

    public HttpFactory(HttpModule module) {
        assert module != null;
        this.module = module;
    }

    @Override
    public HttpClient2 get() {
        return provideHttpClient();
    }

    public HttpClient2 provideHttpClient() {
        return Preconditions.checkNotNull(module.provideHttpClient(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<HttpClient2> createFactory(HttpModule module) {
        return new HttpFactory(module);
    }

}
