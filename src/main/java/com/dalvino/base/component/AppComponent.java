package com.dalvino.base.component;

import com.dalvino.ui.buyvip.BuyVipActivity;
import com.dalvino.ui.buyvip.qrcode.BuyVipQrActivity;
import com.dalvino.ui.goods.GoodsInfoActivity;
import com.dalvino.ui.login.wechat.WechatDialog;
import com.dalvino.ui.main.discover.CustomFlagment;
import com.dalvino.ui.main.discover.DiscoverFlagment;
import com.dalvino.ui.main.fuli.CanteenFlagment;
import com.dalvino.ui.main.search.SearchFlagment;
import com.dalvino.ui.purchasehistory.PurchaseHistoryActivity;
import com.dalvino.ui.purchasehistory.dialog.PayQrDialog;
import com.dalvino.ui.shoppinglist.ShoppingListActivity;
import com.dalvino.ui.topic.movietheme.MovieThemeListActivity;
import com.dalvino.ui.vipshop.VipShopActivity;
import com.dalvino.ui.vipshop.dialog.BuyGoodsDialog;
import com.dalvino.ui.welfare.WelfareActivity;
import com.dalvino.ui.welfare.card.WelfareCardInjector;

/**
 * The screens' Dagger component (built by DaggerAppComponent): fills each screen's presenter.
 */
public interface AppComponent {

    void inject(VipShopActivity activity);

    void inject(WechatDialog dialog);

    void inject(PayQrDialog dialog);

    void inject(BuyVipActivity activity);

    void inject(PurchaseHistoryActivity activity);

    void inject(BuyVipQrActivity activity);

    void inject(WelfareActivity activity);

    void inject(WelfareCardInjector card);

    void inject(BuyGoodsDialog dialog);

    void inject(MovieThemeListActivity activity);

    void inject(DiscoverFlagment flagment);

    void inject(CustomFlagment flagment);

    void inject(SearchFlagment flagment);

    void inject(ShoppingListActivity activity);

    void inject(GoodsInfoActivity activity);

    void inject(CanteenFlagment flagment);
}
