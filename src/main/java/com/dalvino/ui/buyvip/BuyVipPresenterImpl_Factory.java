/*
 * Dagger factory for BuyVipPresenterImpl. Each get() constructs a new presenter with the view from
 * viewProvider and then runs the members injector on it, so the repository fields are still null
 * inside the constructor and are filled before the presenter is returned.
 */
package com.dalvino.ui.buyvip;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class BuyVipPresenterImpl_Factory implements Factory<BuyVipPresenterImpl> {
  private final MembersInjector<BuyVipPresenterImpl> membersInjector;
  private final Provider<com.wangjiegulu.a.a.d.a> viewProvider;

  public BuyVipPresenterImpl_Factory(MembersInjector<BuyVipPresenterImpl> membersInjector, Provider<com.wangjiegulu.a.a.d.a> viewProvider) {
    // The assert checks run only when Java assertions are enabled; otherwise a null argument is
    // kept.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  @Override
  public BuyVipPresenterImpl get() {
    return create();
  }

  public BuyVipPresenterImpl create() {
    return MembersInjectors.injectMembers(membersInjector, new BuyVipPresenterImpl(viewProvider.get()));
  }

  public static Factory<BuyVipPresenterImpl> create(MembersInjector<BuyVipPresenterImpl> membersInjector, Provider<com.wangjiegulu.a.a.d.a> viewProvider) {
    return new BuyVipPresenterImpl_Factory(membersInjector, viewProvider);
  }
}
