/*
 * Builds DiscoverPresenter instances. Each get call constructs a presenter around a view obtained
 * from viewProvider, then runs the members injector over it before returning it.
 */
package com.dalvino.ui.main.discover;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DiscoverPresenterFactory implements Factory<DiscoverPresenter> {
  private final MembersInjector<DiscoverPresenter> membersInjector;
  private final Provider<com.wangjiegulu.a.a.d.a> viewProvider;

  public DiscoverPresenterFactory(MembersInjector<DiscoverPresenter> membersInjector, Provider<com.wangjiegulu.a.a.d.a> viewProvider) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
      assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  @Override
  public DiscoverPresenter get() {
    return newPresenter();
  }

  public DiscoverPresenter newPresenter() {
      // Constructor argument first, field injection second, so the injected fields are still unset
      // while the DiscoverPresenter constructor runs.
      return MembersInjectors.injectMembers(membersInjector, new DiscoverPresenter(viewProvider.get()));
  }

  public static Factory<DiscoverPresenter> create(MembersInjector<DiscoverPresenter> membersInjector, Provider<com.wangjiegulu.a.a.d.a> viewProvider) {
      return new DiscoverPresenterFactory(membersInjector, viewProvider);
  }
}
