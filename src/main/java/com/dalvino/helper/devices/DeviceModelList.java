/*
 * Singleton that returns fixed lists of device model strings, building a new mutable list on every
 * call so each caller gets its own copy to change.
 */
package com.dalvino.helper.devices;

import java.util.ArrayList;
import java.util.List;

public class DeviceModelList {
    private DeviceModelList() {
    }

    /**
     * Holder class defers creating the instance until getInstance first touches it.
     */
    private static class SingletonHolder {
        private static DeviceModelList instance = new DeviceModelList();
    }

    public static DeviceModelList getInstance() {
        return SingletonHolder.instance;
    }

    public List<String> getHiSTBModels(){
        List<String> models = new ArrayList<>();
        models.add("HiSTBAndroidV5");
        return models;
    }

    public List<String> getT2Models(){
        List<String> models = new ArrayList<>();
        models.add("T2");
        return models;
    }

}
