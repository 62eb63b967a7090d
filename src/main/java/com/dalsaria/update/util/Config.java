/*
 * Process-wide update settings in static fields, defaulting to false and null until assigned.
 */
package com.dalsaria.update.util;

public class Config {
    public static boolean isForced;
    public static String channel;
    public static boolean isEnabled;


}
