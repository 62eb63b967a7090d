package com.dalvino.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import base.main.MainActivity;

import com.dalvino.R;
import com.dalvino.api.URLs;
import com.dalvino.screen.DetailScreen;
import com.dalvino.view.StorageCleanDialog;

/**
 * The detail page of one app of the store: the extra detail_url holds the app's detail address or
 * its id, whose detail the screen loads from the store; the older screens give the whole detail
 * address as extra url.
 */
public class NewDetailActivity extends MainActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("url");
        if (TextUtils.isEmpty(url)) {
            url = detailUrl(getIntent().getStringExtra("detail_url"));
        }
        DetailScreen screen = new DetailScreen(this, url, false, true);
        setCurScr(screen);
        screen.init();
        waitFocus(screen.getDefaultFocus());
    }

    /** The detail address of detail_url: its callers give the whole address or the app's bare id. */
    public static String detailUrl(String detail) {
        if (TextUtils.isEmpty(detail)) {
            return null;
        }
        return detail.startsWith("http") ? detail : URLs.DETAIL_APP + detail;
    }

    /**
     * The storage-shortage prompt of this page (SpaceShortageTip and StorageTipView hand it over
     * here): a StorageCleanDialog over the content, focused on "continue"; it leaves when either
     * of its buttons closes it.
     */
    public void showStorageDialog() {
        final ViewGroup content = findViewById(android.R.id.content);
        final StorageCleanDialog dialog = new StorageCleanDialog(this);
        dialog.setOnActionListener(new StorageCleanDialog.ActionListener() {
            @Override
            public void onAction() {
                content.removeView(dialog);
            }
        });
        content.addView(dialog, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        View install = dialog.findViewById(R.id.id_storage_not_enough_clear_btn);
        if (install != null) {
            install.requestFocus();
        }
    }

    public void showStorageTip() {
        showStorageDialog();
    }
}
