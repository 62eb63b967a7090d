/*
 * Fetches movie theme data by zid through the injected HttpClient2. It sends a GET to
 * MovieThemePath.THEME, subscribes on IoScheduler, passes the result through
 * bizResponseTransformer and unwraps it to the DataBean payload.
 */
package com.dalvino.provider.bll.impl;

import com.dalvino.provider.bll.api.MovieThemeRepository;
import com.dalvino.provider.bll.base.BaseBiz;
import com.dalvino.provider.bll.application.rx.scheduler.IoScheduler;
import com.dalvino.provider.dal.net.http.HttpClient2;
import com.dalvino.provider.dal.net.http.response.MovieThemeResponse;
import com.dalvino.provider.dal.net.http.url.path.MovieThemePath;

import io.reactivex.Observable;

public class MovieThemeApi extends BaseBiz implements MovieThemeRepository {

    /**
     * Set by getDaoProvider().inject in the constructor; fetchMovieTheme dereferences it on each
     * call.
     */
    HttpClient2 httpService;

    public MovieThemeApi() {
        getDaoProvider().inject(this);
    }


    @Override
    public Observable<MovieThemeResponse.DataBean> fetchMovieTheme(String zid) {
        return httpService
                .buildRequest(MovieThemePath.THEME)
                .get()
                .addParameter("zid", zid)
                .execute(MovieThemeResponse.class)
                .subscribeOn(IoScheduler.get())
                .compose(bizResponseTransformer())
                .map(MovieThemeResponse::getData);
    }
}
