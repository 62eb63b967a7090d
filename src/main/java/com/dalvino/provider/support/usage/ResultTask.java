/*
 * Generic task that takes nothing and returns a Result from call.
 */
package com.dalvino.provider.support.usage;

/**
 * 有返回值
 *
 */
public interface ResultTask<Result> {
    public Result call();
}
