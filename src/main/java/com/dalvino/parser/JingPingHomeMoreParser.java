package com.dalvino.parser;

import android.text.TextUtils;

import com.dalsaria.www.okhttp.cache.OkhttpCache;
import com.dalsaria.www.okhttp.parser.BaseParser;
import com.dalvino.Tool.JsonUtils;
import com.dalvino.provider.dal.net.http.response.CustomResponse;

/**
 * Reads the rows appended below the featured page. A readable answer is also kept in the response
 * cache under the caller's cache key, so the page can show it before the next answer comes.
 */
public class JingPingHomeMoreParser extends BaseParser<CustomResponse> {
    private final String cache;

    public JingPingHomeMoreParser(String cache) {
        this.cache = cache;
    }

    @Override
    public CustomResponse parse(String response) {
        CustomResponse result = JsonUtils.fromJson(response, CustomResponse.class);
        if (result != null && !TextUtils.isEmpty(cache) && OkhttpCache.getInstance() != null) {
            OkhttpCache.getInstance().put(cache, response);
        }
        return result;
    }
}
