/*
 * Deserialises a ranking response through JsonUtils.fromJson3, then sets each AppData's installed
 * and needupdate flags from its package name. Null input returns null, and a null bean or item
 * list skips the flag pass.
 */
package com.dalvino.parser;

import com.dalsaria.www.okhttp.parser.BaseParser;
import com.dalvino.DalsaRiaStoreApplication;
import com.dalvino.bean.AppData;
import com.dalvino.bean.TopListCommonBean;
import com.dalvino.helper.AppUpdateHelper;

import base.utils.JsonUtils;
import base.utils.PackageUtils;

/**
 * 排行版专用
 */
public class TopListParser extends BaseParser {


    @Override
    public Object parse(String data) {
        return parseTopList(data);
    }

    /**********
     * 获取TOP综合排行
     **********/
    public TopListCommonBean parseTopList(String data){

        if (data==null)
            return null;

        TopListCommonBean bean = JsonUtils.fromJson3(data,TopListCommonBean.class);

        // 标记安装与更新状态
        if (bean!=null&&bean.getItems()!=null)
            for (AppData appData : bean.getItems()) {
                // Both flags are keyed on packname. Install status comes from the application
                // context, and update status from the AppUpdateHelper singleton.
                appData.installed = PackageUtils.isPackageInstalled(DalsaRiaStoreApplication.getInstance(), appData.packname);
                appData.needupdate = AppUpdateHelper.getInstance().hasUpdate(appData.packname);
            }

        return bean;
    }
}
