/*
 * Builds full URLs, using the release host when AppContext.isRelease() is true and the test host
 * otherwise.
 */
package com.dalvino.provider.dal.net.http.url;

import com.dalvino.provider.bll.application.AppContext;

public final class Url {

    public static String withBaseUrl(String url) {
        String baseUrl = baseUrl();
        // This is a contains check: "/user" becomes the base URL + "/user".
        return url.contains(baseUrl) ? url : baseUrl + url;
    }

    private static String baseUrl() {
        return AppContext.isRelease() ? "http://api.market.example:80"
                : "http://apitest.market.example:80";
    }
}
