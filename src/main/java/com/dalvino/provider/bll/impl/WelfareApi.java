/*
 * Implements OrderRepository with two welfare endpoints on the injected HttpClient2. Both
 * subscribe on IoScheduler and pass through the inherited bizResponseTransformer. fetchWelfare
 * unwraps the DataBean payload, while fetchDonators emits the whole DonatorListResponse.
 */
package com.dalvino.provider.bll.impl;

import com.dalvino.provider.bll.api.OrderRepository;
import com.dalvino.provider.bll.base.BaseBiz;
import com.dalvino.provider.bll.application.rx.scheduler.IoScheduler;
import com.dalvino.provider.dal.net.http.HttpClient2;
import com.dalvino.provider.dal.net.http.response.DonatorListResponse;
import com.dalvino.provider.dal.net.http.response.WelfareResponse;
import com.dalvino.provider.dal.net.http.url.path.WelfarePath;

import io.reactivex.Observable;

public class WelfareApi extends BaseBiz implements OrderRepository {

    /**
     * Both methods dereference this field; getDaoProvider().inject in the constructor fills it.
     */
    HttpClient2 httpService;

    public WelfareApi() {
        getDaoProvider().inject(this);
    }

    /**
     * GET to WelfarePath.FETCH with userid; the map through getData strips the response wrapper.
     */
    @Override
    public Observable<WelfareResponse.DataBean> fetchWelfare(String userid) {
        return httpService
                .buildRequest(WelfarePath.FETCH)
                .get()
                .addParameter("userid", userid)
                .execute(WelfareResponse.class)
                .subscribeOn(IoScheduler.get())
                .compose(bizResponseTransformer())
                .map(WelfareResponse::getData);
    }

    /**
     * POST to WelfarePath.DONATORS with pubid; the response is left unmapped, so subscribers
     * receive the full DonatorListResponse.
     */
    @Override
    public Observable<DonatorListResponse> fetchDonators(String pubid) {
        return httpService
                .buildRequest(WelfarePath.DONATORS)
                .post()
                .addParameter("pubid", pubid)
                .execute(DonatorListResponse.class)
                .subscribeOn(IoScheduler.get())
                .compose(bizResponseTransformer());
    }
}
