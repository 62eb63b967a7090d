package com.dalvino.ui.question;

import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.device.ScreenAdapter;

import com.dalvino.activity.CurrentActivity;
import com.dalvino.api.URLs;
import com.dalvino.base.utils.bitmap.BitmapUtils2;

/**
 * Questions and feedback: a QR code of the store's feedback page (with the device's model and the
 * store's version) to open on a phone.
 */
public class QuestionActivity extends CurrentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setBackgroundColor(0xff0b1a33);
        TextView tip = new TextView(this);
        tip.setText("扫描二维码，反馈您遇到的问题");
        tip.setTextColor(Color.WHITE);
        tip.setTextSize(ScreenAdapter.scaleMin(40) / getResources().getDisplayMetrics().scaledDensity);
        root.addView(tip);
        ImageView qr = new ImageView(this);
        int size = ScreenAdapter.scaleMin(400);
        qr.setImageBitmap(BitmapUtils2.createQrBitmap(feedbackUrl(), size, size));
        root.addView(qr, new LinearLayout.LayoutParams(size, size));
        setContentView(root);
    }

    private String feedbackUrl() {
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception ignored) {
        }
        return URLs.QUESTION_QRIMAGE_URL + "model=" + Uri.encode(Build.MODEL) + "&brand=" + Uri.encode(Build.BRAND) + "&vname=" + Uri.encode(version);
    }
}
