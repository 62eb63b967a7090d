package com.dalvino.install;

/**
 * Reports when the install screen shows or hides. InstallController stores the value in
 * installerActive.
 */
public interface InstallListener {
    /**
     * 显示变动监听
     * @param show true 显示
     */
    void onInstallChanged(boolean show);
}
