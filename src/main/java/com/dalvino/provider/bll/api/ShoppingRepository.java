package com.dalvino.provider.bll.api;

import com.dalvino.provider.dal.net.http.response.GoodsResponse;
import io.reactivex.Observable;

/** A good of the points shop. */
public interface ShoppingRepository {
    Observable<GoodsResponse.DataBean> fetchGoods(String id);
}
