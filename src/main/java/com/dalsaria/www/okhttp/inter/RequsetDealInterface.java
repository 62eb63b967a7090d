/*
 * Result routing that a request delegate implements: delivering success and failure to a
 * ResultCallback, and OnDealWithFail, which uses the attempt count to choose between another
 * attempt and a final failure.
 */
package com.dalsaria.www.okhttp.inter;

import com.dalsaria.www.okhttp.callback.ResultCallback;
import com.dalsaria.www.okhttp.parser.BaseParser;

import java.util.Map;

import okhttp3.Call;

public interface RequsetDealInterface {
    <T> void sendSuccessResultCallback(String response, ResultCallback callback, T data);

    void sendFailedStringCallback(Call call, final Exception e, ResultCallback callback);

    <T> void OnDealWithFail(String url, int times, ResultCallback callback, String backupUrl, Object tag, Map<String, String> params, BaseParser<T> parser, Call call, Exception e);
}
