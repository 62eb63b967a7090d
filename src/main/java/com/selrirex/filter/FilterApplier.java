package com.selrirex.filter;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.selrirex.model.AppSource;

/**
 * Turns an app's boot receiver on or off through the package manager. The system only lets a
 * privileged app change another app's components; a refusal counts as failure.
 */
public class FilterApplier {

	/**
	 * Sets the receiver of source enabled (state true) or disabled, and records the new state in
	 * source. Returns whether the package manager now reports the requested state.
	 */
	public static boolean apply(Context context, AppSource source, boolean state) {
		PackageManager pm = context.getPackageManager();
		ComponentName component = source.getComponent();
		try {
			pm.setComponentEnabledSetting(component, state ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
					: PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		} catch (SecurityException e) {
			return false;
		} catch (IllegalArgumentException e) {
			// the app or the receiver is gone
			return false;
		}
		if (isEnabled(pm, component, source.isEnabled()) != state) {
			return false;
		}
		source.setEnabled(state);
		return true;
	}

	/**
	 * Whether the component is enabled: the package manager's setting, or the manifest's
	 * (manifestEnabled) while the setting is the default.
	 */
	public static boolean isEnabled(PackageManager pm, ComponentName component, boolean manifestEnabled) {
		switch (pm.getComponentEnabledSetting(component)) {
			case PackageManager.COMPONENT_ENABLED_STATE_ENABLED:
				return true;
			case PackageManager.COMPONENT_ENABLED_STATE_DEFAULT:
				return manifestEnabled;
			default:
				return false;
		}
	}
}
