package com.dalvino.provider.bll.api;

import com.dalvino.provider.dal.net.http.response.MovieThemeResponse;
import io.reactivex.Observable;

/** A film topic and its films. */
public interface MovieThemeRepository {
    Observable<MovieThemeResponse.DataBean> fetchMovieTheme(String zid);
}
