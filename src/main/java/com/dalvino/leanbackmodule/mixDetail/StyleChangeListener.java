/*
 * A callback that receives an angle and a style string.
 */
package com.dalvino.leanbackmodule.mixDetail;

public interface StyleChangeListener {
    public void onStyleChanged(float angle, String style);
}
