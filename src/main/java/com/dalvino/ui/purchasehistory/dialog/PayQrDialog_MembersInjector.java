/*
 * Supplies PayQrDialog's presenter field from a Dagger Provider: create wraps the provider, and
 * injectMembers rejects a null dialog and then assigns whatever the provider's get returns.
 */
package com.dalvino.ui.purchasehistory.dialog;

import com.dalvino.ui.buyvip.BuyVipPresenterImpl;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class PayQrDialog_MembersInjector implements MembersInjector<PayQrDialog> {
    private static final boolean assertionsOff;
    private final Provider<BuyVipPresenterImpl> presenterProvider;

    static {
        // Because this is fixed to true, the constructor's null check is never evaluated, so a
        // null provider is only caught when injectMembers calls get.
        assertionsOff = true;
    }

    public PayQrDialog_MembersInjector(Provider<BuyVipPresenterImpl> presenterProvider) {
        if (!assertionsOff && presenterProvider == null)
            throw new AssertionError();
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<PayQrDialog> create(
            Provider<BuyVipPresenterImpl> presenterProvider) {
        return new PayQrDialog_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(PayQrDialog instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.presenter = presenterProvider.get();
    }
}
