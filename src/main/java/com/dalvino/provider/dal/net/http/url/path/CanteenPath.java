package com.dalvino.provider.dal.net.http.url.path;

/** Paths of the canteen (earn-points) page on the store's market server (Url.withBaseUrl adds the host). */
public final class CanteenPath {
    public static final String HEADER = "/dbapiwel/canteen/header.php";
    public static final String USER = "/dbapiwel/canteen/user.php";
    public static final String MISSIONS = "/dbapiwel/canteen/missions.php";
    public static final String SUBMIT = "/dbapiwel/canteen/submit.php";

    private CanteenPath() {
    }
}
