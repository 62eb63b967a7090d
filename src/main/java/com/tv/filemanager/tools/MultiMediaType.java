/*
 * Sorts a file into audio, video, image or APK by the lower-cased suffix of its name, and loads a
 * picture for it: a decoded bitmap for images, or the icon read from an APK archive. The audio,
 * video and image checks reject a null file, an empty file or one whose length cannot be read
 * before looking at the name. The public methods keep no state between calls.
 */
package com.tv.filemanager.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MultiMediaType {

	String methodName = "getBoolean";
	
	String getFileType="getFileType";
	String isAudioFileType ="isAudioFileType";
	String isVideoFileType = "isVideoFileType";
	String isImageFileType = "isImageFileType";

	Class<?> mMediaFile;
	Class<?> mMediaFileType;
	Method getFileTypeMethod;
	Method isAudioFileTypeMethod;
	Method isVideoFileTypeMethod;
	Method isImageFileTypeMethod;
	Field fileType;
	
	@SuppressLint("DefaultLocale")
	public boolean isAudioFile(File file) {
		// File.length() gives 0 both for an empty file and for one that does not exist, so both
		// are rejected; a failure reading the length also gives false rather than an exception.
		if (file == null)
			return false;
		try {
			if (file.length() == 0)
				return false;
		} catch (Exception e) {
			return false;
		}
		String tip = file.getName();

		// The name is lower-cased before each test, so "Track.MP3" matches; each suffix carries
		// its dot, so a bare name "mp3" does not.
		if (tip.toLowerCase().endsWith(".m4a")
				|| tip.toLowerCase().endsWith(".ac3")
				|| tip.toLowerCase().endsWith(".amr")
				|| tip.toLowerCase().endsWith(".ape")
				|| tip.toLowerCase().endsWith(".flac")
				|| tip.toLowerCase().endsWith(".mid")
				|| tip.toLowerCase().endsWith(".mp3")
				|| tip.toLowerCase().endsWith(".ogg")
				|| tip.toLowerCase().endsWith(".ar")
				|| tip.toLowerCase().endsWith(".wav")
				|| tip.toLowerCase().endsWith(".amr")
				|| tip.toLowerCase().endsWith(".wma")
				|| tip.toLowerCase().endsWith(".aac")
				|| tip.toLowerCase().endsWith(".awb")
				|| tip.toLowerCase().endsWith(".smf")
				|| tip.toLowerCase().endsWith(".imy")) {
			return true;
		} else {
			return false;
		}

	}
	
	
	@SuppressLint("DefaultLocale")
	public boolean isVideoFile(File file){
		if (file == null)
			return false;
		try {
			if (file.length() == 0)
				return false;
		} catch (Exception e) {
			return false;
		}
		String tip = file.getName();

		if (tip.toLowerCase().endsWith(".mp4")
				|| tip.toLowerCase().endsWith(".wmv")
				|| tip.toLowerCase().endsWith(".mpeg")
				|| tip.toLowerCase().endsWith(".m4v")
				|| tip.toLowerCase().endsWith(".3gp")
				|| tip.toLowerCase().endsWith(".3gpp")
				|| tip.toLowerCase().endsWith(".3g2")
				|| tip.toLowerCase().endsWith(".3gpp2")
				|| tip.toLowerCase().endsWith(".asf")) {
			return true;
		} else {
			return false;
		}
	}

	@SuppressLint("DefaultLocale") 
	public boolean isImageFile(File file){
		 if (file == null) return false;

		 try {
			 if (file.length() == 0) return false;
		 } catch (Exception e) {
			 return false;
		 }

		 String tip = file.getName();

		 if (
			 tip.toLowerCase().endsWith(".jpg") ||
			 tip.toLowerCase().endsWith(".jpeg") ||
			 tip.toLowerCase().endsWith(".gif") ||
			 tip.toLowerCase().endsWith(".png") ||
			 tip.toLowerCase().endsWith(".bmp") ||
			 tip.toLowerCase().endsWith(".wbmp")
			) {
			 return true;
		 } else {
			 return false;
		 }

	}
	
	
	@SuppressLint("DefaultLocale")
	public boolean isApkFile(File file){
		// Unlike the other checks this one ignores length and existence, and it trims the name
		// first, so "app.apk " with trailing spaces still counts.
		if(file==null) return false;
		String tip = file.getName();
		tip = tip.trim();
        if (tip.toLowerCase().endsWith(".apk")) {
            return true;
        } else {
            return false;
        }
	}
	
	/**
	 * 图片等
	 * @param file
	 * @return
	 */
	public Bitmap getBitmapIcon(File file){
		// BitmapFactory returns null for a file it cannot decode, so non-image files give null
		// rather than an exception; the file itself must not be null.
		return BitmapFactory.decodeFile(file.getPath());
	}
	
	public Drawable getApkIcon(String apkPath, Context context) {
		
		PackageManager pm = context.getPackageManager();
		
		// getPackageArchiveInfo parses an APK that need not be installed and gives null for a path
		// that is not a readable package, leaving the icon null.
		PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
		
		Drawable icon = null;
		
		if (info != null) {
			
			ApplicationInfo appInfo = info.applicationInfo;
			
			// Both source paths are pointed at the archive so the package manager loads the icon
			// resources from that file.
			appInfo.sourceDir = apkPath;
			appInfo.publicSourceDir = apkPath;
			
			icon = pm.getApplicationIcon(appInfo);
		}
		return icon;
	}
}
