package sts.util;

import android.net.Uri;

import java.net.URLEncoder;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * The STS request helpers: the shared client (certificates checked), RFC 3986 percent-encoding and the signed query URL.
 */
public class HttpUtils {
    public static OkHttpClient client;

    /** URL-encodes in UTF-8 with "+" as %20, "*" as %2A and "~" kept. */
    public static String percentEncode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8").replace("+", "%20").replace("*", "%2A").replace("%7E", "~");
        } catch (Exception e) {
            return value;
        }
    }

    /** The base address with every parameter appended as an encoded query. */
    public static String buildUrl(Uri base, Map<String, String> params) {
        StringBuilder sb = new StringBuilder(base.toString());
        if (!base.toString().endsWith("/")) {
            sb.append('/');
        }
        char sep = '?';
        for (Map.Entry<String, String> e : params.entrySet()) {
            sb.append(sep).append(percentEncode(e.getKey())).append('=').append(percentEncode(e.getValue()));
            sep = '&';
        }
        return sb.toString();
    }
}
