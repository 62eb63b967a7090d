/*
 * Sets WechatDialog's package-private presenter field from a provider; this must happen before
 * onCreate uses presenter.
 */
package com.dalvino.ui.login.wechat;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class WechatDialog_MembersInjector implements MembersInjector<WechatDialog> {
  private final Provider<QrLoginPresenter> presenterProvider;
  public WechatDialog_MembersInjector(Provider<QrLoginPresenter> presenterProvider) {  
      assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  @Override
  public void injectMembers(WechatDialog instance) {  
    // A null dialog is rejected with a NullPointerException.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
  }

  public static MembersInjector<WechatDialog> create(Provider<QrLoginPresenter> presenterProvider) {  
    return new WechatDialog_MembersInjector(presenterProvider);
  }
}
