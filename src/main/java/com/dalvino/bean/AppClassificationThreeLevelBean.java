/*
 * Leaf entry of an app category tree holding typename, url, id and reid, which can be passed as a
 * Parcel or serialized. Only typename, url and id go through a Parcel, so an object rebuilt from
 * one has reid null and isempty false.
 */
package com.dalvino.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AppClassificationThreeLevelBean implements Serializable,Parcelable {
	private static final long serialVersionUID = 1L;
	/**
	 * Android uses this to rebuild objects from a Parcel and to make typed arrays of them.
	 */
	public static final Parcelable.Creator<AppClassificationThreeLevelBean> CREATOR = new Parcelable.Creator<AppClassificationThreeLevelBean>() {

		@Override
		public AppClassificationThreeLevelBean createFromParcel(Parcel source) {
			return new AppClassificationThreeLevelBean(source);
		}

		@Override
		public AppClassificationThreeLevelBean[] newArray(int size) {
			return new AppClassificationThreeLevelBean[size];
		}
	};
	private String typename;
	private String url;
	private String id;
	private String reid;
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written in the order typename, url, id, and the Parcel constructor reads them
		// in that same order; change both together or the fields will receive each other's values.
		dest.writeString(this.typename);
		dest.writeString(this.url);
		dest.writeString(this.id);
	}

	public AppClassificationThreeLevelBean() {
	}
	private boolean isempty;


	public String getId() {
		return id;
	}

	public String getReid() {
		return reid;
	}

	public String getTypename() {
		return typename;
	}

	public String getUrl() {
		return url;
	}

	public boolean isIsempty() {
		return isempty;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setIsempty(boolean isempty) {
		this.isempty = isempty;
	}

	public void setReid(String reid) {
		this.reid = reid;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Called only by CREATOR, with the reads matching the write order in writeToParcel.
	 */
	private AppClassificationThreeLevelBean(Parcel in) {
		this.typename = in.readString();
		this.url = in.readString();
		this.id = in.readString();
	}

	@Override
	public String toString() {
		return "AppClassificationThreeLevelBean{" +
				"typename='" + typename + '\'' +
				", url='" + url + '\'' +
				", id='" + id + '\'' +
				", reid='" + reid + '\'' +
				'}';
	}
}
