package com.dalvino.provider.bll.api;

import com.dalvino.provider.dal.net.http.response.GoodsResponse;

import io.reactivex.Observable;

/** One goods of the points shop (GoodsApi). */
public interface ShoppingRepository {

    Observable<GoodsResponse.DataBean> fetchGoods(String id);
}
