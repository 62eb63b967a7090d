/*
 * Middle level of the app category tree: a named, identified group whose item list holds its
 * AppClassificationThreeLevelBean entries. Those entries are also Serializable, so a whole group
 * serializes together with its items.
 */
package com.dalvino.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AppClassificationTwoLevelBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String typename;
	private String id;
	/**
	 * Null until setItem is called, and toString then prints it as null.
	 */
	private ArrayList<AppClassificationThreeLevelBean> item;
	public String getId(){
		return id;
	}
	public ArrayList<AppClassificationThreeLevelBean> getItem() {
		return item;
	}

	public String getTypename() {
		return typename;
	}

	public void setId(String id){
		this.id=id;
	}
	public void setItem(ArrayList<AppClassificationThreeLevelBean> item) {
		this.item = item;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	@Override
	public String toString() {
		return "AppClassificationTwoLevelBean{" +
				"typename='" + typename + '\'' +
				", id='" + id + '\'' +
				", item=" + item +
				'}';
	}
}
