/*
 * Callback that is invoked when an advert display attempt is over.
 */
package com.dalvino.ui.advertising;

public interface AdvCallback {
    void onFinish();
}
