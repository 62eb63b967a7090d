/*
 * Callback that ActionPromptView and MixScoreView call after hiding themselves on cancel.
 */
package com.dalvino.view.cache;

public interface CancelClickListener {
    void onCancel();
}
