package com.dalvino.parser;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalsaria.www.okhttp.callback.ResultCallback;
import com.dalsaria.www.okhttp.config.HttpConstant;
import com.dalsaria.www.okhttp.manager.OkHttpClientManager;
import com.dalsaria.www.okhttp.parser.BaseParser;

import java.lang.reflect.Field;
import java.net.Proxy;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import org.robolectric.RuntimeEnvironment;

import stubs.store.StoreServer;

/** A request to the store stand-in made as the app makes it: OkHttpClientManager with a parser. */
final class StoreCall<T> extends ResultCallback<T> {
    T data;
    Exception error;
    boolean done;

    /** Starts the stand-in and the app's HTTP client, with the client going through the JVM's proxy setting. */
    static void setUp() throws Exception {
        StoreServer.start();
        OkHttpClientManager.noProxy = false;
        if (OkHttpClientManager.getInstance().client().proxy() == Proxy.NO_PROXY) {
            Field f = OkHttpClientManager.class.getDeclaredField("mInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
        OkHttpClientManager.initClient(RuntimeEnvironment.getApplication());
    }

    static <T> StoreCall<T> get(String url, BaseParser<T> parser, String... keyValues) throws Exception {
        return call(HttpConstant.Type.GET, url, parser, keyValues);
    }

    static <T> StoreCall<T> post(String url, BaseParser<T> parser, String... keyValues) throws Exception {
        return call(HttpConstant.Type.POST, url, parser, keyValues);
    }

    private static <T> StoreCall<T> call(int type, String url, BaseParser<T> parser, String... kv) throws Exception {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            params.put(kv[i], kv[i + 1]);
        }
        StoreCall<T> c = new StoreCall<>();
        OkHttpClientManager.RequestAsyn(type, url, params, c, parser, null);
        long end = System.currentTimeMillis() + 15000;
        while (!c.done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return c;
    }

    @Override
    public void onError(Call call, Exception e) {
        error = e;
        done = true;
    }

    @Override
    public void onResponse(String response) {
    }

    @Override
    public void onSuccess(T t) {
        data = t;
        done = true;
    }
}
