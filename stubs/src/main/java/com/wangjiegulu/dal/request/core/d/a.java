/*
 * Stand-in for the request builder of the HTTP library the store's market layer uses (shipped
 * obfuscated with the app, served by no registry): a GET or form POST to a URL with parameters,
 * sent through OkHttp (which follows the JVM's proxy setting), its JSON answer read by Gson into
 * the asked class and handed out as an Observable. Only the members the project calls.
 */
package com.wangjiegulu.dal.request.core.d;

import com.google.gson.Gson;

import io.reactivex.Observable;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class a {
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();
    private static final Gson GSON = new Gson();

    private final String url;
    private final Map<String, String> params = new LinkedHashMap<>();
    private boolean post;

    private a(String url) {
        this.url = url;
    }

    /** A request to url, a GET until post() is called. */
    public static a b(String url) {
        return new a(url);
    }

    public a get() {
        post = false;
        return this;
    }

    public a post() {
        post = true;
        return this;
    }

    public a addParameter(String key, Object value) {
        params.put(key, value == null ? "" : String.valueOf(value));
        return this;
    }

    /** Sends the request when subscribed; emits the answer read as type, or an IOException. */
    public <T> Observable<T> toObservable(final Class<T> type) {
        return Observable.fromCallable(() -> call(type));
    }

    public <T> Observable<T> execute(Class<T> type) {
        return toObservable(type);
    }

    private <T> T call(Class<T> type) throws IOException {
        Request.Builder rb = new Request.Builder();
        if (post) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.add(e.getKey(), e.getValue());
            }
            rb.url(url).post(form.build());
        } else {
            HttpUrl parsed = HttpUrl.parse(url);
            if (parsed == null) {
                throw new IOException("bad url " + url);
            }
            HttpUrl.Builder ub = parsed.newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                ub.addQueryParameter(e.getKey(), e.getValue());
            }
            rb.url(ub.build());
        }
        try (Response response = CLIENT.newCall(rb.build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                throw new IOException("HTTP " + response.code() + " for " + url);
            }
            T value = GSON.fromJson(response.body().string(), type);
            if (value == null) {
                throw new IOException("empty answer from " + url);
            }
            return value;
        }
    }
}
