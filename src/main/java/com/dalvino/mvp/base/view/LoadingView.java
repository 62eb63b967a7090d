/*
 * Shared screen states: loading on or off, a no-data screen with a message, and a retry screen
 * with an error message.
 */
package com.dalvino.mvp.base.view;

public interface LoadingView extends BaseView {
    /**
     * 显示加载中的界面
     */
    void showLoading();

    /**
     * 隐藏加载中的界面
     */
    void hideLoading();

    /**
     * 显示没有数据的界面
     */
    void showNoData(String errorMsg);

    /**
     * 显示请求错误的界面
     */
    void showRetry(String errorMsg);
}
