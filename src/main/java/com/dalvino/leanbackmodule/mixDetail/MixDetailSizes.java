/*
 * Public static, non-final int sizes that any code can read or reassign.
 */
package com.dalvino.leanbackmodule.mixDetail;

public class MixDetailSizes {
	public static int widthLarge = 740;
	
	public static int heightSmall = 124;
	public static int marginLarge = 250;
	public static int marginSmall = 205;
	
}
