package com.selrirex.controller;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyradex.cesu.util.LayoutParamsFactory;
import com.cyradex.cesu.util.ScreenAdapter;
import com.selrirex.BaseActivity;
import com.selrirex.filter.FilterApplier;
import com.selrirex.model.AppEntry;
import com.selrirex.model.AppInfo;
import com.selrirex.model.AppSource;
import com.selrirex.service.PermissionService;
import com.selrirex.view.BackgroundLayout;
import com.selrirex.view.FilterItemView;
import com.selrirex.view.ViewListAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The auto-start list: one row for every installed app that starts on boot (its boot receivers
 * together), with a button that turns the app's auto-start off or on through PermissionService.
 * System apps and this app itself are not listed.
 */
public class AutoStartPage extends Page {

	static final String TAG_PREFIX = "abu-";

	private static final String[] TEXTS = { "自启动管理", "没有开机自启动的应用" };

	private final ArrayList<FilterItemView> rows = new ArrayList<FilterItemView>();
	private final ListView listView;
	private final ViewListAdapter adapter;

	public AutoStartPage() {
		final BaseActivity activity = BaseActivity.getInstance();
		BackgroundLayout root = new BackgroundLayout(activity);

		TextView title = new TextView(activity);
		title.setTextColor(Color.WHITE);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenAdapter.scaleHeight(50));
		title.setText(TEXTS[0]);
		root.addView(title, LayoutParamsFactory.createLayoutParams(130, 60, 800, 80));

		ArrayList<View> views = new ArrayList<View>();
		ArrayList<ArrayList<AppEntry>> apps = loadApps(activity);
		for (int i = 0; i < apps.size(); i++) {
			FilterItemView row = new FilterItemView(activity);
			row.bind(apps.get(i), i);
			rows.add(row);
			views.add(row);
		}
		adapter = new ViewListAdapter(views);
		listView = new ListView(activity);
		listView.setDivider(null);
		listView.setSelector(android.R.color.transparent);
		listView.setItemsCanFocus(false);
		// keys go to the activity, which hands them to this page's key handler
		listView.setFocusable(false);
		listView.setAdapter(adapter);
		root.addView(listView, LayoutParamsFactory.createLayoutParams(300, 180, 1320, 860));

		if (rows.isEmpty()) {
			TextView empty = new TextView(activity);
			empty.setTextColor(0xffbabec5);
			empty.setGravity(Gravity.CENTER);
			empty.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenAdapter.scaleHeight(40));
			empty.setText(TEXTS[1]);
			root.addView(empty, LayoutParamsFactory.createLayoutParams(300, 480, 1320, 100));
		}

		view = root;
		focusTag = TAG_PREFIX + 0;
		keyHandler = new BaseKeyHandler() {
			@Override
			public void onConfirm() {
				int index = indexOf(getView());
				if (index < 0) {
					return;
				}
				FilterItemView row = rows.get(index);
				Intent intent = new Intent(activity, PermissionService.class);
				intent.putParcelableArrayListExtra("filterInfos", row.getData());
				intent.putExtra("state", !row.getState());
				activity.startService(intent);
			}

			@Override
			protected void onUp() {
				moveTo(indexOf(getView()) - 1);
			}

			@Override
			protected void onDown() {
				moveTo(indexOf(getView()) + 1);
			}
		};
		if (!rows.isEmpty()) {
			activity.waitFocus(focusTag);
		}
	}

	/**
	 * The apps to list, each as the entries of its boot receivers (enabled or not), in the order
	 * the package manager reports them. Skips system apps and the calling app.
	 */
	static ArrayList<ArrayList<AppEntry>> loadApps(BaseActivity context) {
		PackageManager pm = context.getPackageManager();
		Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
		List<ResolveInfo> receivers = pm.queryBroadcastReceivers(boot, PackageManager.GET_DISABLED_COMPONENTS);
		Map<String, ArrayList<AppEntry>> byApp = new LinkedHashMap<String, ArrayList<AppEntry>>();
		Map<String, AppInfo> infos = new LinkedHashMap<String, AppInfo>();
		if (receivers == null) {
			return new ArrayList<ArrayList<AppEntry>>();
		}
		for (ResolveInfo ri : receivers) {
			if (ri.activityInfo == null) {
				continue;
			}
			ApplicationInfo app = ri.activityInfo.applicationInfo;
			String pkg = ri.activityInfo.packageName;
			if (pkg.equals(context.getPackageName())
					|| (app != null && (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0)) {
				continue;
			}
			AppInfo info = infos.get(pkg);
			if (info == null) {
				try {
					info = new AppInfo(pm.getPackageInfo(pkg, 0));
				} catch (PackageManager.NameNotFoundException e) {
					continue;
				}
				info.appName = app != null ? String.valueOf(pm.getApplicationLabel(app)) : pkg;
				info.icon = app != null ? pm.getApplicationIcon(app) : null;
				infos.put(pkg, info);
				byApp.put(pkg, new ArrayList<AppEntry>());
			}
			ArrayList<AppEntry> entries = byApp.get(pkg);
			AppSource source = new AppSource(info, ri.activityInfo.name, FilterApplier.isEnabled(pm,
					new ComponentName(pkg, ri.activityInfo.name), ri.activityInfo.enabled));
			entries.add(new AppEntry(source, ri.activityInfo.name, entries.size()));
		}
		return new ArrayList<ArrayList<AppEntry>>(byApp.values());
	}

	private int indexOf(View focused) {
		if (focused == null || !(focused.getTag() instanceof String)) {
			return -1;
		}
		String tag = (String) focused.getTag();
		if (!tag.startsWith(TAG_PREFIX)) {
			return -1;
		}
		try {
			return Integer.parseInt(tag.substring(TAG_PREFIX.length()));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private void moveTo(int index) {
		if (index < 0 || index >= rows.size()) {
			return;
		}
		listView.setSelection(index);
		BaseActivity.getInstance().waitFocus(TAG_PREFIX + index);
	}

	/**
	 * Shows the result PermissionService reports for the entries of one row: on success the new
	 * states of those entries, on failure the row as it was. Called on the service's thread.
	 */
	public void updateItemState(final ArrayList<AppEntry> ret, final boolean update) {
		if (ret == null || ret.isEmpty()) {
			return;
		}
		view.post(new Runnable() {
			@Override
			public void run() {
				for (FilterItemView row : rows) {
					ArrayList<AppEntry> data = row.getData();
					if (data == null || data.isEmpty() || data.get(0).hashCode() != ret.get(0).hashCode()) {
						continue;
					}
					if (update) {
						for (AppEntry entry : data) {
							for (AppEntry done : ret) {
								if (done.hashCode() == entry.hashCode()) {
									entry.source.setEnabled(done.source.isEnabled());
								}
							}
						}
					}
					row.refresh();
				}
			}
		});
	}

	@Override
	public void release() {
		adapter.clear();
		rows.clear();
	}
}
