package com.wangjiegulu.a.a.d;

/**
 * Stand-in for the MVP library's view type (shipped obfuscated with the app, served by no
 * registry): the marker every presenter's view implements and the Dagger graph passes around,
 * with the toast and loading calls the presenters make on their view.
 */
public interface a {

    /** Binds a listener (a presenter) to this view's lifetime. */
    a bind(com.wangjiegulu.a.a.a.a target);

    void showToast(String text);

    void showLoadingDialog(String text);

    void cancelLoadingDialog();
}
