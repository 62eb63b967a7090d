/*
 * A row view for an app list that shows one app's icon, its name cut to 12 characters, a status
 * label and an enable or disable button, all built in code from the first entry of the bound list.
 * init lays out the views once, bind fills them for a list position, and applyState switches the
 * button images and both texts between the enabled and disabled look. Tapping the button does not
 * change state here: it tags the button with the position and hands focus and confirmation to the
 * current screen.
 */
package com.dalvino.view.appitem;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.utils.PackageUtils;

import com.dalvino.R;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.bean.IntentFilterInfo;
import com.dalvino.view.Label;
import com.dalvino.view.MarqueeTextView;

import java.util.ArrayList;

public class AppListItem extends RelativeLayout {
	private ImageView iconView;
	private TextView titleView;
	private TextView hintView;
	private StateButton stateButton;
	private Label progressView;
	/**
	 * Row 1 holds the button's front image and row 0 its back image, and column 0 is used for the
	 * enabled look and column 1 for the disabled one.
	 */
	private int[][] drawableIds = { { R.drawable.atm_bt11, R.drawable.atm_bt12 }, { R.drawable.atm_bt11_f, R.drawable.atm_bt12_f } };
	/**
	 * Row is picked by AppConfig.language and column by meaning: 0 and 1 are the status texts, 2
	 * and 3 the button texts, and 4 the hint shown for system apps.
	 */
	private String[][] labelTexts = {
			{ "已启动", "已禁止", "禁止", "开启", "系统应用" },
			{ "已啟動", "已禁止", "禁止", "開啟", "系統應用" }};
	private boolean enabled;
	private String label;
	private ArrayList<IntentFilterInfo> items;
	private int position;// 当前数据在列表中的索引
	private boolean system;

	public AppListItem(Context context) {
		super(context);

		init(context);
	}

	private void init(Context context) {
		RelativeLayout container = new RelativeLayout(context);// 容器类布局
		container.setBackgroundResource(R.drawable.atm_item_bg);
		// Every child is placed inside this container, so the coordinates passed below are
		// relative to it, not to the row.
		super.addView(container, LayoutUtils.createParams(65, 0, 1095, 150));

		iconView = new ImageView(context);
		container.addView(iconView, LayoutUtils.createParams(20, 15, 100, 100));

		titleView = new MarqueeTextView(context);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(ScaleUtils.scaleTextSize(40));
		container.addView(titleView, LayoutUtils.createParams(150, 30, 500, -1));

		hintView = new TextView(context);
		hintView.setTextColor(Color.parseColor("#ffbabec5"));
		// The hint stays hidden until bind finds a system app and calls showHint.
		hintView.setVisibility(INVISIBLE);
		hintView.setText(labelTexts[AppConfig.language][4]);
		hintView.setTextSize(ScaleUtils.scaleTextSize(22));
		container.addView(hintView, LayoutUtils.createParams(150, 85, -1, -1));

		progressView = new Label(context);
		progressView.setColor(0xffbabec5);
		progressView.setSize(ScaleUtils.scaleY(34));
		container.addView(progressView, LayoutUtils.createParams(695, 0, -1, -1));

		stateButton = new StateButton(context);
		stateButton.addTo(container, 810, 0, 279, 150);
		stateButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {// 抬起
					// On release the button's tag, set in bind as "abu-" plus the position, tells
					// the current screen which row to focus before confirm runs, so the current
					// screen decides what the tap does.
					CurrentActivity.getInstance().setFocus((String) stateButton.getTag());
					CurrentActivity.getInstance().getCurScr().confirm();
				}
				// Returning true consumes every touch action, including the down event, so the
				// button gets the rest of the gesture.
				return true;
			}
		});
	}

	public void showHint() {
		hintView.setVisibility(VISIBLE);
	}

	public void restoreLabel() {
		// Only labels longer than 12 characters were cut in bind, so shorter ones need no change;
		// bind must have run first or label is still null.
		if (label.length() > 12) {
			titleView.setText(label);
		}
	}

	public void shortenLabel() {
		if (label.length() > 12) {
			titleView.setText(label.substring(0, 12) + "...");
		}
	}

	/**
	 * Only items.get(0) is read, so the list must hold at least one entry; a null first entry
	 * leaves the row showing whatever it showed before.
	 */
	public void bind(ArrayList<IntentFilterInfo> items, int position) {
		this.items = items;
		this.position = position;

		IntentFilterInfo data = items.get(0);
		if (data != null) {
			system = data.componentInfo.packageInfo.isSystem;

			iconView.setImageDrawable(data.componentInfo.packageInfo.icon);

			label = data.componentInfo.packageInfo.packageLabel;

			if (label == null) {
				label = "应用";
				if (system) {
					label = "系统应用";
				}
			}
			// 正常长度显示截取处理
			titleView.setText(label.length() > 12 ? label.substring(0, 12) + "..." : label);

			this.enabled = data.componentInfo.isCurrentlyEnabled();
			// enabled keeps the component's own state even when the lines below repaint the row as
			// disabled, so getState can differ from what is shown.
			applyState(this.enabled);
			// 已停止运行
			if (enabled) {
				// A component can report itself enabled while its whole package is disabled; then
				// the row is drawn as disabled and the status label is overwritten with a fixed
				// text.
				if (!PackageUtils.isPackageEnabled(getContext(), data.componentInfo.packageInfo.packageName)) {
					applyState(false);
					progressView.setText("已停用");
					progressView.postInvalidate();
				}
			}

			if (system) {
				showHint();
			}
			stateButton.setTag("abu-" + position);
		}
	}

	/**
	 * Only the drawable ids and texts are set here; which of the two images StateButton actually
	 * draws depends on its own checked flag.
	 */
	public void applyState(boolean enable) {
		if (enable) {
			stateButton.setFontDrawableId(drawableIds[1][0]);
			stateButton.setBackDrawableId(drawableIds[0][0]);

			stateButton.setText(labelTexts[AppConfig.language][2]);
			progressView.setText(labelTexts[AppConfig.language][0]);

		} else {
			stateButton.setFontDrawableId(drawableIds[1][1]);
			stateButton.setBackDrawableId(drawableIds[0][1]);

			stateButton.setText(labelTexts[AppConfig.language][3]);
			progressView.setText(labelTexts[AppConfig.language][1]);
		}
		stateButton.postInvalidate();
		progressView.postInvalidate();
	}

	public ArrayList<IntentFilterInfo> getData() {
		return this.items;
	}

	public boolean getState() {
		return enabled;
	}

	/**
	 * Re-reads the first entry's current component state, so a toggle made elsewhere shows up
	 * without binding again; an empty list or null first entry is skipped.
	 */
	public void refreshState() {
		if (this.items != null && this.items.size() > 0 && this.items.get(0) != null) {
			this.enabled = this.items.get(0).componentInfo.isCurrentlyEnabled();
			applyState(this.enabled);
		}
	}
}
