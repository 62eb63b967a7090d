package com.dalvino.provider.bll.api;

import com.dalvino.provider.dal.net.http.response.BuyVipCancelOrderResponse;
import com.dalvino.provider.dal.net.http.response.BuyVipCheckOrderResponse;
import com.dalvino.provider.dal.net.http.response.BuyVipRuleResponse;
import com.dalvino.provider.dal.net.http.response.BuyVipUserOrderResponse;
import com.dalvino.provider.dal.net.http.response.CardListResponse;

import io.reactivex.q;

public interface VipApi {

   q<CardListResponse.VipDateBean> queryCardVipDate(String cardid, String appid);

   q<BuyVipUserOrderResponse.DataBean> createUserOrder(String appid, String cardid, String buytime);

   q<BuyVipUserOrderResponse.DataBean> queryUserOrder(String orderno);

   q<BuyVipCheckOrderResponse.DataBean> checkOrder(String appid, String productid, String cid);

   String buildPayUrl(String baseUrl, String appid, String productid, String cid, String times);

   String buildOrderUrl(String baseUrl, String orderid, String times);

   q<BuyVipCancelOrderResponse.DataBean> cancelOrder(String orderid);

   q<BuyVipRuleResponse.Rule> getVipRule();

   void consumeCard(String appid, String cardid, String ccateid);
}
