package com.dalvino.ui.shoppinglist;

import android.os.Bundle;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.base.dialog.BaseActivity;
import com.dalvino.provider.dal.net.http.response.ShoppingListResponse;
import com.dalvino.provider.dal.net.http.response.VipShopBuyGoodsResponse;

/**
 * The shopping list: loads the list from the server and shows the result of buying goods.
 */
public class ShoppingListActivity extends BaseActivity implements ShoppingListContract.View2 {
    /** Set by ShoppingListActivity_MembersInjector. */
    ShoppingListPresenter presenter;

    private TextView content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buildComponent().inject(this);
        bind(presenter);
        setContentView(R.layout.activity_shopping_list);
        content = (TextView) findViewById(R.id.shopping_list_content);
        presenter.loadShoppingList();
    }

    @Override
    public void showError(String message) {
        content.setText(message);
    }

    @Override
    public void showBuyResult(ShoppingListResponse.DataBean dataBean) {
        content.setText(getString(R.string.vip_shop_loaded));
    }

    @Override
    public void showBuyResult(VipShopBuyGoodsResponse.DataBean dataBean) {
        showBought(dataBean);
    }

    @Override
    public void showBuyResultWithTag(VipShopBuyGoodsResponse.DataBean dataBean, String tag) {
        showBought(dataBean);
    }

    @Override
    public void showBuyResultNoPay(VipShopBuyGoodsResponse.DataBean dataBean) {
        showBought(dataBean);
    }

    private void showBought(VipShopBuyGoodsResponse.DataBean dataBean) {
        if (dataBean.getUserinfo() != null) {
            content.setText(getString(R.string.vip_shop_points, dataBean.getUserinfo().getRpoints()));
        }
    }

    @Override
    public void showSessionExpired() {
        showToast(getString(R.string.vip_shop_session_expired));
        finish();
    }
}
