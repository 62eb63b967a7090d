package com.dalvino.provider;

import com.dalvino.base.di.dependency.BaseDependencies;
import com.dalvino.provider.bll.api.CanteenRepository;
import com.dalvino.provider.bll.api.DiscoverPresenterProvider;
import com.dalvino.provider.bll.api.GoodsRepository;
import com.dalvino.provider.bll.api.HistoryRepository;
import com.dalvino.provider.bll.api.LoginRepository;
import com.dalvino.provider.bll.api.LoginRepository2;
import com.dalvino.provider.bll.api.MovieThemeRepository;
import com.dalvino.provider.bll.api.MovieThemeRepository2;
import com.dalvino.provider.bll.api.OrderRepository;
import com.dalvino.provider.bll.api.ShoppingRepository;
import com.dalvino.provider.bll.api.UserRepository;
import com.dalvino.provider.bll.api.VipApi;
import com.dalvino.provider.bll.impl.CanteenApi;
import com.dalvino.provider.bll.impl.DiscoverApi;
import com.dalvino.provider.bll.impl.GoodsApi;
import com.dalvino.provider.bll.impl.LoginApi;
import com.dalvino.provider.bll.impl.MovieThemeApi;
import com.dalvino.provider.bll.impl.ShoppingApiImpl;
import com.dalvino.provider.bll.impl.UserApiImpl;
import com.dalvino.provider.bll.impl.VipApiImpl;
import com.dalvino.provider.bll.impl.VipShopApiImpl;
import com.dalvino.provider.bll.impl.WelfareApi;
import com.dalvino.provider.bll.impl.WelfareDonateApi;

/**
 * The data layer's repositories for the screens' Dagger graph, each created on first use and then
 * shared.
 */
public class DataProvider implements BaseDependencies {
    private LoginRepository loginRepository;
    private VipApi vipApi;
    private UserRepository userRepository;
    private LoginRepository2 loginRepository2;
    private HistoryRepository historyRepository;
    private OrderRepository orderRepository;
    private MovieThemeRepository movieThemeRepository;
    private MovieThemeRepository2 movieThemeRepository2;
    private DiscoverPresenterProvider discoverPresenterProvider;
    private ShoppingRepository shoppingRepository;
    private GoodsRepository goodsRepository;
    private CanteenRepository canteenRepository;

    @Override
    public synchronized LoginRepository loginRepository() {
        if (loginRepository == null) loginRepository = new VipShopApiImpl();
        return loginRepository;
    }

    @Override
    public synchronized VipApi vipApi() {
        if (vipApi == null) vipApi = new VipApiImpl();
        return vipApi;
    }

    @Override
    public synchronized UserRepository userRepository() {
        if (userRepository == null) userRepository = new UserApiImpl();
        return userRepository;
    }

    @Override
    public synchronized LoginRepository2 loginRepository2() {
        if (loginRepository2 == null) loginRepository2 = new LoginApi();
        return loginRepository2;
    }

    @Override
    public synchronized HistoryRepository historyRepository() {
        if (historyRepository == null) historyRepository = new VipApiImpl();
        return historyRepository;
    }

    @Override
    public synchronized OrderRepository orderRepository() {
        if (orderRepository == null) orderRepository = new WelfareApi();
        return orderRepository;
    }

    @Override
    public synchronized MovieThemeRepository movieThemeRepository() {
        if (movieThemeRepository == null) movieThemeRepository = new MovieThemeApi();
        return movieThemeRepository;
    }

    @Override
    public synchronized MovieThemeRepository2 movieThemeRepository2() {
        if (movieThemeRepository2 == null) movieThemeRepository2 = new ShoppingApiImpl();
        return movieThemeRepository2;
    }

    @Override
    public synchronized DiscoverPresenterProvider discoverPresenterProvider() {
        if (discoverPresenterProvider == null) discoverPresenterProvider = new DiscoverApi();
        return discoverPresenterProvider;
    }

    @Override
    public synchronized ShoppingRepository shoppingRepository() {
        if (shoppingRepository == null) shoppingRepository = new GoodsApi();
        return shoppingRepository;
    }

    @Override
    public synchronized GoodsRepository goodsRepository() {
        if (goodsRepository == null) goodsRepository = new CanteenApi();
        return goodsRepository;
    }

    @Override
    public synchronized CanteenRepository canteenRepository() {
        if (canteenRepository == null) canteenRepository = new WelfareDonateApi();
        return canteenRepository;
    }
}
