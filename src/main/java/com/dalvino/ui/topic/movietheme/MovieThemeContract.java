/*
 * Declares the callbacks a movie-theme screen receives: loaded theme data or an error message,
 * plus an empty presenter marker type.
 */
package com.dalvino.ui.topic.movietheme;

import com.dalvino.provider.dal.net.http.response.MovieThemeResponse;

public class MovieThemeContract {
    interface View2 extends com.wangjiegulu.a.a.d.a {
        void showMovieTheme(MovieThemeResponse.DataBean mtData);

        void showError(String errMsg);
    }

    interface Presenter extends com.wangjiegulu.a.a.b.a {

    }
}
