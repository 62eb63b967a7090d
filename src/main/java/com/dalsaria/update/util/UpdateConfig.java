/*
 * Process-wide storage settings, filled by the update service while savePath is null.
 */
package com.dalsaria.update.util;

public class UpdateConfig {
	public static boolean useExternalDir;
	public static boolean sdCardMounted;
	public static String savePath;
}
