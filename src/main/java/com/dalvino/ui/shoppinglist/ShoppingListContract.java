/*
 * Groups the two MVP interfaces for the shopping list screen. View2 adds error, purchase-result
 * and session-expired callbacks on top of its base view interface, and Presenter adds nothing to
 * its base.
 */
package com.dalvino.ui.shoppinglist;

import com.dalvino.provider.dal.net.http.response.ShoppingListResponse;
import com.dalvino.provider.dal.net.http.response.VipShopBuyGoodsResponse;

public class ShoppingListContract {

    interface View2 extends com.wangjiegulu.a.a.d.a {

        void showError(String message);

        void showBuyResult(ShoppingListResponse.DataBean dataBean);

        /**
         * Overloaded by response type: a list load passes ShoppingListResponse data, while a
         * purchase whose gtype is "1" passes VipShopBuyGoodsResponse data.
         */
        void showBuyResult(VipShopBuyGoodsResponse.DataBean dataBean);

        void showBuyResultWithTag(VipShopBuyGoodsResponse.DataBean dataBean, String tag);

        void showSessionExpired();

        void showBuyResultNoPay(VipShopBuyGoodsResponse.DataBean dataBean);
    }

    interface Presenter extends com.wangjiegulu.a.a.b.a {

    }
}
