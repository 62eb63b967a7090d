package com.dalvino.provider.dal.net.http.url.path;

/** Paths of the film topics on the store's market server (Url.withBaseUrl adds the host). */
public final class MovieThemePath {
    public static final String THEME = "/dbapiwel/movietheme/list.php";

    private MovieThemePath() {
    }
}
