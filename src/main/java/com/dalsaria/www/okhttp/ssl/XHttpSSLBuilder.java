/*
 * Holds the hostname verifier, trust manager and socket factory for HTTPS connections. Each getter
 * first calls the abstract ensureSSLBuilder hook, so a subclass can fill the protected fields
 * lazily on first access. The getters then return the fields as they stand, which stay null if the
 * subclass assigns nothing.
 */
package com.dalsaria.www.okhttp.ssl;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

public abstract class XHttpSSLBuilder {
    /**
     * Subclasses assign these three inside ensureSSLBuilder; nothing else here sets them.
     */
    protected HostnameVerifier hostnameVerifier;
    protected X509TrustManager x509TrustManager;
    protected SSLSocketFactory sslSocketFactory;

    public HostnameVerifier getHostnameVerifier() throws KeyManagementException, NoSuchAlgorithmException {
        ensureSSLBuilder();
        return hostnameVerifier;
    }

    public SSLSocketFactory getSslSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
        ensureSSLBuilder();
        return sslSocketFactory;
    }

    public X509TrustManager getX509TrustManager() throws KeyManagementException, NoSuchAlgorithmException {
        ensureSSLBuilder();
        return x509TrustManager;
    }

    /**
     *  创建sll
     * @throws KeyManagementException
     * @throws NoSuchAlgorithmException
     */
    protected abstract void ensureSSLBuilder() throws KeyManagementException, NoSuchAlgorithmException;
}
