/*
 * Game category screen contract: receives menu and content beans separately, plus a reload request
 * and a bare error state besides LoadingView's.
 */
package com.dalvino.mvp.base.view;

import com.dalvino.bean.PhoneGameContentBean;
import com.dalvino.bean.PhoneGameMenuBean;

/**
 * 游戏分类页
 *
 */
public interface PhoneGameView extends LoadingView  {
    /**
     * 重新加载所有游戏
     */
    void reloadGames();
     void showContent(PhoneGameContentBean gameContentBean);
     void showMenu(PhoneGameMenuBean gameMenuBean);

    void showError();
}
