/*
 * Produces a MovieThemePresenter on each get call. It takes a view from the view provider,
 * constructs the presenter with it, then runs the members injector on it before returning it.
 */
package com.dalvino.ui.topic.movietheme;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class MovieThemePresenterFactory implements Factory<MovieThemePresenter> {
    private final MembersInjector<MovieThemePresenter> membersInjector;
    private final Provider<com.wangjiegulu.a.a.d.a> viewProvider;

    public MovieThemePresenterFactory(MembersInjector<MovieThemePresenter> membersInjector,
                                      Provider<com.wangjiegulu.a.a.d.a> viewProvider) {
        assert membersInjector != null;
        this.membersInjector = membersInjector;
        assert viewProvider != null;
        this.viewProvider = viewProvider;
    }

    @Override
    public MovieThemePresenter get() {
        // Injection runs before the presenter is returned, so a caller never receives one whose
        // repository is still null.
        return MembersInjectors.injectMembers(membersInjector, new MovieThemePresenter(viewProvider.get()));
    }

    public static Factory<MovieThemePresenter> create(
            MembersInjector<MovieThemePresenter> membersInjector, Provider<com.wangjiegulu.a.a.d.a> viewProvider) {
        return new MovieThemePresenterFactory(membersInjector, viewProvider);
    }
}
