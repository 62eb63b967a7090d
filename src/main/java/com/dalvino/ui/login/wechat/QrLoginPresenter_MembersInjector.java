/*
 * Fills QrLoginPresenter's package-private userCache and loginService fields from two providers.
 * QrLoginPresenterFactory runs it right after construction, and startPolling and each poll rely on
 * these fields being set.
 */
package com.dalvino.ui.login.wechat;

import com.dalvino.provider.bll.api.LoginRepository2;
import com.dalvino.provider.bll.api.UserRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class QrLoginPresenter_MembersInjector implements MembersInjector<QrLoginPresenter> {
  private final Provider<UserRepository> userCacheProvider;
  private final Provider<LoginRepository2> loginServiceProvider;
  public QrLoginPresenter_MembersInjector(
    Provider<UserRepository> userCacheProvider, Provider<LoginRepository2> loginServiceProvider) {  
      assert userCacheProvider != null;
    this.userCacheProvider = userCacheProvider;
      assert loginServiceProvider != null;
    this.loginServiceProvider = loginServiceProvider;
  }

  @Override
  public void injectMembers(QrLoginPresenter instance) {  
    // A null target fails at once with a NullPointerException.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each injection asks the providers again; whether the same instances come back depends on
    // those providers.
    instance.userCache = userCacheProvider.get();
    instance.loginService = loginServiceProvider.get();
  }

  public static MembersInjector<QrLoginPresenter> create(
      Provider<UserRepository> userCacheProvider, Provider<LoginRepository2> loginServiceProvider) {  
    return new QrLoginPresenter_MembersInjector(userCacheProvider, loginServiceProvider);
  }
}
