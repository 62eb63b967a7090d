/*
 * Single-method callback that delivers an IP address as a string.
 */
package com.nornezo.log_service.iface;

public interface IPInterface {

    public void onResult(String ip);
}
