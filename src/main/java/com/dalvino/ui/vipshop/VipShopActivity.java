package com.dalvino.ui.vipshop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.base.dialog.BaseActivity;
import com.dalvino.provider.dal.net.http.response.VipShopBuyGoodsResponse;
import com.dalvino.provider.dal.net.http.response.VipShopTopResponse;
import com.dalvino.ui.buyvip.BuyVipActivity;
import com.dalvino.ui.vipshop.adapter.VipShopAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The VIP shop: the VIP cards the server lists by category, each with its lowest (or official)
 * price; choosing one opens its cards to buy (BuyVipActivity).
 */
public class VipShopActivity extends BaseActivity implements VipShopContract.View2 {
    /** Set by VipShopActivity_MembersInjector. */
    VipShopPresenter presenter;

    private TextView content;
    private VipShopAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buildComponent().inject(this);
        bind(presenter);
        setContentView(R.layout.activity_vip_shop);
        content = findViewById(R.id.vip_shop_content);
        RecyclerView list = findViewById(R.id.vip_shop_list);
        list.setLayoutManager(new GridLayoutManager(this, 4));
        adapter = new VipShopAdapter(getLayoutInflater(), v -> {
            VipShopTopResponse.ShopList.AppListBean.ItemsBean item = (VipShopTopResponse.ShopList.AppListBean.ItemsBean) v.getTag();
            startActivity(new Intent(this, BuyVipActivity.class).putExtra(BuyVipActivity.EXTRA_CARD_ID, item.getCardid()));
        }, null);
        list.setAdapter(adapter);
        presenter.loadShopList();
    }

    @Override
    public void onShopListError() {
        content.setText(R.string.vip_shop_load_failed);
    }

    @Override
    public void showShopList(VipShopTopResponse.ShopList shopList) {
        StringBuilder titles = new StringBuilder();
        List<VipShopTopResponse.ShopList.AppListBean.ItemsBean> items = new ArrayList<>();
        for (VipShopTopResponse.ShopList.AppListBean group : shopList.getApplist()) {
            titles.append(titles.length() == 0 ? "" : " / ").append(group.getTitle());
            items.addAll(group.getItems());
        }
        content.setText(titles);
        adapter.setItems(items);
    }

    @Override
    public void showGoodsDialog(VipShopBuyGoodsResponse.DataBean dataBean) {
        showGoods(dataBean);
    }

    @Override
    public void showGoodsDialogWithTag(VipShopBuyGoodsResponse.DataBean dataBean, String bids) {
        showGoods(dataBean);
    }

    @Override
    public void showGoodsDialogVariant(VipShopBuyGoodsResponse.DataBean dataBean) {
        showGoods(dataBean);
    }

    @Override
    public void showGoodsDialogVariantWithTag(VipShopBuyGoodsResponse.DataBean dataBean, String bids) {
        showGoods(dataBean);
    }

    private void showGoods(VipShopBuyGoodsResponse.DataBean dataBean) {
        if (dataBean.getUserinfo() != null) {
            content.setText(getString(R.string.vip_shop_points, dataBean.getUserinfo().getRpoints()));
        }
    }

    @Override
    public void showOrderResult(String intoCode, String orderNo, String payCode) {
        content.setText(getString(R.string.vip_shop_order, orderNo));
    }

    @Override
    public void showRetryPrompt() {
        showToast(getString(R.string.vip_shop_retry));
    }

    @Override
    public void onSessionExpired() {
        showToast(getString(R.string.vip_shop_session_expired));
        finish();
    }
}
