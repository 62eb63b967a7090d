package com.dalvino.base.di.dependency;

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

/**
 * The repositories of the data layer that the screens' Dagger graph (DaggerAppComponent) hands to
 * their presenters.
 */
public interface BaseDependencies {

    LoginRepository loginRepository();

    VipApi vipApi();

    UserRepository userRepository();

    LoginRepository2 loginRepository2();

    HistoryRepository historyRepository();

    OrderRepository orderRepository();

    MovieThemeRepository movieThemeRepository();

    MovieThemeRepository2 movieThemeRepository2();

    DiscoverPresenterProvider discoverPresenterProvider();

    ShoppingRepository shoppingRepository();

    GoodsRepository goodsRepository();

    CanteenRepository canteenRepository();
}
