/*
 * Runs an asynchronous GET with cache replay and up to three attempts. getAsyn stores the client
 * and the main-thread handler in fields and starts attempt 1. deliveryResultForGet builds the
 * request; on the first attempt it posts onPreExecute and any cached text, and then it enqueues
 * the call. Each failure except cancellation goes to OnDealWithFail, which restarts
 * deliveryResultForGet on the backup host with the count raised, and after the third attempt posts
 * onError. A success is cached by URL and posted through sendSuccessResultCallback.
 */
package com.dalsaria.www.okhttp.manager;

import android.os.Handler;
import android.text.TextUtils;

import com.dalsaria.www.okhttp.Utils.OkhttpUtils;
import com.dalsaria.www.okhttp.cache.OkhttpCache;
import com.dalsaria.www.okhttp.callback.ResultCallback;
import com.dalsaria.www.okhttp.config.Urls;
import com.dalsaria.www.okhttp.inter.RequsetDealInterface;
import com.dalsaria.www.okhttp.parser.BaseParser;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

class GetDelegate implements RequsetDealInterface {

    /**
     * Every callback is posted to this handler; getAsyn sets it, so the other methods depend on
     * getAsyn running first.
     */
    private Handler mDelivery;

    private OkHttpClient mClient;

    <T> void getAsyn(OkHttpClient client, Handler delivery, String url, Map<String, String> params, final ResultCallback callback, final
    BaseParser<T> parser, Object tag) {
        mClient = client;
        mDelivery = delivery;
        // Query parameters are merged into the URL here, so retries and the cache key all use the
        // full URL with its parameters.
        final String realUrl = OkhttpUtils.appendParams(url, params);
        deliveryResultForGet(callback, realUrl, tag, parser, 1);
    }

    private <T> void deliveryResultForGet(final ResultCallback callback, final String url, final Object tag, final BaseParser<T> parser, final int times) {
        // A null or empty URL returns without any callback, so neither onPreExecute nor onError
        // fires.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Retry target: HOST_URL in the URL is replaced by BACKUP_HOST_URL. A URL already on the
        // backup host does not contain HOST_URL and stays unchanged, so attempts 2 and 3 go to the
        // same backup URL.
        final String backupUrl = url.replace(Urls.HOST_URL, Urls.BACKUP_HOST_URL);
        if (OkHttpClientManager.getLogListener() != null) {
            OkHttpClientManager.getLogListener().log("GET url: " + url);
        }
        try {
            final Request request;
            try {
                // Builder.url throws on a malformed URL; that failure counts as an attempt and
                // goes through OnDealWithFail like a network error.
                Request.Builder builder = new Request.Builder().url(url);
                if (tag != null) {
                    builder.tag(tag);
                }
                request = builder.build();
            } catch (Exception e) {
                if (callback != null && !url.startsWith(Urls.API_STATISTIC))  {
                    OnDealWithFail(url, times, callback, backupUrl, tag, null, parser, null, e);
                }
                if (OkHttpClientManager.getLogListener() != null) {
                    OkHttpClientManager.getLogListener().logError(url + " Request error msg: " + e.getMessage());
                }
                return;
            }
            // Only the first attempt notifies onPreExecute and replays the cache, so the caller
            // sees these once however many retries follow.
            if (times == 1 && callback != null) {
                if (!TextUtils.isEmpty(url) && OkhttpCache.getInstance() != null) {
                    // The cache lookup runs on the calling thread; only the callbacks are posted.
                    final String json = OkhttpCache.getInstance().getAsString(url);
                    mDelivery.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                callback.onPreExecute(request);
                                // An empty cache entry skips both cache hooks. A parse failure
                                // here is only logged, and the network request still goes ahead.
                                if (!TextUtils.isEmpty(json)) {
                                    callback.onCacheResult(json);
                                    if (parser != null) {
                                        callback.onCacheSuccess(parser.parse(json));
                                    }
                                }
                            } catch (Exception e) {
                                if (OkHttpClientManager.getLogListener() != null) {
                                    OkHttpClientManager.getLogListener().logError("GET url: " + url + ", first deal exception " + e.toString());
                                }
                                ThrowableExtension.printStackTrace(e);
                            }
                        }
                    });
                } else {
                    mDelivery.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                callback.onPreExecute(request);
                            } catch (Exception e) {
                                if (OkHttpClientManager.getLogListener() != null) {
                                    OkHttpClientManager.getLogListener().logError("GET url: " + url + ", first deal exception " + e.toString());
                                }
                                ThrowableExtension.printStackTrace(e);
                            }
                        }
                    });
                }
            }

            //url不存在的话，上面就会异常上报
            mClient.newCall(request)
                    .enqueue(new Callback() {
                        // OkHttp calls this on its worker thread for I/O errors and for cancelled
                        // calls. A call cancelled through OkHttpClientManager.cancelTag reports
                        // onError at once instead of retrying.
                        @Override
                        public void onFailure(Call call, final IOException e) {
                            // Failures of statistics URLs never reach the callback and are not
                            // retried; only the log sees them.
                            if (callback != null && !url.startsWith(Urls.API_STATISTIC)) {
                                if (call.isCanceled()) {
                                    sendFailedStringCallback(call, e, callback);
                                } else {
                                    OnDealWithFail(url, times, callback, backupUrl, tag, null, parser, call, e);
                                }
                            }
                            if (OkHttpClientManager.getLogListener() != null) {
                                OkHttpClientManager.getLogListener().logError(url + " onFailure error msg: " + e.getMessage());
                            }
                        }

                        @Override
                        public void onResponse(Call call, final Response response) {
                            try {
                                // The whole body is read into a string before any check, so the
                                // log and the HTML test both see the complete text.
                                final String string = response.body().string();
                                if (OkHttpClientManager.getLogListener() != null) {
                                    OkHttpClientManager.getLogListener().log("GET url:" + url + ", response:" + string);
                                }
                                // Success needs status 200 and a body without a closing head tag.
                                // An HTML page served with 200 is handled like an error status and
                                // retried.
                                if (response.code() == 200 && !string.contains("</head>")) {
                                    Object t = null;
                                    if (parser != null) {
                                        try {
                                            t = parser.parse(string);
                                        } catch (Exception e) {
                                            if (OkHttpClientManager.getLogListener() != null) {
                                                OkHttpClientManager.getLogListener().logError("GET url:" + url + ", parser.parse Exception " + e.toString());
                                            }
                                            ThrowableExtension.printStackTrace(e);
                                        }
                                        // A null parse result, whether the parser threw or
                                        // returned null, becomes a jsonError failure; the response
                                        // is then neither cached nor delivered.
                                        if (t == null) {
                                            if (callback != null && !url.startsWith(Urls.API_STATISTIC)) {
                                                if (OkHttpClientManager.getLogListener() != null) {
                                                    OkHttpClientManager.getLogListener().logError("GET url:" + url + ", parser.parse:" + t);
                                                    OkHttpClientManager.getLogListener().reportDownAnalysis(url, "response.code():" + response.code() + ", response:" + string);
                                                }
                                                OnDealWithFail(url, times, callback, backupUrl, tag, null, parser, call, new Exception("jsonError"));
                                            }
                                            return;
                                        }
                                    }
                                    // The cache write happens only after parsing succeeded or when
                                    // no parser is set. It is keyed by this attempt's URL, so a
                                    // reply from the backup host is stored under the backup URL.
                                    if (!TextUtils.isEmpty(string) && OkhttpCache.getInstance() != null) {
                                        OkhttpCache.getInstance().put(url, string);
                                    }
                                    if (callback != null) {
                                        // t stays null when no parser is given, so onSuccess is
                                        // then skipped.
                                        sendSuccessResultCallback(string, callback, t);
                                    }

                                } else {
                                    if (callback != null && !url.startsWith(Urls.API_STATISTIC)) {

                                        if (callback != null) {
                                            // onReponseCode runs on the OkHttp thread rather than
                                            // the handler, and before the retry starts.
                                            callback.onReponseCode(url, response.code());
                                        }

                                        if (OkHttpClientManager.getLogListener() != null) {
                                            OkHttpClientManager.getLogListener().reportDownAnalysis(url, "response.code():" + response.code() + ", response:" + string);
                                        }

                                        OnDealWithFail(url, times, callback, backupUrl, tag, null, parser, call, new Exception("contains html tag exception"));
                                    }
                                }
                            } catch (Exception e) {
                                // Errors while reading the body, writing the cache or running
                                // onReponseCode count as a failed attempt.
                                if (callback != null && !url.startsWith(Urls.API_STATISTIC)) {
                                    OnDealWithFail(url, times, callback, backupUrl, tag, null, parser, call, e);
                                }
                                if (OkHttpClientManager.getLogListener() != null) {
                                    OkHttpClientManager.getLogListener().logError(url + " onResponse error msg: " + e.getMessage());
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            // Catches anything thrown while posting the first-attempt runnables or while
            // enqueuing.
            if (callback != null && !url.startsWith(Urls.API_STATISTIC)){
                OnDealWithFail(url, times, callback, backupUrl, tag, null, parser, null, e);
            }
            if (OkHttpClientManager.getLogListener() != null) {
                OkHttpClientManager.getLogListener().logError(url + " Request error msg: " + e.getMessage());
            }
        }

    }


    /**
     * Posts onResponse, onPostExecute and, for non-null data, onSuccess in that order, so
     * onPostExecute runs before onSuccess.
     */
    @Override
    public <T> void sendSuccessResultCallback(final String response, final ResultCallback callback, final T data) {
        if (callback == null) return;
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(response);
                callback.onPostExecute();
                if (data != null) {
                    callback.onSuccess(data);
                }
            }
        });
    }

    /**
     * Final failure path: posts onError, then onPostExecute. call is null when the request could
     * not be built.
     */
    @Override
    public void sendFailedStringCallback(final Call call, final Exception e, final ResultCallback callback) {
        if (callback == null) return;
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(call, e);
                callback.onPostExecute();
            }
        });
    }


    /**
     * Attempt counter: times 1 and 2 start another attempt on backupUrl with times + 1, and times
     * 3 posts the error. A request that keeps failing therefore costs three attempts and one
     * onError. params is ignored because the URL already carries them.
     */
    @Override
    public <T> void OnDealWithFail(final String url, int times, final ResultCallback callback, String backupUrl, Object tag, Map<String, String> params, BaseParser<T> parser, Call call, Exception e) {
        // Logs only when the exception has a message; an exception with a null message is still
        // retried.
        if (OkHttpClientManager.getLogListener() != null && e != null && e.getMessage() != null) {
            OkHttpClientManager.getLogListener().logError("Get url:" + url + "-----OnDealWithFail  Exception : " + e.toString() + ", Exception msg " + e.getMessage() + "------times:" + times);
        }
        if (times == 1 || times == 2) {
            deliveryResultForGet(callback, backupUrl, tag, parser, times + 1);
        } else {
            sendFailedStringCallback(call, e, callback);
        }
    }
}
