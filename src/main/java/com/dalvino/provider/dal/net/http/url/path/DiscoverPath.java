package com.dalvino.provider.dal.net.http.url.path;

/** Paths of the discover page on the store's market server (Url.withBaseUrl adds the host). */
public final class DiscoverPath {
    public static final String DISCOVER = "/dbapiwel/discover/index.php";

    private DiscoverPath() {
    }
}
