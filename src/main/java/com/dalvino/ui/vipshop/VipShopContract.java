/*
 * Declares what the VIP shop screen must handle: the shop list or its failure, four ways of
 * showing a purchased goods dialog with or without the request's bids tag, an order check result,
 * a retry prompt and an expired session. The presenter interface adds nothing of its own.
 */
package com.dalvino.ui.vipshop;

import com.dalvino.provider.dal.net.http.response.VipShopBuyGoodsResponse;
import com.dalvino.provider.dal.net.http.response.VipShopTopResponse;

public class VipShopContract {
    interface View2 extends com.wangjiegulu.a.a.d.a {
        void onShopListError();

        void showShopList(VipShopTopResponse.ShopList shopList);

        void showGoodsDialog(VipShopBuyGoodsResponse.DataBean dataBean);

        void showGoodsDialogWithTag(VipShopBuyGoodsResponse.DataBean dataBean, String bids);

        void showGoodsDialogVariant(VipShopBuyGoodsResponse.DataBean dataBean);

        void showGoodsDialogVariantWithTag(VipShopBuyGoodsResponse.DataBean dataBean,String bids);

        void showOrderResult(String intoCode, String orderNo, String payCode);

        void showRetryPrompt();

        void onSessionExpired();
    }

    interface Presenter extends com.wangjiegulu.a.a.b.a {

    }
}
