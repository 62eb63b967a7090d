package base.cache;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Server answers kept in memory by address and page, so a screen shown again does not ask again.
 */
public final class JsonCache {
    private static final Map<String, JSONObject> CACHE = new HashMap<String, JSONObject>();

    private JsonCache() {
    }

    public static synchronized JSONObject getJson(String url, int page) {
        return CACHE.get(key(url, page));
    }

    public static synchronized void putJson(String url, int page, JSONObject json) {
        if (json == null) {
            CACHE.remove(key(url, page));
        } else {
            CACHE.put(key(url, page), json);
        }
    }

    private static String key(String url, int page) {
        return page + "|" + url;
    }
}
