/*
 * Drives the VIP purchase screen. It loads the card list and the rules, polls the login service
 * with a Timer until a logged-in user appears, and polls an order with a main-thread Handler until
 * its first order reaches status "2". It also cancels orders and builds pay URLs through VipApi.
 * Each result goes to the view held in viewRef, which attachView can replace. The three repository
 * fields are filled by BuyVipPresenterImpl_MembersInjector after the constructor runs, so no load
 * or poll method may be called before injection. pollCount is shared by the login and order polls,
 * and the handler field by both order-poll modes, so starting one poll resets the other's count.
 */
package com.dalvino.ui.buyvip;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalvino.DalsaRiaStoreApplication;
import com.dalvino.base.rx.MainThreadScheduler;
import com.dalvino.provider.bll.api.LoginRepository2;
import com.dalvino.provider.bll.api.UserRepository;
import com.dalvino.provider.bll.api.VipApi;
import com.dalvino.provider.dal.net.http.response.BuyVipCancelOrderResponse;
import com.dalvino.provider.dal.net.http.response.BuyVipRuleResponse;
import com.dalvino.provider.dal.net.http.response.BuyVipUserOrderResponse;
import com.dalvino.provider.dal.net.http.response.CardListResponse;
import com.dalvino.provider.dal.net.http.response.UserResponse;
import com.dalvino.provider.support.bus.EventBus2;
import com.dalvino.provider.support.bridge.compat.CallbackSubscriber;
import com.dalvino.provider.support.bridge.compat.RxCompatUtils;
import com.dalvino.provider.support.bridge.compat.subscriber.RxCompatException;
import com.dalvino.ui.login.event.UserChangeEvent;
import com.wangjiegulu.a.a.c.a;

import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class BuyVipPresenterImpl extends a implements
        BuyVipContract.BuyVipPresenter {

    /**
     * VipApi used for card lists, orders, cancelling, rules and pay URLs; it is null until the
     * members injector runs.
     */
    VipApi vipRepository;

    /**
     * Pay type of the latest startOrderPolling call; each order-poll tick reads it from here
     * rather than from the call's argument.
     */
    private String payType;
    /**
     * Token from the latest startPolling call, sent with every login poll.
     */
    private String token;
    /**
     * Upper bound on order-poll ticks; a positive pollnum in any order response overwrites it, and
     * starting a new poll does not restore 100.
     */
    private int maxPollCount = 100;
    /**
     * Seconds to wait before the next order-poll tick; it is reset to defaultPollInterval on each
     * start and re-chosen after every order response.
     */
    private int currentPollInterval = 5;
    /**
     * Base order-poll interval in seconds, replaced by any positive pollintervalb from the server.
     */
    private int defaultPollInterval = 5;
    /**
     * Ticks of the running poll; startPolling, startSinglePolling and startOrderPolling each reset
     * it.
     */
    private int pollCount = 0;
    /**
     * Time the last -8 tip was shown, used to space out repeated tips.
     */
    private long lastErrorTime;
    /**
     * Set while a cancel request is in flight, so a second cancelOrder call does not send another
     * request.
     */
    private boolean cancelling = false;
    /**
     * Weak, so the presenter does not keep the screen alive; poll ticks skip or stop once it is
     * cleared.
     */
    private WeakReference<BuyVipContract.BuyVipView> viewRef;
    /**
     * Read only by registerUserEvents.
     */
    UserRepository cardRepository;
    /**
     * The running login-poll Timer, or null when none is running.
     */
    private Timer pollTimer;
    /**
     * Order-poll handler shared by startSinglePolling and startOrderPolling; it is null when no
     * order poll is scheduled.
     */
    private Handler handler;
    LoginRepository2 userRepository;

    public BuyVipPresenterImpl(com.wangjiegulu.a.a.d.a view) {
        // The cast throws ClassCastException unless the injected view implements BuyVipView.
        viewRef = new WeakReference<>((BuyVipContract.BuyVipView) view);
    }

    public void loadCardList(String username, String ip) {
        // The finallyDo step below hides the loading dialog on success and on error alike.
        viewRef.get().showLoadingDialog("");

        vipRepository.queryCardVipDate(username, ip)
                .observeOn(MainThreadScheduler.mainThread())
                .compose(RxCompatUtils.finallyDo(() -> viewRef.get().cancelLoadingDialog()))
                .subscribe(new CallbackSubscriber<CardListResponse.VipDateBean>() {
                    @Override
                    public void onSubscribed(Disposable d) {
                        BuyVipPresenterImpl.this.a(d);
                    }

                    @Override
                    public void onValue(CardListResponse.VipDateBean response) {
                        if (response != null && response.getCatelist() != null) {
                            viewRef.get().showCardList(response);
                        } else {
                            // -6 marks a reply with no card list or no category list.
                            viewRef.get().showErrorCode(-6);
                        }
                    }

                    @Override
                    public void onError(RxCompatException e) {
                        super.onError(e);
                        viewRef.get().showErrorCode(e.getCode());
                    }
                });
    }

    /**
     * delay is both the first delay and the period, in ms. TimerTask.run executes on the Timer's
     * own thread and posts each tick to the main thread, where a tick of a stopped timer does
     * nothing.
     */
    public void startPolling(final int pollTime, int delay, String uToken){
        // Stopping first leaves at most one Timer running for this presenter.
        stopPolling();
        pollCount = 0;
        pollTimer = new Timer();
        // Each task keeps its own Timer here, so a tick queued on the main looper before a restart
        // sees a different pollTimer.
        final Timer timer = pollTimer;
        token = uToken;
        pollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (pollTimer != timer) {
                        return;
                    }
                    if (viewRef.get() == null) {
                        stopPolling();
                        return;
                    }
                    pollCount++;
                    // pollTime counts ticks: with pollTime 3 and delay 2000, the ticks at 2, 4 and
                    // 6 s poll and the tick at 8 s reports onTimeout.
                    if (pollCount > pollTime){
                        viewRef.get().onTimeout();
                        stopPolling();
                        return;
                    }
                    pollUserInfo();
                });
            }
        }, delay, delay);
    }

    public void stopPolling(){
        if (pollTimer != null){
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    private void pollUserInfo(){
        userRepository.login("1", token).observeOn(MainThreadScheduler.mainThread())
                .subscribe(new CallbackSubscriber<UserResponse>() {
                    @Override
                    public void onSubscribed(Disposable d) {
                        BuyVipPresenterImpl.this.a(d);
                    }

                    @Override
                    public void onValue(UserResponse response) {
                        // A userId of zero or less leaves the Timer running, so the next tick
                        // tries again.
                        if (response.getData().getUserId() > 0){
                            stopPolling();
                            // The user is stored on the application and announced on EventBus2
                            // before the view is updated, so other listeners see the change too.
                            DalsaRiaStoreApplication.getInstance().setUser(response.getData());
                            //登录后发送用户变更通知
                            EventBus2.getInstance().post(new UserChangeEvent(response.getData()));
                            viewRef.get().showUserInfo(response.getData());
                        }
                    }

                    @Override
                    public void onError(RxCompatException e) {
                        // Errors do not stop the Timer; the next tick polls again.
                        super.onError(e);
                    }
                });
    }

    public void startSinglePolling(final String orderid){
        stopOrderPolling();
        pollCount = 0;
        currentPollInterval = defaultPollInterval;
        // Any earlier handler is stopped, so a fresh one queries this orderid.
        if (handler == null) {
            // A Handler built without a Looper binds to the calling thread's looper, so this
            // method must run on a thread that has one.
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // With the view gone, the tick returns without rescheduling, so polling ends
                    // silently.
                    if (viewRef.get() == null) {
                        return;
                    }
                    pollCount++;
                    // Example: with maxPollCount 100, the 101st tick reports onPollTimeout instead
                    // of querying.
                    if (pollCount > maxPollCount || handler == null){
                        stopOrderPolling();
                        viewRef.get().onPollTimeout();
                        return;
                    }
                    queryOrderById(orderid);
                    // The delay uses currentPollInterval as set by the last response that arrived;
                    // the query just sent may change it later.
                    handler.sendEmptyMessageDelayed(1, currentPollInterval * 1000);
                }
            };
        }
        // The first query goes out 5000 ms after the start.
        handler.sendEmptyMessageDelayed(1, 5000);
    }

    /**
     * The first poll runs after 10000 ms. This method shares the handler field with
     * startSinglePolling, and any earlier handler is stopped before a fresh one is created.
     */
    public void startOrderPolling(String tradeno,String num, String type){
        stopOrderPolling();
        pollCount = 0;
        currentPollInterval = defaultPollInterval;
        payType = type;
        if (handler == null) {
            handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (viewRef.get() == null) {
                        return;
                    }
                    pollCount++;
                    if (pollCount > maxPollCount || handler == null){
                        stopOrderPolling();
                        viewRef.get().onPollTimeout();
                        return;
                    }
                    // tradeno and num come from this call, while payType is read from the field at
                    // each tick.
                    queryOrder(tradeno,num, payType);
                    handler.sendEmptyMessageDelayed(1, currentPollInterval * 1000);
                }
            };
        }
        handler.sendEmptyMessageDelayed(1, 10000);
    }

    /**
     * Removes the pending tick and drops the handler; a query already in flight still finishes and
     * may update the interval fields.
     */
    public void stopOrderPolling(){
        if (handler != null){
            handler.removeMessages(1);
            handler = null;
        }
    }

    /**
     * Runs one order-poll query. It adopts the server's poll settings, picks the next interval,
     * pushes the user info to the view and stops polling once the first order has status "2".
     */
    private void queryOrder(String orderno, String num, String type){
        if (viewRef.get() == null) {
            return;
        }
        vipRepository.createUserOrder(orderno, num, type)
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new CallbackSubscriber<BuyVipUserOrderResponse.DataBean>() {
                    @Override
                    public void onSubscribed(Disposable d) {
                        BuyVipPresenterImpl.this.a(d);
                    }

                    @Override
                    public void onValue(BuyVipUserOrderResponse.DataBean beanData) {
                        int num;
                        int tempPollIntervala = -1;
                        try {
                            // pollintervalb and pollnum share one try, so a non-numeric
                            // pollintervalb also skips pollnum; zero or negative values keep the
                            // current settings.
                            num = Integer.parseInt(beanData.getPollintervalb());
                            if(num > 0){
                                defaultPollInterval = num;
                            }
                            num = Integer.parseInt(beanData.getPollnum());
                            if(num > 0){
                                maxPollCount = num;
                            }
                        } catch (NumberFormatException e) {
                        }
                        try {
                            // Stays -1 when missing or non-numeric, which rules out the short
                            // interval below.
                            tempPollIntervala = Integer.parseInt(beanData.getPollintervala());
                        } catch (NumberFormatException e) {
                        }
                        if (viewRef.get() == null) {
                            return;
                        }
                        // Example: a first order with status "3" and pollintervala "2" brings the
                        // next tick 2000 ms later; any other case uses defaultPollInterval.
                        if (beanData.getOrderlist() != null && !beanData.getOrderlist().isEmpty() &&
                                "3".equals(beanData.getOrderlist().get(0).getStatus()) && tempPollIntervala > 0){
                            currentPollInterval = tempPollIntervala;
                        } else {
                            currentPollInterval = defaultPollInterval;
                        }
                        viewRef.get().updateUserInfo(beanData.getUserinfo());
                        // Status "2" ends the poll: the order is shown and the already scheduled
                        // tick is removed.
                        if (beanData.getOrderlist() != null && !beanData.getOrderlist().isEmpty() &&
                                "2".equals(beanData.getOrderlist().get(0).getStatus())){
                            viewRef.get().showOrder(beanData.getOrderlist().get(0));
                            stopOrderPolling();
                        }
                    }

                    @Override
                    public void onError(RxCompatException e) {
                        super.onError(e);
                        // Only -8 errors show a tip, at most once per 20 s; other errors leave
                        // polling running without a message.
                        if (e.getCode() == -8 && System.currentTimeMillis()-lastErrorTime > 20*1000){
                            lastErrorTime = System.currentTimeMillis();
                            viewRef.get().showTip(e.getMessage());
                        }
                    }
                });
    }

    /**
     * Uses the same interval handling as queryOrder, for a single order id and without updating
     * user info.
     */
    private void queryOrderById(String orderid){
        if (viewRef.get() == null) {
            return;
        }
        vipRepository.queryUserOrder(orderid)
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new CallbackSubscriber<BuyVipUserOrderResponse.DataBean>() {
                    @Override
                    public void onSubscribed(Disposable d) {
                        BuyVipPresenterImpl.this.a(d);
                    }

                    @Override
                    @SuppressLint("CheckResult")
                    public void onValue(BuyVipUserOrderResponse.DataBean beanData) {
                        int num;
                        int tempPollIntervala = -1;
                        try {
                            num = Integer.parseInt(beanData.getPollintervalb());
                            if(num > 0){
                                defaultPollInterval = num;
                            }
                            num = Integer.parseInt(beanData.getPollnum());
                            if(num > 0){
                                maxPollCount = num;
                            }
                        } catch (NumberFormatException e) {
                        }
                        try {
                            tempPollIntervala = Integer.parseInt(beanData.getPollintervala());
                        } catch (NumberFormatException e) {
                        }
                        if (beanData.getOrderlist() != null && !beanData.getOrderlist().isEmpty() &&
                                "3".equals(beanData.getOrderlist().get(0).getStatus()) && tempPollIntervala > 0){
                            currentPollInterval = tempPollIntervala;
                        } else {
                            currentPollInterval = defaultPollInterval;
                        }
                        if (beanData.getOrderlist() != null && !beanData.getOrderlist().isEmpty() &&
                                "2".equals(beanData.getOrderlist().get(0).getStatus())){
                            viewRef.get().showOrder(beanData.getOrderlist().get(0));
                            stopOrderPolling();
                        }
                    }

                    @Override
                    public void onError(RxCompatException e) {
                        // Here a -8 error also stops polling, and tips are spaced 2 s apart; a -8
                        // within 2 s of the last tip, or any other error, is ignored and polling
                        // continues.
                        if (e.getCode() == -8 && System.currentTimeMillis()-lastErrorTime > 2*1000){
                            stopOrderPolling();
                            lastErrorTime = System.currentTimeMillis();
                            viewRef.get().showTip(e.getMessage());
                        }
                    }
                });
    }

    @SuppressLint("CheckResult")
    public void registerUserEvents() {
        cardRepository.loadUser()
                .subscribe(user -> {
                });
    }

    public void cancelOrder(String orderId) {
        // The dialog is shown even when a cancel is already running; that request's callback hides
        // it.
        viewRef.get().showLoadingDialog("正在取消订单，请稍等");
        if (!cancelling) {
            cancelling = true;
            vipRepository.cancelOrder(orderId)
                    .observeOn(MainThreadScheduler.mainThread())
                    .subscribe(new CallbackSubscriber<BuyVipCancelOrderResponse.DataBean>() {
                        @Override
                        public void onSubscribed(Disposable d) {
                            BuyVipPresenterImpl.this.a(d);
                        }

                        @Override
                        @SuppressLint("CheckResult")
                        public void onValue(BuyVipCancelOrderResponse.DataBean result) {
                            // cancelling is cleared on success and on error, so the next
                            // cancelOrder can send again.
                            cancelling = false;
                            viewRef.get().cancelLoadingDialog();

                            // A null result or iscancel 0 counts as failure; any other value shows
                            // the server's content as a toast.
                            if (result==null || result.getIscancel() == 0) {
                                viewRef.get().showMessage("订单取消失败！");
                                return;
                            }

                            viewRef.get().showToast2(result.getContent());
                        }

                        @Override
                        public void onError(RxCompatException e) {
                            super.onError(e);
                            cancelling = false;
                            viewRef.get().cancelLoadingDialog();
                            // Network failures get a fixed message, and other errors the server's
                            // message.
                            if (e.isNetwork()) {
                                viewRef.get().showMessage("网络请求失败，请确认网络！");
                            } else {
                                viewRef.get().showMessage(e.getMessage());
                            }
                        }
                    });
        }
    }

    /** Makes the view the one the polls and results go to. */
    public void attachView(BuyVipContract.BuyVipView view) {
        viewRef = new WeakReference<>(view);
    }

    /**
     * The content of the QR code that pays an existing order: the pay channel's address with the
     * order number, signed for this user and device (the pay mode goes as "times").
     */
    public String getPayQrContent(String payChannel, String orderNo, String payMode) {
        return vipRepository.buildOrderUrl(payChannel, orderNo, payMode);
    }

    /** The payment is over (paid or given up): order polling stops. */
    public void finishPay() {
        stopOrderPolling();
    }

    /**
     * Returns whatever VipApi.buildPayUrl produces from these values; nothing is transformed here.
     */
    public String encryptOrderParams(String paramStr, String outTradeNo, String deviceLoginNo,String machineNo, String bindUserType) {
        return vipRepository.buildPayUrl(paramStr, outTradeNo, deviceLoginNo,machineNo,bindUserType);
    }

    /**
     * Delegates to the same buildOrderUrl as getPayQrContent, with the order id, user id and
     * machine number in its three places.
     */
    public String encryptParams(String orderid, String uid, String machineNo) {
        return vipRepository.buildOrderUrl(orderid, uid,machineNo);
    }

    /**
     * Null until startPolling has been called.
     */
    public String getToken(){
        return this.token;
    }

    public void loadRule(){
        // There is no onError override, so a failed rule request is handled only by
        // CallbackSubscriber's default.
        vipRepository.getVipRule()
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new CallbackSubscriber<BuyVipRuleResponse.Rule>() {
                    @Override
                    public void onSubscribed(Disposable d) {
                        BuyVipPresenterImpl.this.a(d);
                    }

                    @Override
                    public void onValue(BuyVipRuleResponse.Rule response) {
                        viewRef.get().showRule(response);
                    }
                });
    }

    public void submitPayInfo(String code, String amount, String productid) {
        vipRepository.consumeCard(code,amount,productid);
    }
}
