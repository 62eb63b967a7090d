/*
 * Parcelable holder of an app's package name, display name, selection flag and icon. The
 * PackageInfo constructor sets only packageName. writeToParcel writes packageName, appName and
 * selected (as 1 or 0), and the Parcel constructor reads them back in that order. The icon is not
 * parcelled, so a copy read back from a Parcel has a null icon. hashCode needs a non-null
 * packageName.
 */
package com.selrirex.model;

import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

public class AppInfo implements Parcelable {
	public String packageName;
	public boolean selected;
	public String appName;
	public Drawable icon;

	public AppInfo(PackageInfo pi) {
		packageName = pi.packageName;
	}
	@Override
	public int hashCode(){
		return packageName.hashCode();
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(packageName);
		out.writeString(appName);
		out.writeInt(selected?1:0);
	}

	public static final Parcelable.Creator<AppInfo> CREATOR = new Parcelable.Creator<AppInfo>() {
		@Override
		public AppInfo createFromParcel(Parcel source) {
			return new AppInfo(source);
		}

		@Override
		public AppInfo[] newArray(int size) {
			return new AppInfo[size];
		}
	};

	private AppInfo(Parcel in) {
		packageName = in.readString();
		appName = in.readString();
		selected = in.readInt()==1;
	}
}
