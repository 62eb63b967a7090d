/*
 * Lazily builds TLS settings from the platform's default trust store. The first getter call finds
 * the default X509 trust manager, builds a TLS socket factory from it and takes the default
 * hostname verifier, and later calls reuse these.
 */
package com.dalsaria.www.okhttp.ssl;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class XUnsafeHttpSSLBuilder extends XHttpSSLBuilder {

    @Override
    protected synchronized void ensureSSLBuilder() throws KeyManagementException, NoSuchAlgorithmException {
        // hostnameVerifier is assigned last, so a non-null value means all three fields are
        // already set.
        if(hostnameVerifier == null){
            synchronized (this){
                if(hostnameVerifier == null) {
                    x509TrustManager = defaultTrustManager();
                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    // The socket factory uses the same trust manager that getX509TrustManager
                    // returns, so both accept the same certificates.
                    sslContext.init(null, new TrustManager[]{x509TrustManager}, new SecureRandom());
                    sslSocketFactory = sslContext.getSocketFactory();
                    hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
                }
            }
        }
    }

    private static X509TrustManager defaultTrustManager() throws KeyManagementException, NoSuchAlgorithmException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        try {
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            factory.init((KeyStore) null);
        } catch (KeyStoreException e) {
            // Rewrapped so callers only see the two exception types that the getters declare.
            throw new KeyManagementException(e.getMessage(), e);
        }
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        throw new KeyManagementException("No X509TrustManager available");
    }
}
