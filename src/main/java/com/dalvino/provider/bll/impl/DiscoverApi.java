/*
 * Fetches discover data for a given type through the injected HttpClient2. It sends a GET to
 * DiscoverPath.DISCOVER, subscribes on IoScheduler, passes the result through the inherited
 * bizResponseTransformer and reduces it to the DataBean payload.
 */
package com.dalvino.provider.bll.impl;

import com.dalvino.provider.bll.api.DiscoverPresenterProvider;
import com.dalvino.provider.bll.base.BaseBiz;
import com.dalvino.provider.bll.application.rx.scheduler.IoScheduler;
import com.dalvino.provider.dal.net.http.HttpClient2;
import com.dalvino.provider.dal.net.http.response.DiscoverResponse;
import com.dalvino.provider.dal.net.http.url.path.DiscoverPath;

import io.reactivex.Observable;

public class DiscoverApi extends BaseBiz implements DiscoverPresenterProvider {

    /**
     * Set by getDaoProvider().inject in the constructor, before fetchDiscover can use it.
     */
    HttpClient2 httpService;

    public DiscoverApi() {
        getDaoProvider().inject(this);
    }


    @Override
    public Observable<DiscoverResponse.DataBean> fetchDiscover(String type) {
        return httpService
                .buildRequest(DiscoverPath.DISCOVER)
                .get()
                .addParameter("type", type)
                .execute(DiscoverResponse.class)
                .subscribeOn(IoScheduler.get())
                .compose(bizResponseTransformer())
                .map(DiscoverResponse::getData);



    }
}
