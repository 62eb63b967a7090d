/*
 * Wraps one server update record, an UpdateAppDetailBean, as a list item for the update screen. It
 * adds local state: the installed version, an ignore flag, a cancelling flag, an item type and a
 * DownloadEntry. Every getter works when the record is missing and returns null, 0 or "" instead.
 * Download support comes from two methods. createEmptyDownloadEntity builds a new entry from the
 * record's fields. getDownEntityFromDB loads the saved entry for the same app id from
 * DownloadDatabase.
 */
package com.dalvino.mvp.model.imodel.modelBean;

import android.content.Context;

import base.utils.SystemUtil;

import com.dalvino.bean.UpdateAppDetailBean;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.storage.DownloadDatabase;
import com.dalvino.leanbackmodule.update.BaseUpdateDownBean;

public class NewUpdateBean extends BaseUpdateDownBean {
    private UpdateAppDetailBean updateAppDetailBean;
    @Deprecated
    public DownloadEntry downEntity;
    /**
     * Defaults to "" instead of null until setLocalVersion is called, so callers can compare it
     * without a null check.
     */
    private String localVersion = "";
    /**
     * Public and also exposed through isIgnore/setIgnore, so code may read or write it either way.
     */
    public boolean isIgnore;//是否添加到忽略列表
    /**
     * Set through the setCancelling override, so the shared update-download base class can mark an
     * item while its download is being cancelled.
     */
    public boolean isCancelling = false;//是否正在取消下载
    public int itemType = 0;

    public NewUpdateBean(UpdateAppDetailBean updateAppDetailBean) {
        this.updateAppDetailBean = updateAppDetailBean;
    }

    public UpdateAppDetailBean getUpdateAppDetailBean() {
        return updateAppDetailBean;
    }

    public void setUpdateAppDetailBean(UpdateAppDetailBean updateAppDetailBean) {
        this.updateAppDetailBean = updateAppDetailBean;
    }

    @Deprecated
    public DownloadEntry getDownEntity() {
        return downEntity;
    }

    @Deprecated
    public void setDownEntity(DownloadEntry downEntity) {
        this.downEntity = downEntity;
    }

    /**
     * Each of these getters returns null when no record is wrapped (getPfen returns 0). The
     * base-class overrides further down return "" in that case.
     */
    public String getAppId() {
        return updateAppDetailBean != null ? updateAppDetailBean.getAppid() : null;
    }

    public String getAppTitle() {
        return updateAppDetailBean != null ? updateAppDetailBean.getApptitle() : null;
    }

    public String getAppPackName() {
        return updateAppDetailBean != null ? updateAppDetailBean.getBaoming() : null;
    }

    public String getAppIcon() {
        return updateAppDetailBean != null ? updateAppDetailBean.getAppico() : null;
    }

    public String getUpdateTime() {
        return updateAppDetailBean != null ? updateAppDetailBean.getLastapp() : null;
    }

    public String getUpdateContent() {
        return updateAppDetailBean != null ? updateAppDetailBean.getUpinfo() : null;
    }

    public float getPfen() {
        return updateAppDetailBean != null ? updateAppDetailBean.getPfen() : 0;
    }

    public String getOnlineVersion() {
        return updateAppDetailBean != null ? updateAppDetailBean.getBanben() : null;
    }

    public String getAppSize() {
        return updateAppDetailBean != null ? updateAppDetailBean.getAppsize() : null;
    }

    public String getLocalVersion() {
        return localVersion;
    }

    public void setLocalVersion(String localVersion) {
        this.localVersion = localVersion;
    }

    public boolean isIgnore() {
        return isIgnore;
    }

    public void setIgnore(boolean ignore) {
        isIgnore = ignore;
    }

    /**
     * The base class identifies items by this string, so it is the same app id that getAppId
     * returns.
     */
    @Override
    public String getAppIdStr() {
        return getAppId();
    }

    /**
     * Looks up the stored entry by app id. The current downEntity is replaced only when a stored
     * row exists, otherwise it stays as it is.
     */
    public void getDownEntityFromDB(Context context) {
        DownloadEntry entry = DownloadDatabase.getInstance(context).queryById(getAppId());
        if (entry != null) {
            this.downEntity = entry;
            switch (entry.status) {
                default:
                    break;
            }
        }
    }

    @Override
    public DownloadEntry createEmptyDownloadEntity() {
        if (updateAppDetailBean != null) {
            return new DownloadEntry(updateAppDetailBean.getAppid(),
                    updateAppDetailBean.getDburl(),
                    updateAppDetailBean.getApptitle(),
                    updateAppDetailBean.getAppico(),
                    updateAppDetailBean.getBaoming(),
                    updateAppDetailBean.getMd5v(),
                    0, updateAppDetailBean.getReurl(), updateAppDetailBean.getReurl2());
        } else {
            return null;
        }
    }

    public boolean isCancelling() {
        return isCancelling;
    }

    @Override
    public void setCancelling(boolean cancelling) {
        isCancelling = cancelling;
    }

    @Override
    public String getPackName() {
        return updateAppDetailBean != null ? updateAppDetailBean.getBaoming() : "";
    }

    @Override
    public String getVersionName() {
        return updateAppDetailBean != null ? updateAppDetailBean.getBanben() : "";
    }

    /**
     * Returns "" when no record is wrapped. Otherwise the app code passes through Integer.valueOf
     * before it is turned back into text.
     */
    @Override
    public String getVersionCode() {
        return updateAppDetailBean != null ? String.valueOf(Integer.valueOf(updateAppDetailBean.getAppcode())) : "";
    }
}
