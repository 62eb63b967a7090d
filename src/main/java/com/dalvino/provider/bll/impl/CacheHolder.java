package com.dalvino.provider.bll.impl;

import com.dalvino.provider.bll.base.BaseBiz;
import com.dalvino.provider.dal.net.http.HttpClient2;

/** Holds the market client for code that sends its own requests; filled by the app component. */
public class CacheHolder extends BaseBiz {
    HttpClient2 httpService;

    public CacheHolder() {
        getDaoProvider().inject(this);
    }

    public HttpClient2 getHttpService() {
        return httpService;
    }
}
