/*
 * Null-or-empty checks; a whitespace-only string counts as not blank.
 */
package com.sohu.cyan.android.sdk.util;

public class StringUtil {

	public static boolean isNotBlank(String str) {
		return str != null && !"".equals(str);
	}

	public static boolean isBlank(String str) {
		return str == null || "".equals(str);
	}
}
