/*
 * Drives a download list by binding each DownloadManagerBean to a DownloadManagerItemView with an
 * icon, name, size, status text, progress bar and selection mark. Alongside the shared backing
 * list it keeps a map from download id to bean, which the constructor, removeAt, removeObj and
 * clear update with the list so getItemByKey returns beans the list holds. A set of ids filled
 * through addToInstallingList replaces the status text queried from DownloadAppStatusUtils.
 * setInChoosenMode turns on choosing mode, clearing every selection on entry and showing each
 * row's selected or unselected mark.
 */
package com.dalvino.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import base.device.ScreenAdapter;

import com.coocaa.dalvino.R;
import com.dalsaria.www.image.ImageLoader;
import com.dalvino.Tool.DownloadAppStatusUtils;
import com.dalvino.Tool.Tools;
import com.dalvino.bean.DownloadManagerBean;
import com.dalvino.view.DownloadManagerItemView;
import com.dalvino.view.FProgress;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class DownloadManagerAdapter extends BaseAdapter {
    private Context context;

    /**
     * When true, getView shows each row's selection mark. Only setInChoosenMode writes it.
     */
    private boolean isInChoosenMode;

    /**
     * Maps DownloadBean.id to its bean. If two beans share an id, only the last one put is kept.
     */
    private HashMap<String, DownloadManagerBean> keyPostionMaps = new HashMap<String, DownloadManagerBean>();
    /**
     * Download ids whose rows show the installing text instead of the status from
     * DownloadAppStatusUtils.
     */
    private HashSet<String> installingList = new HashSet<String>();

    List<DownloadManagerBean> mData;

    public DownloadManagerAdapter(Context context, List<DownloadManagerBean> data) {
        this.context = context;
        mData = data;
        if (mData != null) {
            for (DownloadManagerBean item : mData) {
                keyPostionMaps.put(item.getDownloadBean().id, item);
            }
        }
    }

    /**
     * Removes the row at index from both the list and the map, then redraws. With a null mData,
     * getItem returns null and nothing happens. getItem runs outside the try, so an out-of-range
     * index still throws, while exceptions inside the removal are dropped.
     */
    public void removeAt(int index) {
        if (getItem(index) != null) {
            try {
                DownloadManagerBean objToDelete = ((DownloadManagerBean) mData.remove(index));
                if (objToDelete != null)
                    keyPostionMaps.remove(objToDelete.getDownloadBean().id);
                notifyDataSetChanged();
            } catch (Exception e) {
            }

        }
    }

    /**
     * Unlike removeAt this does not call notifyDataSetChanged, so the caller must trigger the
     * redraw. Exceptions, such as from a null obj, are dropped after the list removal has already
     * run.
     */
    public void removeObj(DownloadManagerBean obj) {
        try {
            if (getCount() > 0) {
                mData.remove(obj);
                keyPostionMaps.remove(obj.getDownloadBean().id);
            }
        } catch (Exception e) {
        }


    }

    @Override
    public int getCount() {

        return mData == null ? 0 : mData.size();

    }

    @Override
    public Object getItem(int position) {
        return mData == null ? null : mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns null for an id that is not in the map.
     */
    public Object getItemByKey(String key) {
        return keyPostionMaps.get(key);
    }

    public void addToInstallingList(String str) {
        if (!installingList.contains(str)) {
            installingList.add(str);
        }
    }

    public void clearInstallingList() {
        installingList.clear();
    }

    public void removeToInstallingList(String str) {
        if (installingList.contains(str)) {
            installingList.remove(str);
        }
    }

    /**
     * Empties the list and the map without notifying. With a null or empty list it does nothing.
     */
    public void clear() {
        if (getCount() > 0) {
            mData.clear();
            keyPostionMaps.clear();
        }
    }

    public boolean isInChoosenMode() {
        return isInChoosenMode;
    }


    /**
     * Leaving the mode keeps the beans' chosen flags. Both directions redraw the list, and
     * entering the mode needs a non-null mData.
     */
    public void setInChoosenMode(boolean isInChoosenMode) {
        this.isInChoosenMode = isInChoosenMode;
        //如DownloadManagerAdapter.isInChoosenMode为true，将全部自定义视图的isChoosen复位false
        if (this.isInChoosenMode) {
            for (DownloadManagerBean item : mData) {
                item.setChoosen(false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        DownloadManagerItemView itemView;
        ViewHolder holder;
        if (convertView == null) {

            // New rows are built in code at a 480 by 220 design size. Their children are fetched
            // through findView with the item view's enum ids, not by resource id.
            itemView = new DownloadManagerItemView(context, 480, 220);
            convertView = itemView;
            holder = new ViewHolder();
            holder.iv_icon = (ImageView) itemView.findView(DownloadManagerItemView.EnumDownloadItemViewID.view_tag_icon);
            holder.tv_fileSize = (TextView) itemView.findView(DownloadManagerItemView.EnumDownloadItemViewID.view_tag_fileSize);
            holder.tv_status = (TextView) itemView.findView(DownloadManagerItemView.EnumDownloadItemViewID.view_tag_statusText);
            holder.tv_title = (TextView) itemView.findView(DownloadManagerItemView.EnumDownloadItemViewID.view_tag_label);
            holder.progressBar = (FProgress) itemView.findView(DownloadManagerItemView.EnumDownloadItemViewID.view_tag_progressbar);
            holder.iv_tag = (ImageView) itemView.findView(DownloadManagerItemView.EnumDownloadItemViewID.view_tag_choosen);

            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DownloadManagerBean data = (DownloadManagerBean) getItem(position);


        ImageLoader.getInstance().load(data.getDownloadBean().icon, holder.iv_icon);
        holder.tv_fileSize.setText(Tools.FormetFileSize(data.getDownloadBean().totalLength));

        if (installingList.contains(data.getDownloadBean().id)) {
            holder.tv_status.setText("正在安装");
        } else {
            // The part of the name after the first hyphen is passed to the status lookup. For
            // "Foo-Bar-Baz" it is "Bar", and a name without a hyphen passes an empty string. The
            // id must parse as an int or NumberFormatException escapes getView.
            String baidupan = "";
            String[] subString = data.getDownloadBean().name.split("-");
            if (subString.length > 1) {
                baidupan = subString[1];
            }
            String tmp = DownloadAppStatusUtils.getInstance().getAppStatusText(data.getDownloadBean().packName, Integer.parseInt(data.getDownloadBean().id), baidupan, null);
            // 状态为“安装”时把进度设为已完成
            if (tmp != null && tmp.equals("安装")) {
                // This writes into the shared bean, so both the progress bar below and every later
                // bind show the download as complete.
                data.getDownloadBean().currentLength = data.getDownloadBean().totalLength;
            }
            holder.tv_status.setText(tmp);
        }


        try {
            // Only the first row's name is shortened: a name longer than six characters becomes
            // its first five plus "...", so "ABCDEFGH" shows as "ABCDE...". A name of six
            // characters or fewer stays whole. An exception here, such as from a null name, leaves
            // the title text the row had before.
            if (position == 0) {
                String name = data.getDownloadBean().name;
                if (name.length() > 6) {
                    holder.tv_title.setText(name.substring(0, 5) + "...");
                } else {
                    holder.tv_title.setText(name);
                }
            } else {
                holder.tv_title.setText(data.getDownloadBean().name);
            }


        } catch (Exception e) {

        }

        // totalLength is the bar's maximum and currentLength its value, so both must be in the
        // same units.
        holder.progressBar.setMax(data.getDownloadBean().totalLength);
        holder.progressBar.setProgress(data.getDownloadBean().currentLength);
        holder.progressBar.invalidate();

        // Outside choosing mode the mark is set INVISIBLE rather than GONE, so it still takes up
        // its space in the row.
        if (this.isInChoosenMode) {
            holder.iv_tag.setVisibility(View.VISIBLE);
            holder.iv_tag.setImageResource(data.isChoosen() ? R.drawable.sel : R.drawable.usel);
        } else {
            holder.iv_tag.setVisibility(View.INVISIBLE);
        }
        // The row size is reapplied on every bind, matching the 480 by 220 design size the item
        // view was built with.
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(ScreenAdapter.scale(480), ScreenAdapter.scale(220));
        convertView.setLayoutParams(lp);
        return convertView;
    }

    static class ViewHolder {

        ImageView iv_icon;
        TextView tv_title;
        TextView tv_status;
        TextView tv_fileSize;
        FProgress progressBar;
        ImageView iv_tag;

    }

}
