/*
 * Groups the contracts of the download manager screen as three package-level interfaces:
 * DownloadView for the screen, DownloadListView for the list of downloads, and Presenter for the
 * logic. The presenter is tied to a DownloadListView through attachView and detachView, and
 * selectItem also takes one. Both view interfaces extend BaseView.
 */
package com.dalvino.ui.downloadmanager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;

import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.Tool.DownloadAppStatusUtils;

import com.dalvino.mvp.base.view.BaseView;
import com.dalvino.ui.downloadmanager.adapter.DownloadManagerAdapter;
import com.dalvino.bean.DownloadManagerBean;
import com.dalvino.ui.downloadmanager.bean.RecommendAppInDMBean;

import java.util.List;

public class DownloadManagerContract {
    interface DownloadView extends BaseView {
        void showMessageRes(int id);

        void showMessage(String message);

        /**
         * Annotated non-null: pass an empty list when there are no downloads.
         */
        void showDownloads(@NonNull List<DownloadManagerBean> downloadBeans);

        void updateEditState(boolean editable, int count);

        void dismissDialog();

        void displayRecommendApps(List<RecommendAppInDMBean.RecomandAppBean> appList);

        void showError(String error);

        void clearItems();

        void showWarning(String message);

        void reload();

        /**
         * Exposes the DownloadManagerAdapter that holds the items together with the edit and
         * installing state.
         */
        DownloadManagerAdapter getAdapter();

        Context getContext();
    }

    interface DownloadListView extends BaseView {
        void addHeaderView(View headerView);

        void bindList(AdapterView mContentView);

        void setAdapter(DownloadManagerAdapter mAdapter);

        void showItem(DownloadManagerBean downInfo);

        void showCount(int selCount);

        void showItems(List<DownloadManagerBean> downloadEntityList);

        void unbindList(AdapterView mContentView);

        /**
         * Takes a list position, as do the presenter's getItem and isPositionChecked.
         */
        DownloadManagerBean getListItem(int pos);

        void showRecommendApps(List<RecommendAppInDMBean.RecomandAppBean> appList);

        void showData(Object data);

        void showEntry(DownloadEntry mDownloadEntry);

        void showLoading();

        void hideLoading();

        void showEmpty();

        void hideEmpty();

        int getSelectedCount();
    }

    interface Presenter {
        boolean isPositionChecked(int pos);

        boolean isDownloadable(DownloadEntry downloadEntry);

        DownloadManagerBean getItem(int pos);

        boolean isEditMode();

        int getCount();

        void onDownloadButtonClick(DownloadEntry downloadEntry, DownloadAppStatusUtils.IDownloadButtonClickCallback iDownloadButtonClickCallback);

        void refresh();

        void loadDownloads();

        void deleteItem(DownloadManagerBean downInfo);

        void removeDownload(DownloadManagerBean mDownloadEntity);

        void selectItem(DownloadManagerBean downloadEntry, DownloadListView view);

        /**
         * The view given to attachView is annotated non-null, while detachView has no such
         * annotation.
         */
        void attachView(@NonNull DownloadListView view);

        void detachView(DownloadListView view);
    }
}
