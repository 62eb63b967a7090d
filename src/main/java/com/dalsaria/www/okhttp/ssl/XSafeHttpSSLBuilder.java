/*
 * Subclass whose setup hook assigns nothing, leaving the inherited fields unchanged.
 */
package com.dalsaria.www.okhttp.ssl;

public class XSafeHttpSSLBuilder extends XHttpSSLBuilder {

    @Override
    protected void ensureSSLBuilder() {
        if(hostnameVerifier != null){
            return;
        }
    }
}
