/*
 * Runs the dialog's background work: a java.util.Timer that polls login state for the WeChat QR
 * flow, a main-thread Handler loop that polls order status by goods id or order number, an order
 * cancel request and a user reload. It holds the dialog through a WeakReference and checks it for
 * null before most callbacks. Order replies rewrite the shared maxPolls, defaultInterval and
 * pollInterval fields, so each server reply can change how often and how long later polls run.
 * stopTimer and stopPolling end the two loops, and the dialog's dismiss calls both.
 */
package com.dalvino.ui.vipshop.dialog;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import base.utils.SystemUtil;

import com.dalvino.DalsaRiaStoreApplication;
import com.dalvino.api.URLs;
import com.dalvino.base.rx.MainThreadScheduler;
import com.dalvino.helper.LoginHelper;
import com.dalvino.provider.bll.api.LoginRepository;
import com.dalvino.provider.bll.api.LoginRepository2;
import com.dalvino.provider.bll.api.UserRepository;
import com.dalvino.provider.bll.api.VipApi;
import com.dalvino.provider.dal.net.http.response.BuyVipCancelOrderResponse;
import com.dalvino.provider.dal.net.http.response.UserResponse;
import com.dalvino.provider.dal.net.http.response.VipShopCheckOrderResponse;
import com.dalvino.provider.support.bridge.compat.CallbackSubscriber;
import com.dalvino.provider.support.bridge.compat.subscriber.RxCompatException;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import io.reactivex.disposables.Disposable;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class BuyGoodsPresenter extends com.wangjiegulu.a.a.c.a {
    LoginRepository2 userService;
    LoginRepository orderService;
    VipApi cancelService;
    UserRepository vipService;
    /**
     * Weak so pending timers and network callbacks do not keep a closed dialog reachable; every
     * use has to tolerate get() returning null.
     */
    private WeakReference<BuyGoodsDialog> dialogRef;
    private Timer pollTimer;
    /**
     * Created on the thread that calls startPolling and used to post the give-up action from the
     * timer thread back to that thread.
     */
    private Handler timerHandler;
    /**
     * Set by buildWechatAuthUrl and sent with each login query, tying the polls to the most
     * recently drawn QR code.
     */
    private String stateId;
    /**
     * maxPolls caps handler-loop checks, pollInterval is the wait in seconds between them and
     * defaultInterval its fallback; server replies may replace all three. pollCount is shared by
     * the timer and handler loops and reset by each start method.
     */
    private int maxPolls = 100;
    private int pollInterval = 5;
    private int defaultInterval = 5;
    private int pollCount = 0;
    /**
     * Shared by both order-polling loops; stopPolling sets it to null, which the loop also checks
     * before rescheduling.
     */
    private Handler pollHandler;
    /**
     * Time of the last handled -8 error, used to ignore repeats that arrive within 2000 ms.
     */
    private long lastToastTime;
    /**
     * Blocks another cancel request until the current one reports a value or an error.
     */
    private boolean cancelling;

    /**
     * The view is cast to BuyGoodsDialog, so only that dialog type can be passed here.
     */
    public BuyGoodsPresenter(com.wangjiegulu.a.a.d.a view) {
        super();
        dialogRef = new WeakReference<>((BuyGoodsDialog) view);
    }

    // Polls the WeChat login state until the user is known or the poll count runs out
    public void startPolling(final int total, final int interval) {
        // Cancels any earlier timer first so only one login poll runs, and restarts the count at
        // zero.
        stopTimer();
        pollCount = 0;
        pollTimer = new Timer();
        if (timerHandler == null) {
            timerHandler = new Handler();
        }
        // interval goes straight to Timer.schedule, which takes milliseconds, as both the first
        // delay and the period.
        pollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (dialogRef.get() == null) {
                    stopTimer();
                    return;
                }

                // With total 3, ticks one to three each query the user and the fourth posts
                // initDelegate and stops; the post goes through timerHandler because TimerTask
                // runs on the timer's own thread.
                if (++pollCount > total) {
                    Handler handler = timerHandler;
                    if (handler != null) {
                        handler.post(RefreshRunnable.create(dialogRef.get()));
                    }
                    stopTimer();
                } else {
                    queryUser();
                }
            }
        }, interval, interval);
    }

    /**
     * Also drops timerHandler, so a tick already running after this finds null and skips the post.
     */
    public void stopTimer() {
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer = null;
            timerHandler = null;
        }
    }

    private void queryUser() {
        // Replies arrive on the main thread; a user id above zero ends the timer, stores the user
        // application-wide and hands it to the dialog, while zero or less lets polling continue.
        userService.login("1", stateId)
                .observeOn(MainThreadScheduler.create())
                .subscribe(new CallbackSubscriber<UserResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        BuyGoodsPresenter.this.a(d);
                    }

                    @Override
                    public void onValue(UserResponse data) {
                        if (data.getData().getUserId() > 0) {
                            stopTimer();
                            DalsaRiaStoreApplication.getInstance().setUser(data.getData());
                            if (dialogRef.get() != null) {
                                dialogRef.get().onUserLoaded(data.getData());
                            }
                        }
                    }

                    @Override
                    public void onError(RxCompatException e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * Returns an empty string when the dialog is gone. The redirect domain is URL-encoded, keeping
     * a fixed fallback if encoding throws, and each call makes a new 32-character state id (a
     * 36-character UUID minus its four dashes) placed in the pipe-separated state parameter beside
     * the device id, goods id and device code.
     */
    public String buildWechatAuthUrl(String goodsId) {
        BuyGoodsDialog dialog = dialogRef.get();
        if (dialog == null) {
            return "";
        }

        String domain = "https://bbs.example/";
        try {
            domain = URLEncoder.encode(URLs.getZndsBBSDomain(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            ThrowableExtension.printStackTrace(e);
        }

        stateId = UUID.randomUUID().toString().replace("-", "");
        return "https://open.weixin.qq.com/connect/oauth2/authorize?appid=YOUR_WECHAT_APP_ID&redirect_uri=" + domain
                + URLs.getWechatRedirectUrl() +
                "&response_type=code&scope=snsapi_userinfo&state=" + LoginHelper.getInstance().getDeviceId(dialog.getDelegateContext()) +
                "|" + goodsId + "|1|1|3|" + stateId + "|" + SystemUtil.getDeviceCode() +
                "|3&connect_redirect=1#wechat_redirect";
    }

    /**
     * Ignores an empty order number and any call made while a cancel is pending. A nonzero
     * iscancel counts as success and goes to onCancelResult; zero, a null body or an error shows a
     * toast and closes the dialog, network errors getting a fixed text and others their own
     * message.
     */
    public void cancelOrder(String orderNo) {
        if (TextUtils.isEmpty(orderNo)) {
            return;
        }

        if (!cancelling) {
            cancelling = true;
            dialogRef.get().showLoadingDialog("正在取消订单，请稍等");

            cancelService.cancelOrder(orderNo)
                    .observeOn(MainThreadScheduler.create())
                    .subscribe(new CallbackSubscriber<BuyVipCancelOrderResponse.DataBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            BuyGoodsPresenter.this.a(d);
                        }

                        @Override
                        public void onValue(BuyVipCancelOrderResponse.DataBean data) {
                            // Cleared before the null check so the flag resets even if the dialog
                            // is already gone.
                            cancelling = false;
                            if (dialogRef.get() == null) {
                                return;
                            }
                            dialogRef.get().cancelLoadingDialog();
                            if (data != null && data.getIscancel() != 0) {
                                dialogRef.get().onCancelResult(data.getContent());
                            } else {
                                dialogRef.get().showToast("订单取消失败！");
                                dialogRef.get().dismiss();
                            }
                        }

                        @Override
                        public void onError(RxCompatException e) {
                            super.onError(e);
                            cancelling = false;
                            if (dialogRef.get() == null) {
                                return;
                            }
                            dialogRef.get().cancelLoadingDialog();
                            if (e.isNetwork()) {
                                dialogRef.get().showToast("网络请求失败，请确认网络！");
                            } else {
                                dialogRef.get().showToast(e.getMessage());
                            }
                            dialogRef.get().dismiss();
                        }
                    });
        }
    }

    /**
     * The first check fires after delay milliseconds; each message increments pollCount and, while
     * it stays at most maxPolls, checks the order and queues the next message after pollInterval
     * seconds. With maxPolls 100 the 101st message stops polling and shows the dialog's invalid
     * overlay. The handler is built only when pollHandler is null; otherwise just a new first
     * message is queued.
     */
    public void startOrderIdPolling(final long times, final String goodsId, long delay) {
        pollCount = 0;
        pollInterval = defaultInterval;

        if (pollHandler == null) {
            pollHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    pollCount++;

                    // A null pollHandler means stopPolling ran, so a message that still arrives
                    // ends the loop instead of rescheduling.
                    if (pollCount > maxPolls || pollHandler == null) {
                        stopPolling();
                        if (dialogRef.get() != null) {
                            dialogRef.get().initDelegate();
                        }
                    } else {
                        // Each check sends times - 1; with times 90 the server receives 89.
                        checkOrderById(times - 1, goodsId);

                        // Uses pollInterval as set by the latest reply received so far; a value of
                        // 5 gives a 5000 ms wait.
                        pollHandler.sendEmptyMessageDelayed(1, pollInterval * 1000);
                    }
                }
            };
        }
        pollHandler.sendEmptyMessageDelayed(1, delay);
    }

    /**
     * Same loop as startOrderIdPolling, sharing its handler field, counter and limits, but each
     * message checks by order number.
     */
    public void startOrderNoPolling(final String orderNo, long delay) {
        pollCount = 0;
        pollInterval = defaultInterval;

        if (pollHandler == null) {
            pollHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    pollCount++;

                    if (pollCount > maxPolls || pollHandler == null) {
                        stopPolling();
                        if (dialogRef.get() != null) {
                            dialogRef.get().initDelegate();
                        }
                    } else {
                        checkOrderByNo(orderNo);

                        pollHandler.sendEmptyMessageDelayed(1, pollInterval * 1000);
                    }
                }
            };
        }
        pollHandler.sendEmptyMessageDelayed(1, delay);
    }

    /**
     * Removes queued messages with code 1 and drops the handler, so the next start method builds a
     * new one.
     */
    public void stopPolling() {
        if (pollHandler != null) {
            pollHandler.removeMessages(1);
            pollHandler = null;
        }
    }

    @SuppressLint("CheckResult")
    public void refreshUser() {
        vipService.loadUser().subscribe(user -> {
        }, throwable -> {
        });
    }

    private void checkOrderById(final long times, final String goodsId) {
        orderService.checkVipShopOrderByGid(goodsId, Long.toString(times))
                .observeOn(MainThreadScheduler.create())
                .subscribe(new CallbackSubscriber<VipShopCheckOrderResponse.DataBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        BuyGoodsPresenter.this.a(d);
                    }

                    @Override
                    public void onValue(VipShopCheckOrderResponse.DataBean data) {
                        // pollintervalb and pollnum replace defaultInterval and maxPolls only when
                        // they parse to positive integers; non-numeric text leaves the old values.
                        int n = -1;
                        try {
                            n = Integer.parseInt(data.getPollintervalb());
                            if (n > 0) {
                                defaultInterval = n;
                            }
                        } catch (NumberFormatException ignored) {
                        }
                        try {
                            n = Integer.parseInt(data.getPollnum());
                            if (n > 0) {
                                maxPolls = n;
                            }
                        } catch (NumberFormatException ignored) {
                        }
                        // Stays -1 when pollintervala is not a number, which fails the poll > 0
                        // test below.
                        int poll = -1;
                        try {
                            poll = Integer.parseInt(data.getPollintervala());
                        } catch (NumberFormatException ignored) {
                        }
                        // A scanned code is polled at its own interval
                        if ("1".equals(data.getIsscan()) && poll > 0) {
                            pollInterval = poll;
                        } else {
                            pollInterval = defaultInterval;
                        }

                        if (dialogRef.get() == null) {
                            return;
                        }
                        // User info is forwarded on every successful reply, before the order
                        // status is examined.
                        dialogRef.get().onUserInfo(data.getUserinfo());

                        // Only the first order is looked at, and status "2" is the one treated as
                        // success.
                        if (data.getOrderlist() != null && !data.getOrderlist().isEmpty() && "2".equals(data.getOrderlist().get(0).getStatus())) {
                            dialogRef.get().onOrderFound(data.getOrderlist().get(0));
                            stopPolling();
                        }
                    }

                    @Override
                    public void onError(RxCompatException e) {
                        // Only error code -8 stops polling and closes the dialog, and only when
                        // more than 2000 ms have passed since the last one; other errors leave the
                        // loop running.
                        if (e.getCode() == -8 && System.currentTimeMillis() - lastToastTime > 2000) {
                            stopPolling();
                            lastToastTime = System.currentTimeMillis();
                            if (dialogRef.get() != null) {
                                dialogRef.get().onCheckFailed(e.getMessage());
                            }
                        }
                    }
                });
    }

    private void checkOrderByNo(final String orderNo) {
        orderService.checkVipShopOrderByNo(orderNo)
                .observeOn(MainThreadScheduler.create())
                .subscribe(new CallbackSubscriber<VipShopCheckOrderResponse.DataBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        BuyGoodsPresenter.this.a(d);
                    }

                    @Override
                    public void onValue(VipShopCheckOrderResponse.DataBean data) {
                        // Same parsing as checkOrderById.
                        int n = -1;
                        try {
                            n = Integer.parseInt(data.getPollintervalb());
                            if (n > 0) {
                                defaultInterval = n;
                            }
                        } catch (NumberFormatException ignored) {
                        }
                        try {
                            n = Integer.parseInt(data.getPollnum());
                            if (n > 0) {
                                maxPolls = n;
                            }
                        } catch (NumberFormatException ignored) {
                        }
                        int poll = -1;
                        try {
                            poll = Integer.parseInt(data.getPollintervala());
                        } catch (NumberFormatException ignored) {
                        }
                        // Here the shorter pollintervala applies when the first order has status
                        // "3", not when the code was scanned.
                        if (data.getOrderlist() != null && !data.getOrderlist().isEmpty() && "3".equals(data.getOrderlist().get(0).getStatus()) && poll > 0) {
                            pollInterval = poll;
                        } else {
                            pollInterval = defaultInterval;
                        }

                        // Unlike checkOrderById, no user info is forwarded to the dialog.
                        if (dialogRef.get() == null) {
                            return;
                        }
                        if (data.getOrderlist() != null && !data.getOrderlist().isEmpty() && "2".equals(data.getOrderlist().get(0).getStatus())) {
                            dialogRef.get().onOrderFound(data.getOrderlist().get(0));
                            stopPolling();
                        }
                    }

                    @Override
                    public void onError(RxCompatException e) {
                        if (e.getCode() == -8 && System.currentTimeMillis() - lastToastTime > 2000) {
                            stopPolling();
                            lastToastTime = System.currentTimeMillis();
                            if (dialogRef.get() != null) {
                                dialogRef.get().onCheckFailed(e.getMessage());
                            }
                        }
                    }
                });
    }

}
