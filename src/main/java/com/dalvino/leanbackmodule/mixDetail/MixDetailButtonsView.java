/*
 * Drives the action buttons of a mix detail screen and keeps the download button in step with the
 * app's install and download state. updateDownloadState compares the installed package with the
 * versions in a MixDetailBean. It then either shows a fixed run label or takes its text from
 * DownloadAppStatusHelper, passing a listener that feeds later progress back into the download
 * button. setAppPackageName shows or hides the senior-setting button depending on the installed
 * package. The child-index getters assume the order download, cache clear, senior setting.
 */
package com.dalvino.leanbackmodule.mixDetail;

import android.text.TextUtils;
import android.view.View;

import com.dalvino.DalsaRiaStoreApplication;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.helper.AppUpdateHelper;
import com.dalvino.helper.DownloadAppStatusHelper;
import base.utils.PackageUtils;
import base.utils.TypeConvertUtil;

public class MixDetailButtonsView extends MixBaseLayout {
    private PureColorRoundRectProgressBar seniorSettingButton;
    private PureColorRoundRectProgressBar downloadButton;
    private PureColorRoundRectProgressBar cacheClearProgress;
    private String appPackageName;

    public View getDownloadView() {
        return getChildAt(0);
    }

    public View getCacheClearView() {
        return getChildAt(1);
    }

    public View getSeniorSettingView() {
        return getChildAt(2);
    }

    public void setDownloadText(String text) {
        downloadButton.setText(text);
    }

    public void setDownloadProgress(float progress, float max) {
        downloadButton.setProgress(progress, max);
    }

    public void showCacheClearButton() {
        if (cacheClearProgress != null) {
            cacheClearProgress.setVisibility(VISIBLE);
        }
    }

    /**
     * Gives null, never an empty string, when the button is absent or has no text.
     */
    public String getDownloadButtonText() {
        if (downloadButton != null && !TextUtils.isEmpty(downloadButton.getText())) {
            return downloadButton.getText();
        }
        return null;
    }

    public void setDownloadButtonFrontColor(int color) {
        if (downloadButton != null) {
            downloadButton.setFrontColor(color);
        }
    }

    public void setDownloadButtonBackColor(int color) {
        if (downloadButton != null) {
            downloadButton.setBackColor(color);
        }
    }

    /**
     * Nothing happens unless the bean, the current activity and the package name are all present.
     * An empty installed version name sends control to the status branch without the cache-clear
     * button.
     */
    public void updateDownloadState(MixDetailBean bean) {
        if (bean != null && CurrentActivity.getInstance() != null && !TextUtils.isEmpty(bean.packageName)) {
            String installedVersionName = PackageUtils.getVersionName(CurrentActivity.getInstance(), bean.packageName);
            if (!TextUtils.isEmpty(installedVersionName)
                    && !AppUpdateHelper.isNewerVersion(PackageUtils.getVersionCode(getContext(), bean.packageName),
                    bean.versionCode, installedVersionName, bean.versionName)) {
                // Installed and up to date
                setDownloadText("运行");
                showCacheClearButton();
                // The bar is filled only when PackageUtils.isInstalledVersion accepts
                // bean.versionName for this package.
                if (PackageUtils.isInstalledVersion(getContext(), bean.packageName, bean.versionName)) {
                    downloadButton.setProgress(100.0F, 100.0F);
                }
            } else {
                // The comparison is repeated, so an installed copy for which isNewerVersion
                // reports true also gets the cache-clear button.
                if (!TextUtils.isEmpty(installedVersionName)
                        && AppUpdateHelper.isNewerVersion(PackageUtils.getVersionCode(getContext(), bean.packageName),
                        bean.versionCode, installedVersionName, bean.versionName)) {
                    showCacheClearButton();
                }
                // A missing or non-numeric appId is passed as 0, and bean.downloadInfo must be
                // non-null here. Completion and install both fill the bar to 100 of 100.
                setDownloadText(DownloadAppStatusHelper.getInstance()
                        .getStatusText(bean.packageName, TypeConvertUtil.parseIntOrDefault(bean.downloadInfo.appId, 0),
                                bean.versionName, PackageUtils.getVersionCode(getContext(), bean.packageName),
                                bean.versionCode,
                                new DownloadAppStatusHelper.StatusListener() {
                                    @Override
                                    public void onProgress(int progress, int max) {
                                        MixDetailButtonsView.this.setDownloadProgress(progress, max);
                                    }

                                    @Override
                                    public void onComplete() {
                                        MixDetailButtonsView.this.setDownloadProgress(100.0F, 100.0F);
                                    }

                                    @Override
                                    public void onInstalled() {
                                        MixDetailButtonsView.this.setDownloadProgress(100.0F, 100.0F);
                                    }
                                }));
            }
        }
    }

    /**
     * The name is stored whether or not the button is shown; GONE also takes the button out of
     * layout.
     */
    public void setAppPackageName(String packageName) {
        appPackageName = packageName;
        if (PackageUtils.isPackageInstalled(DalsaRiaStoreApplication.getAppContext(), packageName)
                && PackageUtils.hasAppDetailsSettings(DalsaRiaStoreApplication.getAppContext(), packageName)) {
            seniorSettingButton.setVisibility(VISIBLE);
        } else {
            seniorSettingButton.setVisibility(GONE);
        }
    }

    protected MixDetailButtonsView() {
        super(null);
    }

}
