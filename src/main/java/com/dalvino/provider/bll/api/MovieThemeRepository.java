package com.dalvino.provider.bll.api;

import com.dalvino.provider.dal.net.http.response.MovieThemeResponse;

import io.reactivex.Observable;

/** The movie themes (topics of films) of the store (MovieThemeApi). */
public interface MovieThemeRepository {

    Observable<MovieThemeResponse.DataBean> fetchMovieTheme(String zid);
}
