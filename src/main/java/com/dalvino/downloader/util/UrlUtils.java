package com.dalvino.downloader.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** Makes a download url fit for a request: spaces and non-ASCII characters percent-encoded. */
public class UrlUtils {

    public static String encodeUrl(String url) {
        return normalize(url);
    }

    public static String normalize(String url) {
        if (url == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c == ' ') {
                sb.append("%20");
            } else if (c > 127) {
                int n = Character.charCount(url.codePointAt(i));
                try {
                    sb.append(URLEncoder.encode(url.substring(i, i + n), "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    sb.append(url, i, i + n);
                }
                i += n - 1;
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
