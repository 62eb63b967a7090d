package com.dalvino.ui.buyvip;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.base.dialog.BaseActivity;
import com.dalvino.provider.dal.db.model.User;
import com.dalvino.provider.dal.net.http.response.BuyVipRuleResponse;
import com.dalvino.provider.dal.net.http.response.BuyVipUserOrderResponse;
import com.dalvino.provider.dal.net.http.response.CardListResponse;
import com.dalvino.ui.buyvip.qrcode.BuyVipQrActivity;

/**
 * Buying VIP: the rules, the cards of the category the VIP shop chose (EXTRA_CARD_ID) with their
 * prices, the user and the state of the order being paid. Choosing a card shows its pay code
 * (BuyVipQrActivity) and follows the order the payment makes.
 */
public class BuyVipActivity extends BaseActivity implements BuyVipContract.BuyVipView {
    /** Set by BuyVipActivity_MembersInjector. */
    BuyVipPresenterImpl presenter;

    public static final String EXTRA_CARD_ID = "cardid";

    private TextView content;
    private TextView rule;
    private LinearLayout cards;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buildComponent().inject(this);
        bind(presenter);
        setContentView(R.layout.activity_buy_vip);
        content = findViewById(R.id.buy_vip_content);
        rule = findViewById(R.id.buy_vip_rule);
        cards = findViewById(R.id.buy_vip_cards);
        presenter.registerUserEvents();
        presenter.loadRule();
        presenter.loadCardList(getIntent().getStringExtra(EXTRA_CARD_ID), "");
    }

    @Override
    protected void onDestroy() {
        presenter.stopPolling();
        presenter.stopOrderPolling();
        super.onDestroy();
    }

    @Override
    public void showCardList(CardListResponse.VipDateBean cardList) {
        cards.removeAllViews();
        for (final CardListResponse.VipDateBean.Card card : cardList.getCatelist()) {
            TextView view = new TextView(this);
            view.setText(card.getCardname() + "  " + (TextUtils.isEmpty(card.getLower_price()) ? card.getOrigin_price() : card.getLower_price()) + " 元");
            view.setTextSize(24);
            view.setPadding(24, 24, 24, 24);
            view.setFocusable(true);
            view.setOnClickListener(v -> buy(card));
            cards.addView(view);
        }
        if (cards.getChildCount() > 0) {
            cards.getChildAt(0).requestFocus();
        }
        content.setText(getString(R.string.buy_vip_cards, cardList.getCatelist().size()));
    }

    /** Shows the card's pay code and follows the order its payment makes. */
    private void buy(CardListResponse.VipDateBean.Card card) {
        String times = String.valueOf(System.currentTimeMillis() / 1000);
        String url = presenter.encryptOrderParams(card.getPayurl(), "", card.getCardid(), "", times);
        startActivity(new Intent(this, BuyVipQrActivity.class).putExtra("url", url).putExtra("orderno", card.getCardid() + times));
        presenter.startOrderPolling("", card.getCardid(), times);
    }

    @Override
    public void showRule(BuyVipRuleResponse.Rule rule) {
        this.rule.setText(rule.getContent());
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
        content.setText(order.getCardname() + "  " + (TextUtils.isEmpty(order.getRedeemcode()) ? getString(R.string.buy_vip_unpaid) : order.getRedeemcode()));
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
