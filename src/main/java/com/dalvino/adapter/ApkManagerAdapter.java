/*
 * Binds a list of ApkBean entries to ApkManagerItemView rows for a list view, showing icon, file
 * size, version name, label and an optional selection mark. getView builds each new row and its
 * ApkItemHolder once, caches the holder as the row's tag, and then refills the holder's views from
 * the bean for the position. The selectionMode flag is read while binding, so a row shows or hides
 * its mark when it is next bound after setSelectionMode.
 */
package com.dalvino.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.coocaa.dalvino.R;
import base.device.ScreenAdapter;
import com.dalvino.bean.ApkBean;
import com.dalvino.view.ApkManagerItemView;

import java.util.List;

/**
 * 应用管理适配器
 */
public class ApkManagerAdapter extends BaseAdapter {

	private Context context;
	private List<ApkBean> apks;
	/**
	 * When true, getView shows each row's selection icon as selected or unselected from the bean's
	 * choosen flag. When false, the icon is made invisible but still keeps its space.
	 */
	private boolean selectionMode;

	public ApkManagerAdapter(Context context, List<ApkBean> apks) {
		this.context = context;
		this.apks = apks;
	}
    
	public boolean isSelectionMode() {
		return selectionMode;
	}
	public int getCount() {
		return apks == null ? 0 : apks.size();
	}

	public Object getItem(int position) {
		return apks == null ? null : apks.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	public View getView(final int position, View convertView , ViewGroup parent){
		ApkManagerItemView view;
		ApkItemHolder vh;
		if(convertView == null){
			// New rows use 480 by 220 design units, and the list layout params use the same
			// numbers scaled to the screen.
			view = new ApkManagerItemView(context, 480, 220);
			convertView = view;
			convertView.setLayoutParams(new AbsListView.LayoutParams(ScreenAdapter.scaleWidth(480), ScreenAdapter.scaleWidth(220)));
			vh = new ApkItemHolder();
			vh.icon = (ImageView) view.getViewByTag(ApkManagerItemView.EnumApkItemViewID.view_tag_icon);
			vh.fileSize = (TextView) view.getViewByTag(ApkManagerItemView.EnumApkItemViewID.view_tag_fileSize);
			vh.verName = (TextView) view.getViewByTag(ApkManagerItemView.EnumApkItemViewID.view_tag_verName);
			vh.label = (TextView) view.getViewByTag(ApkManagerItemView.EnumApkItemViewID.view_tag_label);
			vh.selectedIcon = (ImageView) view.getViewByTag(ApkManagerItemView.EnumApkItemViewID.view_tag_choosen);
			convertView.setTag(vh);
		}else{
			vh = (ApkItemHolder) convertView.getTag();
		}

		ApkBean apk = (ApkBean) getItem(position);
		try {
			Drawable icon = apk.getIcon();
			// An icon taller or wider than 1024 pixels is replaced by the default drawable. Any
			// exception while reading the icon is printed, and the image view is left as it was.
			if(icon.getIntrinsicHeight() > 1024 || icon.getIntrinsicWidth() > 1024){
				vh.icon.setImageResource(R.drawable.rec_default);
			} else {
				vh.icon.setImageDrawable(icon);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		vh.fileSize.setText(apk.getFormatedFileSize());
		vh.verName.setText(apk.getVersionName());
		try {
			// Only the first row shortens its label. A label over six characters keeps its first
			// five characters plus "...", so a seven-character label shows five characters and the
			// ellipsis.
			if (position == 0) {
				CharSequence label = apk.getLabel();
				if (label.length() > 6) {
					vh.label.setText(label.subSequence(0, 5) + "...");
				} else {
					vh.label.setText(label);
				}
			}else{
				vh.label.setText(apk.getLabel());
			}
		} catch (Exception e) {
			e.printStackTrace();
			vh.label.setText("");
		}

		if(selectionMode){
			vh.selectedIcon.setVisibility(View.VISIBLE);
			vh.selectedIcon.setImageResource(apk.isChoosen() ? R.drawable.sel : R.drawable.usel);
		}else{
			vh.selectedIcon.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	
	public void setSelectionMode(boolean selectionMode) {
		this.selectionMode = selectionMode;
	}

	static class ApkItemHolder{

		ImageView icon;
		ImageView selectedIcon;
		TextView fileSize;
		TextView verName;
		TextView label;

	}
}
