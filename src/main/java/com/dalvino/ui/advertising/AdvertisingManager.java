/*
 * Shows one store advert at a time from an AdvBean. Boxtype "1" loads the image with Glide and
 * lays it over the screen as a full-screen window for tims seconds. Boxtype "2" with a jumpConfig
 * loads the image and hands it to an AdvDialog. show2 shows a bean the caller already has, while
 * loadAndShow first fetches one by key and gives up after 500 ms. The static isShowing flag turns
 * away further requests until a one-second timer clears it after each attempt, and the AdvCallback
 * is told when the advert step is over, either here or, for the dialog, by passing it on.
 */
package com.dalvino.ui.advertising;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dalsaria.www.okhttp.callback.ResultCallback;
import com.dalvino.DalsaRiaStoreApplication;
import com.bumptech.glide.Glide;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.api.ServerApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;

/**
 * 商店广告管理类 浮层广告图
 */
public class AdvertisingManager {

    /**
     * The overlay image view currently added to the window manager, or null; addOverlayView
     * replaces it and removeOverlayView clears it.
     */
    private static ImageView advView;
    /**
     * Set at the start of a show2 or loadAndShow request and cleared by the timer that
     * resetShowingAfterDelay starts; while it is set, both entry points return without showing
     * anything.
     */
    public static boolean isShowing = false;
    /**
     * Set by loadAndShow's 500 ms timer; once it is true, a late fetch result or error is dropped,
     * so onFinish, already called by the timer, is not called again from the fetch.
     */
    private static boolean timedOut = false;

    /** 延迟重置 isShowing */
    static void scheduleReset() {
        resetShowingAfterDelay();
    }

    static void showOverlay(Drawable resource) { addOverlayView(resource); }
    static void dismissOverlay() { removeOverlayView(); }

    /**
     * Returns true when the request is taken care of (already showing, or an image load is under
     * way) and false when the bean cannot be shown, in which case the caller must finish its own
     * flow; when isShowing is already set, the callback is not called at all.
     */
    public static boolean show2(AdvBean advBean, @NonNull AdvCallback callback) {
        if (isShowing) {
            return true;
        }
        // The flag is set before the bean is checked, so even an unshowable bean blocks further
        // calls for about one second.
        isShowing = true;

        return showAdvInternal(advBean, callback);
    }

    /**
     * 核心展示逻辑：boxtype=1 浮层广告图 / boxtype=2 带跳转配置的弹窗广告
     */
    private static boolean showAdvInternal(AdvBean advBean, @NonNull AdvCallback callback) {
        // A missing bean or image URL ends here without calling the callback, and isShowing is
        // still cleared one second later.
        if (advBean == null || TextUtils.isEmpty(advBean.img)) {
            resetShowingAfterDelay();
            return false;
        }

        // 浮层广告图
        if ("1".equals(advBean.boxtype)) {
            try {
                // tims is the overlay's lifetime in seconds; a non-numeric value throws
                // NumberFormatException, which lands in the catch below.
                int tims = Integer.parseInt(advBean.tims);
                // Glide gives up after 500 ms, so a slow image goes to onLoadFailed instead of
                // becoming an overlay.
                Glide.with(CurrentActivity.getInstance())
                        .load(advBean.img)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .timeout(500)
                        .into(new SimpleTarget<Drawable>() {
                            @Override
                            public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                                // The impression is reported only after the image has loaded, not
                                // when the request starts.
                                ServerApi.reportAdvStat(AdvertisingManager.class.getSimpleName(), advBean.id, "1");
                                showOverlay(resource);
                                // 广告图 500ms 后回调 onFinish
                                Observable.timer(500, TimeUnit.MILLISECONDS)
                                        .subscribe(l -> callback.onFinish());
                                // isShowing is cleared after one second while the overlay stays
                                // for tims seconds, so a new advert can be requested while this
                                // one is on screen, and addOverlayView then replaces it.
                                scheduleReset();
                                // Example: tims "5" gives onFinish at 0.5 s, isShowing cleared at
                                // 1 s and the overlay removed at 5 s after the image is ready.
                                Observable.timer(tims, TimeUnit.SECONDS)
                                        .subscribe(l -> dismissOverlay());
                            }

                            @Override
                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                // A failed or timed-out load still finishes the callback, so the
                                // caller's flow continues without the advert.
                                callback.onFinish();
                                scheduleReset();
                            }
                        });
                return true;
            } catch (Exception e) {
                // This catch has already finished the callback, so it returns true and the caller
                // does not finish it again.
                callback.onFinish();
                resetShowingAfterDelay();
                return true;
            }
        }
        // 带跳转配置的弹窗广告
        else if ("2".equals(advBean.boxtype) && advBean.jumpConfig != null) {
            Glide.with(CurrentActivity.getInstance())
                    .load(advBean.img)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .timeout(500)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            ServerApi.reportAdvStat(AdvertisingManager.class.getSimpleName(), advBean.id, "1");

                            // The callback goes to the dialog instead of being called here, so
                            // finishing it in this branch depends on AdvDialog.
                            AdvDialog dialog = new AdvDialog(CurrentActivity.getInstance(), advBean, resource, callback);
                            dialog.show();
                            scheduleReset();
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            callback.onFinish();
                            scheduleReset();
                        }
                    });
            // Returns before the image arrives; the Glide callbacks above finish the flow later.
            return true;
        }

        // Reached for any other boxtype and for boxtype 2 without jumpConfig.
        resetShowingAfterDelay();
        return false;
    }

    /**
     * 异步加载广告并展示。
     */
    public static void loadAndShow(String key, @NonNull AdvCallback callback) {
        // Returns while another advert is in progress, without calling the callback.
        if (isShowing) {
            return;
        }
        isShowing = true;
        // Cleared here because nothing else resets it after an earlier request timed out.
        timedOut = false;

        // 500 毫秒超时，超时后不再处理后续回调
        Disposable timeout = Observable.timer(500, TimeUnit.MILLISECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(l -> {
                            // If the fetch has not answered within 500 ms, the caller moves on
                            // without an advert; this timer runs on the main thread.
                            timedOut = true;
                            callback.onFinish();
                            resetShowingAfterDelay();
                        });
        ServerApi.fetchDetailAdv("AdvManager", key, new ResultCallback<AdvBean>() {
            @Override
            public void onError(Call call, Exception error) {
                // A late error is ignored because the timer has already finished the callback.
                if (timedOut) return;
                // Disposing the pending timer keeps it from calling onFinish a second time.
                timeout.dispose();
                callback.onFinish();
                scheduleReset();
            }

            @Override
            public void onResponse(String response) {}

            @Override
            public void onSuccess(AdvBean response) {
                AdvBean advBean = (AdvBean) response;
                handleAdv(advBean);
            }

            public void handleAdv(AdvBean advBean) {
                if (timedOut) return;
                timeout.dispose();
                if (advBean == null) {
                    callback.onFinish();
                    scheduleReset();
                    return;
                }
                // showAdvInternal returns false only when it neither called nor handed on the
                // callback, so the callback is finished here in that case.
                if (!showAdvInternal(advBean, callback)) {
                    callback.onFinish();
                }
            }
        });
    }

    /** 1 秒后重置 isShowing */
    @SuppressLint("CheckResult")
    private static void resetShowingAfterDelay() {
        // The one-second delay keeps isShowing set briefly after each attempt, so rapid repeated
        // calls are turned away.
        Observable.timer(1, TimeUnit.SECONDS)
                .subscribe(l -> isShowing = false);
    }

    private static void addOverlayView(Drawable res){
        try {
            //获取WindowManager
            WindowManager mWindowManager = (WindowManager) DalsaRiaStoreApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
            //设置LayoutParams相关参数
            if (mWindowManager == null) return;
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();

            // TYPE_SYSTEM_OVERLAY places the view in a system window above the app, filling the
            // screen; addView runs inside the try, so a refused window leaves no overlay and
            // reports nothing.
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN;
            params.x = 0;
            params.y = 0;

            // Any previous overlay is removed first, so at most one advView is attached.
            removeOverlayView();
            // The view is built on the application context, so it does not depend on the current
            // activity.
            advView = new ImageView(DalsaRiaStoreApplication.getInstance().getApplicationContext());
            advView.setImageDrawable(res);
            mWindowManager.addView(advView, params);
        }catch (Exception e){
        }
    }

    /**
     * advView is cleared only after removeView returns; if removeView throws, the reference stays
     * and the error is swallowed.
     */
    private static void removeOverlayView(){
        try {
            if (advView != null){
                WindowManager mWindowManager = (WindowManager) DalsaRiaStoreApplication.getInstance()
                        .getSystemService(Context.WINDOW_SERVICE);
                if (mWindowManager != null){
                    mWindowManager.removeView(advView);
                    advView = null;
                }
            }
        }catch (Exception e){
        }
    }
}
