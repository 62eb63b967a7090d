package com.nornezo.ad.vast.util;

/**
 * Addresses of the ad service; BuildTypeLoader may replace them from config_ad.properties.
 */
public class AdUrlBuildType {
    public static String VAST_SERVER = "http://ad-delivery.example/d/vast/3.0?";
}
