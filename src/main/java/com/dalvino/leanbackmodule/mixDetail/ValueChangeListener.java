/*
 * Callback that receives a float value paired with a string.
 */
package com.dalvino.leanbackmodule.mixDetail;

public interface ValueChangeListener {
    void onValueChanged(float value, String s);
}
