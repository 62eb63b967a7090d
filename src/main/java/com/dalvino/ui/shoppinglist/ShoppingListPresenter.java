/*
 * Presenter for the shopping list screen. It loads the list and buys goods through
 * MovieThemeRepository2, observes results on the main-thread scheduler and forwards them to a
 * weakly held View2. Both repository fields are filled after construction by
 * ShoppingListPresenter_MembersInjector, so neither load nor buy can run before injection. The
 * requesting flag lets one purchase run at a time. Each successful list load records the server
 * time and the local time it arrived, and getServerTime combines the two. A successful purchase
 * also copies the returned points onto the stored user when they differ.
 */
package com.dalvino.ui.shoppinglist;

import com.dalvino.base.rx.MainThreadScheduler;
import com.dalvino.provider.bll.api.MovieThemeRepository2;
import com.dalvino.provider.bll.api.UserRepository;
import com.dalvino.provider.dal.db.model.User;
import com.dalvino.provider.dal.net.http.response.ShoppingListResponse;
import com.dalvino.provider.dal.net.http.response.VipShopBuyGoodsResponse;
import com.dalvino.provider.support.bridge.compat.CallbackSubscriber;
import com.dalvino.provider.support.bridge.compat.RxCompatUtils;
import com.dalvino.provider.support.bridge.compat.subscriber.RxCompatException;
import com.wangjiegulu.a.a.c.a;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;

public class ShoppingListPresenter extends a implements ShoppingListContract.Presenter {

    MovieThemeRepository2 shoppingListRepository;

    UserRepository userRepository;

    /**
     * Weak, so the presenter does not keep the view alive; get() returns null once the view is
     * collected, and buyGoods checks for that before calling the view.
     */
    private WeakReference<ShoppingListContract.View2> viewRef;
    /**
     * Set when a purchase starts and cleared at the end of the success and error callbacks; while
     * it is true, further buyGoods calls return at once.
     */
    private boolean requesting = false;

    /**
     * The view is cast to View2, so passing any other implementation of the base view throws
     * ClassCastException here.
     */
    ShoppingListPresenter(com.wangjiegulu.a.a.d.a view) {
        this.viewRef = new WeakReference<>((ShoppingListContract.View2) view);
    }

    /**
     * Time of the last session-expired prompt in milliseconds. It starts at 0, so the first such
     * error shows a prompt.
     */
    private long lastToastTime;

    public void loadShoppingList() {
        // The dialog opened here is closed by the finallyAction step attached below.
        viewRef.get().showLoadingDialog("");
        shoppingListRepository.getShoppingList()
                .observeOn(MainThreadScheduler.scheduler())
                .compose(RxCompatUtils.finallyAction(() -> viewRef.get().cancelLoadingDialog()))
                .subscribe(new CallbackSubscriber<ShoppingListResponse.DataBean>() {
                    @Override
                    public void onSubscribed(Disposable d) {
                        ShoppingListPresenter.this.a(d);
                    }

                    @Override
                    public void onValue(ShoppingListResponse.DataBean dataBean) {
                        // Records the local arrival time together with the server time, so
                        // getServerTime can add the seconds elapsed since this load.
                        syncedAt = System.currentTimeMillis();
                        serverTime = dataBean.getUser().getTime();
                        viewRef.get().showBuyResult(dataBean);
                    }

                    @Override
                    public void onError(RxCompatException e) {
                        super.onError(e);
                        // Network failures reach the view as showError(null); other failures carry
                        // the exception message.
                        if (e.isNetwork()) {
                            viewRef.get().showError(null);
                        } else {
                            viewRef.get().showError(e.getMessage());
                        }
                    }
                });
    }


    public void buyGoods(String goodsId, String payType) {
        // Drops a second purchase while one is outstanding; nothing is queued.
        if (this.requesting) return;
        this.requesting = true;
        shoppingListRepository.buyShopGoods(goodsId, payType)
                .observeOn(MainThreadScheduler.scheduler())
                .subscribe(new CallbackSubscriber<VipShopBuyGoodsResponse.DataBean>() {
                    @Override
                    public void onSubscribed(Disposable d) {
                        ShoppingListPresenter.this.a(d);
                    }

                    @Override
                    public void onValue(VipShopBuyGoodsResponse.DataBean dataBean) {
                        // Keeps the stored reward points in step with the purchase reply, and only
                        // when the reply's user id matches the stored user. For example, a stored
                        // "120" and a reply of 150 differ, so "150" is saved. Any exception here,
                        // such as a null user or an unparsable id, is swallowed and the result is
                        // still shown.
                        try {
                            User user = userRepository.getUser();
                            VipShopBuyGoodsResponse.DataBean.UserinfoBean info = dataBean.getUserinfo();
                            if (user.getUserId().equals(Long.parseLong(info.getUserid())) &&
                                    !user.getRpoints().equals(info.getRpoints().toString())) {
                                user.setRpoints(info.getRpoints().toString());
                                userRepository.saveUser(user);
                            }
                        } catch (Exception e) {

                        }

                        // The view may have been collected while the request ran. The flag must
                        // still be cleared here, or every later purchase would be refused.
                        if (viewRef.get() == null) {
                            requesting = false;
                            return;
                        }
                        // Only gtype "1", "-17" and "-16" lead to a view call; any other gtype
                        // ends with just the flag cleared. The "-17" case also passes back the
                        // payType given to buyGoods.
                        if ("1".equals(dataBean.getGoodsInfoBean().getGtype())) {
                            viewRef.get().showBuyResult(dataBean);
                        } else if ("-17".equals(dataBean.getGoodsInfoBean().getGtype())) {
                            viewRef.get().showBuyResultWithTag(dataBean, payType);
                        } else if ("-16".equals(dataBean.getGoodsInfoBean().getGtype())) {
                            viewRef.get().showBuyResultNoPay(dataBean);
                        }
                        requesting = false;
                    }

                    @Override
                    public void onError(RxCompatException e) {
                        super.onError(e);
                        if (viewRef.get() == null) {
                            requesting = false;
                            return;
                        }
                        // Codes -8 and -1 show the session-expired prompt at most once per 2000
                        // ms. With the last prompt at 10000 ms, an error at 11500 ms is skipped
                        // and one at 12001 ms is shown. Other codes show their message as a toast.
                        if (e.getCode() == -8 || e.getCode() == -1) {
                            if (System.currentTimeMillis() - lastToastTime > 2000) {
                                lastToastTime = System.currentTimeMillis();
                                viewRef.get().showSessionExpired();
                            }
                        } else {
                            viewRef.get().showToast(e.getMessage());
                        }
                        requesting = false;
                    }
                });
    }

    /**
     * Server time reported by the last successful list load; it stays 0 until a load succeeds.
     */
    private long serverTime;
    /**
     * Local System.currentTimeMillis() at that same load.
     */
    private long syncedAt;

    // Last received server time plus the whole seconds elapsed locally since then
    public long getServerTime() {
        // Integer division drops partial seconds: serverTime 1000 synced at 5000 ms and read at
        // 8700 ms gives 1000 + 3700 / 1000 = 1003. Before any load both fields are 0, so the
        // result is the current epoch time in seconds.
        return serverTime + (System.currentTimeMillis() - syncedAt) / 1000;
    }
}
