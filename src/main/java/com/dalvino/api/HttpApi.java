package com.dalvino.api;

import android.os.Bundle;

import com.dalsaria.www.net.result.HttpResult;
import com.dalsaria.www.okhttp.Utils.OkhttpUtils;
import com.dalsaria.www.okhttp.manager.OkHttpClientManager;
import com.dalsaria.www.okhttp.parser.BaseParser;
import com.dalvino.bean.HotSearchDataBean;
import com.dalvino.bean.SearchAppBean;
import com.dalvino.bean.SearchFilmBean;
import com.dalvino.bean.SingleAppRecommedData;
import com.dalvino.parser.SingleAppRecommendParser;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

/**
 * The store's requests answered in the calling thread, for HttpTask's doInBackground: a GET to the
 * address in URLs with the Bundle's values and ServerApi's basic fields, through the shared OkHttp
 * client, the body read by the given parser.
 */
public class HttpApi {

    public static HttpResult<HotSearchDataBean> requestSearcHotData(BaseParser<HotSearchDataBean> parser) {
        return get(URLs.NEW_SEARCH_HOT_ADD, null, parser);
    }

    /** Films by "sokey" and "page". */
    public static HttpResult<SearchFilmBean> requestSearcData(BaseParser<SearchFilmBean> parser, Bundle bundle) {
        return get(URLs.Search_Film_ADD1, bundle, parser);
    }

    public static HttpResult<SearchFilmBean> requestRecommendFilmData(BaseParser<SearchFilmBean> parser, Bundle bundle) {
        return get(URLs.NEW_RECOMMEND_FILM_ADD, bundle, parser);
    }

    /** Apps by "kw" and "page". */
    public static HttpResult<SearchAppBean> requestSearchAppData(BaseParser<SearchAppBean> parser, Bundle bundle) {
        return get(URLs.SEARCH_APP_ADD, bundle, parser);
    }

    public static HttpResult<SearchAppBean> requestRecommendAppData(BaseParser<SearchAppBean> parser, Bundle bundle) {
        return get(URLs.NEW_RECOMMEND_APP_ADD, bundle, parser);
    }

    @SuppressWarnings("unchecked")
    public static HttpResult<SingleAppRecommedData> requestSingleAppRecommenData(SingleAppRecommendParser parser) {
        return get(URLs.SINGLE_APP_RECOMMEND_ADD, null, (BaseParser<SingleAppRecommedData>) parser);
    }

    private static <T> HttpResult<T> get(String url, Bundle bundle, BaseParser<T> parser) {
        Map<String, String> params = new HashMap<>();
        ServerApi.addBasicParams(params);
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                params.put(key, bundle.getString(key));
            }
        }
        Request request = new Request.Builder().url(OkhttpUtils.appendParams(url, params)).build();
        try (Response response = OkHttpClientManager.getInstance().client().newCall(request).execute()) {
            String body = response.body() == null ? null : response.body().string();
            if (!response.isSuccessful()) {
                return new HttpResult<>(response.code(), null, response.message());
            }
            T data = parser.parse(body);
            return new HttpResult<>(response.code(), data, data == null ? "empty answer" : null);
        } catch (Exception e) {
            return new HttpResult<>(HttpResult.NO_ANSWER, null, e.toString());
        }
    }
}
