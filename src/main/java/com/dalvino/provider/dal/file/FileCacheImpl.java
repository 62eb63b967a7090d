/*
 * Implements the empty FileCache interface, only storing the constructor's path.
 */
package com.dalvino.provider.dal.file;

public class FileCacheImpl implements FileCache {

	 private static final String TAG = "b";
	 private String path = null;

	 public FileCacheImpl(String path) {
		this.path = path;
	 }
 }
