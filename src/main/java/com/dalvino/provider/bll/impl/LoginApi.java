package com.dalvino.provider.bll.impl;

import com.dalvino.provider.bll.api.LoginRepository2;
import com.dalvino.provider.bll.application.rx.scheduler.IoScheduler;
import com.dalvino.provider.bll.base.BaseBiz;
import com.dalvino.provider.dal.net.http.HttpClient2;
import com.dalvino.provider.dal.net.http.response.UserResponse;
import com.dalvino.provider.dal.net.http.url.path.UserPath;

import io.reactivex.Observable;

/** Signing in to the market account through the market server. */
public class LoginApi extends BaseBiz implements LoginRepository2 {
    HttpClient2 httpClient;

    public LoginApi() {
        getDaoProvider().inject(this);
    }

    @Override
    public Observable<UserResponse> requestLoginCode(String type, String token) {
        return httpClient.buildRequest(UserPath.LOGIN_CODE)
                .post()
                .addParameter("type", type)
                .addParameter("token", token)
                .toObservable(UserResponse.class)
                .subscribeOn(IoScheduler.net())
                .compose(bizResponseTransformer());
    }

    @Override
    public Observable<UserResponse> queryLoginUser(String type, String token) {
        return httpClient.buildRequest(UserPath.LOGIN_USER)
                .post()
                .addParameter("type", type)
                .addParameter("token", token)
                .toObservable(UserResponse.class)
                .subscribeOn(IoScheduler.net())
                .compose(bizResponseTransformer());
    }
}
