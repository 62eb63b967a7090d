package com.dalvino.ui.purchasehistory;

import com.dalvino.R;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvino.base.dialog.BaseActivity;
import com.dalvino.provider.dal.net.http.response.PurchaseHistoryResponse;
import com.dalvino.ui.purchasehistory.dialog.PayQrDialog;

/**
 * The purchase history screen: the user's orders with their price and whether they are paid; an
 * unpaid one chosen shows its pay code (PayQrDialog). Its presenter is filled by the screens' Dagger
 * component and bound to the activity's lifetime.
 */
public class PurchaseHistoryActivity extends BaseActivity {

    /** Set by HistoryComponent. */
    HistoryPresenter presenter;

    private LinearLayout list;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_history);
        list = findViewById(R.id.purchase_history_list);
        buildComponent().inject(this);
        bind(presenter);
        presenter.loadHistory();
    }

    void showHistory(final PurchaseHistoryResponse.DataBean data) {
        list.removeAllViews();
        for (final PurchaseHistoryResponse.DataBean.ItemsBean item : data.items) {
            boolean paid = !TextUtils.isEmpty(item.getPaytime());
            TextView view = new TextView(this);
            view.setText(item.getCardname() + "  " + item.getNew_price() + " 元  "
                    + (paid ? getString(R.string.purchase_paid, item.getPaytime()) : getString(R.string.buy_vip_unpaid)));
            view.setTextSize(22);
            view.setPadding(24, 16, 24, 16);
            view.setFocusable(true);
            if (!paid) {
                view.setOnClickListener(v -> new PayQrDialog(this, item, data.payurl,
                        String.valueOf(System.currentTimeMillis() / 1000), item.getCardname(), "", "").show());
            }
            list.addView(view);
        }
        if (list.getChildCount() > 0) {
            list.getChildAt(0).requestFocus();
        } else {
            showToast(getString(R.string.content_empty));
        }
    }

    void showError(String error) {
        // null stands for a network failure
        showToast(error == null ? getString(R.string.network_error_retry) : error);
    }
}
