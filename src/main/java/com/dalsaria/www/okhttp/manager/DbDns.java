/*
 * Resolves host names for OkHttp with the JVM's system resolver, returning every address found and
 * reporting a null name or a refused lookup as UnknownHostException.
 */
package com.dalsaria.www.okhttp.manager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

import okhttp3.Dns;

public class DbDns implements Dns {
    @Override
    public List<InetAddress> lookup(String hostname) throws UnknownHostException {
        if (hostname == null) throw new UnknownHostException("hostname == null");
        try {
            return Arrays.asList(InetAddress.getAllByName(hostname));
        } catch (SecurityException e) {
            // A lookup the security manager forbids is reported as an unknown host, so callers
            // only handle the exception type declared by Dns.
            UnknownHostException unknownHostException = new UnknownHostException(hostname);
            throw unknownHostException;
        }
    }
}
