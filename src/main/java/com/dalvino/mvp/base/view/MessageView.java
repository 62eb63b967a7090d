/*
 * View contract for a simple message box, shown or dismissed on top of loading states.
 */
package com.dalvino.mvp.base.view;

/**
 * 显示一个用于显示简单消息的框
 *
 */
public interface MessageView extends LoadingView{
    /**
     * 展示一段文本消息
     *
     * @param msg
     */
    void showMessage(String msg);

    void dismissMessage();
}
