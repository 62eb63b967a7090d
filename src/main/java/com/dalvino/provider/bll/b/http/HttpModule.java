package com.dalvino.provider.bll.b.http;

import com.dalvino.provider.dal.net.http.HttpClient2;

/** Makes the client of the store's market server. */
public class HttpModule {
    HttpClient2 provideHttpClient() {
        return new HttpClient2();
    }
}
