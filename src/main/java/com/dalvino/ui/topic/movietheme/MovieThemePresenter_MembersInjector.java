/*
 * Sets the repository field of an already constructed MovieThemePresenter from a repository
 * provider; loadMovieTheme reads that field and needs it set first.
 */
package com.dalvino.ui.topic.movietheme;

import com.dalvino.provider.bll.api.MovieThemeRepository;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MovieThemePresenter_MembersInjector implements MembersInjector<MovieThemePresenter> {
    private final Provider<MovieThemeRepository> repositoryProvider;

    public MovieThemePresenter_MembersInjector(Provider<MovieThemeRepository> repositoryProvider) {
        assert repositoryProvider != null;
        this.repositoryProvider = repositoryProvider;
    }

    public static MembersInjector<MovieThemePresenter> create(
            Provider<MovieThemeRepository> repositoryProvider) {
        return new MovieThemePresenter_MembersInjector(repositoryProvider);
    }

    @Override
    public void injectMembers(MovieThemePresenter instance) {
        // A null presenter throws NullPointerException before the provider is consulted.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The provider is asked on each call, so each injected presenter gets whatever instance
        // the provider hands out at that time.
        instance.repository = repositoryProvider.get();
    }
}
