package com.sohu.cyan.android.sdk.util;

import java.util.Collection;

public class CollectionUtil {

	public static boolean isEmpty(Collection<?> c) {
		return c == null || c.isEmpty();
	}

	public static boolean isNotEmpty(Collection<?> c) {
		return !isEmpty(c);
	}

	/** The items' string forms joined by separator, e.g. [1, 2] and "," give "1,2". */
	public static String join(Collection<?> c, String separator) {
		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (Object o : c) {
			if (!first) {
				sb.append(separator);
			}
			first = false;
			sb.append(o);
		}
		return sb.toString();
	}
}
