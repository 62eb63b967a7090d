package com.dalvino.uploadfile.core;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * The device's address on its network (first IPv4 address of an interface that is up and not the
 * loopback), sent with the store's statistics; empty when there is none.
 */
public class IpProvider {
    private static final IpProvider INSTANCE = new IpProvider();

    public static IpProvider getInstance() {
        return INSTANCE;
    }

    public String getIp() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | RuntimeException e) {
            return "";
        }
        return "";
    }
}
