/*
 * Holds the fixed endpoint addresses, host names and a file path as public constants for the HTTP
 * layer to read.
 */
package com.dalsaria.www.okhttp.manager;

public class Urls {
    public static final String GET_URL = "http://203.0.113.10/android/dynamic.php";
    public static final String POST_URL = "http://search.example/Admin/appsou/souzm_more";
    /**
     * Built once by appending a fixed query string to GET_URL, so changing GET_URL also changes
     * the upload address.
     */
    public static final String UPLOAD_URL = GET_URL + "?" +
            "ctl=uploadpic&pcode=010110000&longitude=120.207427&latitude=30.195556&" +
            "devid=YOUR_DEVICE_ID&version=1.0&key=YOUR_API_KEY" +
            "&act=uploadedfile&name=&mod=mob&debug=1";
    public static final String path = "/storage/emulated/0/SNSF/Images/crop_1449732695721.png";
    public static final String NEW_HOST_URL = "download-new.example";
    public static final String OLD_HOST_URL = "download-old.example";
    public final static String UNREDIRECT_URLS = "http://update.example/apinew/update.php," ;
}
