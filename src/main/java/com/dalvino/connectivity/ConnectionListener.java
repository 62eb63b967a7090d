package com.dalvino.connectivity;

/**
 * 描述：网络连接监听
 */
public interface ConnectionListener {

    /**
     * 网络连接
     *
     * @param connected 是否已连上
     */
    void onConnected(boolean connected);

    /**
     * 断开网络连接
     */
    void onDisconnected();


}
