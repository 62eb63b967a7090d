/*
 * Fetches the store ad once and caches it in a lazily created singleton. loadAdInfo hands back the
 * cached DalsariaADInfo at once when there is one; otherwise it calls ServerApi.fetchStoreAd and,
 * on success, stores the result before passing it on. Callbacks are skipped when the Context is
 * null or is an Activity already destroyed, both at entry and when the network answer arrives. On
 * error the callback gets null and the cache stays empty, so the next call sends the request
 * again.
 */
package com.dalvino.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.dalsaria.www.okhttp.callback.ResultCallback;
import com.dalvino.api.ServerApi;
import com.dalvino.bean.DalsariaADInfo;
import com.dalvino.provider.support.usage.Callback2;

import okhttp3.Call;

public class AdInfoHelper {

    /**
     * Set only by the success path; once it is non-null, every later loadAdInfo returns it without
     * a request.
     */
    private DalsariaADInfo adInfo;

    private static AdInfoHelper instance;

    public static AdInfoHelper getInstance() {
        if (instance == null) {
            synchronized (AdInfoHelper.class) {
                if (instance == null) {
                    instance = new AdInfoHelper();
                }
            }
        }

        return instance;
    }

    private AdInfoHelper() {
    }

    public void loadAdInfo(Context context, Callback2<DalsariaADInfo> callback) {
        if (isContextDestroyed(context)) return;

        if (adInfo != null) {
            callback.accept(adInfo);
            return;
        }

        ServerApi.fetchStoreAd(System.currentTimeMillis(), new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                handleAdInfo((DalsariaADInfo) response);
            }

            public void handleAdInfo(final DalsariaADInfo response) {
                // The cache is filled even when the context has since been destroyed, so a later
                // caller with a live context still gets the stored ad.
                adInfo = response;
                if (!isContextDestroyed(context)) {
                    if (callback != null) {
                        callback.accept(response);
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                if (!isContextDestroyed(context)) {
                    if (callback != null) {
                        callback.accept(null);
                    }
                }
            }

            @Override
            public void onResponse(String s) {
            }
        });
    }

    public static boolean isContextDestroyed(Context context) {
        if (context == null) {
            return true;
        }
        // Activity.isDestroyed exists only from API 17; on older versions an Activity is never
        // reported as destroyed here, only a null context is.
        if (Build.VERSION.SDK_INT >= 17) {
            if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                return true;
            }
        }
        return false;
    }
}
