/*
 * Builds request URLs by adding query text to a base URL, using & if the URL already has a ? and ?
 * otherwise.
 */
package com.dalsaria.www.okhttp.Utils;

import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.Map;

public class OkhttpUtils {

    public static String appendParams(String url, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        //判断url中是不是已经存在 ？
        sb.append(url.contains("?") ? "&" : "?");
        if (params == null || params.isEmpty()) {
            // Deletes the separator just added, so a null or empty map returns the URL unchanged.
            return sb.deleteCharAt(sb.length() - 1).toString();
        }
        for (String key : params.keySet()) {
            // An md5 entry adds only its raw value, with no key and no encoding.
            if (key.equals("md5")) {
                sb.append(params.get(key));
                sb.append("&");
                continue;
            }
            if (!TextUtils.isEmpty(params.get(key))) {
                sb.append(key).append("=");
                //用 URLEncoder 对参数值编码
                sb.append(URLEncoder.encode(params.get(key)));
                sb.append("&");   //每个键值对之间使用&连接
            }
        }
        // Removes the trailing &, or the lone separator if every value was empty.
        return sb.deleteCharAt(sb.length() - 1).toString();

    }

    public static String appendPostParams(String url, String params) {
        StringBuilder sb = new StringBuilder();
        sb.append(url);
        sb.append(url.contains("?") ? "&" : "?");
        return sb.toString() + URLEncoder.encode(params);
    }
}
