package com.dalvino.ui.vipshop;

import android.os.Bundle;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.base.dialog.BaseActivity;
import com.dalvino.provider.dal.net.http.response.VipShopBuyGoodsResponse;
import com.dalvino.provider.dal.net.http.response.VipShopTopResponse;

/**
 * The VIP shop: the goods the server lists by category, and the result of buying one.
 */
public class VipShopActivity extends BaseActivity implements VipShopContract.View2 {
    /** Set by VipShopActivity_MembersInjector. */
    VipShopPresenter presenter;

    private TextView content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buildComponent().inject(this);
        bind(presenter);
        setContentView(R.layout.activity_vip_shop);
        content = (TextView) findViewById(R.id.vip_shop_content);
        presenter.loadShopList();
    }

    @Override
    public void onShopListError() {
        content.setText(R.string.vip_shop_load_failed);
    }

    @Override
    public void showShopList(VipShopTopResponse.ShopList shopList) {
        StringBuilder sb = new StringBuilder();
        if (shopList.getApplist() != null) {
            for (VipShopTopResponse.ShopList.AppListBean group : shopList.getApplist()) {
                sb.append(group.getTitle()).append('\n');
                if (group.getItems() == null) continue;
                for (VipShopTopResponse.ShopList.AppListBean.ItemsBean item : group.getItems()) {
                    sb.append("  ").append(item.getCatename()).append('\n');
                }
            }
        }
        content.setText(sb.toString());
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
