/*
 * Parcelable record of an AppSource, a label and an index. writeToParcel and the private Parcel
 * constructor must keep the same field order (source, label, index), with source written and read
 * through AppSource's own parcel methods. hashCode XORs the hashes of source and label and leaves
 * out index, so entries that differ only by index hash alike. Both source and label must be
 * non-null for hashCode and writeToParcel to work.
 */
package com.selrirex.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AppEntry implements Parcelable {
	public AppSource source;
	public String label;
	public int index;

	public AppEntry(AppSource source, String label, int index) {
		this.source = source;
		this.label = label;
		this.index = index;
	}

	@Override
	public int hashCode(){
		return source.hashCode()^label.hashCode();
	}
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		source.writeToParcel(out, flags);
		out.writeString(label);
		out.writeInt(index);
	}

	public static final Parcelable.Creator<AppEntry> CREATOR = new Parcelable.Creator<AppEntry>() {
		@Override
		public AppEntry createFromParcel(Parcel source) {
			return new AppEntry(source);
		}

		@Override
		public AppEntry[] newArray(int size) {
			return new AppEntry[size];
		}
	};

	private AppEntry(Parcel in) {
		source = AppSource.CREATOR.createFromParcel(in);
		label = in.readString();
		index = in.readInt();
	}
}
