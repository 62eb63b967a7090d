/*
 * A mutable box holding one public int, value, which starts at zero.
 */
package com.dalvino.leanbackmodule.mixDetail;

public class MixDetailHolder {
    public int value;
}
