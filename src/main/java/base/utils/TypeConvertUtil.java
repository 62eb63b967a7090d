/*
 * Static helpers that turn strings into numbers with a fallback and format boxed values as text,
 * mapping null to an empty string. They also decode UTF-8 bytes and read list items without index
 * errors. The three shared DecimalFormat patterns print every integer digit without grouping, with
 * at most zero, two or one fraction digits, and drop trailing zeros.
 */
package base.utils;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class TypeConvertUtil {

	public static final NumberFormat wholeNumberFormat = new DecimalFormat("####");
	public static final NumberFormat twoDecimalFormat = new DecimalFormat("###.##");
	public static final NumberFormat oneDecimalFormat = new DecimalFormat("###.#");

	/**
	 * 将string强制转换为int类型
	 */
	public static int parseIntOrDefault(String str, int dv) {
		// Any exception, whether from a null or a non-numeric string, is logged with its message
		// and yields dv. The long and float parsers follow the same pattern, so "12a" returns dv
		// in each.
		try {
			return Integer.parseInt(str);
		} catch (Exception e) {
			Logger.error("TypeConvertUtil", e.getMessage());
		}
		return dv;
	}

	public static long parseLongOrDefault(String str, long dv) {
		try {
			return Long.parseLong(str);
		} catch (Exception e) {
			Logger.error("TypeConvertUtil", e.getMessage());
		}
		return dv;
	}

	public static float parseFloatOrDefault(String str, float dv) {
		try {
			return Float.parseFloat(str);
		} catch (Exception e) {
			Logger.error("TypeConvertUtil", e.getMessage());
		}
		return dv;
	}

	public static String formatLong(Long value) {
		if(value == null) {
			return "";
		}else {
			return wholeNumberFormat.format(value);
		}
	}

	public static String formatInteger(Integer integer) {
		if(integer == null) {
			return "";
		}else {
			return wholeNumberFormat.format(integer);
		}
	}

	public static String formatBoolean(Boolean boolVal) {
		if(boolVal == null) {
			return "";
		}else {
			return String.valueOf(boolVal);
		}
	}

	public static String formatShort(Short shortVal) {
		if(shortVal == null) {
			return "";
		}else {
			return wholeNumberFormat.format(shortVal);
		}
	}
	
	public static String formatDouble(Double value) {
		if(value == null) {
			return "";
		}else {
			// Keeps at most two fraction digits and drops trailing zeros, so 3.10 gives "3.1" and
			// 2.0 gives "2".
			return twoDecimalFormat.format(value);
		}
	}


	public static String formatFloat(Float value) {
		if(value == null) {
			return "";
		}else {
			return oneDecimalFormat.format(value);
		}
	}
	
	/**
	 * byte数组转化成字符串
	 */
	public static String bytesToString(byte[] b) {
		if(b == null || b.length == 0) {
			return "";
		}
		try {
			return new String(b,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	/**
	 * 列表get，越界返回null
	 */
	public static <T> T getListItem(List<T> list, int position) {
		if (list != null) {
			// For an empty list, size() - 1 is -1, so every position is rejected. Null is returned
			// for that, for a null list, and for a stored null element.
			if (position >= 0 && position <= list.size() - 1) {
				return list.get(position);
			}
		}
		return null;
	}
}
