package com.dalvino.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.device.ScreenAdapter;

import com.dalvino.api.URLs;
import com.dalvino.base.utils.bitmap.BitmapUtils2;

/**
 * Feedback on one app (extras appid, appVername, apptitle, packageName): a QR code of the store's
 * feedback page for that app, to open on a phone.
 */
public class DetailFeedBackActivity extends CurrentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("apptitle");
        String url = URLs.QUESTION_QRIMAGE_URL + "appid=" + getIntent().getStringExtra("appid")
                + "&packagename=" + getIntent().getStringExtra("packageName")
                + "&vname=" + getIntent().getStringExtra("appVername");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(0xff0b1a33);
        TextView tip = new TextView(this);
        tip.setText("扫描二维码，反馈「" + (title == null ? "" : title) + "」的问题");
        tip.setTextColor(Color.WHITE);
        tip.setTextSize(ScreenAdapter.scaleMin(40) / getResources().getDisplayMetrics().scaledDensity);
        root.addView(tip);
        ImageView qr = new ImageView(this);
        int size = ScreenAdapter.scaleMin(400);
        qr.setImageBitmap(BitmapUtils2.createQrBitmap(url, size, size));
        root.addView(qr, new LinearLayout.LayoutParams(size, size));
        setContentView(root);
    }
}
