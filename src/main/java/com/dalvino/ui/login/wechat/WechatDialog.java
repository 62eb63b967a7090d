/*
 * Dialog that shows a sign-in QR code under a looping scan-line animation, with hint text in the
 * configured language. onCreate injects the presenter, hands it this view, sets up the views, then
 * requests the code; when the image arrives it is displayed and polling starts. Success closes the
 * dialog, logs an event and passes the user to the listener, while a poll error closes it and
 * calls onTimeout. dismiss() also stops polling and the animation.
 */
package com.dalvino.ui.login.wechat;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

import com.dalsaria.gonzalez.view.GonImageView;
import com.dalsaria.gonzalez.view.GonTextView;
import com.dalsaria.gonzalez.view.GonView;
import com.dalvino.R;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.base.dialog.BaseDialog;
import com.dalvino.base.utils.bitmap.ImageLoader;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.provider.dal.db.model.User;

/**
 * 微信登录
 */

public class WechatDialog extends BaseDialog implements WechatContract.View2 {
    QrLoginPresenter presenter;

    //  语言包
    public String[][] hintTexts = {{"扫码登录", "请使用微信扫描二维码"}, {"掃碼登錄", "請使用微信掃描二維碼"}};


    private WechatListener listener;

    private GonImageView qrImage;
    private GonView scanView;
    private GonTextView qrScanText;
    private GonTextView qrScanSubText;
    private TranslateAnimation scanAnimation;

    public WechatDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_wechat);
        // Must run first: presenter stays null until the injector sets it.
        buildComponent().inject(this);
        presenter.a(this);

        initViews();
        // Requested after initViews because the image callback writes into qrImage.
        presenter.requestQrCode();
    }

    private void initViews() {
        qrImage = findViewById(R.id.qr_img);
        GonImageView leftImage = findViewById(R.id.login_left_img);
        scanView = findViewById(R.id.scan_view);
        qrScanText = findViewById(R.id.qr_scan_text);
        qrScanSubText = findViewById(R.id.qr_scan_sub_text);

        // Row chosen by AppConfig.language: 0 gives simplified and 1 traditional Chinese text; any
        // other value is outside the two rows.
        qrScanText.setText(hintTexts[AppConfig.language][0]);
        qrScanSubText.setText(hintTexts[AppConfig.language][1]);
        ImageLoader.load(AppConfig.appKey, leftImage, R.drawable.img_login_left);

        // Slides the scan line down 404 layout units scaled to screen height over 1800 ms with
        // easing, and a repeat count of -1 loops it until cancelled.
        scanAnimation = new TranslateAnimation(0, 0, 0, ScaleUtils.scaleY(404));
        scanAnimation.setDuration(1800);
        scanAnimation.setInterpolator(new DecelerateInterpolator());
        scanAnimation.setRepeatCount(-1);
        scanView.startAnimation(scanAnimation);
    }

    @Override
    public void onQrCodeResult() {
    }

    @Override
    public void showQrCode(Bitmap qrBitmap) {
        qrImage.setImageBitmap(qrBitmap);
        // Polling starts only once an image is on screen.
        presenter.startPolling();
    }

    @Override
    public void showLoginSuccess(User user) {
        dismiss();
        CurrentActivity.onEvent("weixin_login");
        if (listener != null) listener.onLoginSuccess(user);
    }

    @Override
    public void onPollFailed() {
        // Without a listener a poll failure leaves the dialog open.
        if (listener != null) {
            dismiss();
            listener.onTimeout();
        }
    }

    @Override
    public void dismissIfShowing() {
        if (this.isShowing()) {
            // Uses the base dismiss rather than this class's, so presenter.stopPolling is not
            // called again and the two methods never loop.
            super.dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // stopPolling also calls dismissIfShowing, which does nothing here because the base
        // dismiss has already run.
        presenter.stopPolling();
        if (null != scanAnimation) {
            scanAnimation.cancel();
        }
    }

    public void setListener(WechatListener listener) {
        this.listener = listener;
    }

    public interface WechatListener {
        //登录成功
        void onLoginSuccess(User user);

        //轮询登录状态出错
        void onTimeout();
    }


}
