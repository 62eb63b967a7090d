package com.dalvino.provider.bll.b.app;

import com.dalvino.provider.bll.impl.CacheHolder;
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
import com.dalvino.provider.bll.logic.impl.HttpClientHolder;
import com.dalvino.provider.dal.db.local.helper.DatabaseHelper;

/** The app component: the market layer's database and the members of its request classes. */
public interface AppComponentContract {
    DatabaseHelper getDatabase();

    /** The stored users, read through the database. */
    default DatabaseHelper userDao() {
        return getDatabase();
    }

    void inject(UserApiImpl userApi);

    void inject(LoginApi loginApi);

    void inject(CanteenApi canteenApi);

    void inject(VipApiImpl vipApi);

    void inject(HttpClientHolder httpClientHolder);

    void inject(VipShopApiImpl vipShopApi);

    void inject(WelfareApi welfareApi);

    void inject(WelfareDonateApi welfareDonateApi);

    void inject(MovieThemeApi movieThemeApi);

    void inject(DiscoverApi discoverApi);

    void inject(ShoppingApiImpl shoppingApi);

    void inject(GoodsApi goodsApi);

    void inject(CacheHolder cacheHolder);
}
