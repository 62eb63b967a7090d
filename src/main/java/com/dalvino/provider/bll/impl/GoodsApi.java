/*
 * Implements ShoppingRepository with one HTTP read. fetchGoods sends a GET to ShopPath.GOODS with
 * the id parameter, subscribes on IoScheduler, filters through bizResponseTransformer and emits
 * only the DataBean from the GoodsResponse.
 */
package com.dalvino.provider.bll.impl;

import com.dalvino.provider.bll.api.ShoppingRepository;
import com.dalvino.provider.bll.base.BaseBiz;
import com.dalvino.provider.bll.application.rx.scheduler.IoScheduler;
import com.dalvino.provider.dal.net.http.HttpClient2;
import com.dalvino.provider.dal.net.http.response.GoodsResponse;
import com.dalvino.provider.dal.net.http.url.path.ShopPath;

import io.reactivex.Observable;

public class GoodsApi extends BaseBiz implements ShoppingRepository {


    /**
     * Filled in by getDaoProvider().inject during construction; fetchGoods dereferences it.
     */
    HttpClient2 httpService;

    public GoodsApi() {
        getDaoProvider().inject(this);
    }

    @Override
    public Observable<GoodsResponse.DataBean> fetchGoods(String id) {
        return httpService
                .buildRequest(ShopPath.GOODS)
                .get()
                .addParameter("id", id)
                .execute(GoodsResponse.class)
                .subscribeOn(IoScheduler.get())
                .compose(bizResponseTransformer())
                .map(GoodsResponse::getData);
    }
}
