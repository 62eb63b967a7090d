/*
 * Keeps a shared update version and URL on a lazily created singleton. Two static helpers reorder
 * update lists for display. arrangeIgnored tags each entry with an itemType and moves ignored
 * entries behind a divider entry. sortByInstalled groups items by their install and update state
 * on the device.
 */
package com.dalvino.leanbackmodule.update;

import android.content.Context;

import base.utils.PackageUtils;
import base.utils.SystemUtil;

import com.dalvino.helper.AppUpdateHelper;
import com.dalvino.mvp.model.imodel.modelBean.NewUpdateBean;

import java.util.ArrayList;
import java.util.List;

public class UpdateManager {

    private String updateVersion;
    private String updateUrl;
    private UpdateManager() {
    }

    public static UpdateManager getInstance() {
        return UpdateManagerHolder.INSTANCE;
    }

    /**
     * The holder class is initialized on the first getInstance call, which gives lazy, thread-safe
     * creation through class loading.
     */
    private static class UpdateManagerHolder {
        private static UpdateManager INSTANCE = new UpdateManager();
    }

    //重新排布列表, 被忽略的项放在分隔项之后
    static List<NewUpdateBean> arrangeIgnored(List<NewUpdateBean> sourceList) {
        List<NewUpdateBean> stdList = new ArrayList<>();
        List<NewUpdateBean> ignoredList = new ArrayList<>();
        if (!SystemUtil.isEmpty(sourceList)) {
            for (NewUpdateBean bean : sourceList) {
                // Each bean's itemType is overwritten, so the passed-in beans are changed: normal
                // beans get 1, ignored beans get 3, and the divider gets 2.
                if (bean.isIgnore) {
                    bean.itemType = 3;
                    ignoredList.add(bean);
                } else {
                    bean.itemType = 1;
                    stdList.add(bean);
                }
            }
        }
        List<NewUpdateBean> resultList = new ArrayList<>();
        resultList.addAll(stdList);
        // The divider is added only when something is ignored, so [A, B ignored, C] becomes [A, C,
        // divider, B]. With nothing ignored the result holds only the normal beans, and null or
        // empty input gives an empty list.
        if (!SystemUtil.isEmpty(ignoredList)) {
            NewUpdateBean dividerBean = new NewUpdateBean(null);
            dividerBean.itemType = 2;
            resultList.add(dividerBean);
            resultList.addAll(ignoredList);
        }
        return resultList;
    }

    public static <T> List<T> sortByInstalled(Context context, List<T> result) {
        List<T> sortedList = new ArrayList<>();
        if (SystemUtil.isEmpty(result)) {
            return sortedList;
        }
        List<T> installedList = new ArrayList<>();
        List<T> needUpdateList = new ArrayList<>();
        List<T> notInstalledList = new ArrayList<>();
        for (T t : result) {
            // Items that are not a BaseUpdateDownBean are left out of the result.
            if (t instanceof BaseUpdateDownBean) {
                BaseUpdateDownBean updateDownBean = (BaseUpdateDownBean) t;
                if (PackageUtils.isPackageInstalled(context, updateDownBean.getPackName())) {
                    if (AppUpdateHelper.getInstance().hasUpdate(updateDownBean.getPackName())) {
                        needUpdateList.add(t);
                    } else {
                        installedList.add(t);
                    }
                } else {
                    notInstalledList.add(t);
                }
            }
        }
        // The order is not installed first, then installed with an update available, then
        // installed and up to date. Within each group the input order is kept.
        sortedList.addAll(notInstalledList);
        sortedList.addAll(needUpdateList);
        sortedList.addAll(installedList);
        return sortedList;
    }

    public  String getUpdateVersion() {
        return updateVersion;
    }

    public  void setUpdateVersion(String updateVersion) {
        this.updateVersion = updateVersion;
    }

    public  String getUpdateUrl() {
        return updateUrl;
    }

    public  void setUpdateUrl(String updateUrl){
        this.updateUrl = updateUrl;
    }
}
