/*
 * Pairs the view and presenter interfaces of the VIP purchase screen. BuyVipView lists what
 * BuyVipPresenterImpl pushes to the screen, and BuyVipPresenter adds nothing to the interface it
 * extends.
 */
package com.dalvino.ui.buyvip;

import com.dalvino.provider.dal.db.model.User;
import com.dalvino.provider.dal.net.http.response.BuyVipRuleResponse;
import com.dalvino.provider.dal.net.http.response.BuyVipUserOrderResponse;
import com.dalvino.provider.dal.net.http.response.CardListResponse;

public class BuyVipContract {
    public interface BuyVipView extends com.wangjiegulu.a.a.d.a {
        void showCardList(CardListResponse.VipDateBean cardList);
        void showRule(BuyVipRuleResponse.Rule rule);
        void showMessage(String msg);
        void showToast2(String msg);
        void showUserInfo(User info);
        void updateUserInfo(User info);
        void showOrder(BuyVipUserOrderResponse.DataBean.OrderListBean order);
        /**
         * onTimeout comes from login polling, and onPollTimeout from order polling.
         */
        void onTimeout();
        void onPollTimeout();
        /**
         * Gets -6 from loadCardList when the list is missing, otherwise the request error's code.
         */
        void showErrorCode(int code);
        void showTip(String msg);
    }

    interface BuyVipPresenter extends com.wangjiegulu.a.a.b.a {
    }
}
