package com.nornezo.ad.vast.db;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Memory cache of ad pictures by URL, bounded by their size in bytes.
 */
public class AdLruMemoryCache {
    private final LruCache<String, Bitmap> cache;

    public AdLruMemoryCache(int maxBytes) {
        cache = new LruCache<String, Bitmap>(maxBytes) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public void put(String url, Bitmap bitmap) {
        if (url != null && bitmap != null) {
            cache.put(url, bitmap);
        }
    }

    public Bitmap get(String url) {
        return url == null ? null : cache.get(url);
    }

    public void clear() {
        cache.evictAll();
    }
}
