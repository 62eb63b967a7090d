package com.dalvino.provider.bll.api;

import com.dalvino.provider.dal.net.http.response.UserResponse;

import io.reactivex.Observable;

/** Signing in: asks the server for the user of a sign-in of the given type and token. */
public interface LoginRepository2 {

    Observable<UserResponse> login(String type, String token);
}
