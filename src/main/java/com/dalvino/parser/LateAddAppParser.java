/*
 * Deserialises the newly added apps response through JsonUtils.fromJson3. It then fills each
 * AppData's shared fields from its snake-case getters and marks whether the package is installed
 * and whether it has an update. Null input returns null, and a null bean or item list skips the
 * pass.
 */
package com.dalvino.parser;

import com.dalsaria.www.okhttp.parser.BaseParser;
import com.dalvino.DalsaRiaStoreApplication;
import com.dalvino.bean.AppData;
import com.dalvino.bean.LateAddAppBean;
import com.dalvino.helper.AppUpdateHelper;

import base.utils.JsonUtils;
import base.utils.PackageUtils;

public class LateAddAppParser extends BaseParser {

    @Override
    public Object parse(String data) {
        return parseLateAddApp(data);
    }

    /**********
     * 解析新增应用
     **********/
    public LateAddAppBean parseLateAddApp(String data) {

        if (data == null)
            return null;

        LateAddAppBean lateAddAppBean = JsonUtils.fromJson3(data, LateAddAppBean.class);

        // 补全通用字段并标记安装与更新状态
        if (lateAddAppBean != null && lateAddAppBean.getItems() != null)
            for (AppData appData : lateAddAppBean.getItems()) {
                // Copies values read under other names into the common fields appico, apptitle,
                // appsize, lastapp and downnum, overwriting whatever those held.
                appData.appico = appData.getApp_icon();
                appData.apptitle = appData.getApp_title();
                appData.appsize = appData.getApp_size();
                appData.lastapp = appData.getLast_app();
                appData.downnum = appData.down_num;

                // Install status is checked through the application context and update status
                // through the AppUpdateHelper singleton. Both checks use packname.
                appData.installed = PackageUtils.isPackageInstalled(DalsaRiaStoreApplication.getInstance(), appData.packname);
                appData.needupdate = AppUpdateHelper.getInstance().hasUpdate(appData.packname);
            }

        return lateAddAppBean;
    }
}
