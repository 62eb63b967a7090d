/*
 * Tests whether a device model string belongs to one of two model lists held by DeviceModelList:
 * the primary list comes from getHiSTBModels and the secondary one from getT2Models. A null or
 * empty model is rejected before either list is read. The single instance comes from a lazily
 * loaded holder class.
 */
package com.dalvino.helper;

import android.text.TextUtils;

import com.dalvino.helper.devices.DeviceModelList;

/**
 * 设备型号列表检测器
 */
public class ListChecker {

    private ListChecker() {
    }

    public static ListChecker getInstance() {
        return ListCheckerHolder.instance;
    }

    /**
     * 设备型号是否在主列表中
     *
     * @param model 设备型号
     * @return true：是。false：否
     */
    public boolean isInPrimaryList(String model) {
        return !TextUtils.isEmpty(model) && DeviceModelList.getInstance().getHiSTBModels().contains(model);
    }

    /**
     * 设备型号是否在次列表中
     *
     * @param model 设备型号
     * @return true：是。false：否
     */
    public boolean isInSecondaryList(String model) {
        return !TextUtils.isEmpty(model) && DeviceModelList.getInstance().getT2Models().contains(model);
    }

    private static class ListCheckerHolder {
        private static ListChecker instance = new ListChecker();
    }
}
