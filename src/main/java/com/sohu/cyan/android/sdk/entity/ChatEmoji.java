package com.sohu.cyan.android.sdk.entity;

/**
 * One face of the face panel: name is the key written as [/name] in a comment, path the asset
 * file of its picture.
 */
public class ChatEmoji {
	private String name;
	private String path;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
