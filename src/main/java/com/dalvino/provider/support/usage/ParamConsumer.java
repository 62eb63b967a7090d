package com.dalvino.provider.support.usage;

/**
 * 有参无返回
 *
 * @param <Param>
 */
public interface ParamConsumer<Param> {
    /**
     * Takes one value and returns nothing; it cannot throw checked exceptions.
     */
    public void accept(Param param);
}
