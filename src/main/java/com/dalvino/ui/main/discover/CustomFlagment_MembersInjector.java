/*
 * Fills a CustomFlagment's presenter field with a value taken from the supplied Provider.
 * injectMembers forwards to injectPresenter, which throws NullPointerException for a null target
 * before assigning.
 */
package com.dalvino.ui.main.discover;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CustomFlagment_MembersInjector implements MembersInjector<CustomFlagment> {
  private final Provider<DiscoverPresenter> presenterProvider;

  public CustomFlagment_MembersInjector(Provider<DiscoverPresenter> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<CustomFlagment> create(Provider<DiscoverPresenter> presenterProvider) {
      return new CustomFlagment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(CustomFlagment instance) {
    injectPresenter(instance);
  }

  public void injectPresenter(CustomFlagment instance) {
      if (instance == null) {
        throw new NullPointerException("Cannot inject members into a null reference");
      }
      // The provider is asked again on every injection, so whether fragments share a presenter
      // depends on the provider's scoping.
      instance.presenter = presenterProvider.get();
  }
}
