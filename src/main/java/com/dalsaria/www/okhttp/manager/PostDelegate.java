/*
 * Sends form-encoded POST requests through OkHttp and hands the results to a ResultCallback on the
 * given Handler. postAsyn stores the client, the handler and a fresh log buffer in fields, and
 * deliveryResultForPost then builds and enqueues the request. On the first attempt it also posts
 * onPreExecute and any cached body for the URL. A 200 response without "</head>" in its body is
 * parsed, cached by URL and passed to sendSuccessResultCallback; other outcomes go to
 * OnDealWithFail, which retries on the backup host until the third attempt fails and then reports
 * the error. Requests with no callback, or to statistic URLs, never retry and report no failure.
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
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

class PostDelegate implements RequsetDealInterface {
    /**
     * Set by postAsyn and used by every retry of that call.
     */
    private OkHttpClient mClient;
    /**
     * Handler that every ResultCallback method except onReponseCode is posted to; set by postAsyn.
     */
    private Handler mDelivery;
    /**
     * Holds the form pairs only for log lines. It is created in postAsyn and appended to by each
     * attempt, so after one retry it holds the pairs twice.
     */
    private StringBuffer mSb;

    <T> void postAsyn(OkHttpClient client, Handler handler, String url, Map<String, String> params, ResultCallback callback, final BaseParser<T> parser, Object Tag) {
        mSb = new StringBuffer();
        Map<String, String> new_params = (params == null) ? new HashMap<>() : params;
        mClient = client;
        mDelivery = handler;
        FormBody.Builder builder = new FormBody.Builder();

        for (String key : new_params.keySet()) {
            builder.add(key, new_params.get(key));
            if(key.equals("md5")){
                url = OkhttpUtils.appendPostParams(url,new_params.get(key));
            }
        }

        deliveryResultForPost(callback, url, new_params, Tag, parser, 1);
    }

    /**
     * Runs one attempt. times is 1 for the original URL, and 2 or 3 for the backup-host retries
     * started by OnDealWithFail. An empty URL returns without calling any callback.
     */
    private <T> void deliveryResultForPost(final ResultCallback callback, final String url,
                                           Map<String, String> params, final Object tag, final BaseParser<T> parser, int times) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        final Map<String, String> new_params = (params == null) ? new HashMap<>() : params;

        // If the URL does not contain HOST_URL, replace leaves it unchanged, so retries go to the
        // same URL.
        final String backupUrl = url.replace(Urls.HOST_URL, Urls.BACKUP_HOST_URL);

        try {
            FormBody.Builder builder = new FormBody.Builder();
            for (String key : new_params.keySet()) {
                builder.add(key, new_params.get(key));
                mSb.append(",key:").append(key).append(",value:").append(new_params.get(key));
            }
            if (OkHttpClientManager.getLogListener() != null) {
                OkHttpClientManager.getLogListener().log("POST url:" + url + ", par: " + mSb.toString());

                // Builds the query-string form only for the log; the request itself sends the
                // pairs as a form body.
                OkHttpClientManager.getLogListener().log("POST_total_url:" + appendParams(url, new_params));
            }

            Request request;
            FormBody formBody = builder.build();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url).post(formBody);
            if (tag != null) {
                requestBuilder.tag(tag);
            }
            request = requestBuilder.build();

            // By precedence this reads (times == 1 && callback == null) ? false : times == 1. With
            // times 1 and a callback it gives true; with times 1 and no callback, false; with
            // times 2, false.
            if (times == 1 && callback == null ? false : times == 1) {//放在首次进来的地方做回调（缓存）
                // The key is the exact URL, the same key onResponse stores accepted bodies under.
                if (!TextUtils.isEmpty(url) && OkhttpCache.getInstance() != null) {//获取缓存的响应内容
                    final String json = OkhttpCache.getInstance().getAsString(url);

                    // This is posted before the request is enqueued, so on the same Handler it
                    // runs ahead of any result callback for this request.
                    mDelivery.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                callback.onPreExecute(request);

                                if (!TextUtils.isEmpty(json)) {
                                    callback.onCacheResult(json);
                                    // A parse exception here is caught below and only logged; the
                                    // network request still goes ahead.
                                    if (parser != null) {
                                        callback.onCacheSuccess(parser.parse(json));
                                    }
                                }

                            }  catch (Exception e) {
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

                            }  catch (Exception e) {
                                if (OkHttpClientManager.getLogListener() != null) {
                                    OkHttpClientManager.getLogListener().logError("GET url: " + url + ", first deal exception " + e.toString());
                                }
                                ThrowableExtension.printStackTrace(e);
                            }
                        }
                    });
                }
            }

            // OkHttp runs these methods on its own worker thread, which is why the callbacks are
            // posted to mDelivery.
            mClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        String res = response.body().string();
                        if (OkHttpClientManager.getLogListener() != null) {
                            OkHttpClientManager.getLogListener().log("POST_res url:" + url + ", response:" + res);
                        }
                        // A 200 response whose body contains "</head>" takes the failure branch,
                        // just like a non-200 code.
                        if (response.code() == HttpURLConnection.HTTP_OK && !res.contains("</head>")) {
                            Object o = null;
                            if (parser != null) {
                                try {
                                    // An exception leaves o null, and the code then treats it like
                                    // a parse that returned null.
                                    o = parser.parse(res);
                                } catch (Exception e) {
                                    if (OkHttpClientManager.getLogListener() != null) {
                                        OkHttpClientManager.getLogListener().logError("POST_parse_Exception url:" + url + ", parser.parse Exception " + e.toString());
                                    }
                                    ThrowableExtension.printStackTrace(e);
                                }
                                // Only a body that parsed to a non-null result is cached, so the
                                // cache holds bodies the parser has accepted.
                                if (o != null) {
                                    if (!TextUtils.isEmpty(res) && OkhttpCache.getInstance() != null) {
                                        OkhttpCache.getInstance().put(url, res);
                                    }
                                    if (callback != null) {
                                        sendSuccessResultCallback(res, callback, o);
                                    }
                                } else {
                                    if (callback != null && !url.startsWith(Urls.API_STATISTIC)) {
                                        if (OkHttpClientManager.getLogListener() != null) {
                                            OkHttpClientManager.getLogListener().logError("POST_parse url:" + url + ", parser.parse:" + o);

                                            OkHttpClientManager.getLogListener().reportDownAnalysis(url, "response.code():" + response.code() + ", response:" + res);
                                        }
                                        OnDealWithFail(url, times, callback, backupUrl, tag, new_params, parser, call, new Exception("jsonError"));
                                    }
                                }
                            } else {
                                // With no parser, any accepted body is cached and delivered. o is
                                // null here, so onSuccess is skipped.
                                if (!TextUtils.isEmpty(res) && OkhttpCache.getInstance() != null) {
                                    OkhttpCache.getInstance().put(url, res);
                                }
                                if (callback != null) {
                                    sendSuccessResultCallback(res, callback, o);
                                }
                            }
                        } else {
                            if (callback != null && !url.startsWith(Urls.API_STATISTIC)) {
                                if (callback != null) {
                                    // Unlike the other callbacks, this runs directly on OkHttp's
                                    // thread, not through mDelivery.
                                    callback.onReponseCode(url, response.code());
                                }

                                if (OkHttpClientManager.getLogListener() != null) {
                                    OkHttpClientManager.getLogListener().reportDownAnalysis(url, "response.code():" + response.code() + ", response:" + res);
                                }
                                OnDealWithFail(url, times, callback, backupUrl, tag, new_params, parser, call, new Exception("contains html tag exception"));
                            }
                        }
                    } catch (Exception e) {
                        // Covers a body that cannot be read and any other exception thrown above,
                        // and leads to the same retry path.
                        if (callback != null && !url.startsWith(Urls.API_STATISTIC)) {
                            OnDealWithFail(url, times, callback, backupUrl, tag, new_params, parser, call, e);

                            if (OkHttpClientManager.getLogListener() != null) {
                                OkHttpClientManager.getLogListener().logError(url + " OnResponse error msg: " + e.getMessage());
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    if (callback != null && !url.startsWith(Urls.API_STATISTIC)) {
                        // A cancelled call is reported at once, without trying the backup host.
                        if (call.isCanceled()) {
                            sendFailedStringCallback(call, e, callback);
                            return;
                        }
                        OnDealWithFail(url, times, callback, backupUrl, tag, new_params, parser, call, e);

                        if (OkHttpClientManager.getLogListener() != null) {
                            OkHttpClientManager.getLogListener().logError(url + " onFailure error msg: " + e.getMessage());
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Reached when building or enqueuing the request throws, for example when
            // Request.Builder rejects the URL. There is no Call here, so null is passed on.
            if (callback != null && !url.startsWith(Urls.API_STATISTIC)) {
                OnDealWithFail(url, times, callback, backupUrl, tag, new_params, parser, null, e);
            }

            if (OkHttpClientManager.getLogListener() != null) {
                OkHttpClientManager.getLogListener().logError(url + " Request error msg: " + e.getMessage());
            }
        }
    }

    /**
     * Builds a log-only URL. For example, "/a" with {a: "x y"} becomes "/a?a=x+y&", which the last
     * step trims to "/a?a=x+y".
     */
    private String appendParams(String url, Map<String, String> params){
        String str = url;
        str += str.contains("?"+"")?"&":"?";
        StringBuilder sb = new StringBuilder(str);
        if(params!=null && !params.isEmpty()){
            for(String key: params.keySet()){
                // The md5 value is appended raw, without a key name or encoding.
                if(key.equals("md5")){
                    sb.append(params.get(key));
                    sb.append("&");
                    continue;
                }
                sb.append(key);
                sb.append("=");
                // The single-argument encode uses the platform default charset.
                sb.append(URLEncoder.encode(params.get(key)));
                sb.append("&");
            }
        }
        // Removes the trailing "&", or the "?" or "&" separator itself when params is empty.
        sb.deleteCharAt(sb.length()-1);
        return sb.toString();
    }

    @Override//Post方法请求成功调用的回调函数,obj为json
    public <T> void sendSuccessResultCallback(final String object, final ResultCallback callback, final T parser) {
        if (callback != null) {
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResponse(object);
                    callback.onPostExecute();
                    if (parser != null) {
                        callback.onSuccess(parser);
                    }
                }
            });
        }
    }

    //请求失败调用的回调函数
    @Override
    public void sendFailedStringCallback(final Call call, final Exception e, final ResultCallback callback) {
        if (callback != null) {
            mDelivery.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(call, e);
                    callback.onPostExecute();
                }
            });
        }
    }

    @Override
    public <T> void OnDealWithFail(String url, int times, final ResultCallback callback, final String backupUrl, final Object tag, Map<String, String> params, final BaseParser<T> parser, Call call, Exception e) {
        if (OkHttpClientManager.getLogListener() != null && e != null && e.getMessage()!=null ) {
            OkHttpClientManager.getLogListener().log("POST_exception url:" + url + ", par-----" + mSb.toString() + ", OnDealWithFail  Exception : " + e.toString() + ", Exception msg " + e.getMessage() + "------times:" + times);
        }

        if(times == 1 || times == 2) {// retry against the backup host
            // The retry skips onPreExecute and the cache read because times is no longer 1. A
            // success there is cached under the backup URL.
            deliveryResultForPost(callback, backupUrl, params, tag, parser, ++times);
        }else{
            sendFailedStringCallback(call, e, callback);
        }
    }

}
