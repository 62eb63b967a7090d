/*
 * Base of the callbacks that the request delegates drive on the main-thread handler. A cache hit
 * comes through onCacheResult and onCacheSuccess. A fresh reply comes through onResponse, then
 * onPostExecute, then onSuccess. A final failure comes through onError, then onPostExecute.
 * Subclasses must supply onError, onResponse and onSuccess; every other hook does nothing by
 * default.
 */
package com.dalsaria.www.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;

public abstract class ResultCallback<T> {
    /**
     * Raw shared instance whose handlers all do nothing.
     */
    public static ResultCallback CALLBACK_DEFAULT = new ResultCallback() {
        @Override
        public void onError(Call call, Exception e) {
        }

        public void onResponse(String string) {
        }

        @Override
        public void onSuccess(Object data) {

        }
    };

    public void onPreExecute() {
    }

    public abstract void onError(Call call, Exception e);

    /**
     * 在 onResponse 或 onError 回调之后执行
     */
    public void onPostExecute() {
    }

    public void onPreExecute(Request request) {
    }

    public void inProgress(float progress) {
    }

    public void onProgress(int progress, long total, boolean id) {
    }

    public abstract void onResponse(String response);

    public void onReponseCode(String url, int responseCode) {
    }

    public void onCacheSuccess(T response) {
    }

    /**
     * 返回cache
     */
    public void onCacheResult(String response) {
    }

    public abstract void onSuccess(T t);
}
