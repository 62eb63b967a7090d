package com.dalvino.mvp.model.imodel;

import android.content.Context;

import com.dalsaria.www.okhttp.callback.ResultCallback;
import com.dalvino.bean.UpdateAppDetailListBean;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.helper.AppUpdateHelper;
import com.dalvino.mvp.model.imodel.modelBean.NewUpdateBean;

import java.util.List;

/**
 * 更新接口
 */
public interface UpdateModel {
    /**
     * Item methods below are addressed by position. The one exception is ignoreApp, which takes a
     * package name.
     */
    String getUpdateUrl();

    /**
     * Read together with getUpdateUrl(). Neither takes arguments, so they report what the
     * implementation already holds.
     */
    String getUpdateVersion();

    /**
     * 检查更新
     *
     * @param context
     */
    void checkUpdate(Context context, AppUpdateHelper.ExtendedUpdateCallback data);

    /**
     * 获取更新列表
     */
    void fetchUpdateList(String url, ResultCallback<UpdateAppDetailListBean> resultCallback);

    /**
     * 展示更新列表
     *
     * @param updateAppDetailListBean 传入更新列表数据
     */
    void showUpdateList(UpdateAppDetailListBean updateAppDetailListBean, Context context);

    /**
     * 获取更新列表
     */
    List<NewUpdateBean> getUpdateList();

    /**
     * 获取更新项
     */
    NewUpdateBean getUpdateItem(int position);

    /**
     * 下载状态变化
     */
    void onDownloadChanged(DownloadEntry downloadEntry);

    /**
     * 启动下载
     *
     * @param position 下载项
     */
    void startDownload(int position);

    /**
     * 取消下载
     *
     * @param position 取消下载项
     */
    void cancelDownload(int position);

    /**
     * 继续下载
     *
     * @param position 继续下载项
     */
    void resumeDownload(int position, Context context);

    /**
     * 安装应用
     *
     * @param position 安装应用项
     */
    void installApp(int position, Context context);

    /**
     * 卸载应用
     *
     * @param position 卸载应用项
     */
    void uninstallApp(int position, Context context);

    /**
     * 忽略应用
     *
     * @param packageName 传入包名
     */
    void ignoreApp(String packageName);

    /**
     * 打开应用
     *
     * @param position 打开应用项
     */
    void openApp(int position, Context context);

}
