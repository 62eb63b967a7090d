package com.dalvino.dialog;

import android.webkit.JavascriptInterface;

/**
 * The script bridge of the start agreement page: the page tells the dialog it has been read
 * through, and the dialog moves focus back onto its agree button.
 */
public class AgreementJsInterface {

    /** The name the page's script reaches this bridge under. */
    public static final String NAME = "agreement";

    private final AgreementDialog dialog;

    public AgreementJsInterface(AgreementDialog dialog) {
        this.dialog = dialog;
    }

    @JavascriptInterface
    public void onScrollEnd() {
        dialog.initDelegate();
    }
}
