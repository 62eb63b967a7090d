package com.tv.filemanager.bean;

import java.io.File;

/**
 * One entry of the file grid: the file, the name shown under its icon, and the type code that
 * ThirdView.GridAdapter.getFileIcon stores (128 picture, 129 apk, 130 music, 131 video, 132
 * folder, 133 unknown).
 */
public class FileBean {

	private File file;
	private String name;
	private int type;

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
