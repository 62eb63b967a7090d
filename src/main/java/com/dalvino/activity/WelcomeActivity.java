package com.dalvino.activity;

import android.content.Intent;
import android.os.Bundle;

import com.dalvino.base.router.RouterInfo;

/**
 * Entered from an advertisement (extras fromadv and jumpconfig): goes on to the home screen and,
 * when the advertised app is installed, starts it over the home screen.
 */
public class WelcomeActivity extends CurrentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, Main.class));
        RouterInfo route = (RouterInfo) getIntent().getSerializableExtra("jumpconfig");
        if (getIntent().getBooleanExtra("fromadv", false) && route != null && route.getPackageName() != null) {
            Intent launch = getPackageManager().getLaunchIntentForPackage(route.getPackageName());
            if (launch != null) {
                startActivity(launch);
            }
        }
        finish();
    }
}
