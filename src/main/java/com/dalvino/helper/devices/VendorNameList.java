/*
 * Singleton that returns a fixed list of four vendor name strings; getVendorNames builds a new
 * mutable list on each call, so edits by one caller never reach later calls.
 */
package com.dalvino.helper.devices;

import java.util.ArrayList;
import java.util.List;

public class VendorNameList {
    private VendorNameList() {
    }

    private static class SingletonHolder {
        private static final VendorNameList instance = new VendorNameList();
    }

    public static VendorNameList getInstance() {
        return SingletonHolder.instance;
    }

    public List<String> getVendorNames(){
        List<String> list = new ArrayList<>();
        list.add("xyou");
        list.add("renyiping");
        list.add("horion");
        list.add("tongxingzhe");
        return list;
    }

}
