/*
 * Wraps a dialog so the login timer can post initDelegate to its handler's thread once polling
 * runs out.
 */
package com.dalvino.ui.vipshop.dialog;

final class RefreshRunnable implements Runnable {
    private final BuyGoodsDialog dialog;

    private RefreshRunnable(BuyGoodsDialog dialog) {
        this.dialog = dialog;
    }

    static Runnable create(BuyGoodsDialog dialog) {
        return new RefreshRunnable(dialog);
    }

    @Override
    public void run() {
        dialog.initDelegate();
    }
}
