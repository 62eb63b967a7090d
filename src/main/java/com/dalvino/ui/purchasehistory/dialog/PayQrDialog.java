/*
 * Shows a payment QR code for an existing order and waits for the result through
 * BuyVipPresenterImpl, which drives the dialog through the view callbacks. onCreate injects the
 * presenter, attaches this dialog, renders the QR code and starts polling the order. A paid order
 * with a redeem code opens VipCardResultDialog; a poll timeout marks the code invalid until the
 * query button restarts polling. Closing through dismiss stops polling and notifies an optional
 * DismissListener.
 */
package com.dalvino.ui.purchasehistory.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.base.dialog.BaseDialog;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.helper.ToastHelper;
import com.dalvino.commonview.baseview.FitImageView;
import com.dalvino.commonview.baseview.FitTextView;
import com.dalvino.helper.LoginHelper;
import com.dalvino.helper.LoginUtilAbsHelper;
import com.dalvino.provider.dal.db.model.User;
import com.dalvino.provider.dal.net.http.response.BuyVipRuleResponse;
import com.dalvino.provider.dal.net.http.response.BuyVipUserOrderResponse;
import com.dalvino.provider.dal.net.http.response.CardListResponse;
import com.dalvino.provider.dal.net.http.response.PurchaseHistoryResponse;
import com.dalvino.ui.buyvip.BuyVipContract;
import com.dalvino.ui.buyvip.BuyVipPresenterImpl;
import com.dalvino.ui.buyvip.dialog.VipCardResultDialog;

public class PayQrDialog extends BaseDialog implements View.OnClickListener, BuyVipContract.BuyVipView {

    private FitImageView qrImage;
    private FitTextView queryButton, cancelButton;
    private View invalidView, loadingView, loadingBackground;
    private TextView loadingText;
    private DismissListener dismissListener;

    private PurchaseHistoryResponse.DataBean.ItemsBean item;
    private final String payChannel, payMode;
    /**
     * These three strings are only handed on to VipCardResultDialog after a successful exchange.
     */
    private String cardInfo, ruleInfo, userInfo;

    /**
     * Package-visible so PayQrDialog_MembersInjector can assign it; it stays null until the inject
     * call in onCreate.
     */
    BuyVipPresenterImpl presenter;

    public PayQrDialog(Context context, PurchaseHistoryResponse.DataBean.ItemsBean item, String payChannel, String payMode, String cardinfo, String ruleInfo, String userInfo) {
        super(context);

        this.item = item;
        this.payChannel = payChannel;
        this.payMode = payMode;
        this.cardInfo = cardinfo;
        this.ruleInfo = ruleInfo;
        this.userInfo = userInfo;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_qr_code);

        // Injection must come first, because attachView and initDelegate both dereference
        // presenter.
        buildComponent().inject(this);

        presenter.attachView(this);

        initDelegate();
        applyWindowLayout();
        bindListeners();

    }

    private void initDelegate() {
        qrImage = findViewById(R.id.dialog_pay_qr_code_iv);
        queryButton = findViewById(R.id.dialog_pay_qr_code_query);
        cancelButton = findViewById(R.id.dialog_pay_qr_code_cancel);
        invalidView = findViewById(R.id.dialog_pay_qr_code_invalid);
        loadingView = findViewById(R.id.dialog_pay_qr_code_loading);
        loadingBackground = findViewById(R.id.dialog_pay_qr_code_loading_bg);
        loadingText = findViewById(R.id.dialog_pay_qr_code_loading_text);

        String title = String.format("微信/支付宝扫码支付 %s 元", item.getNew_price());
        ((TextView) findViewById(R.id.dialog_pay_qr_dialog_title)).setText(title);

        // The bitmap arrives through the callback and is set on qrImage there; both sides are 500
        // units scaled by ScaleUtils.
        LoginHelper.getInstance().generateQrCode(ScaleUtils.scale(500), ScaleUtils.scale(500), presenter.getPayQrContent(payChannel, item.getOrderno(), payMode), LoginUtilAbsHelper.QRImageType.weixin, new LoginUtilAbsHelper.QRCallback() {
            @Override
            public void onImageReady(LoginUtilAbsHelper.QRImageType type, Bitmap bitmap) {
                qrImage.setImageBitmap(bitmap);
            }

            @Override
            public void onResult(int resultCode) {

            }
        });

        // Hides the expired-code overlay so the newly shown code starts valid, then begins polling
        // the order.
        invalidView.setVisibility(View.GONE);
        presenter.startSinglePolling(item.getOrderno());
    }

    private void bindListeners() {
        queryButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void applyWindowLayout() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_pay_qr_code_cancel:
                // Only asks the presenter to cancel the order; this branch does not close the
                // dialog itself.
                presenter.cancelOrder(item.getOrderno());
                break;
            case R.id.dialog_pay_qr_code_query:
                // the expired QR code is refreshed by polling again, otherwise the button closes the dialog
                if (invalidView.getVisibility() == View.VISIBLE){
                    invalidView.setVisibility(View.GONE);
                    // Relabels the button as a return button so the next press, with the overlay
                    // now hidden, takes the dismiss branch.
                    queryButton.setText("返回");

                    presenter.startSinglePolling(item.getOrderno());
                }else {
                    dismiss();
                }
                break;
        }
    }

    @Override
    public void showLoadingDialog(String message) {
        loadingView.setVisibility(View.VISIBLE);
        // The loading indicator is an overlay inside this dialog, not a separate window;
        // cancelLoadingDialog clears the animation before hiding it.
        loadingView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.dialog_loading_animation));
        loadingBackground.setVisibility(View.VISIBLE);
        loadingText.setText(message);
        loadingText.setVisibility(View.VISIBLE);
    }

    @Override
    public void cancelLoadingDialog() {
        loadingView.clearAnimation();
        loadingView.setVisibility(View.GONE);
        loadingBackground.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
    }

    @Override
    public void showErrorCode(int i) {

    }

    @Override
    public void showUserInfo(User user) {

    }

    @Override
    public void showRule(BuyVipRuleResponse.Rule rule) {

    }

    @Override
    public void showCardList(CardListResponse.VipDateBean vipDateBean) {

    }

    @Override
    public void showOrder(BuyVipUserOrderResponse.DataBean.OrderListBean orderListBean) {
        // Success needs a non-null order with a non-empty redeem code; the result dialog is shown
        // before this one closes, while failure shows a toast and leaves the dialog open.
        if (orderListBean != null && !TextUtils.isEmpty(orderListBean.getRedeemcode())) {
            new VipCardResultDialog(getContext(), orderListBean.getCardname() + "兑换码", orderListBean.getRedeemcode(), orderListBean.getExchangeurl(), cardInfo, ruleInfo, userInfo).show();
            dismiss();
        } else {
            ToastHelper.showInView(qrImage.getRootView(), "兑换出错了，请前往购买记录查看~");
        }
    }

    @Override
    public void showToast2(String s) {
        // The dialog closes and polling stops before the presenter finishes the payment, so the
        // toast goes to the activity. The context must be a ContextThemeWrapper whose base is an
        // Activity, or the casts throw ClassCastException.
        dismiss();
        presenter.finishPay();
        ToastHelper.showInActivity((Activity) ((ContextThemeWrapper) getContext()).getBaseContext(), s);
    }

    @Override
    public void updateUserInfo(User user) {

    }

    @Override
    public void dismiss() {
        // Stopping polling first keeps the presenter from calling back into a closed dialog; each
        // close through this method reports true to the listener when one is set.
        presenter.stopOrderPolling();
        super.dismiss();
        if (dismissListener != null) {
            dismissListener.onClosed(true);
        }
    }

    @Override
    public void showMessage(String s) {
        ToastHelper.showInView(qrImage.getRootView(), s);
        dismiss();
    }

    @Override
    public void onTimeout() {
    }

    @Override
    public void onPollTimeout() {
        // Marks the code as expired and relabels the button so its next press in onClick restarts
        // polling instead of closing.
        queryButton.setText("刷新");
        invalidView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showTip(String tip) {

        // Uses the base dismiss, so this class's polling stop and its true report are skipped and
        // the listener gets false instead. The listener is dereferenced with no null check, so it
        // must be set before the presenter can call this.
        super.dismiss();
        dismissListener.onClosed(false);
    }

    public void setDismissListener(DismissListener listener) {
        dismissListener = listener;
    }

    public interface DismissListener {
        void onClosed(boolean isPaySuccess);
    }
}
