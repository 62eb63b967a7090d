package com.dalvino.ui.buyvip;

import static org.junit.Assert.assertEquals;

import com.dalvino.provider.bll.api.VipApi;
import com.dalvino.provider.dal.db.model.User;
import com.dalvino.provider.dal.net.http.response.BuyVipCancelOrderResponse;
import com.dalvino.provider.dal.net.http.response.BuyVipCheckOrderResponse;
import com.dalvino.provider.dal.net.http.response.BuyVipRuleResponse;
import com.dalvino.provider.dal.net.http.response.BuyVipUserOrderResponse;
import com.dalvino.provider.dal.net.http.response.CardListResponse;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

/**
 * Waiting for a VIP card order to be paid: the order is asked for again and again, as often and
 * as long as the server says; an unpaid order ends in a timeout, a paid one in its redeem code.
 */
@RunWith(RobolectricTestRunner.class)
public class BuyVipOrderPollingTest {

    /** The billing side: every order stays unpaid unless the test pays it. */
    static class Billing implements VipApi {
        final List<String> asked = new ArrayList<>();
        boolean paid;

        @Override
        public Observable<BuyVipUserOrderResponse.DataBean> queryUserOrder(String orderno) {
            asked.add(orderno);
            String status = paid ? "2" : "1";
            return Observable.just(new Gson().fromJson("{\"pollnum\":\"3\",\"pollintervalb\":\"2\",\"orderlist\":"
                    + "[{\"status\":\"" + status + "\",\"redeemcode\":\"R-" + orderno + "\"}]}",
                    BuyVipUserOrderResponse.DataBean.class));
        }

        @Override public Observable<CardListResponse.VipDateBean> queryCardVipDate(String cardid, String appid) { throw new UnsupportedOperationException(); }
        @Override public Observable<BuyVipUserOrderResponse.DataBean> createUserOrder(String appid, String cardid, String buytime) { throw new UnsupportedOperationException(); }
        @Override public Observable<BuyVipCheckOrderResponse.DataBean> checkOrder(String appid, String productid, String cid) { throw new UnsupportedOperationException(); }
        @Override public String buildPayUrl(String baseUrl, String appid, String productid, String cid, String times) { throw new UnsupportedOperationException(); }
        @Override public String buildOrderUrl(String baseUrl, String orderid, String times) { throw new UnsupportedOperationException(); }
        @Override public Observable<BuyVipCancelOrderResponse.DataBean> cancelOrder(String orderid) { throw new UnsupportedOperationException(); }
        @Override public Observable<BuyVipRuleResponse.Rule> getVipRule() { throw new UnsupportedOperationException(); }
        @Override public void consumeCard(String appid, String cardid, String ccateid) { throw new UnsupportedOperationException(); }
    }

    static class View implements BuyVipContract.BuyVipView {
        final List<String> calls = new ArrayList<>();

        @Override public void showOrder(BuyVipUserOrderResponse.DataBean.OrderListBean order) { calls.add("order " + order.getRedeemcode()); }
        @Override public void onPollTimeout() { calls.add("timeout"); }
        @Override public void showCardList(CardListResponse.VipDateBean cardList) { }
        @Override public void showRule(BuyVipRuleResponse.Rule rule) { }
        @Override public void showMessage(String msg) { }
        @Override public void showToast2(String msg) { }
        @Override public void showUserInfo(User info) { }
        @Override public void updateUserInfo(User info) { }
        @Override public void onTimeout() { }
        @Override public void showErrorCode(int code) { }
        @Override public void showTip(String msg) { }
    }

    final Billing billing = new Billing();
    final View view = new View();
    final BuyVipPresenterImpl presenter = BuyVipPresenterImpl_Factory.create(
            BuyVipPresenterImpl_MembersInjector.create(() -> billing, () -> null, () -> null), () -> view).get();

    private void wait(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    @Test
    public void anUnpaidOrderIsAskedForAsOftenAsTheServerSaysThenTimesOut() {
        presenter.startSinglePolling("o1");
        wait(4);
        assertEquals(0, billing.asked.size());
        wait(1);                               // first ask after 5 s
        assertEquals(1, billing.asked.size());
        wait(5);                               // the next one was already due in 5 s,
        assertEquals(2, billing.asked.size());
        wait(2);                               // then every 2 s, as the answers say
        assertEquals(3, billing.asked.size());
        wait(2);                               // the 4th tick passes the 3 asks allowed
        wait(10);
        assertEquals(3, billing.asked.size());
        assertEquals("[timeout]", view.calls.toString());
    }

    @Test
    public void aPaidOrderShowsItsRedeemCodeAndEndsTheWaiting() {
        presenter.startSinglePolling("o2");
        wait(5);
        billing.paid = true;
        wait(5);
        wait(20);
        assertEquals(2, billing.asked.size());
        assertEquals("[order R-o2]", view.calls.toString());
    }

    @Test
    public void aSecondWaitingAsksOnlyForTheNewOrder() {
        presenter.startSinglePolling("o1");
        wait(2);
        presenter.startSinglePolling("o2");
        wait(5);
        assertEquals("[o2]", billing.asked.toString());
    }
}
