/*
 * Fills a DiscoverFlagment's presenter field with a value taken from the supplied Provider.
 * injectMembers forwards to injectPresenter, which throws NullPointerException for a null target
 * before assigning.
 */
package com.dalvino.ui.main.discover;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DiscoverFlagment_MembersInjector implements MembersInjector<DiscoverFlagment> {
  private final Provider<DiscoverPresenter> presenterProvider;

  public DiscoverFlagment_MembersInjector(Provider<DiscoverPresenter> presenterProvider) {
    assert presenterProvider != null;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<DiscoverFlagment> create(Provider<DiscoverPresenter> presenterProvider) {
      return new DiscoverFlagment_MembersInjector(presenterProvider);
  }

  @Override
  public void injectMembers(DiscoverFlagment instance) {
    injectPresenter(instance);
  }

  public void injectPresenter(DiscoverFlagment instance) {
      if (instance == null) {
        throw new NullPointerException("Cannot inject members into a null reference");
      }
      // Each call asks the provider again, so whether fragments share one presenter depends on how
      // that provider is scoped.
      instance.presenter = presenterProvider.get();
  }
}
