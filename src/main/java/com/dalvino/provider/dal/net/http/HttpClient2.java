/*
 * Passes a URL, prefixed with the base URL if absent, to a.b.
 */
package com.dalvino.provider.dal.net.http;

import com.dalvino.provider.dal.net.http.url.Url;
import com.wangjiegulu.dal.request.core.d.a;

public class HttpClient2 {

    public a buildRequest(String url) {
        return a
                .b(Url.withBaseUrl(url));
    }
}
