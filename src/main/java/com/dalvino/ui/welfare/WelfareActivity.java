package com.dalvino.ui.welfare;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dalvino.base.dialog.BaseActivity;

/**
 * The welfare screen. Its viewModel is filled by the screens' Dagger component and bound to the
 * activity's lifetime.
 */
public class WelfareActivity extends BaseActivity {

    /** Set by WelfareActivityComponent. */
    WelfareViewModel viewModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        buildComponent().inject(this);
        bind(viewModel);
    }
}
