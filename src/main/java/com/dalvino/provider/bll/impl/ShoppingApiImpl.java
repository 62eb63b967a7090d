package com.dalvino.provider.bll.impl;

import com.dalvino.provider.bll.application.rx.scheduler.IoScheduler;
import com.dalvino.provider.bll.api.MovieThemeRepository2;
import com.dalvino.provider.bll.base.BaseBiz;
import com.dalvino.provider.dal.net.http.HttpClient2;
import com.dalvino.provider.dal.net.http.api.url.ShopPath;
import com.dalvino.provider.dal.net.http.api.url.VipShopPath;
import com.dalvino.provider.dal.net.http.response.ShoppingListResponse;
import com.dalvino.provider.dal.net.http.response.VipShopBuyGoodsResponse;

import io.reactivex.q;

public class ShoppingApiImpl extends BaseBiz implements MovieThemeRepository2 {

  HttpClient2 httpClient;

  public ShoppingApiImpl() {
    getDaoProvider().inject(this);
  }

  @Override
  public q<ShoppingListResponse.DataBean> getShoppingList() {
    return httpClient.buildRequest(ShopPath.SHOPPING_LIST)
        .get()
        .addParameter("type", "1")
        .toObservable(ShoppingListResponse.class)
        .b(IoScheduler.net())
        .a(bizResponseTransformer())
        .b(ShoppingListResponse::getData);
  }

  @Override
  public q<VipShopBuyGoodsResponse.DataBean> buyShopGoods(String gid, String times) {
    return httpClient
        .buildRequest(VipShopPath.BUY_GOODS)
        .post()
        .addParameter("gid", gid)
        .addParameter("chktype", times)
        .toObservable(VipShopBuyGoodsResponse.class)
        .b(IoScheduler.net())
        .b(buyVipCancelOrderResponse -> {
            try {
              if (buyVipCancelOrderResponse.getCode() == -17 ||
                  buyVipCancelOrderResponse.getCode() == -16) {
                buyVipCancelOrderResponse.getData()
                    .getGoodsInfoBean()
                    .setGtype(buyVipCancelOrderResponse.getCode() + "");
                buyVipCancelOrderResponse.setCode(0);
              }
            } catch (Exception e) {
            }
            return buyVipCancelOrderResponse;
        })
        .a(bizResponseTransformer())
        .b(VipShopBuyGoodsResponse::getData);
  }
}
