/*
 * Sets GoodsPresenter.repository from a Provider of ShoppingRepository, either through
 * injectMembers or by calling injectRepository directly. create builds an instance, and
 * GoodsPresenter needs this field set before loadGoods runs.
 */
package com.dalvino.ui.goods;

import com.dalvino.provider.bll.api.ShoppingRepository;
import dagger.MembersInjector;
import javax.inject.Provider;

public final class GoodsPresenter_MembersInjector implements MembersInjector<GoodsPresenter> {
    private final Provider<ShoppingRepository> repositoryProvider;

    private static final boolean assertionsDisabled = true;

    @Override
    public void injectMembers(GoodsPresenter instance) {
        injectRepository(instance);
    }

    public GoodsPresenter_MembersInjector(Provider<ShoppingRepository> repositoryProvider) {
        // assertionsDisabled is true, so this check never throws and a null provider is stored.
        if (!assertionsDisabled && repositoryProvider == null) {
            throw new AssertionError();
        }
        this.repositoryProvider = repositoryProvider;
    }

    public static MembersInjector<GoodsPresenter> create(
            Provider<ShoppingRepository> repositoryProvider) {
        return new GoodsPresenter_MembersInjector(repositoryProvider);
    }

    public void injectRepository(GoodsPresenter instance) {
        // A null target throws before the provider is called.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.repository = repositoryProvider.get();
    }

}
