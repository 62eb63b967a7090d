package com.selrirex.model;

import android.content.ComponentName;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One boot receiver of an installed app: the app, the receiver's class and whether the receiver is
 * enabled. Written to a parcel in the order app, class name, enabled.
 */
public class AppSource implements Parcelable {
	public AppInfo appInfo;
	public String className;
	private boolean enabled;

	public AppSource(AppInfo appInfo, String className, boolean enabled) {
		this.appInfo = appInfo;
		this.className = className;
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public ComponentName getComponent() {
		return new ComponentName(appInfo.packageName, className);
	}

	@Override
	public int hashCode() {
		return appInfo.hashCode() ^ className.hashCode();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		appInfo.writeToParcel(out, flags);
		out.writeString(className);
		out.writeInt(enabled ? 1 : 0);
	}

	public static final Parcelable.Creator<AppSource> CREATOR = new Parcelable.Creator<AppSource>() {
		@Override
		public AppSource createFromParcel(Parcel source) {
			return new AppSource(source);
		}

		@Override
		public AppSource[] newArray(int size) {
			return new AppSource[size];
		}
	};

	private AppSource(Parcel in) {
		appInfo = AppInfo.CREATOR.createFromParcel(in);
		className = in.readString();
		enabled = in.readInt() == 1;
	}
}
