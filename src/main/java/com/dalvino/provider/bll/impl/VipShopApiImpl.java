/*
 * Backs the VIP shop: it lists top goods, buys goods, and checks orders by goods id or by order
 * number. Each call goes through the injected HTTP client on the network scheduler and the shared
 * result-code transformer, and emits only the data part. The buy call uses the same code rewrite
 * as ShoppingApiImpl's purchase.
 */
package com.dalvino.provider.bll.impl;

import com.dalvino.provider.bll.application.rx.scheduler.IoScheduler;
import com.dalvino.provider.bll.api.LoginRepository;
import com.dalvino.provider.bll.base.BaseBiz;
import com.dalvino.provider.dal.net.http.HttpClient2;
import com.dalvino.provider.dal.net.http.url.path.VipShopPath;
import com.dalvino.provider.dal.net.http.response.VipShopBuyGoodsResponse;
import com.dalvino.provider.dal.net.http.response.VipShopCheckOrderResponse;
import com.dalvino.provider.dal.net.http.response.VipShopTopResponse;

import io.reactivex.Observable;

public class VipShopApiImpl extends BaseBiz implements LoginRepository {

  /**
   * Set through the DAO component's injection in the constructor.
   */
  HttpClient2 httpClient;

  public VipShopApiImpl() {
    getDaoProvider().inject(this);
  }

  @Override
  public Observable<VipShopTopResponse.ShopList> getVipTop() {
    return httpClient.buildRequest(VipShopPath.VIP_TOP)
        .post()
        .toObservable(VipShopTopResponse.class)
        .subscribeOn(IoScheduler.net())
        .compose(bizResponseTransformer())
        .map(VipShopTopResponse::getData);
  }

  @Override
  public Observable<VipShopBuyGoodsResponse.DataBean> buyVipShopGoods(String gid, String times) {
    return httpClient
        .buildRequest(VipShopPath.BUY_GOODS)
        .post()
        .addParameter("gid", gid)
        .addParameter("chktype", times)
        .toObservable(VipShopBuyGoodsResponse.class)
        .subscribeOn(IoScheduler.net())
        .map(buyVipCancelOrderResponse -> {
            try {
              // Codes -17 and -16 become 0 before the transformer's success check, and the goods
              // type keeps the original code as text; for example -17 gives "-17". A missing data
              // or goods info object ends the try before setCode, leaving the code as it was.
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

  @Override
  public Observable<VipShopCheckOrderResponse.DataBean> checkVipShopOrderByGid(String gid, String buyTime) {
    // Both order checks use CHECK_ORDER; this one sends gid and buytime, the other only orderno.
    return httpClient
        .buildRequest(VipShopPath.CHECK_ORDER)
        .post()
        .addParameter("gid", gid)
        .addParameter("buytime", buyTime)
        .toObservable(VipShopCheckOrderResponse.class)
        .subscribeOn(IoScheduler.net())
        .compose(bizResponseTransformer())
        .map(VipShopCheckOrderResponse::getData);
  }

  @Override
  public Observable<VipShopCheckOrderResponse.DataBean> checkVipShopOrderByNo(String gid) {
    // The parameter named gid holds an order number and goes out as orderno.
    return httpClient
        .buildRequest(VipShopPath.CHECK_ORDER)
        .post()
        .addParameter("orderno", gid)
        .toObservable(VipShopCheckOrderResponse.class)
        .subscribeOn(IoScheduler.net())
        .compose(bizResponseTransformer())
        .map(VipShopCheckOrderResponse::getData);
  }
}
