/*
 * Shared request settings: the connect and read timeouts in seconds, and the request-type codes
 * that RequestAsyn switches on.
 */
package com.dalsaria.www.okhttp.config;

public final class HttpConstant {

    public static final int CONNECT_TIMEOUT = 30;
    public static final int READ_TIMEOUT = 30;


    public interface Type {

        int POST = 0x2001;

        int GET = 0x2002;
    }

}
