package com.dalvino.ui.vipshop;

import static org.junit.Assert.assertEquals;

import com.dalvino.provider.bll.api.LoginRepository;
import com.dalvino.provider.bll.api.VipApi;
import com.dalvino.provider.dal.net.http.response.BuyVipCancelOrderResponse;
import com.dalvino.provider.dal.net.http.response.BuyVipCheckOrderResponse;
import com.dalvino.provider.dal.net.http.response.BuyVipRuleResponse;
import com.dalvino.provider.dal.net.http.response.BuyVipUserOrderResponse;
import com.dalvino.provider.dal.net.http.response.CardListResponse;
import com.dalvino.provider.dal.net.http.response.VipShopBuyGoodsResponse;
import com.dalvino.provider.dal.net.http.response.VipShopCheckOrderResponse;
import com.dalvino.provider.dal.net.http.response.VipShopTopResponse;
import com.dalvino.provider.support.bridge.compat.subscriber.RxCompatException;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/** The points shop's shelves: empty shelves are left out, a failure is reported; a checked order leaves the next check free. */
@RunWith(RobolectricTestRunner.class)
public class VipShopPresenterTest {

    static class View implements VipShopContract.View2 {
        final List<String> calls = new ArrayList<>();

        @Override public void onShopListError() { calls.add("error"); }
        @Override public void showShopList(VipShopTopResponse.ShopList shopList) {
            StringBuilder titles = new StringBuilder();
            for (VipShopTopResponse.ShopList.AppListBean shelf : shopList.getApplist()) {
                titles.append(shelf.getTitle());
            }
            calls.add("shelves " + titles);
        }
        @Override public void showGoodsDialog(VipShopBuyGoodsResponse.DataBean dataBean) { }
        @Override public void showGoodsDialogWithTag(VipShopBuyGoodsResponse.DataBean dataBean, String bids) { }
        @Override public void showGoodsDialogVariant(VipShopBuyGoodsResponse.DataBean dataBean) { }
        @Override public void showGoodsDialogVariantWithTag(VipShopBuyGoodsResponse.DataBean dataBean, String bids) { }
        @Override public void showOrderResult(String intoCode, String orderNo, String payCode) { calls.add("order " + orderNo); }
        @Override public void showRetryPrompt() { }
        @Override public void onSessionExpired() { }
        @Override public void showLoadingDialog(String text) { calls.add("loading"); }
        @Override public void cancelLoadingDialog() { calls.add("cancel"); }
    }

    private View load(Observable<VipShopTopResponse.ShopList> answer) {
        View view = new View();
        LoginRepository shop = new LoginRepository() {
            @Override public Observable<VipShopTopResponse.ShopList> getVipTop() { return answer; }
            @Override public Observable<VipShopBuyGoodsResponse.DataBean> buyVipShopGoods(String gid, String times) { throw new UnsupportedOperationException(); }
            @Override public Observable<VipShopCheckOrderResponse.DataBean> checkVipShopOrderByGid(String gid, String buyTime) { throw new UnsupportedOperationException(); }
            @Override public Observable<VipShopCheckOrderResponse.DataBean> checkVipShopOrderByNo(String gid) { throw new UnsupportedOperationException(); }
        };
        VipShopPresenter presenter = VipShopPresenterFactory.create(
                VipShopPresenter_MembersInjector.create(() -> shop, () -> null, () -> null), () -> view).get();
        presenter.loadShopList();
        ShadowLooper.idleMainLooper();
        return view;
    }

    @Test
    public void shelvesWithoutItemsAreLeftOut() {
        VipShopTopResponse.ShopList list = new Gson().fromJson("{\"time\":1000,\"applist\":["
                + "{\"title\":\"A\",\"items\":[{\"catename\":\"card\"}]},{\"title\":\"B\",\"items\":[]},"
                + "{\"title\":\"C\"},{\"title\":\"D\",\"items\":[{},{}]}]}", VipShopTopResponse.ShopList.class);
        assertEquals("[loading, shelves AD, cancel]", load(Observable.just(list)).calls.toString());
    }

    @Test
    public void aFailedLoadIsReported() {
        assertEquals("[loading, error, cancel]",
                load(Observable.error(new RxCompatException(-2, "busy"))).calls.toString());
    }

    @Test
    public void aCheckedOrderLeavesTheNextCheckFree() {
        View view = new View();
        VipApi orders = new VipApi() {
            @Override public Observable<CardListResponse.VipDateBean> queryCardVipDate(String cardid, String appid) { throw new UnsupportedOperationException(); }
            @Override public Observable<BuyVipUserOrderResponse.DataBean> createUserOrder(String appid, String cardid, String buytime) { throw new UnsupportedOperationException(); }
            @Override public Observable<BuyVipUserOrderResponse.DataBean> queryUserOrder(String orderno) { throw new UnsupportedOperationException(); }
            @Override public Observable<BuyVipCheckOrderResponse.DataBean> checkOrder(String appid, String productid, String cid) { return Observable.just(new BuyVipCheckOrderResponse.DataBean()); }
            @Override public String buildPayUrl(String baseUrl, String appid, String productid, String cid, String times) { throw new UnsupportedOperationException(); }
            @Override public String buildOrderUrl(String baseUrl, String orderid, String times) { throw new UnsupportedOperationException(); }
            @Override public Observable<BuyVipCancelOrderResponse.DataBean> cancelOrder(String orderid) { throw new UnsupportedOperationException(); }
            @Override public Observable<BuyVipRuleResponse.Rule> getVipRule() { throw new UnsupportedOperationException(); }
            @Override public void consumeCard(String appid, String cardid, String ccateid) { throw new UnsupportedOperationException(); }
        };
        VipShopPresenter presenter = VipShopPresenterFactory.create(
                VipShopPresenter_MembersInjector.create(() -> null, () -> orders, () -> null), () -> view).get();
        presenter.checkOrder("a", "o1", "p");
        ShadowLooper.idleMainLooper();
        presenter.checkOrder("a", "o2", "p");
        ShadowLooper.idleMainLooper();
        assertEquals("[order o1, order o2]", view.calls.toString());
    }
}
