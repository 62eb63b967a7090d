package com.dalvino.provider.bll.impl;

import com.dalvino.provider.bll.api.LoginRepository2;
import com.dalvino.provider.bll.application.rx.scheduler.IoScheduler;
import com.dalvino.provider.bll.base.BaseBiz;
import com.dalvino.provider.dal.net.http.HttpClient2;
import com.dalvino.provider.dal.net.http.response.UserResponse;
import com.dalvino.provider.dal.net.http.url.path.UserPath;

import io.reactivex.Observable;

/**
 * Signing in to the market account through the market server: with type "2" (QR code) or "4"
 * (SMS) it asks for a login code, with type "1" and the code's token it asks whether that login
 * has been done.
 */
public class LoginApi extends BaseBiz implements LoginRepository2 {
    HttpClient2 httpClient;

    public LoginApi() {
        getDaoProvider().inject(this);
    }

    @Override
    public Observable<UserResponse> login(String type, String token) {
        return httpClient.buildRequest(UserPath.LOGIN)
                .post()
                .addParameter("type", type)
                .addParameter("token", token)
                .toObservable(UserResponse.class)
                .subscribeOn(IoScheduler.net())
                .compose(bizResponseTransformer());
    }
}
