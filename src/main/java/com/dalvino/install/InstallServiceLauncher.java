/*
 * Sends start and stop commands to InstallService as intents told apart by their action string.
 * startInstall attaches the InstallData as an extra and goes through ServiceUtil.
 */
package com.dalvino.install;

import android.content.Intent;

import com.dalsaria.www.okhttp.Utils.ServiceUtil;
import com.dalvino.DalsaRiaStoreApplication;
import com.dalvino.bean.InstallData;

public class InstallServiceLauncher {

    /**
     * 启动安装服务
     */
    public static void startInstall(InstallData fromIntent) {
        Intent intent = new Intent(DalsaRiaStoreApplication.getInstance(), InstallService.class);
        intent.setAction("com.dalsaria.dbmarket.action_submit");
        intent.putExtra("com.dalsaria.dbmarket.action_submit_param_entry", fromIntent);
        ServiceUtil.startService(DalsaRiaStoreApplication.getInstance(), intent);
    }

    /**
     * 关闭安装服务
     */
    public static void stopInstall() {
        Intent intent = new Intent(DalsaRiaStoreApplication.getInstance(), InstallService.class);
        intent.setAction("com.dalsaria.dbmarket.action_stop");
        // The stop request is also delivered through startService, so it reaches the service as a
        // command.
        DalsaRiaStoreApplication.getInstance().startService(intent);
    }

}
