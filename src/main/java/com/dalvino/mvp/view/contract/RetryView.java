package com.dalvino.mvp.view.contract;

/**
 * A screen that shows the state of a request over its content: a loading indicator, a retry
 * prompt with the error text, and an exit prompt.
 */
public interface RetryView {
    void showLoading();

    void hideLoading();

    void showRetryView(String info);

    void showExitView(String info);
}
