/*
 * Process-wide singleton holding one AutoStartPage; each switchScreen releases the previous page
 * before creating and returning a new one.
 */
package com.selrirex;

import com.selrirex.controller.AutoStartPage;

public class ScreenManager {
    private static ScreenManager instance;

    private AutoStartPage currentScreen;

    public static ScreenManager getInstance() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    public AutoStartPage switchScreen() {
        if (currentScreen != null) {
            currentScreen.release();
            currentScreen = null;
        }
        currentScreen = new AutoStartPage();
        return currentScreen;
    }

}
