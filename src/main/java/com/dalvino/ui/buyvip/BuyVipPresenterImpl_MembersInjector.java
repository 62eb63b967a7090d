/*
 * Dagger members injector that fills BuyVipPresenterImpl's three package-private repository fields
 * from providers: VipApi into vipRepository, UserRepository into cardRepository and
 * LoginRepository2 into userRepository. The factory runs it right after constructing the
 * presenter, and each call takes a new get() from every provider.
 */
package com.dalvino.ui.buyvip;

import com.dalvino.provider.bll.api.LoginRepository2;
import com.dalvino.provider.bll.api.UserRepository;
import com.dalvino.provider.bll.api.VipApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BuyVipPresenterImpl_MembersInjector implements MembersInjector<BuyVipPresenterImpl> {
  private final Provider<VipApi> vipRepositoryProvider;

  private final Provider<UserRepository> cardRepositoryProvider;

  private final Provider<LoginRepository2> userRepositoryProvider;

  public BuyVipPresenterImpl_MembersInjector(
      Provider<VipApi> vipRepositoryProvider,
      Provider<UserRepository> cardRepositoryProvider,
      Provider<LoginRepository2> userRepositoryProvider) {
    // These null checks run only with assertions enabled; otherwise a null provider fails later
    // with NullPointerException inside injectMembers.
    assert vipRepositoryProvider != null;
    this.vipRepositoryProvider = vipRepositoryProvider;
    assert cardRepositoryProvider != null;
    this.cardRepositoryProvider = cardRepositoryProvider;
    assert userRepositoryProvider != null;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  public static MembersInjector<BuyVipPresenterImpl> create(
      Provider<VipApi> vipRepositoryProvider,
      Provider<UserRepository> cardRepositoryProvider,
      Provider<LoginRepository2> userRepositoryProvider) {
    return new BuyVipPresenterImpl_MembersInjector(vipRepositoryProvider, cardRepositoryProvider, userRepositoryProvider);
  }

  @Override
  public void injectMembers(BuyVipPresenterImpl instance) {
    // A null target throws rather than returning silently.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.vipRepository = vipRepositoryProvider.get();
    instance.cardRepository = cardRepositoryProvider.get();
    instance.userRepository = userRepositoryProvider.get();
  }
}
