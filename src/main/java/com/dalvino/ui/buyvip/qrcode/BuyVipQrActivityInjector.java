/*
 * Assigns BuyVipQrActivity.presenter from a Provider, either through injectMembers or by calling
 * injectPresenter directly. create is a static shortcut for the constructor, and each injection
 * calls get on the provider once.
 */
package com.dalvino.ui.buyvip.qrcode;

import com.dalvino.ui.buyvip.BuyVipPresenterImpl;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class BuyVipQrActivityInjector implements MembersInjector<BuyVipQrActivity> {
    private final Provider<BuyVipPresenterImpl> presenterProvider;

    private static final boolean assertionsDisabled = true;

    @Override
    public void injectMembers(BuyVipQrActivity instance) {
        injectPresenter(instance);
    }

    public BuyVipQrActivityInjector(
            Provider<BuyVipPresenterImpl> presenterProvider) {
        // assertionsDisabled is the constant true, so this check never throws and a null provider
        // is stored as is.
        if (!assertionsDisabled && presenterProvider == null) {
            throw new AssertionError();
        }
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<BuyVipQrActivity> create(
            Provider<BuyVipPresenterImpl> presenterProvider) {
        return new BuyVipQrActivityInjector(presenterProvider);
    }

    public void injectPresenter(BuyVipQrActivity instance) {
        // A null target fails fast with NullPointerException before the provider is asked.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.presenter = presenterProvider.get();
    }

}
