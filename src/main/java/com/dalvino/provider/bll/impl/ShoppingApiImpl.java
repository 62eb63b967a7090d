/*
 * Fetches the shop goods list and places goods orders over HTTP with a client injected in the
 * constructor. Both calls run on the network scheduler and pass through the shared result-code
 * transformer before returning only the data part. The buy call first rewrites two server codes so
 * they count as success.
 */
package com.dalvino.provider.bll.impl;

import com.dalvino.provider.bll.application.rx.scheduler.IoScheduler;
import com.dalvino.provider.bll.api.MovieThemeRepository2;
import com.dalvino.provider.bll.base.BaseBiz;
import com.dalvino.provider.dal.net.http.HttpClient2;
import com.dalvino.provider.dal.net.http.url.path.ShopPath;
import com.dalvino.provider.dal.net.http.url.path.VipShopPath;
import com.dalvino.provider.dal.net.http.response.ShoppingListResponse;
import com.dalvino.provider.dal.net.http.response.VipShopBuyGoodsResponse;

import io.reactivex.Observable;

public class ShoppingApiImpl extends BaseBiz implements MovieThemeRepository2 {

  /**
   * Package-private so the injector in this package can assign it during construction.
   */
  HttpClient2 httpClient;

  public ShoppingApiImpl() {
    getDaoProvider().inject(this);
  }

  @Override
  public Observable<ShoppingListResponse.DataBean> getShoppingList() {
    // The list request always asks for type 1.
    return httpClient.buildRequest(ShopPath.SHOPPING_LIST)
        .get()
        .addParameter("type", "1")
        .toObservable(ShoppingListResponse.class)
        .subscribeOn(IoScheduler.net())
        .compose(bizResponseTransformer())
        .map(ShoppingListResponse::getData);
  }

  @Override
  public Observable<VipShopBuyGoodsResponse.DataBean> buyShopGoods(String gid, String times) {
    return httpClient
        .buildRequest(VipShopPath.BUY_GOODS)
        .post()
        .addParameter("gid", gid)
        .addParameter("chktype", times)
        .toObservable(VipShopBuyGoodsResponse.class)
        .subscribeOn(IoScheduler.net())
        .map(buyVipCancelOrderResponse -> {
            try {
              // Codes -17 and -16 are turned into 0 so bizResponseTransformer lets them through,
              // with the original code kept as text in the goods type; for example -16 becomes
              // gtype "-16". If data or goods info is missing, the exception is dropped before
              // setCode, so the code stays and the transformer sees it.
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
        .compose(bizResponseTransformer())
        .map(VipShopBuyGoodsResponse::getData);
  }
}
