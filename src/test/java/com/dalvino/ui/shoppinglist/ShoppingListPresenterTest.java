package com.dalvino.ui.shoppinglist;

import static org.junit.Assert.assertEquals;

import com.dalvino.provider.bll.api.MovieThemeRepository2;
import com.dalvino.provider.bll.api.UserRepository;
import com.dalvino.provider.dal.db.model.User;
import com.dalvino.provider.dal.net.http.response.ShoppingListResponse;
import com.dalvino.provider.dal.net.http.response.UserResponse;
import com.dalvino.provider.dal.net.http.response.VipShopBuyGoodsResponse;
import com.dalvino.provider.support.bridge.compat.subscriber.RxCompatException;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;

/** Buying from the shopping list: what the screen is told for each goods type and error. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingListPresenterTest {

    static class View implements ShoppingListContract.View2 {
        final List<String> calls = new ArrayList<>();

        @Override public void showError(String message) { calls.add("error " + message); }
        @Override public void showBuyResult(ShoppingListResponse.DataBean dataBean) { calls.add("list"); }
        @Override public void showBuyResult(VipShopBuyGoodsResponse.DataBean dataBean) { calls.add("bought"); }
        @Override public void showBuyResultWithTag(VipShopBuyGoodsResponse.DataBean dataBean, String tag) { calls.add("to pay " + tag); }
        @Override public void showSessionExpired() { calls.add("expired"); }
        @Override public void showBuyResultNoPay(VipShopBuyGoodsResponse.DataBean dataBean) { calls.add("no pay"); }
        @Override public void showToast(String text) { calls.add("toast " + text); }
    }

    final View view = new View();
    final List<Observable<VipShopBuyGoodsResponse.DataBean>> answers = new ArrayList<>();
    final User user = new Gson().fromJson("{\"userid\":7,\"rpoints\":\"100\"}", User.class);
    final List<String> saved = new ArrayList<>();

    final ShoppingListPresenter presenter = ShoppingListPresenterFactory.create(
            ShoppingListPresenter_MembersInjector.create(() -> new MovieThemeRepository2() {
                @Override public Observable<ShoppingListResponse.DataBean> getShoppingList() { throw new UnsupportedOperationException(); }
                @Override public Observable<VipShopBuyGoodsResponse.DataBean> buyShopGoods(String gid, String times) { return answers.remove(0); }
            }, () -> new UserRepository() {
                @Override public User getUser() { return user; }
                @Override public void saveUser(User u) { saved.add(u.getUserId() + ":" + u.getRpoints()); }
                @Override public Observable<User> loadUser() { throw new UnsupportedOperationException(); }
                @Override public long getUserId2() { throw new UnsupportedOperationException(); }
                @Override public Observable<UserResponse> fetchUserInfo(String openid) { throw new UnsupportedOperationException(); }
                @Override public Observable<UserResponse> fetchUserByOpenId(String userid, String openid) { throw new UnsupportedOperationException(); }
                @Override public Observable<User> refreshUser() { throw new UnsupportedOperationException(); }
            }), () -> view).get();

    private void buy(String answer) {
        answers.add(Observable.just(new Gson().fromJson(answer, VipShopBuyGoodsResponse.DataBean.class)));
        presenter.buyGoods("g1", "wx");
        ShadowLooper.idleMainLooper();
    }

    private void fail(RxCompatException e) {
        answers.add(Observable.error(e));
        presenter.buyGoods("g1", "wx");
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void eachGoodsTypeLeadsToItsResultAndTheBuyersPointsAreKept() {
        buy("{\"userinfo\":{\"userid\":\"7\",\"rpoints\":\"80\"},\"goodsinfo\":{\"gtype\":\"1\"}}");
        buy("{\"userinfo\":{\"userid\":\"7\",\"rpoints\":\"80\"},\"goodsinfo\":{\"gtype\":\"-17\"}}");
        buy("{\"userinfo\":{\"userid\":\"8\",\"rpoints\":\"5\"},\"goodsinfo\":{\"gtype\":\"-16\"}}");
        assertEquals("[bought, to pay wx, no pay]", view.calls.toString());
        // only the first answer changed the points of the signed-in user
        assertEquals("[7:80]", saved.toString());
    }

    @Test
    public void anExpiredSessionIsToldOnceInTwoSecondsAndOtherErrorsAsAToast() {
        fail(new RxCompatException(-8, "expired"));
        fail(new RxCompatException(-1, "expired"));
        fail(new RxCompatException(-5, "sold out"));
        assertEquals("[expired, toast sold out]", view.calls.toString());
    }
}
