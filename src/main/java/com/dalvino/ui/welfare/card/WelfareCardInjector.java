package com.dalvino.ui.welfare.card;

import android.content.Context;

import com.dalvino.base.dialog.BaseDialog;

/**
 * The welfare card (donating to a welfare item): its presenter is filled by the screens' Dagger
 * component and bound to the card's lifetime.
 */
public class WelfareCardInjector extends BaseDialog {

    /** Set by WelfareCardModule. */
    WelfareMemberInjector presenter;

    public WelfareCardInjector(Context context) {
        super(context);
        buildComponent().inject(this);
        bind(presenter);
    }
}
