/*
 * Mutable hosts. A GET retry rewrites HOST_URL to BACKUP_HOST_URL, and failures of URLs starting
 * with API_STATISTIC are kept from callbacks.
 */
package com.dalsaria.www.okhttp.config;

public class Urls {
    public static String API_STATISTIC = "http://stats.example";
    public static String HOST_URL = "http://api.example";
    public static String BACKUP_HOST_URL = "https://backup-api.example";
    public static void setDomain(String url1, String url2){
        HOST_URL = url1;
        BACKUP_HOST_URL = url2;
    }
}
