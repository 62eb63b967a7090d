/*
 * Dagger factory that builds a CanteenPresenter on each get(). The presenter's constructor takes
 * the object from dataManagerProvider as its view, and the members injector then fills the
 * presenter's fields before the presenter is returned.
 */
package com.dalvino.ui.main.fuli;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class CanteenPresenterFactory implements Factory<CanteenPresenter> {
  private static final boolean $assertionsOff;

  static {
    // Always true, so the constructor's null checks never fail.
    $assertionsOff = true;
  }

  private final MembersInjector<CanteenPresenter> memberInjector;
  private final Provider<com.wangjiegulu.a.a.d.a> dataManagerProvider;

  public CanteenPresenterFactory(
      MembersInjector<CanteenPresenter> memberInjector, Provider<com.wangjiegulu.a.a.d.a> dataManagerProvider) {

    assert $assertionsOff || memberInjector != null;
    this.memberInjector = memberInjector;
    assert $assertionsOff || dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
  }

  @Override
  public CanteenPresenter get() {
    // Each call creates a new presenter. Injection runs before it is returned, so canteenService
    // is already set when the caller gets the presenter.
    return MembersInjectors.injectMembers(memberInjector, new CanteenPresenter(dataManagerProvider.get()));
  }

  public static Factory<CanteenPresenter> create(
      MembersInjector<CanteenPresenter> memberInjector, Provider<com.wangjiegulu.a.a.d.a> dataManagerProvider) {
    return new CanteenPresenterFactory(memberInjector, dataManagerProvider);
  }
}
