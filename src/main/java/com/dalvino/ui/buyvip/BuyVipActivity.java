package com.dalvino.ui.buyvip;

import android.os.Bundle;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.base.dialog.BaseActivity;
import com.dalvino.provider.dal.db.model.User;
import com.dalvino.provider.dal.net.http.response.BuyVipRuleResponse;
import com.dalvino.provider.dal.net.http.response.BuyVipUserOrderResponse;
import com.dalvino.provider.dal.net.http.response.CardListResponse;

/**
 * Buying VIP: the rules, the cards on offer, the user and the state of the order being paid.
 */
public class BuyVipActivity extends BaseActivity implements BuyVipContract.BuyVipView {
    /** Set by BuyVipActivity_MembersInjector. */
    BuyVipPresenterImpl presenter;

    private TextView content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buildComponent().inject(this);
        bind(presenter);
        setContentView(R.layout.activity_buy_vip);
        content = (TextView) findViewById(R.id.buy_vip_content);
        presenter.registerUserEvents();
        presenter.loadRule();
    }

    @Override
    protected void onDestroy() {
        presenter.stopPolling();
        presenter.stopOrderPolling();
        super.onDestroy();
    }

    @Override
    public void showCardList(CardListResponse.VipDateBean cardList) {
        int n = cardList.getFilmlist() == null ? 0 : cardList.getFilmlist().size();
        content.setText(getString(R.string.buy_vip_cards, n));
    }

    @Override
    public void showRule(BuyVipRuleResponse.Rule rule) {
        // The rule bean carries no fields to show.
    }

    @Override
    public void showMessage(String msg) {
        content.setText(msg);
    }

    @Override
    public void showToast2(String msg) {
        showToast(msg);
    }

    @Override
    public void showUserInfo(User info) {
        content.setText(info.getNickname());
    }

    @Override
    public void updateUserInfo(User info) {
        content.setText(info.getNickname());
    }

    @Override
    public void showOrder(BuyVipUserOrderResponse.DataBean.OrderListBean order) {
        content.setText(order.getCardname() + " " + order.getStatus());
    }

    @Override
    public void onTimeout() {
        showToast(getString(R.string.buy_vip_timeout));
    }

    @Override
    public void onPollTimeout() {
        showToast(getString(R.string.buy_vip_timeout));
    }

    @Override
    public void showErrorCode(int code) {
        content.setText(getString(R.string.buy_vip_error, code));
    }

    @Override
    public void showTip(String msg) {
        showToast(msg);
    }
}
