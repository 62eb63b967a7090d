/*
 * Single-method callback that receives one value of type Param.
 */
package com.dalvino.provider.support.usage;

/**
 * 回调接口
 *
 */
public interface Callback2<Param> {

    void accept(Param param);
}
