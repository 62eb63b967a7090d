/*
 * Rights-query result fields; getDescription turns a null description into an empty string.
 */
package com.nornezo.sdk2playcontrol.bean;

public class UPMResultBean {
	public int code;
	public String description;
	public String uuid;

	public String getDescription() {
		return description == null ? "" : description;
	}

}
