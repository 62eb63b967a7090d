/*
 * Dagger factory for ShoppingListPresenter. Each get builds a new presenter from the view supplied
 * by viewProvider, then runs the members injector on it to fill its repository fields before
 * returning it.
 */
package com.dalvino.ui.shoppinglist;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import javax.inject.Provider;

public final class ShoppingListPresenterFactory implements Factory<ShoppingListPresenter> {
  private final MembersInjector<ShoppingListPresenter> membersInjector;
  private final Provider<com.wangjiegulu.a.a.d.a> viewProvider;

  @Override
  public ShoppingListPresenter get() {
    return createPresenter();
  }

  public ShoppingListPresenterFactory(MembersInjector<ShoppingListPresenter> membersInjector, Provider<com.wangjiegulu.a.a.d.a> viewProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  public ShoppingListPresenter createPresenter() {
    // Construction comes before injection, so the repository fields are still null inside the
    // constructor. MembersInjectors.injectMembers returns the same instance it injected.
    return MembersInjectors.injectMembers(membersInjector, new ShoppingListPresenter(viewProvider.get()));
  }

  public static Factory<ShoppingListPresenter> create(MembersInjector<ShoppingListPresenter> membersInjector, Provider<com.wangjiegulu.a.a.d.a> viewProvider) {
    return new ShoppingListPresenterFactory(membersInjector, viewProvider);
  }
}
