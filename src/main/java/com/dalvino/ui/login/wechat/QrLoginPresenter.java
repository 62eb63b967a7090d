/*
 * Runs a scan-to-sign-in flow. requestQrCode creates a fresh id and asks LoginHelper to render a
 * QR image for it; the view shows the image and calls startPolling, after which a Timer repeatedly
 * asks loginService whether that id has signed in. An answer with a positive user id is stored in
 * the application, reported to the view and ends polling. An error reports failure and ends
 * polling, and passing the poll limit just ends it. stopPolling cancels the timer and asks the
 * view to close.
 */
package com.dalvino.ui.login.wechat;

import android.graphics.Bitmap;

import com.dalvino.DalsaRiaStoreApplication;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.base.rx.MainThreadScheduler;
import com.dalvino.helper.LoginHelper;
import com.dalvino.helper.LoginUtilAbsHelper;
import com.dalvino.provider.bll.application.rx.scheduler.IoScheduler;
import com.dalvino.provider.bll.api.LoginRepository2;
import com.dalvino.provider.bll.api.UserRepository;
import com.dalvino.provider.dal.util.StringUtils;
import com.dalvino.provider.dal.db.model.User;
import com.dalvino.provider.dal.net.http.response.UserResponse;
import com.dalvino.provider.support.bridge.compat.CallbackSubscriber;
import com.dalvino.provider.support.bridge.compat.subscriber.RxCompatException;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import io.reactivex.disposables.Disposable;

public class QrLoginPresenter extends com.wangjiegulu.a.a.c.a {
    UserRepository userCache;
    LoginRepository2 loginService;
    /**
     * Weak reference, so the presenter alone does not keep the dialog reachable.
     */
    private WeakReference<WechatContract.View2> viewRef;
    /**
     * Shared by the QR request and every poll; replaced on each requestQrCode call.
     */
    private String qrUuid;
    private Timer pollTimer;
    private int pollCount;
    /**
     * Defaults of 100 polls every 3 seconds, about 300 seconds in all, kept unless the cached user
     * supplies positive values.
     */
    private int maxPollCount = 100;
    private int pollIntervalSec = 3;


    public QrLoginPresenter(com.wangjiegulu.a.a.d.a view) {
        viewRef = new WeakReference<>((WechatContract.View2) view);
    }

    public void requestQrCode() {
        // A random UUID with its dashes removed gives a 32-character hex id.
        qrUuid = UUID.randomUUID().toString().replace("-", "");
        LoginHelper.getInstance().showWeixinLoginQr(CurrentActivity.getInstance(), new LoginUtilAbsHelper.QRCallback() {
            @Override
            public void onImageReady(LoginUtilAbsHelper.QRImageType type, Bitmap bitmap) {
                viewRef.get().showQrCode(bitmap);
            }

            @Override
            public void onResult(int code) {
                viewRef.get().onQrCodeResult();
            }
        }, qrUuid);

    }


    public void startPolling() {
        User user = userCache.getUser();
        if (user != null && !StringUtils.isEmpty(user.getPollnum())
                && !StringUtils.isEmpty(user.getPollinterval())) {

            // Both settings are strings and apply only if both parse and both are positive:
            // pollnum "20" with pollinterval "5" gives 20 polls 5 seconds apart, while "0", "abc"
            // or an empty value keeps the current limits.
            try {
                int num = Integer.parseInt(user.getPollnum());
                int inter = Integer.parseInt(user.getPollinterval());
                if (num > 0 && inter > 0) {
                    maxPollCount = num;
                    pollIntervalSec = inter;
                }
            } catch (Exception e) {
            }
        }
        // The count restarts on each start; the task runs on the Timer's own thread, increments
        // first, and on the tick after the limit (the 101st with defaults) stops instead of
        // polling.
        pollCount = 0;
        TimerTask pollTask = new TimerTask() {
            @Override
            public void run() {
                pollCount++;

                if (pollCount > maxPollCount) {
                    stopPolling();
                } else {
                    pollLoginStatus();
                }
            }
        };
        pollTimer = new Timer();
        // The first poll waits one full interval, then repeats every interval; seconds are
        // converted to milliseconds.
        pollTimer.schedule(pollTask, pollIntervalSec * 1000, pollIntervalSec * 1000);
    }

    private void pollLoginStatus() {

        // A successful sign-in is stored on the io scheduler before the result moves to the main
        // thread, so the application already holds the user when the view is told.
        loginService.login("1", qrUuid)
                .observeOn(IoScheduler.io())
                .doOnNext(response -> {
                    if (response.getData().getUserId() > 0) {
                        DalsaRiaStoreApplication.getInstance().setUser(response.getData());
                    }
                })
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(new CallbackSubscriber<UserResponse>() {

                    @Override
                    public void onValue(UserResponse response) {
                        User user = response.getData();
                        if (user.getUserId() > 0) {
                            viewRef.get().showLoginSuccess(user);
                            stopPolling();
                        }
                    }

                    @Override
                    public void onError(RxCompatException e) {
                        super.onError(e);
                        //通知页面轮询出错并停止轮询
                        viewRef.get().onPollFailed();
                        // Any error ends the whole flow instead of waiting for the next tick.
                        stopPolling();
                    }

                    @Override
                    public void onSubscribeCompat(Disposable disposable) {
                    }
                });
    }


    /**
     * A null timer means polling never started; cancelling a Timer twice has no further effect.
     */
    public void stopPolling() {
        if (pollTimer != null) {
            pollTimer.cancel();
        }
        if (viewRef.get() != null) viewRef.get().dismissIfShowing();
    }


}
