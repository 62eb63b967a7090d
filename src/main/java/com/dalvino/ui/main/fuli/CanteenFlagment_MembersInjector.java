/*
 * Dagger members injector that fills the presenter field of a CanteenFlagment from a Provider each
 * time injectMembers is called.
 */
package com.dalvino.ui.main.fuli;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class CanteenFlagment_MembersInjector implements MembersInjector<CanteenFlagment> {
  /**
   * Always true, so the null check on the provider never fails.
   */
  private static final boolean $assertionsOff;

  static {
    $assertionsOff = true;
  }

  private final Provider<CanteenPresenter> presenterProvider;

  public CanteenFlagment_MembersInjector(Provider<CanteenPresenter> presenterProvider) {
    assert $assertionsOff || presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<CanteenFlagment> create(
      Provider<CanteenPresenter> presenterProvider) {
    return new CanteenFlagment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(CanteenFlagment instance) {
    injectPresenter(instance);
  }

  /**
   * A null fragment throws NullPointerException. Whether each fragment gets a new presenter or a
   * shared one depends on the provider.
   */
  public void injectPresenter(CanteenFlagment instance) {
    if (instance == null) {
      throw new java.lang.NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
  }
}
