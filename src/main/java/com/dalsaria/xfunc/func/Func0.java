package com.dalsaria.xfunc.func;

/** A function of no arguments. */
public interface Func0<R> {
    R call();
}
