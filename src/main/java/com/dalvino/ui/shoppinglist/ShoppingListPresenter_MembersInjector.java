/*
 * Dagger member injector for ShoppingListPresenter. It holds providers for the shopping repository
 * and the user repository and writes one value from each into the presenter's package-private
 * fields. The factory calls it right after constructing the presenter. injectMembers is the
 * untyped entry point; it casts its argument and passes it to injectFields.
 */
package com.dalvino.ui.shoppinglist;

import com.dalvino.provider.bll.api.MovieThemeRepository2;
import com.dalvino.provider.bll.api.UserRepository;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class ShoppingListPresenter_MembersInjector implements MembersInjector {
  private final Provider<MovieThemeRepository2> shoppingListRepositoryProvider;
  private final Provider<UserRepository> userRepositoryProvider;

  @Override
  public void injectMembers(Object instance) {
    injectFields((ShoppingListPresenter) instance);
  }

  public ShoppingListPresenter_MembersInjector(
      Provider<MovieThemeRepository2> shoppingListRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    assert shoppingListRepositoryProvider != null;
    this.shoppingListRepositoryProvider = shoppingListRepositoryProvider;
    assert userRepositoryProvider != null;
    this.userRepositoryProvider = userRepositoryProvider;
  }

  public static MembersInjector<ShoppingListPresenter> create(
      Provider<MovieThemeRepository2> shoppingListRepositoryProvider,
      Provider<UserRepository> userRepositoryProvider) {
    return new ShoppingListPresenter_MembersInjector(
        shoppingListRepositoryProvider, userRepositoryProvider);
  }

  /**
   * A null presenter throws NullPointerException before either provider is asked. Otherwise the
   * shopping repository is set first and the user repository second, each from a single get call.
   */
  public void injectFields(ShoppingListPresenter instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.shoppingListRepository = shoppingListRepositoryProvider.get();
    instance.userRepository = userRepositoryProvider.get();
  }
}
