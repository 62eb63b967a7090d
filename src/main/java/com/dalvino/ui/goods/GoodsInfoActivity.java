package com.dalvino.ui.goods;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalvino.R;
import com.dalvino.base.dialog.BaseActivity;
import com.dalvino.provider.dal.net.http.response.GoodsResponse;

/**
 * One goods of the points shop: loads the goods named by the starting intent through its presenter
 * and shows its head (pictures, name, price, buy button).
 */
public class GoodsInfoActivity extends BaseActivity implements GoodsContract.View {

    private static final String EXTRA_GID = "gid";

    /** Set by GoodsInfoActivityInjector. */
    GoodsPresenter presenter;

    private FrameLayout container;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_info);
        container = findViewById(R.id.activity_goods_info_root);

        buildComponent().inject(this);
        bind(presenter);
        presenter.loadGoods(getIntent().getStringExtra(EXTRA_GID));
    }

    @Override
    public void showDetail(GoodsResponse.DataBean data) {
        if (data == null || data.getDetail() == null) {
            showError(getString(R.string.content_empty));
            return;
        }
        GoodsHeaderView header = new GoodsHeaderView(this);
        header.setDetail(data.getDetail(), null);
        container.removeAllViews();
        container.addView(header, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void showError(String error) {
        // null stands for a network failure
        showToast(error == null ? getString(R.string.network_error_retry) : error);
    }
}
