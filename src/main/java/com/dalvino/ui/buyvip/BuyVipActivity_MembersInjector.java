/*
 * Dagger members injector that sets BuyVipActivity's presenter field from its provider. Each
 * injectMembers call takes a new get() from the provider, and a null instance throws
 * NullPointerException instead of being skipped.
 */
package com.dalvino.ui.buyvip;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BuyVipActivity_MembersInjector implements MembersInjector<BuyVipActivity> {
  private final Provider<BuyVipPresenterImpl> presenterProvider;

  public BuyVipActivity_MembersInjector(Provider<BuyVipPresenterImpl> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<BuyVipActivity> create(Provider<BuyVipPresenterImpl> presenterProvider) {
    return new BuyVipActivity_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(BuyVipActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
  }
}
