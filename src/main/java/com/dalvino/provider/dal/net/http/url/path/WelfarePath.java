package com.dalvino.provider.dal.net.http.url.path;

/** Paths of the welfare (donation) page on the store's market server (Url.withBaseUrl adds the host). */
public final class WelfarePath {
    public static final String FETCH = "/dbapiwel/welfare/index.php";
    public static final String DONATE = "/dbapiwel/welfare/donate.php";
    public static final String DONATORS = "/dbapiwel/welfare/donators.php";

    private WelfarePath() {
    }
}
