/*
 * Dagger member injector for ShoppingListActivity. It holds a provider of ShoppingListPresenter
 * and, on each inject call, writes provider.get() into the activity's presenter field. The untyped
 * injectMembers entry point casts its argument and passes it to inject.
 */
package com.dalvino.ui.shoppinglist;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ShoppingListActivity_MembersInjector implements MembersInjector {
  private final Provider<ShoppingListPresenter> presenterProvider;

  @Override
  public void injectMembers(Object instance) {
    inject((ShoppingListActivity) instance);
  }

  public ShoppingListActivity_MembersInjector(Provider<ShoppingListPresenter> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<ShoppingListActivity> create(Provider<ShoppingListPresenter> presenterProvider) {
    return new ShoppingListActivity_MembersInjector(presenterProvider);
  }

  /**
   * A null activity throws NullPointerException before the provider is asked. The constructor's
   * assert only runs when JVM assertions are enabled.
   */
  public void inject(ShoppingListActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.presenter = presenterProvider.get();
  }
}
