package com.dalvino.ui.purchasehistory;

import com.dalvino.R;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dalvino.base.dialog.BaseActivity;

/**
 * The purchase history screen. Its presenter is filled by the screens' Dagger component and bound to the
 * activity's lifetime.
 */
public class PurchaseHistoryActivity extends BaseActivity {

    /** Set by HistoryComponent. */
    HistoryPresenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_history);
        buildComponent().inject(this);
        bind(presenter);
    }
}
