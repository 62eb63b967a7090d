/*
 * Declares the VIP card operations: reading a card's VIP date, creating, querying, checking and
 * cancelling orders, fetching purchase rules and reporting card use. The Observable methods
 * deliver a server result asynchronously. The two build methods return a URL string at once.
 * consumeCard returns nothing, so callers cannot see its outcome.
 */
package com.dalvino.provider.bll.api;

import com.dalvino.provider.dal.net.http.response.BuyVipCancelOrderResponse;
import com.dalvino.provider.dal.net.http.response.BuyVipCheckOrderResponse;
import com.dalvino.provider.dal.net.http.response.BuyVipRuleResponse;
import com.dalvino.provider.dal.net.http.response.BuyVipUserOrderResponse;
import com.dalvino.provider.dal.net.http.response.CardListResponse;

import io.reactivex.Observable;

public interface VipApi {

   Observable<CardListResponse.VipDateBean> queryCardVipDate(String cardid, String appid);

   Observable<BuyVipUserOrderResponse.DataBean> createUserOrder(String appid, String cardid, String buytime);

   Observable<BuyVipUserOrderResponse.DataBean> queryUserOrder(String orderno);

   Observable<BuyVipCheckOrderResponse.DataBean> checkOrder(String appid, String productid, String cid);

   String buildPayUrl(String baseUrl, String appid, String productid, String cid, String times);

   String buildOrderUrl(String baseUrl, String orderid, String times);

   Observable<BuyVipCancelOrderResponse.DataBean> cancelOrder(String orderid);

   Observable<BuyVipRuleResponse.Rule> getVipRule();

   void consumeCard(String appid, String cardid, String ccateid);
}
