/*
 * Shows pending app updates in a list, each row an UpdateListItemView with title, version change,
 * icon, size and download state. getView first resets every state view to a default, then adjusts
 * it from the item's download entity status, and finally from its ignore flag, so later steps win
 * over earlier ones. Rows are recycled through a holder kept in the view tag.
 */
package com.dalvino.adapter;

import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.dalvino.base.utils.bitmap.ImageLoader;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.mvp.model.imodel.modelBean.NewUpdateBean;
import com.dalvino.view.UpdateListItemView;

import java.util.List;

public class UpdateAdapter extends BaseAdapter {

	private List<NewUpdateBean> updates;

	public UpdateAdapter(List<NewUpdateBean> updates) {
		this.updates = updates;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows nothing instead of failing.
		if (updates == null)
			return 0;
		return updates.size();
	}

	@Override
	public Object getItem(int position) {
		return getUpdate(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public NewUpdateBean getUpdate(int position) {
		return updates.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UpdateHolder holder = null;
		if (convertView == null) {
			holder = new UpdateHolder();
			// 第一步 创建一个自定义的UpdateListItemView
			UpdateListItemView dListItem = new UpdateListItemView(
					parent.getContext());
			convertView = dListItem;
			// The row size is fixed once, when the view is created; recycled rows keep it.
			dListItem.setLayoutParams(new AbsListView.LayoutParams(ScaleUtils.scaleX(480), ScaleUtils.scaleY(220)));
			holder.view = dListItem;
			convertView.setTag(holder);
		} else {
			holder = (UpdateHolder) convertView.getTag();
		}

		// 第二步 把View和数据绑定起来
		NewUpdateBean newUpdateBean = getUpdate(position);
		// 第一行 的内容
		holder.view.labelView.setText(newUpdateBean.getAppTitle());
		holder.view.setLabelTextSize(38);

		// A missing local version, either empty or the literal text "null", shows only the target
		// version. Otherwise both are shown, so local 1.0 and online 1.2 give "1.0 升级到 1.2".
		if (TextUtils.isEmpty(newUpdateBean.getLocalVersion()) || "null".equals(newUpdateBean.getLocalVersion())) {
			holder.view.versionView.setText("升级到 "
					+ newUpdateBean.getOnlineVersion());
		} else {
			holder.view.versionView.setText(newUpdateBean.getLocalVersion()
					+ " 升级到 " + newUpdateBean.getOnlineVersion());
		}
		
		holder.view.setVersionTextSize(24);
		ImageLoader.display(newUpdateBean
				.getAppIcon(), holder.view.icon);
		holder.view.sizeView.setText(newUpdateBean.getAppSize());
		holder.view.setSizeTextSize(24);

		// 默认全部不显示
		holder.view.zeroView.setVisibility(View.INVISIBLE);
		holder.view.progressBar.setVisibility(View.INVISIBLE);
		holder.view.sizeView.setVisibility(View.VISIBLE);
		holder.view.tagView.setVisibility(View.INVISIBLE);
		holder.view.sizeView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);

		// 再根据 downEntity 状态设置哪个显示
		if (newUpdateBean.getDownEntity() == null) {// 没有downEntity
			holder.view.progressBar.setVisibility(View.INVISIBLE);
			holder.view.sizeView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
			holder.view.sizeView.setVisibility(View.VISIBLE);
		} else {
			// 有DownEntity 根据状态设置
			switch (newUpdateBean.downEntity.status) {
			// A completed download strikes through the size and shows 0MB beside it. Downloading
			// and paused hide the size and show the bar at currentLength out of totalLength. Any
			// other status keeps the defaults.
			case completed:
				holder.view.sizeView.getPaint().setFlags(
						Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
				holder.view.zeroView.setText("0MB");
				holder.view.setZeroTextSize(24);
				holder.view.zeroView.setVisibility(View.VISIBLE);
				break;
			case downloading:
				holder.view.sizeView.setVisibility(View.INVISIBLE);
				holder.view.progressBar.setVisibility(View.VISIBLE);
				if (newUpdateBean.getDownEntity() != null) {
					holder.view.progressBar.setMax(newUpdateBean
							.getDownEntity().totalLength);
					holder.view.progressBar.setProgress(newUpdateBean
							.getDownEntity().currentLength);
				}
				break;
			case paused:
				holder.view.sizeView.setVisibility(View.INVISIBLE);
				holder.view.progressBar.setVisibility(View.VISIBLE);
				if (newUpdateBean.getDownEntity() != null) {
					holder.view.progressBar.setMax(newUpdateBean
							.getDownEntity().totalLength);
					holder.view.progressBar.setProgress(newUpdateBean
							.getDownEntity().currentLength);
				}
				break;
			}
		}

		// Ignored items override the download state: the tag shows, the bar hides and the size
		// returns unstruck, while a 0MB label set above stays visible.
		if (newUpdateBean.isIgnore()) {// 忽略该应用更新
			holder.view.tagView.setVisibility(View.VISIBLE);
			holder.view.progressBar.setVisibility(View.INVISIBLE);

			holder.view.sizeView.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
			holder.view.sizeView.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	private class UpdateHolder {
		UpdateListItemView view;
	}
}
