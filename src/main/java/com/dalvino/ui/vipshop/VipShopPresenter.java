/*
 * Drives the VIP shop screen, loading the shop list, buying goods and checking orders through
 * injected repositories and reporting on the main thread to a weakly held view. loadShopList also
 * records the server time with the local clock so getServerTime can estimate server time later.
 * buyGoods and checkOrder share one buying flag that drops new requests while either is in flight
 * and is cleared in each success and error callback. Both also throttle retry prompts through one
 * shared timestamp.
 */
package com.dalvino.ui.vipshop;

import com.dalvino.base.rx.MainThreadScheduler;
import com.dalvino.provider.bll.api.LoginRepository;
import com.dalvino.provider.bll.api.UserRepository;
import com.dalvino.provider.bll.api.VipApi;
import com.dalvino.provider.dal.db.model.User;
import com.dalvino.provider.dal.net.http.response.BuyVipCheckOrderResponse;
import com.dalvino.provider.dal.net.http.response.VipShopBuyGoodsResponse;
import com.dalvino.provider.dal.net.http.response.VipShopTopResponse;
import com.dalvino.provider.support.bridge.compat.CallbackSubscriber;
import com.dalvino.provider.support.bridge.compat.RxCompatUtils;
import com.dalvino.provider.support.bridge.compat.subscriber.RxCompatException;
import com.wangjiegulu.a.a.c.a;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public class VipShopPresenter extends a implements VipShopContract.Presenter {

    /**
     * Weak so the presenter does not keep the view alive; checkOrder and buyGoods test it for null
     * before use.
     */
    private WeakReference<VipShopContract.View2> viewRef;

    public VipShopPresenter(com.wangjiegulu.a.a.d.a v) {
        this.viewRef = new WeakReference<>((VipShopContract.View2) v);
    }

    /**
     * These three fields are set by VipShopPresenter_MembersInjector after construction and are
     * null until then.
     */
    LoginRepository shopRepository;

    VipApi orderRepository;

    UserRepository userRepository;

    public void loadShopList() {
        viewRef.get().showLoadingDialog("");
        shopRepository.getVipTop().observeOn(MainThreadScheduler.create())
                .compose(RxCompatUtils.doFinally(() -> {
                    viewRef.get().cancelLoadingDialog();
                }))
                .subscribe(new CallbackSubscriber<VipShopTopResponse.ShopList>() {
                    @Override
                    public void onSubscribed(Disposable d) {
                        VipShopPresenter.this.a(d);
                    }

                    @Override
                    public void onValue(VipShopTopResponse.ShopList shopList) {
                        localTimeAtSync = System.currentTimeMillis();
                        serverTime = shopList.getTime();
                        // 移除没有内容的分类
                        Iterator<VipShopTopResponse.ShopList.AppListBean> appListIterator = shopList
                                .getApplist().iterator();
                        // Removing through the iterator lets entries be dropped during the loop;
                        // removing from the list directly here would throw
                        // ConcurrentModificationException.
                        while (appListIterator.hasNext()) {
                            VipShopTopResponse.ShopList.AppListBean typeListBean = appListIterator
                                    .next();
                            if (typeListBean.getItems() == null || typeListBean.getItems()
                                    .isEmpty()) {
                                appListIterator.remove();
                            }
                        }
                        viewRef.get().showShopList(shopList);
                    }

                    @Override
                    public void onError(RxCompatException e) {
                        // Unlike the other handlers, this failure reaches the view with neither
                        // the exception nor its message.
                        viewRef.get().onShopListError();
                    }
                });
    }

    /**
     * Shared by both error handlers so codes -1 and -8 show at most one retry prompt per 2000 ms;
     * starting at 0, the first prompt always shows.
     */
    private long lastToastTime;
    /**
     * While true, checkOrder and buyGoods return at once without a request, so a second press
     * during a purchase or a check is ignored.
     */
    boolean buying = false;

    public void checkOrder(final String intoCode, final String orderNo, final String payCode) {
        if (buying) {
            return;
        }
        buying = true;
        orderRepository.checkOrder(intoCode, orderNo, payCode).observeOn(MainThreadScheduler.create()).subscribe(new CallbackSubscriber<BuyVipCheckOrderResponse.DataBean>() {
            @Override
            public void onSubscribed(Disposable d) {
                VipShopPresenter.this.a(d);
            }

            @Override
            public void onValue(BuyVipCheckOrderResponse.DataBean data) {
                if (viewRef.get() != null) {
                    viewRef.get().showOrderResult(intoCode, orderNo, payCode);
                }
                buying = false;
            }

            @Override
            public void onError(RxCompatException e) {
                super.onError(e);
                if (viewRef.get() == null) {
                    buying = false;
                    return;
                }
                // Codes -1 and -8 get the throttled retry prompt; -6 reports session expiry and
                // then falls through to show the message like -13 and 10061874; any other code
                // shows nothing.
                switch (e.getCode()) {
                    case -1:
                    case -8:
                        // 2 秒内只提示一次
                        if (System.currentTimeMillis() - lastToastTime > 2000) {
                            lastToastTime = System.currentTimeMillis();
                            viewRef.get().showRetryPrompt();
                        }
                        break;
                    case -6:
                        viewRef.get().onSessionExpired();
                        // 继续提示错误信息
                    case -13:
                    case 10061874:
                        viewRef.get().showToast(e.getMessage());
                        break;
                    default:
                }
                buying = false;
            }
        });
    }

    public void buyGoods(String goodsId, String bids) {
        if (buying) {
            return;
        }
        buying = true;
        shopRepository.buyVipShopGoods(goodsId, bids).observeOn(MainThreadScheduler.create()).subscribe(new CallbackSubscriber<VipShopBuyGoodsResponse.DataBean>() {
            @Override
            public void onSubscribed(Disposable d) {
                VipShopPresenter.this.a(d);
            }

            @Override
            public void onValue(VipShopBuyGoodsResponse.DataBean dataBean) {
                // Syncs the stored points balance with the purchase response only when the
                // response is for the stored user and the value differs; any failure, such as a
                // missing user or an unparsable user id, is swallowed so the dialog still shows.
                try {
                    User user = userRepository.getUser();
                    VipShopBuyGoodsResponse.DataBean.UserinfoBean userinfoBean = dataBean
                            .getUserinfo();
                    // E.g. a stored id of 42 and a response id of "42" match; then response points
                    // of 100 against stored "90" differ, so the new value is saved.
                    if (user.getUserId().equals(Long.parseLong(userinfoBean.getUserid())) && !user
                            .getRpoints().equals((userinfoBean.getRpoints().toString()))) {
                        user.setRpoints(userinfoBean.getRpoints().toString());
                        userRepository.saveUser(user);
                    }
                } catch (Exception e) {
                    // ignored
                }
                if (viewRef.get() == null) {
                    buying = false;
                    return;
                }
                // The goods type picks the dialog: "1" plain, "2" variant with bids, "-17" plain
                // with bids, "-16" variant without; any other type shows nothing but still clears
                // buying.
                if ("1".equals(dataBean.getGoodsInfoBean().getGtype())) {
                    viewRef.get().showGoodsDialog(dataBean);
                } else if ("2".equals(dataBean.getGoodsInfoBean().getGtype())) {
                    viewRef.get().showGoodsDialogVariantWithTag(dataBean, bids);
                } else if ("-17".equals(dataBean.getGoodsInfoBean().getGtype())) {
                    viewRef.get().showGoodsDialogWithTag(dataBean, bids);
                } else if ("-16".equals(dataBean.getGoodsInfoBean().getGtype())) {
                    viewRef.get().showGoodsDialogVariant(dataBean);
                }
                buying = false;
            }

            @Override
            public void onError(RxCompatException e) {
                super.onError(e);
                if (viewRef.get() == null) {
                    buying = false;
                    return;
                }
                // Every code other than -8 and -1 shows its message here, unlike checkOrder's
                // short list.
                if (e.getCode() == -8 || e.getCode() == -1) {
                    if (System.currentTimeMillis() - lastToastTime > 2000) {
                        lastToastTime = System.currentTimeMillis();
                        viewRef.get().showRetryPrompt();
                    }
                } else {
                    viewRef.get().showToast(e.getMessage());
                }
                buying = false;
            }
        });
    }

    private long serverTime;
    private long localTimeAtSync;

    // 服务器时间（秒）加上同步后本地经过的秒数
    public long getServerTime() {
        // E.g. a serverTime of 1000 synced 2500 ms ago gives 1000 + 2 = 1002, as integer division
        // drops the partial second; before any sync both fields are 0, giving the local clock in
        // seconds.
        return serverTime + (System.currentTimeMillis() - localTimeAtSync) / 1000;
    }
}
