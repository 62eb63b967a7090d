/*
 * Callback receiving a rights query's success or failure code and description.
 */
package com.nornezo.sdk2playcontrol.iface;

//权益查询结果接口
public interface resultInterface {
    void onRightsSuccess(String code, String desc);
    void onRightsFailed(String code, String desc);
}
