/*
 * Builds a fixed-layout dialog that shows whether automatic app updates are on. It holds an icon,
 * a title, a hint line, a status text, a divider and two focusable buttons for turning the feature
 * on or off. All text comes from labels, picked by AppConfig.language when the views are created.
 * A later language change therefore only reaches the status text set through setState. Callers use
 * show to make the dialog visible with a given status, and the public fields give direct access to
 * the buttons, which carry fixed ids. D-pad focus moves only between the two buttons.
 */
package com.dalvino.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.base.utils.bitmap.ImageLoader2;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;

/**
 * 应用自动更新弹框
 */
public class AutoUpdateDialogView extends RelativeLayout {
	/**
	 * 打开应用自动更新按钮
	 */
	public FocusableTextButton openAutoUpdateButton;

	/**
	 * 关闭应用自动更新按钮
	 */
	public FocusableTextButton closeAutoUpdateButton;

	/**
	 * 升级图标
	 */
	public ImageView icon;

	/**
	 * 标题
	 */
	public TextView titleView;

	/**
	 * 更新提示
	 */
	public TextView subtitleView;

	/**
	 * 自动更新打开或者关闭
      */
	public TextView statusView;

	/**
	 * 分隔线
	 */
	public View divider;

	/**
	 * Row 0 is simplified and row 1 traditional Chinese, so AppConfig.language must be 0 or 1 or
	 * every lookup throws ArrayIndexOutOfBoundsException. Columns are: 0 title, 1 on status, 2 off
	 * status, 3 hint, 4 on-button text, 5 off-button text.
	 */
	private String[][] labels = {{"自动更新", "已开启", "已关闭", "应用需要更新时自动开始下载安装", "开启自动更新", "关闭自动更新"},
			{"自動更新", "已開啟", "已關閉", "應用需要更新時自動開始下載安裝", "開啟自動更新", "關閉自動更新"}};

	public AutoUpdateDialogView(Context context) {
		super(context);
		initViews(context);
	}

	private void initViews(Context context) {
		setBackgroundResource(R.drawable.gl_update_bg);
		icon = new ImageView(context);
		icon.setScaleType(ImageView.ScaleType.FIT_XY);
		icon.setImageBitmap(ImageLoader2.loadBitmapFromResource(R.drawable.icon_gengxin));
		addView(icon, LayoutUtils.createLayoutParams(25, 84, 84, 84, false));

		titleView = new TextView(context);
		titleView.setTextColor(0xffffffff);
		titleView.setText(labels[AppConfig.language][0]);
		ScaleUtils.setTextSize(titleView, 38);
		addView(titleView, LayoutUtils.createLayoutParams(112, 82, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false));

		subtitleView = new TextView(context);
		subtitleView.setTextColor(0x4cffffff);
		subtitleView.setText(labels[AppConfig.language][3]);
		ScaleUtils.setTextSize(subtitleView, 24);
		addView(subtitleView, LayoutUtils.createLayoutParams(113, 134, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false));

		statusView = new TextView(context);
		statusView.setTextColor(0xffffffff);
		// The status starts as the off text until show or setState replaces it.
		statusView.setText(labels[AppConfig.language][2]);
		ScaleUtils.setTextSize(statusView, 28);
		addView(statusView, LayoutUtils.createLayoutParams(710, 105, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false));

		divider = new View(context);
		divider.setBackgroundColor(0xff4e4e51);
		addView(divider, LayoutUtils.createLayoutParams(38, 187, 834, 2, false));

		openAutoUpdateButton = new FocusableTextButton(context);
		// Ids are assigned before the focus links below, which read them back through getId.
		openAutoUpdateButton.setId(R.id.update_app_update_open_auto_update);
		openAutoUpdateButton.setFs(32);
		openAutoUpdateButton.setCx(0.49249250f);
		openAutoUpdateButton.setCy(0.57692310f);
		openAutoUpdateButton.setUnFocusRes(R.drawable.liebiao_nav_focus2);
		openAutoUpdateButton.setFocusRes(R.drawable.liebiao_nav_focus);
		openAutoUpdateButton.setText(labels[AppConfig.language][4]);
		super.addView(openAutoUpdateButton, LayoutUtils.createLayoutParams(67, 221, 306, 146, false));

        closeAutoUpdateButton = new FocusableTextButton(context);
        closeAutoUpdateButton.setId(R.id.update_app_update_close_auto_update);
        closeAutoUpdateButton.setFs(32);
        closeAutoUpdateButton.setCx(0.49249250f);
        closeAutoUpdateButton.setCy(0.57692310f);
		closeAutoUpdateButton.setUnFocusRes(R.drawable.liebiao_nav_focus2);
		closeAutoUpdateButton.setFocusRes(R.drawable.liebiao_nav_focus);
        closeAutoUpdateButton.setText(labels[AppConfig.language][5]);
		super.addView(closeAutoUpdateButton, LayoutUtils.createLayoutParams(538, 221, 306, 146, false));

        // From the open button, left, up and down keep focus on it and right moves to the close
        // button. The close button leads only back left. Focus therefore cannot leave the pair by
        // D-pad.
        openAutoUpdateButton.setNextFocusLeftId(openAutoUpdateButton.getId());
        openAutoUpdateButton.setNextFocusUpId(openAutoUpdateButton.getId());
        openAutoUpdateButton.setNextFocusRightId(closeAutoUpdateButton.getId());
        openAutoUpdateButton.setNextFocusDownId(openAutoUpdateButton.getId());
        closeAutoUpdateButton.setNextFocusLeftId(openAutoUpdateButton.getId());
        closeAutoUpdateButton.setNextFocusUpId(closeAutoUpdateButton.getId());
        closeAutoUpdateButton.setNextFocusRightId(closeAutoUpdateButton.getId());
        closeAutoUpdateButton.setNextFocusDownId(closeAutoUpdateButton.getId());
	}

	/**
	 * 显示自动升级信息面板
	 * 
	 * @param isInstalled
	 *            true 已开启自动更新
	 */
	public void show(boolean isInstalled) {
		// Going through show rather than setVisibility alone keeps the status text in step with
		// isInstalled.
		setVisibility(View.VISIBLE);
		setState(isInstalled);
	}

	/**
	 * 隐藏自动升级信息面板
	 */
	public void hide() {
		// INVISIBLE keeps the dialog's space in the layout; isShowing then returns false.
		setVisibility(View.INVISIBLE);
	}

	/**
	 * 判断控件是否显示
	 * 
	 * @return true 显示
	 */
	public boolean isShowing() {
		return getVisibility() == View.VISIBLE;
	}

	/**
	 * true shows the on text and false the off text; the buttons and other views are left as they
	 * are.
	 */
	public void setState(boolean isInstalled) {
		if (isInstalled) {
			statusView.setText(labels[AppConfig.language][1]);
		} else {
			statusView.setText(labels[AppConfig.language][2]);
		}
	}
}
