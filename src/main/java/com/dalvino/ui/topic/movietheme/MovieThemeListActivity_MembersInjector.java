/*
 * Fills the presenter field of a MovieThemeListActivity from a MovieThemePresenter provider when
 * member injection runs; create is a static shortcut for the constructor, whose assert rejects a
 * null provider only when assertions are enabled.
 */
package com.dalvino.ui.topic.movietheme;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MovieThemeListActivity_MembersInjector implements MembersInjector<MovieThemeListActivity> {
    private final Provider<MovieThemePresenter> presenterProvider;

    public MovieThemeListActivity_MembersInjector(Provider<MovieThemePresenter> presenterProvider) {
        assert presenterProvider != null;
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<MovieThemeListActivity> create(
            Provider<MovieThemePresenter> presenterProvider) {
        return new MovieThemeListActivity_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(MovieThemeListActivity instance) {
        // A null target throws NullPointerException before the provider is asked, so no presenter
        // is obtained for it.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The provider is asked again on every injection, so whether activities share one
        // presenter follows the provider's own scoping.
        instance.presenter = presenterProvider.get();
    }
}
