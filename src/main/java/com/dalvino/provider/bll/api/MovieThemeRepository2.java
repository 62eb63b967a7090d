package com.dalvino.provider.bll.api;

import com.dalvino.provider.dal.net.http.response.ShoppingListResponse;
import com.dalvino.provider.dal.net.http.response.VipShopBuyGoodsResponse;

import io.reactivex.Observable;

/** The shopping list page and buying from it (ShoppingApiImpl). */
public interface MovieThemeRepository2 {

    Observable<ShoppingListResponse.DataBean> getShoppingList();

    Observable<VipShopBuyGoodsResponse.DataBean> buyShopGoods(String gid, String times);
}
