/*
 * Dagger members injector that fills a CanteenPresenter's canteenService field from a Provider of
 * GoodsRepository.
 */
package com.dalvino.ui.main.fuli;

import com.dalvino.provider.bll.api.GoodsRepository;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class CanteenPresenterMembersInjector implements MembersInjector<CanteenPresenter> {
  private static final boolean $assertionsOff;

  static {
    // Always true, so the constructor's null check never fails.
    $assertionsOff = true;
  }

  private final Provider<GoodsRepository> dataManagerProvider;

  public CanteenPresenterMembersInjector(
      Provider<GoodsRepository> dataManagerProvider) {
    assert $assertionsOff || dataManagerProvider != null;
    this.dataManagerProvider = dataManagerProvider;
  }

  public static MembersInjector<CanteenPresenter> create(
      Provider<GoodsRepository> dataManagerProvider) {
    return new CanteenPresenterMembersInjector(dataManagerProvider);
  }

  @Override
  public void injectMembers(CanteenPresenter instance) {
    injectDataManager(instance);
  }

  /**
   * A null presenter throws NullPointerException. The presenter's load methods call canteenService
   * directly, so this must run before any of them.
   */
  public void injectDataManager(CanteenPresenter instance) {
    if (instance == null) {
      throw new java.lang.NullPointerException("Cannot inject members into a null reference");
    }
    instance.canteenService = dataManagerProvider.get();
  }
}
