/*
 * Answers questions about the build's channel name, as returned by PackageUtils.getChannel for the
 * application instance. Several checks compare that name with fixed channel strings, while
 * isInList and isRestrictedChannel test membership in the VendorNameList collection. The checker
 * keeps no state of its own, and its single instance is created lazily through a holder class.
 */
package com.dalvino.helper;

import com.dalvino.DalsaRiaStoreApplication;
import com.dalvino.helper.devices.VendorNameList;
import base.utils.PackageUtils;

/**
 * 渠道号检测器
 */
public class ChannelChecker {

    private ChannelChecker() {
    }

    public static ChannelChecker getInstance() {
        return ChannelCheckerHolder.instance;
    }

    /**
     * 渠道号是否在列表中
     *
     * @param vendorName 渠道号
     * @return true：是。false：否
     */
    public boolean isInList(String vendorName) {
        return VendorNameList.getInstance().getVendorNames().contains(vendorName);
    }


    /**
     * 是否为第一个合作渠道
     */
    public boolean isFirstPartnerChannel() {
        return "renyiping".equals(PackageUtils.getChannel(DalsaRiaStoreApplication.getInstance()));

    }

    /**
     * 是否为第二个合作渠道
     */
    public boolean isSecondPartnerChannel() {
        return "jinmaike".equals(PackageUtils.getChannel(DalsaRiaStoreApplication.getInstance()));

    }

    /**
     * 是否为任一合作渠道
     */
    public boolean isAnyPartnerChannel() {
        // Reads the channel up to twice and is true when it equals either of the two names tested
        // separately above.
        return "renyiping".equals(PackageUtils.getChannel(DalsaRiaStoreApplication.getInstance()))
                ||"jinmaike".equals(PackageUtils.getChannel(DalsaRiaStoreApplication.getInstance()));
    }


    /**
     * 是否为第二个合作渠道
     */
    public boolean matchesSecondPartnerChannel() {
        // Performs the same comparison as isSecondPartnerChannel.
        return "jinmaike".equals(PackageUtils.getChannel(DalsaRiaStoreApplication.getInstance()));

    }

    /**
     * Whether this build's channel is one of the partner vendors' (VendorNameList), whose boxes
     * get the restricted defaults.
     */
    public boolean isRestrictedChannel() {
        return isInList(PackageUtils.getChannel(DalsaRiaStoreApplication.getInstance()));
    }

    /**
     * The JVM initializes this holder on the first getInstance call, so creation is lazy and
     * thread-safe without explicit locking.
     */
    private static class ChannelCheckerHolder {
        private static final ChannelChecker instance = new ChannelChecker();
    }
}
