package com.dalvino.Tool;

/** Names of downloaded files. */
public class TestUtils {

    /** The file name a download url is saved under: its last path segment, without the query. */
    public static String getFileName(String url) {
        if (url == null) {
            return "";
        }
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
