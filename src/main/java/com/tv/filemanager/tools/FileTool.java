/*
 * Static file helpers: copyFile copies a file or a whole directory tree, deleteAll removes a file
 * or tree and toasts the outcome on FileManagerActivity, and moveFile renames a path. Toast text
 * comes from lang, with AppConfig.language choosing the row and the column choosing the message.
 */
package com.tv.filemanager.tools;

import base.utils.Logger;

import com.dalvino.base.utils.config.AppConfig;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.tv.filemanager.FileManagerActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileTool {
	private static String[][] lang = {
			{ "指定目录不存在:", "无法删除:", "删除成功"},
			{"指定目錄不存在:","無法刪除:", "刪除成功" },
			};
	
	/**
	 * 复制文件
	 */
	public static void copyFile(File sourceFile, File targetFile) {

		// Directories recurse into each child with the matching path under targetFile, and plain
		// files are streamed. Any failure surfaces as a RuntimeException, which stops the rest of
		// a tree copy.
		boolean isDir = sourceFile.isDirectory();// true代表 此路径名所表示的文件是一个目录，否则返回 false
		BufferedInputStream inBuff = null;
		BufferedOutputStream outBuff = null;
		// 区分file是文件还是文件夹,做相应处理
		if (isDir) {
			// 如果此抽象路径名表示的目录存在，则返回 true；否则返回 false
			if (!targetFile.exists()) {

				// mkdir creates only the last level, so the target's parent must already exist. A
				// folder that cannot be made fails the copy, as a file that cannot be written does.
				if (!targetFile.mkdir()) {// 创建该文件夹
					throw new RuntimeException(new IOException(targetFile.getPath() + " (mkdir failed)"));
				}
			}

			File[] files = null;
			files = sourceFile.listFiles();// 返回由此抽象路径名所表示的目录中的文件和目录的 File 对象数组
			if (null != files) {
				for (int i = 0; i < files.length; i++) {
					if (files[i].isDirectory()) {
						copyFile(new File(files[i] + "/"), new File(targetFile.getAbsolutePath() + "/"
								+ files[i].getName() + "/"));
					} else {
						copyFile(files[i], new File(targetFile.getAbsolutePath() + "/" + files[i].getName()));
					}
				}
			}

		} else {
			IOException failure = null;
			try {
				inBuff = new BufferedInputStream(new FileInputStream(sourceFile));

				// An existing target file is truncated and overwritten. Errors are printed and then
				// rethrown unchecked, and a partly written target is removed.
				outBuff = new BufferedOutputStream(new FileOutputStream(targetFile));
				// read returns -1 at the end, and only len bytes are written per pass; for
				// example, a 10000-byte file goes as 8192 bytes, then 1808.
				byte[] b = new byte[1024 * 8];
				int len = inBuff.read(b);
				while (len != -1) {
					outBuff.write(b, 0, len);
					len = inBuff.read(b);
				}
			} catch (FileNotFoundException e) {
				ThrowableExtension.printStackTrace(e);
				failure = e;
			} catch (IOException e) {
				ThrowableExtension.printStackTrace(e);
				failure = e;
			} finally {
				try {
					if (inBuff != null) {
						inBuff.close();
					}
					if (outBuff != null) {
						outBuff.close();
					}
				} catch (IOException e) {
					ThrowableExtension.printStackTrace(e);
					// A close error counts only when the copy itself succeeded, so the first cause
					// is kept.
					if (failure == null) {
						failure = e;
					}
				}
			}
			if (failure != null) {
				// outBuff is non-null only if this call opened the target, so a source that could
				// not be opened leaves an existing target untouched.
				if (outBuff != null) {
					targetFile.delete();
				}
				throw new RuntimeException(failure);
			}
		}
	}

	/**
	 * 递归删除目录的方法
	 * 
	 * @param file
	 *            要删除的目录
	 */
	public static void deleteAll(File file) {
		try {
			// A missing file gets this toast and then the failure toast below, since every delete
			// on it returns false.
			if (!file.exists()) {
				Logger.showToastOnMainThread(FileManagerActivity.getInstance(),lang[AppConfig.language][0] + file.getName());
			}

			// delete fails on a non-empty directory, so on failure the children are removed and
			// the delete is retried. Nested directories recurse, and each recursive call shows its
			// own toast.
			boolean flag = file.delete();
			if (!flag) {
				File[] files = file.listFiles();
				if (files != null) {
					for (int i = 0; i <= files.length - 1; i++) {
						if (files[i] != null) {
							if (files[i].isDirectory()) {
								deleteAll(files[i]);// 递归删除文件夹下的文件
							}
							files[i].delete();
						}
					}
				}
				flag = file.delete();
			}
			if (!flag) {
				Logger.showToastOnMainThread(FileManagerActivity.getInstance(), lang[AppConfig.language][1] + file.getName());
			}else{
				Logger.showToastOnMainThread(FileManagerActivity.getInstance(), lang[AppConfig.language][2]);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 移动文件
	 */
	public static void moveFile(String src, String des) {
		File file = new File(src);
		file.renameTo(new File(des));
	}

	/**
	 * 移动文件
	 */
	public static void moveFile(File src, File des) {
		src.renameTo(des);
	}
}
