/*
 * Implements CanteenRepository by sending a donation as one POST to WelfarePath.DONATE. The pubid,
 * itemid and itemval parameters are added in that order, and the call is executed into a
 * WelfareDonateResponse. It then subscribes on IoScheduler, passes through bizResponseTransformer
 * and emits only the DataBean payload.
 */
package com.dalvino.provider.bll.impl;

import com.dalvino.provider.bll.api.CanteenRepository;
import com.dalvino.provider.bll.base.BaseBiz;
import com.dalvino.provider.bll.application.rx.scheduler.IoScheduler;
import com.dalvino.provider.dal.net.http.HttpClient2;
import com.dalvino.provider.dal.net.http.response.WelfareDonateResponse;
import com.dalvino.provider.dal.net.http.url.path.WelfarePath;

import io.reactivex.Observable;

public class WelfareDonateApi extends BaseBiz implements CanteenRepository {


    /**
     * Filled in by getDaoProvider().inject during construction; donate dereferences it.
     */
    HttpClient2 httpService;

    public WelfareDonateApi() {
        getDaoProvider().inject(this);
    }

    @Override
    public Observable<WelfareDonateResponse.DataBean> donate(String pubid, String itemid, String itemval) {
        return httpService
                .buildRequest(WelfarePath.DONATE)
                .post()
                .addParameter("pubid", pubid)
                .addParameter("itemid", itemid)
                .addParameter("itemval", itemval)
                .execute(WelfareDonateResponse.class)
                .subscribeOn(IoScheduler.get())
                .compose(bizResponseTransformer())
                .map(WelfareDonateResponse::getData);
    }
}
