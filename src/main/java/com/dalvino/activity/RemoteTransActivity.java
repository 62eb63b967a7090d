package com.dalvino.activity;

import android.os.Bundle;

import base.main.MainActivity;

import com.dalvino.screen.RemoteTransferScreen;

/**
 * Shows the remote transfer (RemoteTransferScreen): the address a phone opens to send files and
 * apps to the TV.
 */
public class RemoteTransActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RemoteTransferScreen screen = new RemoteTransferScreen(this);
        setCurScr(screen);
        screen.initViews();
        waitFocus(screen.getDefaultFocus());
    }
}
