package com.dalvino.provider.bll.api;

import com.dalvino.provider.dal.db.model.User;
import com.dalvino.provider.dal.net.http.response.UserResponse;

import io.reactivex.Observable;

/** The signed-in user: kept on the device and refreshed from the server (UserApiImpl). */
public interface UserRepository {

    Observable<User> loadUser();

    User getUser();

    void saveUser(User user);

    long getUserId2();

    Observable<UserResponse> fetchUserInfo(String openid);

    Observable<UserResponse> fetchUserByOpenId(String userid, String openid);

    Observable<User> refreshUser();
}
