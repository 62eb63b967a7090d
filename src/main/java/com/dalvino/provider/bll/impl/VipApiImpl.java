/*
 * Carries out the VIP card purchase flow and purchase history against the server through an
 * injected HTTP client. Most calls post form parameters, run on the network scheduler, pass the
 * shared result-code transformer and emit only the data part of the response. The two URL builders
 * instead assemble signed query strings from the stored user id and device details. consumeCard
 * sends a request without reporting back.
 */
package com.dalvino.provider.bll.impl;

import com.dalsaria.edeviceid.EDeviceIdStore;
import com.dalvino.provider.bll.application.AppContext;
import com.dalvino.provider.bll.application.device.DeviceInfo;
import com.dalvino.provider.bll.application.rx.scheduler.IoScheduler;
import com.dalvino.provider.bll.api.HistoryRepository;
import com.dalvino.provider.bll.api.VipApi;
import com.dalvino.provider.bll.base.BaseBiz;
import com.dalvino.provider.dal.net.http.HttpClient2;
import com.dalvino.provider.dal.net.http.url.path.VipPath;
import com.dalvino.provider.dal.net.http.response.BaseHttpResponse;
import com.dalvino.provider.dal.net.http.response.BuyVipCancelOrderResponse;
import com.dalvino.provider.dal.net.http.response.BuyVipCheckOrderResponse;
import com.dalvino.provider.dal.net.http.response.BuyVipRuleResponse;
import com.dalvino.provider.dal.net.http.response.BuyVipUserOrderResponse;
import com.dalvino.provider.dal.net.http.response.CardListResponse;
import com.dalvino.provider.dal.net.http.response.PurchaseHistoryResponse;
import com.dalvino.provider.dal.util.FileMd5Util;

import io.reactivex.Observable;

public class VipApiImpl extends BaseBiz implements VipApi, HistoryRepository {
  /**
   * Assigned by the DAO component's injection in the constructor and null until then.
   */
  HttpClient2 httpClient;

  public VipApiImpl() {
    getDaoProvider().inject(this);
  }


  @Override
  public Observable<CardListResponse.VipDateBean> queryCardVipDate(String cardid, String appid) {
    // Emits the response's date part through getDate rather than getData.
    return httpClient
        .buildRequest(VipPath.CARD_VIP_DATE)
        .post()
        .addParameter("cardid", cardid)
        .addParameter("appid", appid)
        .toObservable(CardListResponse.class)
        .subscribeOn(IoScheduler.net())
        .compose(bizResponseTransformer())
        .map(CardListResponse::getDate);
  }

  @Override
  public Observable<PurchaseHistoryResponse.DataBean> fetchHistory() {
    return httpClient
        .buildRequest(VipPath.HISTORY)
        .post()
        .toObservable(PurchaseHistoryResponse.class)
        .subscribeOn(IoScheduler.net())
        .compose(bizResponseTransformer())
        .map(response -> response.data);
  }

  @Override
  public Observable<BuyVipUserOrderResponse.DataBean> createUserOrder(String appid, String cardId, String buyTime) {
    // Shares the USER_ORDER path with queryUserOrder; the two differ only in the parameters sent,
    // appid, cardid and buytime here against orderno there.
    return httpClient
        .buildRequest(VipPath.USER_ORDER)
        .post()
        .addParameter("appid", appid)
        .addParameter("cardid", cardId)
        .addParameter("buytime", buyTime)
        .toObservable(BuyVipUserOrderResponse.class)
        .subscribeOn(IoScheduler.net())
        .compose(bizResponseTransformer())
        .map(BuyVipUserOrderResponse::getData);
  }

  @Override
  public Observable<BuyVipUserOrderResponse.DataBean> queryUserOrder(String orderid) {
    return httpClient
        .buildRequest(VipPath.USER_ORDER)
        .post()
        .addParameter("orderno", orderid)
        .toObservable(BuyVipUserOrderResponse.class)
        .subscribeOn(IoScheduler.net())
        .compose(bizResponseTransformer())
        .map(BuyVipUserOrderResponse::getData);
  }

  @Override
  public Observable<BuyVipCheckOrderResponse.DataBean> checkOrder(String appid, String productid, String cid) {
    // The interface's productid and cid go out as cardid and ccateid, the same names buildPayUrl
    // and consumeCard use.
    return httpClient
        .buildRequest(VipPath.CHECK_ORDER)
        .post()
        .addParameter("appid", appid)
        .addParameter("cardid", productid)
        .addParameter("ccateid", cid)
        .toObservable(BuyVipCheckOrderResponse.class)
        .subscribeOn(IoScheduler.net())
        .compose(bizResponseTransformer())
        .map(BuyVipCheckOrderResponse::getData);
  }

  @Override
  public String buildPayUrl(String baseUrl, String appid, String productid, String cid, String times) {
    DeviceInfo deviceInfo = DeviceInfo.getInstance();
    // The user id comes from global preferences with 0 as default, so a missing id still builds a
    // URL with userid=0.
    long userid = AppContext.getInstance().core.globalPrefs()
                            .getLong("PREFS_GLOBAL_USER_ID", 0l);
    // Values are appended as given, without URL encoding. The sign is the MD5 of a fixed prefix
    // followed by times, user id and device id with no separators; with times "5", userid 42 and
    // device id "d1", the hashed text is the prefix then "542d1".
    return new StringBuilder().append(baseUrl)
        .append("?").append("userid").append("=").append(userid)
        .append("&").append("deviceid").append("=").append(deviceInfo.getDeviceId())
        .append("&").append("times").append("=").append(times)
        .append("&").append("sign").append("=").append(FileMd5Util.md5("YOUR_SIGN_SALT" + times + userid + deviceInfo.getDeviceId()))
        .append("&").append("appid").append("=").append(appid)
        .append("&").append("cardid").append("=").append(productid)
        .append("&").append("ccateid").append("=").append(cid)
        .append("&").append("model").append("=").append(EDeviceIdStore.getDeviceModel())
        .append("&").append("trans").append("=").append("0")
        .append("&").append("chanel").append("=").append(deviceInfo.getChannel())
        .append("&").append("vcode").append("=").append(deviceInfo.getVersionCode())
        .append("&").append("vname").append("=").append(deviceInfo.getVersionName()).toString();
  }

  @Override
  public String buildOrderUrl(String baseUrl, String orderId, String times) {
    DeviceInfo deviceInfo = DeviceInfo.getInstance();
    long userid = AppContext.getInstance().core.globalPrefs()
                            .getLong("PREFS_GLOBAL_USER_ID", 0l);
    // Uses the same user id, device id, times and sign scheme as buildPayUrl, then adds only the
    // order number.
    return new StringBuilder().append(baseUrl)
        .append("?").append("userid").append("=").append(userid)
        .append("&").append("deviceid").append("=").append(deviceInfo.getDeviceId())
        .append("&").append("times").append("=").append(times)
        .append("&").append("sign").append("=").append(FileMd5Util.md5("YOUR_SIGN_SALT" + times + userid + deviceInfo.getDeviceId()))
        .append("&").append("orderno").append("=").append(orderId).toString();
  }

  @Override
  public Observable<BuyVipCancelOrderResponse.DataBean> cancelOrder(String orderid) {
    return httpClient
        .buildRequest(VipPath.CANCEL_ORDER)
        .post()
        .addParameter("orderno", orderid)
        .toObservable(BuyVipCancelOrderResponse.class)
        .subscribeOn(IoScheduler.net())
        .compose(bizResponseTransformer())
        .map(BuyVipCancelOrderResponse::getData);
  }

  @Override
  public Observable<BuyVipRuleResponse.Rule> getVipRule() {
    // The only call here that uses GET, and it sends no parameters.
    return httpClient
        .buildRequest(VipPath.VIP_RULE)
        .get()
        .toObservable(BuyVipRuleResponse.class)
        .subscribeOn(IoScheduler.net())
        .compose(bizResponseTransformer())
        .map(BuyVipRuleResponse::getData);
  }

  @Override
  public void consumeCard(String appid, String cardid, String ccategoid) {
    // Fire-and-forget: the request starts at once, the Disposable is not kept, and both result and
    // error are ignored. Without bizResponseTransformer, server codes such as -8 get no handling
    // here.
    httpClient
        .buildRequest(VipPath.CONSUME_CARD)
        .post()
        .addParameter("cardid", cardid)
        .addParameter("appid", appid)
        .addParameter("ccateid", ccategoid)
        .toObservable(BaseHttpResponse.class)
        .subscribeOn(IoScheduler.net())
        .subscribe(response -> { }, throwable -> { });
  }
}
