/*
 * Shows the result of a VIP card purchase: the card name, a key string, a QR code built from
 * qrUrl, and a button that runs or downloads a given app. The button label is chosen in onCreate
 * from whether the package is installed, and the click handler checks again, so installing the app
 * while the dialog is open changes what the click does but not the label. Background shapes are
 * set on ancestors reached by walking up from the pay-success and key views, so these depend on
 * how deeply the layout nests those views. The constructor with the boolean can hide the
 * pay-success block, while the shorter one always shows it.
 */
package com.dalvino.ui.buyvip.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import base.utils.AndroidUtil;
import base.utils.PackageUtils;

import com.dalvino.R;
import com.dalvino.activity.ActivityLauncher;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.api.URLs;
import com.dalvino.base.dialog.BaseDialog;
import com.dalvino.base.utils.bitmap.DrawableUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.commonview.focus.DefaultRaceFocusView;
import com.dalvino.helper.LoginHelper;
import com.dalvino.helper.LoginUtilAbsHelper;

public class VipCardResultDialog extends BaseDialog implements View.OnClickListener {
    private String keyText;
    private String cardName;
    private String qrUrl;
    private ImageView qrImage;
    private DefaultRaceFocusView focusView;
    /**
     * When true, the pay-success view is set to GONE; its ancestors still get their backgrounds.
     */
    private boolean hidePaySuccess;
    private String appId;
    private String packageName;
    private String appLabel;

    public VipCardResultDialog(Context context, String cardName, String keyText, String qrUrl, String appId, String label, String packageName) {
        this(context, cardName, keyText, qrUrl, false, appId, label, packageName);
    }

    public VipCardResultDialog(Context context, String cardName, String keyText, String qrUrl, boolean hidePaySuccess, String appId, String label, String packageName) {
        super(context);
        this.keyText = keyText;
        this.cardName = cardName;
        this.qrUrl = qrUrl;
        this.hidePaySuccess = hidePaySuccess;
        this.appId = appId;
        this.appLabel = label;
        this.packageName = packageName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vip_card_result);
        View paySuccess = findViewById(R.id.vip_card_result_pay_success);
        if (hidePaySuccess) {
            paySuccess.setVisibility(View.GONE);
        }
        // This local shadows the field, so the string is read through this.keyText.
        TextView keyText = findViewById(R.id.vip_card_result_key);
        // A null key leaves the layout's own text in place; otherwise surrounding whitespace is
        // trimmed, so " AB12 " shows as "AB12".
        if (this.keyText != null) {
            keyText.setText(this.keyText.trim());
        }
        TextView nameText = findViewById(R.id.vip_card_result_name);
        nameText.setText(cardName);
        TextView download = findViewById(R.id.vip_card_result_dialog_download_btn);
        focusView = findViewById(R.id.vip_card_result_dialog_focus);
        download.setBackgroundDrawable(DrawableUtils.createRoundDrawable(0xFF0165DE, ScaleUtils.scale(100)));
        // The download button takes the first focus and is the only view given a click listener.
        download.requestFocus();
        download.setOnClickListener(this);
        qrImage = findViewById(R.id.vip_card_result_qr);
        // Requests a scaled 500 by 500 QR code of the weixin type; the bitmap arrives later in
        // onImageReady, and qrImage is assigned just before the request so the callback can use
        // it.
        LoginHelper.getInstance().generateQrCode(
                ScaleUtils.scale(500),
                ScaleUtils.scale(500),
                qrUrl, LoginUtilAbsHelper.QRImageType.weixin, new LoginUtilAbsHelper.QRCallback() {
                    @Override
                    public void onResult(int code) {

                    }

                    @Override
                    public void onImageReady(LoginUtilAbsHelper.QRImageType type, Bitmap bmp) {
                        // The result code in onResult is ignored, so a failed generation leaves
                        // the QR image empty.
                        qrImage.setImageDrawable(new BitmapDrawable(bmp));
                    }
                });
        ((View) paySuccess.getParent().getParent()).setBackgroundDrawable(DrawableUtils.createCornerDrawable(0x0fffffff, ScaleUtils.scale(18), 0, 0, ScaleUtils.scale(18)));
        ((View) paySuccess.getParent().getParent().getParent()).setBackgroundDrawable(DrawableUtils.createRoundDrawable(0xF228558E, ScaleUtils.scale(18)));
        ((View) keyText.getParent()).setBackgroundDrawable(DrawableUtils.createRoundDrawable(0x0f000000, ScaleUtils.scale(18)));
        // The label becomes "运行" (run) or "下载" (download) plus the app label, such as "下载X" when
        // the package is missing.
        if (PackageUtils.isPackageInstalled(CurrentActivity.getInstance(), packageName)) {
            download.setText(String.format("运行%s", appLabel));
        } else {
            download.setText(String.format("下载%s", appLabel));
        }

    }

    @Override
    public void show() {
        super.show();
        // The focus view is bound only after the dialog is shown.
        focusView.bind(this);
    }

    @Override
    public void onClick(View v) {
        // The install check is repeated here instead of reusing the label chosen in onCreate.
        if (PackageUtils.isPackageInstalled(CurrentActivity.getInstance(), packageName)) {
            AndroidUtil.launchApp(CurrentActivity.getInstance(), packageName);
        } else {
            CurrentActivity.onEvent("vip_download");
            // Logs the vip_download event and then opens the detail page whose URL is DETAIL_APP
            // followed by appId.
            ActivityLauncher.openDetail(URLs.DETAIL_APP + appId, "11", false, CurrentActivity.getInstance(), null);
        }
        // Runs after either branch, so every click closes the dialog.
        dismiss();
    }
}
