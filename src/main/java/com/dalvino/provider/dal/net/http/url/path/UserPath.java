package com.dalvino.provider.dal.net.http.url.path;

/** Paths of the market account on the store's market server (Url.withBaseUrl adds the host). */
public final class UserPath {
    public static final String USER_INFO = "/dbapiwel/user/info.php";
    public static final String LOGIN = "/dbapiwel/user/login.php";
    public static final String REFRESH_USER = "/dbapiwel/user/refresh.php";

    private UserPath() {
    }
}
