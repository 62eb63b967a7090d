package com.dalvino.ui.shoppinglist;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.base.dialog.BaseActivity;
import com.dalvino.provider.dal.net.http.response.DiscoverTypeResponse;
import com.dalvino.provider.dal.net.http.response.ShoppingListResponse;
import com.dalvino.ui.shoppinglist.adapter.ShoppingListPicFourAdapter;
import com.dalvino.provider.dal.net.http.response.VipShopBuyGoodsResponse;

/**
 * The shopping list: loads the goods from the server and shows them with their prices; choosing one
 * buys it (with the user's points) and shows the result of buying it.
 */
public class ShoppingListActivity extends BaseActivity implements ShoppingListContract.View2 {
    /** Set by ShoppingListActivity_MembersInjector. */
    ShoppingListPresenter presenter;

    private TextView content;
    private ShoppingListPicFourAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buildComponent().inject(this);
        bind(presenter);
        setContentView(R.layout.activity_shopping_list);
        content = findViewById(R.id.shopping_list_content);
        RecyclerView list = findViewById(R.id.shopping_list_goods);
        list.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new ShoppingListPicFourAdapter(getLayoutInflater(),
                v -> presenter.buyGoods(((DiscoverTypeResponse.ItemsBean) v.getTag()).gid, "1"), null);
        list.setAdapter(adapter);
        presenter.loadShoppingList();
    }

    @Override
    public void showError(String message) {
        content.setText(message);
    }

    @Override
    public void showBuyResult(ShoppingListResponse.DataBean dataBean) {
        content.setText(getString(R.string.vip_shop_loaded));
        adapter.setItems(dataBean.getList(), 0);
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
