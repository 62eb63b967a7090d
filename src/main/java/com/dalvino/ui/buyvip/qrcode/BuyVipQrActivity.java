/*
 * Shows a payment QR code for a VIP purchase and reacts to the resulting order. onCreate sets the
 * layout, has the injector fill presenter and attaches this activity as the presenter's view. It
 * then reads the intent extras and builds the screen; the extras must be read first because the QR
 * content comes from the "url" extra. The optional "bg" extra sets the root background. Of the
 * view callbacks only showOrder does anything, and onDestroy stops the presenter's two pollings.
 */
package com.dalvino.ui.buyvip.qrcode;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.base.dialog.BaseActivity;
import com.dalvino.base.utils.bitmap.ImageLoader;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.helper.ToastHelper;
import com.dalvino.helper.LoginHelper;
import com.dalvino.helper.LoginUtilAbsHelper;
import com.dalvino.helper.UserManager;
import com.dalvino.provider.dal.db.model.User;
import com.dalvino.provider.dal.net.http.response.BuyVipRuleResponse;
import com.dalvino.provider.dal.net.http.response.BuyVipUserOrderResponse;
import com.dalvino.provider.dal.net.http.response.CardListResponse;
import com.dalvino.ui.buyvip.BuyVipContract;
import com.dalvino.ui.buyvip.BuyVipPresenterImpl;

/**
 * 充值 二维码
 */
@Deprecated
public class BuyVipQrActivity extends BaseActivity implements BuyVipContract.BuyVipView {

    /**
     * Package-private so the injector in this package can assign it; it is null until inject runs
     * in onCreate.
     */
    BuyVipPresenterImpl presenter;

    private String orderNo;
    private String url;
    private View rootView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_buy_vip_qr);

        // Injection must come before attachView, which dereferences presenter.
        buildComponent().inject(this);
        presenter.attachView(this);

        initRoot();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Both stop calls run before the base class tears down.
        presenter.stopPolling();
        presenter.stopOrderPolling();
        super.onDestroy();
    }

    private void initRoot() {
        // orderNo and url stay null when the intent lacks these extras.
        orderNo = getIntent().getStringExtra("orderno");
        url = getIntent().getStringExtra("url");
    }


    private void initViews() {
        String bgPic = getIntent().getStringExtra("bg");
        rootView = findViewById(R.id.buy_vip_qr_root);
        if (!TextUtils.isEmpty(bgPic)) {
            ImageLoader.loadBackground(bgPic, rootView);
        }
        // The bitmap arrives through onImageReady, which places it in the image view. The 506 by
        // 506 size goes through ScaleUtils.scale, and onResult is ignored.
        LoginHelper.getInstance().generateQrCode(ScaleUtils.scale(506), ScaleUtils.scale(506), url,
                LoginUtilAbsHelper.QRImageType.weixin, new LoginUtilAbsHelper.QRCallback() {
                    @Override
                    public void onImageReady(LoginUtilAbsHelper.QRImageType qrImageType, Bitmap bitmap) {
                        ImageView imageView = findViewById(R.id.buy_vip_qr_img);
                        imageView.setImageBitmap(bitmap);
                    }

                    @Override
                    public void onResult(int resultCode) {
                    }
                });

        TextView textView = findViewById(R.id.buy_vip_qr_name);
        // Reads the current user's nickname into the account line.
        textView.setText(String.format("当前账号：%s", UserManager.create().getCurrentUser().getNickname()));

    }

    ////////////////////////////////////////////////////////////////////////////////////////////
    //
    //  View methods.
    //
    ////////////////////////////////////////////////////////////////////////////////////////////


    @Override
    public void showMessage(String msg) {

    }

    @Override
    public void showTip(String msg) {

    }

    @Override
    public void showErrorCode(int errorCode) {

    }

    @Override
    public void showRule(BuyVipRuleResponse.Rule rule) {

    }

    @Override
    public void showUserInfo(User user) {

    }

    @Override
    public void updateUserInfo(User user) {

    }

    @Override
    public void showOrder(BuyVipUserOrderResponse.DataBean.OrderListBean orderBean) {
        // A null order and an empty redeem code both lead to the toast, while an order with a code
        // shows nothing here. rootView is set earlier in initViews.
        if (orderBean == null || TextUtils.isEmpty(orderBean.getRedeemcode())) {
            ToastHelper.show(rootView, "兑换出错了，请前往购买记录查看~");
        }
    }

    @Override
    public void showCardList(CardListResponse.VipDateBean vipDateBean) {

    }

    @Override
    public void showToast2(String message) {

    }

    @Override
    public void onTimeout() {

    }

    @Override
    public void onPollTimeout() {

    }

}
