package com.dalvino.provider.bll.api;

import com.dalvino.provider.dal.net.http.response.VipShopBuyGoodsResponse;
import com.dalvino.provider.dal.net.http.response.VipShopCheckOrderResponse;
import com.dalvino.provider.dal.net.http.response.VipShopTopResponse;

import io.reactivex.Observable;

/** The points shop: its shelves, buying a goods and checking the order (VipShopApiImpl). */
public interface LoginRepository {

    Observable<VipShopTopResponse.ShopList> getVipTop();

    Observable<VipShopBuyGoodsResponse.DataBean> buyVipShopGoods(String gid, String times);

    Observable<VipShopCheckOrderResponse.DataBean> checkVipShopOrderByGid(String gid, String buyTime);

    Observable<VipShopCheckOrderResponse.DataBean> checkVipShopOrderByNo(String gid);
}
