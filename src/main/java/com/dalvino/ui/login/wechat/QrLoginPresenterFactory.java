/*
 * Dagger factory that builds a new QrLoginPresenter on each get(). It passes the view from
 * viewProvider to the constructor, then has the members injector fill the repository fields, so
 * the presenter is ready only after both steps.
 */
package com.dalvino.ui.login.wechat;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class QrLoginPresenterFactory implements Factory<QrLoginPresenter> {
  private final MembersInjector<QrLoginPresenter> membersInjector;

  private final Provider<com.wangjiegulu.a.a.d.a> viewProvider;

  public QrLoginPresenterFactory(
      MembersInjector<QrLoginPresenter> membersInjector,
      Provider<com.wangjiegulu.a.a.d.a> viewProvider) {
    // These null checks run only when Java assertions are enabled.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  @Override
  public QrLoginPresenter get() {
    return MembersInjectors.injectMembers(membersInjector, new QrLoginPresenter(viewProvider.get()));
  }

  public static Factory<QrLoginPresenter> create(
      MembersInjector<QrLoginPresenter> membersInjector,
      Provider<com.wangjiegulu.a.a.d.a> viewProvider) {
    return new QrLoginPresenterFactory(membersInjector, viewProvider);
  }
}
