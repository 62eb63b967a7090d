/*
 * Shows each scanned app as a row with its icon, name, tag text and a status area, and lets the
 * user trust or uninstall it. getView reads the item's isDelete and isTrust flags to pick the
 * status look, and a true editMode overrides that look to show the trust and delete buttons. The
 * trust button updates the item in place and appends its package name to the comma-joined list in
 * the "whiteList" shared preferences. The delete button hands the package name to
 * AndroidUtil.clearInstallTask. Row layout and text sizes are set in code through LayoutUtils and
 * ScaleUtils on every bind.
 */
package com.dalvino.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.utils.AndroidUtil;

import com.dalvino.R;
import com.dalvino.activity.NewAnQuanActivity;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.bean.AppInfo_s;

import java.util.Arrays;
import java.util.List;

public class AppSafeAdapter extends BaseAdapter {
	private List<AppInfo_s> apps;
	private Context context; // 运行上下文
	/**
	 * When true, every row shows the trust and delete buttons and hides the status icon and text,
	 * whatever the item's flags say.
	 */
	private Boolean editMode = false;

	/**
	 * Two rows of the same five labels, picked by AppConfig.language, which must therefore be 0 or
	 * 1. Index 0 is the trusted status text, 1 the uninstalled status text, 2 the toast shown when
	 * a package name is empty, 3 the trust button text and 4 the delete button text.
	 */
	private String[][] labels = { { "安全", "已卸载", "未发现此应用!", "添加信任", "立即卸载" },
			{ "安全", "已卸載", "未發現此應用!", "添加信任", "立即卸載" } };

	public AppSafeAdapter(Context context, List<AppInfo_s> apps) {
		this.apps = apps;
		this.context = context;
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public Object getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new holder and a freshly inflated row are built on every call and convertView is
		// ignored, so the holder's views and the listeners below belong to this row only and
		// nothing carries over from a previous item.
		final AppItemHolder holder = new AppItemHolder();
		convertView = LayoutInflater.from(context).inflate(
				R.layout.activity_weixieapp_list_view, parent,false);
		holder.icon = convertView.findViewById(R.id.imgIco); // 图标
		holder.warningIcon = convertView.findViewById(R.id.img_jg);// 警告图标
		holder.labelText = convertView.findViewById(R.id.apk_name); // 标签
		holder.warningText = convertView.findViewById(R.id.tx_jinggao);// 警告状态
																					// 字体
		holder.statusButton = convertView.findViewById(R.id.tx_jgzt);// 警告状态
																					// 按钮
		holder.trustButton = convertView.findViewById(R.id.but_trust);// 信任按钮
		holder.deleteButton = convertView.findViewById(R.id.but_delete);// 删除按钮
		holder.rootLayout = convertView.findViewById(R.id.layout);// 根容器
		holder.doneLayout = convertView.findViewById(R.id.layout_done);// 按钮根容器
		holder.rootLayout.setLayoutParams(LayoutUtils.createScaledLayoutParams(0,
				0, -1, 140));

	    Build build = new Build();

		// 获取相应的元素，填充到view中
		final AppInfo_s item = (AppInfo_s) getItem(position);
		// isDelete is checked before isTrust, so an item flagged both ways shows the uninstalled
		// look. In both flagged cases the trust and delete buttons are removed; an unflagged item
		// keeps them and hides the status icon and text.
		if (item.isDelete) { // 手动卸载
			holder.warningIcon.setVisibility(View.VISIBLE);  //设置红色对勾可视化
			holder.statusButton.setVisibility(View.VISIBLE); //设置已卸载可视化
			holder.warningIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.img_xiezai));
			// 读取字体
			holder.statusButton.setText(labels[AppConfig.language][1]);
			// 删除和信任不可点击
			holder.deleteButton.setVisibility(View.GONE); //设置删除按钮为不可视化且不占空间
			holder.trustButton.setVisibility(View.GONE);
		} else if (item.isTrust) { // 信任设置
			holder.warningIcon.setVisibility(View.VISIBLE);  //设置对号可视化
			holder.statusButton.setVisibility(View.VISIBLE);
			holder.warningIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.img_xinren));

			// 读取字体
			holder.statusButton.setText(labels[AppConfig.language][0]);
			// 删除和信任不可点击
			holder.deleteButton.setVisibility(View.GONE);
			holder.trustButton.setVisibility(View.GONE);
		} else {
			holder.warningIcon.setVisibility(View.GONE);
			holder.statusButton.setVisibility(View.GONE);
		}

		// 编辑模式
		if (editMode) {
			holder.deleteButton.setVisibility(View.VISIBLE);
			holder.trustButton.setVisibility(View.VISIBLE);
			holder.warningIcon.setVisibility(View.GONE);
			holder.statusButton.setVisibility(View.GONE);
		}

		Drawable appICon = item.getAppIcon();
		final String pkgName = item.getPkgName();
		// 设置图标
		holder.icon.setImageDrawable(appICon);
		holder.warningText.setText(item.getApkTag());
		holder.warningText.setTextSize(ScaleUtils.scaleTextSp(27));
		// 名称
		holder.labelText.setText(item.getAppLabel());
		holder.labelText.setTextSize(ScaleUtils.scaleTextSp(40));

		holder.statusButton.setTextSize(ScaleUtils.scaleTextSp(30));
		holder.deleteButton.setTextSize(ScaleUtils.scaleTextSp(30));
		holder.trustButton.setTextSize(ScaleUtils.scaleTextSp(30));
		holder.statusButton.setFocusable(true);
		holder.deleteButton.setText(labels[AppConfig.language][4]);
		holder.trustButton.setText(labels[AppConfig.language][3]);

		// 列表第一项获取焦点
		if (position == 0 &&  NewAnQuanActivity.focusFirstItem) {
			// Row 0 takes focus on its delete button only while the shared
			// NewAnQuanActivity.focusFirstItem flag is set. The listener clears that flag on the
			// first focus change, whether gained or lost, so rebuilding row 0 later does not pull
			// focus back.
			holder.deleteButton.requestFocus();
			holder.deleteButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					NewAnQuanActivity.focusFirstItem = false;
				}
			});
		}

		// 删除按钮
		holder.deleteButton.setOnClickListener(v -> {
			// 如微信的包应该为 com.tencent.mm
			if (!TextUtils.isEmpty(pkgName)) {
				// A non-empty package name goes to AndroidUtil.clearInstallTask with this
				// adapter's context; an empty or null name only shows the index 2 label as a short
				// toast.
				AndroidUtil.clearInstallTask(context,pkgName);
			} else {
				Toast.makeText(context.getApplicationContext(),
						labels[AppConfig.language][2], Toast.LENGTH_SHORT)
						.show();
			}

		});

		// 信任按钮
		holder.trustButton.setOnClickListener(v -> {
			// Switches this row to the trusted look in place and marks the item as trusted, so a
			// rebuilt row keeps the trusted look.
			item.isTrust = true;
			holder.trustButton.setVisibility(View.GONE);
			holder.deleteButton.setVisibility(View.GONE);
			holder.warningIcon.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.img_xinren));
			// 读取字体
			holder.statusButton.setText(labels[AppConfig.language][0]);
			holder.warningIcon.setVisibility(View.VISIBLE);
			holder.statusButton.setVisibility(View.VISIBLE);

				// 添加信任
				// 信任列表中只存了信任的包名
				SharedPreferences preferences_whitelist = context
						.getSharedPreferences("whiteList", 0);
				// Mode 0 is Context.MODE_PRIVATE.
				SharedPreferences.Editor editor_whitelist = preferences_whitelist
						.edit();
				// The whitelist is one comma-joined string, and each trust appends ",pkg".
				// Starting from "", trusting com.a and then com.b stores ",com.a,com.b". A package
				// already in the list is not appended again.
				String pkg_name_whitelist_value = preferences_whitelist
						.getString("pkg_name", "");
				// The contains check compares whole entries after splitting, so a stored
				// ",com.a,com.b" becomes ["", "com.a", "com.b"] and trusting com.ab still appends
				// it rather than matching com.a.
				if (!Arrays.asList(pkg_name_whitelist_value.split(",")).contains(pkgName)) {
				editor_whitelist.putString(
						"pkg_name",
						pkg_name_whitelist_value + "," + pkgName);
				}
				// commit writes synchronously on the UI thread, and it runs even when nothing was
				// put.
				editor_whitelist.commit();
			
		});

		// Each call passes x, y, width and height to LayoutUtils.createScaledLayoutParams and runs
		// on every bind. The trust button at x 675 plus its width 196 ends at 871, where the
		// delete button starts, so the two sit side by side.
		holder.icon.setLayoutParams(LayoutUtils.createScaledLayoutParams(
				20, 20, 100, 100));
		holder.labelText
				.setLayoutParams(LayoutUtils.createScaledLayoutParams(145, 26, -1, -1));
		holder.doneLayout.setLayoutParams(LayoutUtils.createScaledLayoutParams(
				922, 20, 520, 100));
		holder.trustButton.setLayoutParams(LayoutUtils.createScaledLayoutParams(
				675, 20, 196, 113));
		holder.deleteButton.setLayoutParams(LayoutUtils.createScaledLayoutParams(
				871, 20, 196, 113));
		holder.warningText
				.setLayoutParams(LayoutUtils.createScaledLayoutParams(145, 90, 500, -1));
		holder.warningIcon.setLayoutParams(LayoutUtils.createScaledLayoutParams(
				5, 35, 31, 31));
		holder.statusButton.setLayoutParams(LayoutUtils.createScaledLayoutParams(
				0, 0, 510,100));

		return convertView;
	}
	
	/**
	 * Holds the looked-up views for one row. It is never stored as a tag, so it lives only as long
	 * as the click listeners that capture it.
	 */
	class AppItemHolder {
		ImageView icon; // 图标
		ImageView warningIcon;// 红色勾

		TextView labelText; // 标签

		TextView warningText;

		Button statusButton; // 卸载,确定

		Button trustButton;// 信任
		Button deleteButton;// 删除

		RelativeLayout rootLayout; // 根容器

		RelativeLayout doneLayout; // 安全 ，信任，和卸载的根容器

	}
}
