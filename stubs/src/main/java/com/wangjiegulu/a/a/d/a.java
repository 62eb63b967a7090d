package com.wangjiegulu.a.a.d;

/**
 * Stand-in for the MVP library's view type (shipped obfuscated with the app, served by no
 * registry): the marker every presenter's view implements and the Dagger graph passes around,
 * with the toast and loading calls the presenters make on their view. A view without such UI
 * (the home screen's pages) keeps the defaults, which show nothing.
 */
public interface a {

    /** Binds a listener (a presenter) to this view's lifetime. */
    default a bind(com.wangjiegulu.a.a.a.a target) {
        return this;
    }

    default void showToast(String text) {
    }

    default void showLoadingDialog(String text) {
    }

    default void cancelLoadingDialog() {
    }
}
