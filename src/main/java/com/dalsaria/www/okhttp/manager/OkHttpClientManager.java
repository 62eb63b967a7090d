/*
 * Process-wide entry point for HTTP requests over one shared OkHttpClient. getInstance lazily
 * builds the client and a main-looper Handler. initClient also sets up the response cache and
 * stores the Context that RequestAsyn passes to its connectivity check. requestAsyn derives a
 * parser type from the callback's generic argument, and RequestAsyn hands each GET or POST to a
 * fresh delegate. cancelTag cancels calls by request tag, and the nested ResultCallback adapts
 * onError so that it receives a Request.
 */
package com.dalsaria.www.okhttp.manager;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dalsaria.www.okhttp.Utils.NetUtils;
import com.dalsaria.www.okhttp.cache.OkhttpCache;
import com.dalsaria.www.okhttp.config.HttpConstant;
import com.dalsaria.www.okhttp.config.Urls;
import com.dalsaria.www.okhttp.interceptor.OkHttpExceptionInterceptor;
import com.dalsaria.www.okhttp.listener.LogListener;
import com.dalsaria.www.okhttp.parser.BaseParser;
import com.dalsaria.www.okhttp.parser.StandardParser;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.Proxy;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;

/**
 * 基于OkHttp的网络请求管理类
 */
@TargetApi(9)
public class OkHttpClientManager {
    private static volatile OkHttpClientManager mInstance;
    /**
     * Read only when the singleton is built, so it must be set before the first getInstance call
     * to have any effect.
     */
    public static boolean noProxy = true;
    /**
     * The timeout setters replace this client; delegates already running keep the client they were
     * given.
     */
    private OkHttpClient mOkHttpClient;
    private Handler mDelivery;
    /**
     * Once this is true, setOkHttpTimeOut has no effect.
     */
    private boolean isTestChannel = false;
    private static LogListener mLogListener;
    private static Context mContext;//主要用于判断网络是否可用

    private OkHttpClientManager() {
        try {

            // Redirects are not followed, so a 3xx reply reaches the delegate as a non-200 code
            // and counts as a failed attempt; only HTTP/1.1 is negotiated.
            OkHttpClient.Builder httpClientBuilder = new OkHttpClient().newBuilder()
                    .followRedirects(false)
                    .addInterceptor(new OkHttpExceptionInterceptor())
                    .readTimeout(HttpConstant.READ_TIMEOUT, TimeUnit.SECONDS)
                    .connectTimeout(HttpConstant.CONNECT_TIMEOUT, TimeUnit.SECONDS)
                    .protocols(Arrays.asList(Protocol.HTTP_1_1));
            if (noProxy) {
                httpClientBuilder.proxy(Proxy.NO_PROXY);
            }
            mOkHttpClient = httpClientBuilder.build();
        } catch (Exception e) {
            // If building fails, mOkHttpClient stays null, client() returns null, and the timeout
            // setters return early.
            ThrowableExtension.printStackTrace(e);
        }

        // Every delegate callback is posted to this main-thread handler.
        mDelivery = new Handler(Looper.getMainLooper());
    }

    /**
     * Double-checked locking; the volatile field makes the fully built instance visible to other
     * threads.
     */
    public static OkHttpClientManager getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpClientManager.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpClientManager();
                }
            }
        }
        return mInstance;
    }

    public static void initClient(Context context) {
        getInstance();
        OkhttpCache.get(context);
        mContext = context;
    }

    public void setIsTestChannel(boolean isTestChannel) {
        this.isTestChannel = isTestChannel;
        // Rebuilds the client with 500-second read and connect timeouts; setting the flag back to
        // false does not restore the previous timeouts.
        if (mOkHttpClient != null && this.isTestChannel) {
            mOkHttpClient = mOkHttpClient.newBuilder()
                    .readTimeout(500, TimeUnit.SECONDS)
                    .connectTimeout(500, TimeUnit.SECONDS)
                    .build();
        }
    }

    public static void setLogListener(LogListener logListener) {
        mLogListener = logListener;
    }

    public static LogListener getLogListener() {
        return mLogListener;
    }

    public static <T> void requestAsyn(int requsetType, String url, Map<String, String> params, com.dalsaria.www.okhttp.callback.ResultCallback<T> callback, Object tag) {
        // Example: for an anonymous new ResultCallback<User>() {...}, the generic superclass is
        // ResultCallback<User>, so User is parsed. A null callback, or one whose direct superclass
        // has no type argument, falls back to String.
        Type type;
        if (callback == null) {
            type = String.class;
        } else if (callback.getClass().getGenericSuperclass() instanceof ParameterizedType) {
            type = ((ParameterizedType) callback.getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        } else {
            type = String.class;
        }
        RequestAsyn(requsetType, url, params, callback, new StandardParser<T>(type), tag);
    }

    public static <T> void RequestAsyn(int requsetType, String url, Map<String, String> params, com.dalsaria.www.okhttp.callback.ResultCallback<?> callback, BaseParser<T> parser, Object tag) {
        // Connectivity is checked with the Context from initClient. When offline, onError runs
        // synchronously on the caller's thread with a null Call.
        if (NetUtils.getSingleton().isConnectingToInternet(mContext)) {
            try {
                // A type other than GET or POST matches neither branch and produces no callback.
                if (requsetType == HttpConstant.Type.GET) {
                    new GetDelegate().getAsyn(getInstance().client(), getInstance().mDelivery, url, params, callback, parser, tag);
                } else if (requsetType == HttpConstant.Type.POST) {
                    new PostDelegate().postAsyn(getInstance().client(), getInstance().mDelivery, url, params, callback, parser, tag);
                }
            } catch (Throwable e) {
                // Anything thrown while starting the request is reported with the same
                // network-unavailable message, on the caller's thread.
                if (mLogListener != null) {
                    mLogListener.log("request url: " + url + ", exception " + e.toString());
                }
                if (callback != null) {
                    callback.onError(null, new Exception("Network is not available"));
                }
            }
        } else {
            if (mLogListener != null) {
                mLogListener.log("request url: " + url + " Network is not available");
            }
            if (callback != null) {
                callback.onError(null, new Exception("Network is not available"));
            }
        }
    }

    /**
     * 根据 tag 取消网络请求
     */
    public static void cancelTag(Object tag) {
        getInstance()._cancelTag(tag);
    }

    public OkHttpClient client() {
        return mOkHttpClient;
    }

    private void _cancelTag(Object tag) {
        if (tag == null) {
            return;
        }
        // Locks on the dispatcher's Class object, then cancels queued calls and then running calls
        // whose request tag equals the argument. A cancelled GET reports onError without retrying.
        synchronized (mOkHttpClient.dispatcher().getClass()) {
            for (Call call : mOkHttpClient.dispatcher().queuedCalls()) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }

            for (Call call : mOkHttpClient.dispatcher().runningCalls()) {
                if (tag.equals(call.request().tag())) {
                    call.cancel();
                }
            }
        }
    }

    /**
     * Ignored on the test channel or when no client was built; requests already started keep their
     * old client.
     */
    public void setOkHttpTimeOut(int time, TimeUnit timeUnit) {
        if (mOkHttpClient == null || isTestChannel) {
            return;
        }
        mOkHttpClient = mOkHttpClient.newBuilder()
                .readTimeout(time, timeUnit)
                .connectTimeout(time, timeUnit)
                .build();
    }

    /**
     * Changes the primary and backup hosts that GET retries switch between.
     */
    public static void setDomain(String url1, String url2) {
        Urls.setDomain(url1, url2);
    }

    /**
     * The callback form of the older callers: onError gets the failed Request (null when no call
     * was made) instead of the Call.
     */
    public abstract static class ResultCallback<T> extends com.dalsaria.www.okhttp.callback.ResultCallback<T> {
        public abstract void onError(Request request, Exception e);

        @Override
        public void onError(Call call, Exception e) {
            onError(call == null ? null : call.request(), e);
        }
    }
}
