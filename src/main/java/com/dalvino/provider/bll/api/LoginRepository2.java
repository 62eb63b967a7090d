package com.dalvino.provider.bll.api;

import com.dalvino.provider.dal.net.http.response.UserResponse;

import io.reactivex.Observable;

/**
 * Signing in to the market account: asking for a login code (a QR code or an SMS, by type) and
 * asking whether the login with that token has been done.
 */
public interface LoginRepository2 {
    Observable<UserResponse> requestLoginCode(String type, String token);

    Observable<UserResponse> queryLoginUser(String type, String token);
}
