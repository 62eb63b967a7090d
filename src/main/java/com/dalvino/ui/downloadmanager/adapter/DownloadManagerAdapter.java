/*
 * Adapts a list of DownloadManagerBean items to fixed-size download tiles. Beyond the base list it
 * keeps two pieces of state: editMode, which shows each row's selection icon, and installingIds,
 * the download ids that should read as installing. getView combines an item's download status,
 * these markers and its position to pick the status text, label, progress and selection icon.
 * Callers change the state through setEditMode and the marking methods.
 */
package com.dalvino.ui.downloadmanager.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import base.utils.SystemUtil;
import base.utils.TypeConvertUtil;

import com.dalvino.R;
import com.dalvino.adapter.BaseListAdapter;
import com.dalvino.base.utils.bitmap.ImageLoader;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.downloader.entities.DownloadStatus;
import com.dalvino.helper.DownloadAppStatusHelper;
import com.dalvino.bean.DownloadManagerBean;
import com.dalvino.view.BaseProgressView;
import com.dalvino.view.DownloadManagerItemView;

import java.util.HashSet;
import java.util.List;

/**
 * 下载管理适配器
 *
 */

public class DownloadManagerAdapter extends BaseListAdapter<DownloadManagerBean> {
    /**
     * False until setEditMode is called; getView reads it for every row.
     */
    private boolean editMode;

    // 安装队列中的downloadId
    private HashSet<String> installingIds = new HashSet<>();

    /**
     * The list and context go to BaseListAdapter, whose getItems and context the methods below
     * use.
     */
    public DownloadManagerAdapter(List<DownloadManagerBean> list, Context context) {
        super(list, context);
    }

    public void removeItem(DownloadManagerBean item) {
        // Removes the first equal item when the list is not empty, and any exception from the
        // remove is swallowed. It does not call notifyDataSetChanged, so the caller must refresh
        // the list.
        try {
            if (getCount() > 0) {
                super.getItems().remove(item);
            }
        } catch (Exception e) {
        }
    }

    public DownloadManagerBean findById(String mDownloadId) {
        // A null or empty id finds nothing. Otherwise it returns the first item whose download id
        // equals the given id, or null when none does.
        if (TextUtils.isEmpty(mDownloadId)) {
            return null;
        }

        for (DownloadManagerBean downloadManagerBean : getItems()) {
            if (mDownloadId.equals(downloadManagerBean.getDownloadBean().id)) {
                return downloadManagerBean;
            }
        }

        return null;
    }

    public void markInstalling(String downloadId) {
        // The set ignores duplicates. A marked id only changes the row text once that download's
        // status is completed, and nothing is redrawn until the next refresh.
        installingIds.add(downloadId);
    }

    public void clearInstalling() {
        // clear below only empties the base list, so markers survive a list reset unless this is
        // called.
        installingIds.clear();
    }

    public void unmarkInstalling(String downloadId) {
        installingIds.remove(downloadId);
    }

    @Override
    public void clear() {
        super.clear();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Entering edit mode unchecks every item so a new selection starts empty, while leaving it
        // keeps the flags. Either way the list is redrawn so the icons appear or vanish.
        if (this.editMode) {
            List<DownloadManagerBean> entityList = super.getItems();
            for (DownloadManagerBean downloadEntity : entityList) {
                downloadEntity.setChoosen(false);
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new tile is built only when no view is recycled. It is sized 480 by 220 through
        // ScaleUtils.scaleFit, and its child views are cached in the tag; a recycled view reuses
        // its cached holder.
        if (null == convertView) {
            convertView = new DownloadManagerItemView(context, 480, 220);
            convertView.setLayoutParams(new AbsListView.LayoutParams(ScaleUtils.scaleFit(480), ScaleUtils.scaleFit(220)));

            holder = new ViewHolder();
            holder.icon = (ImageView) ((DownloadManagerItemView) convertView)
                    .findItemView(DownloadManagerItemView.EnumDownloadItemViewID.view_tag_icon);
            holder.fileSize = (TextView) ((DownloadManagerItemView) convertView)
                    .findItemView(DownloadManagerItemView.EnumDownloadItemViewID.view_tag_fileSize);
            holder.statusText = (TextView) ((DownloadManagerItemView) convertView)
                    .findItemView(DownloadManagerItemView.EnumDownloadItemViewID.view_tag_statusText);
            holder.label = (TextView) ((DownloadManagerItemView) convertView)
                    .findItemView(DownloadManagerItemView.EnumDownloadItemViewID.view_tag_label);
            holder.progressBar = (BaseProgressView) ((DownloadManagerItemView) convertView)
                    .findItemView(DownloadManagerItemView.EnumDownloadItemViewID.view_tag_progressbar);
            holder.selectedIcon = (ImageView) ((DownloadManagerItemView) convertView)
                    .findItemView(DownloadManagerItemView.EnumDownloadItemViewID.view_tag_choosen);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DownloadManagerBean downloadEntity = getItem(pos);

        // show icon
        ImageLoader.loadImage(downloadEntity.getDownloadBean().icon, holder.icon);
        holder.fileSize.setText(SystemUtil.formatFileSize(downloadEntity.getDownloadBean().totalLength));

        // A row reads as installing only when its id is marked and its status is completed. A
        // marked id that is still downloading shows the normal status text.
        boolean installing = installingIds.contains(downloadEntity.getDownloadBean().id) && downloadEntity.getDownloadBean().status == DownloadStatus.completed;

        if (installing) {
            holder.statusText.setText("正在安装");
        } else {
            String appName = "";
            String[] nameParts;
            String name = downloadEntity.getDownloadBean().name;
            if (!TextUtils.isEmpty(name)) {

                // The app name is the second part of the name split on "-": "pkg-Game-v2" gives
                // "Game". A name with no dash, or an empty name, leaves it empty.
                nameParts = name.split("-");
                if (nameParts.length > 1) {
                    appName = nameParts[1];
                }
            }

            // The id is trimmed and parsed, falling back to 0: " 42 " gives 42 and "abc" gives 0.
            String btnTxt = DownloadAppStatusHelper.getInstance().getStatusText(downloadEntity.getDownloadBean().packName, TypeConvertUtil.parseIntOrDefault(downloadEntity.getDownloadBean().id
                    .trim(), 0), appName, null, null, null);
            // When the status text is "安装", the bean's currentLength is set to totalLength, so the
            // progress bar below draws full.
            if (btnTxt != null && btnTxt.equals("安装")) {
                downloadEntity.getDownloadBean().currentLength = downloadEntity.getDownloadBean().totalLength;
            }
            holder.statusText.setText(btnTxt);
        }

        // show label
        try {
            // Only the first item shortens names longer than 6 characters, to 5 plus "...":
            // "ABCDEFGH" gives "ABCDE...". A null name clears the label.
            if (pos == 0) {
                String name = downloadEntity.getDownloadBean().name;
                if (name != null && name.length() > 6) {
                    // "..."方式
                       holder.label.setText(name.substring(0,5) + "...");
                } else {
                    holder.label.setText(name);
                }
            } else {
                holder.label.setText(downloadEntity.getDownloadBean().name);
            }
        } catch (Exception e) {
        }

        // Max is totalLength and progress is currentLength; invalidate then requests a redraw with
        // both values.
        holder.progressBar.setMax(downloadEntity.getDownloadBean().totalLength);
        holder.progressBar.setProgress(downloadEntity.getDownloadBean().currentLength);
        holder.progressBar.invalidate();

        // show selection status
        if (editMode) {
            holder.selectedIcon.setVisibility(View.VISIBLE);
            holder.selectedIcon.setImageResource(downloadEntity.isChoosen() ? R.drawable.sel : R.drawable.usel);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the tile layout does not shift
            // when edit mode toggles.
            holder.selectedIcon.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    /**
     * Holds the six child views found once per tile and kept in the tile's tag.
     */
    static class ViewHolder {
        ImageView icon;
        TextView fileSize;
        TextView statusText;
        TextView label;
        BaseProgressView progressBar;
        ImageView selectedIcon;
    }
}
