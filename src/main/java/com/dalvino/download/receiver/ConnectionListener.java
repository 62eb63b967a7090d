/*
 * Callback that NetworkChangeReceiver fires when the network connects, flagging Wi-Fi, or when it
 * drops.
 */
package com.dalvino.download.receiver;

/**
 * 连接侦听器接口
 */
public interface ConnectionListener {

    void onConnected(boolean isWifi);

    void onDisconnected();

}
