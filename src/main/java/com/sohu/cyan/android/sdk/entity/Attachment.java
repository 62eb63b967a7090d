/*
 * Serializable record of one attachment: a numeric type, a url and a description.
 */
package com.sohu.cyan.android.sdk.entity;

import java.io.Serializable;

public class Attachment implements Serializable {
	private static final long serialVersionUID = -3962597227163732000L;
	public int type;
	public String url;
	public String description;
}
