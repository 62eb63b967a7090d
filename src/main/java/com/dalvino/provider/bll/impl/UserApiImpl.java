/*
 * Gives access to the current user. Reads come from the shared UserCache, saves go to the database
 * helper, and server calls fetch or refresh user data through the injected HTTP client and the
 * shared result-code transformer. refreshUser ties these together: when the ids match, it updates
 * the cached user in place and persists the fresh copy.
 */
package com.dalvino.provider.bll.impl;

import com.dalsaria.xfunc.func.Func0;
import com.dalvino.provider.bll.application.rx.scheduler.IoScheduler;
import com.dalvino.provider.bll.api.UserRepository;
import com.dalvino.provider.bll.base.BaseBiz;
import com.dalvino.provider.bll.user.UserCache;
import com.dalvino.provider.dal.db.local.helper.DatabaseHelper;
import com.dalvino.provider.dal.db.model.User;
import com.dalvino.provider.dal.net.http.HttpClient2;
import com.dalvino.provider.dal.net.http.url.path.UserPath;
import com.dalvino.provider.dal.net.http.response.UserResponse;
import com.dalvino.provider.dal.prefs.CacheStore;

import io.reactivex.Observable;

public class UserApiImpl extends BaseBiz implements UserRepository {
  CacheStore prefs;

  DatabaseHelper userDao;

  UserCache userCache;

  HttpClient2 httpClient;

  public UserApiImpl() {
    // An exception during injection is caught, so construction succeeds and any field not yet
    // assigned stays null.
    try {
      getDaoProvider().inject(this);
    } catch (Exception e) {
    }
  }

  @Override
  public Observable<User> loadUser() {
    // The cache read runs on the database scheduler under callWithTimeout's 30-second limit, since
    // the first read may query the database.
    return callWithTimeout(
        new Func0<User>() {
          @Override
          public User call() {
            return userCache.getUser();
          }
        }
    ).subscribeOn(IoScheduler.db());
  }

  @Override
  public User getUser() {
    return userCache.getUser();
  }

  @Override
  public void saveUser(User user) {
    try {
      userDao.save(user);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public long getUserId2() {
    // getUser falls back to User.USER_NOT_LOGIN, so with nobody logged in this returns that user's
    // id.
    return userCache.getUser().getUserId();
  }

  @Override
  public Observable<UserResponse> fetchUserInfo(String openid) {
    // The openid argument is sent under the userid parameter name.
    return httpClient.buildRequest(UserPath.USER_INFO)
        .post()
        .addParameter("userid", openid)
        .toObservable(UserResponse.class)
        .subscribeOn(IoScheduler.net())
        .compose(bizResponseTransformer());
  }

  @Override
  public Observable<UserResponse> fetchUserByOpenId(String userid, String openid) {
    return httpClient.buildRequest(UserPath.USER_INFO)
        .post()
        .addParameter("userid", userid)
        .addParameter("openid", openid)
        .toObservable(UserResponse.class)
        .subscribeOn(IoScheduler.net())
        .compose(bizResponseTransformer());
  }

  @Override
  public Observable<User> refreshUser() {
    return httpClient.buildRequest(UserPath.REFRESH_USER)
        .post()
        .toObservable(UserResponse.class)
        .subscribeOn(IoScheduler.net())
        .compose(bizResponseTransformer())
        .map(userResponse -> {
            User user = userResponse.getData();
            if (user != null) {
              try {
                User oldUser = userCache.getUser();
                // Only a response for the same user id updates the cached object and the database.
                // Otherwise nothing is stored, but the fetched user is still emitted, as it also
                // is when saving throws.
                if (oldUser.getUserId()
                    .equals(user.getUserId())) {
                  oldUser.freshUser(user);
                  userDao.save(user);
                }
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
            return user;
        });
  }
}
