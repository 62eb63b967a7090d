package com.dalvino.provider.support.usage;

/**
 * 结果提供接口
 *
 */
public interface Producer<Result> {

    /**
     * 产生结果
     *
     * @return 产生的结果
     */
    Result produce();
}
