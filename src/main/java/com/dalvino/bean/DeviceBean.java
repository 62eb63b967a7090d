package com.dalvino.bean;

import java.io.Serializable;
import java.util.List;

/** Server data, filled by its parser or by Gson from the JSON keys of the same names. */
public class DeviceBean implements Serializable {
    public String deviceName;
    public String cpuModel;
    public String osVersion;
    public String androidVersion;
    public String resolution;
    public String memory;
    public String storage;
    public String macAddr;
    public String deviceId;

    public String getDeviceName() {
        return deviceName;
    }

    public String getCpuModel() {
        return cpuModel;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public String getResolution() {
        return resolution;
    }

    public String getMemory() {
        return memory;
    }

    public String getStorage() {
        return storage;
    }

    public String getMacAddr() {
        return macAddr;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
