package com.dalvino.provider.bll.logic.impl;

import com.dalvino.provider.bll.base.BaseBiz;
import com.dalvino.provider.dal.net.http.HttpClient2;

/** Holds the market client for code that sends its own requests; filled by the app component. */
public class HttpClientHolder extends BaseBiz {
    HttpClient2 httpClient;

    public HttpClientHolder() {
        getDaoProvider().inject(this);
    }

    public HttpClient2 getHttpClient() {
        return httpClient;
    }
}
