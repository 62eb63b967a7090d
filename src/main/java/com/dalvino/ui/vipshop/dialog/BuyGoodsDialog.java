/*
 * Shows a purchase dialog with a QR code and drives order checks through an injected
 * BuyGoodsPresenter, reporting outcomes to a BuyGoodsListener. onCreate must run before show: it
 * sets the layout, injects and attaches the presenter and binds views, and show then draws a QR
 * code and starts polling through scheduleQuery. A user id above zero selects a signed pay URL
 * with order polling, otherwise a WeChat authorization URL with login polling; when login polling
 * yields a user, onUserLoaded switches to order polling. The presenter calls back into onUserInfo,
 * onOrderFound, onCheckFailed, onCancelResult and initDelegate, and dismiss stops both the polling
 * handler and the login timer.
 */
package com.dalvino.ui.vipshop.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import base.utils.SystemUtil;

import com.dalvino.R;
import com.dalvino.base.dialog.BaseDialog;
import com.dalvino.base.utils.bitmap.BitmapUtils2;
import com.dalvino.commonview.baseview.FitTextView;
import com.dalvino.helper.UserManager;
import com.dalvino.provider.dal.util.FileMd5Util;
import com.dalvino.provider.dal.db.model.User;
import com.dalvino.provider.dal.net.http.response.VipShopCheckOrderResponse;

public class BuyGoodsDialog extends BaseDialog implements View.OnClickListener {

    private TextView titleView;
    private ImageView qrCodeView;
    private View invalidView;
    private FitTextView queryButton;
    private FitTextView cancelButton;
    /**
     * Package-visible rather than private so the members injector can assign it during
     * buildComponent().inject(this).
     */
    BuyGoodsPresenter presenter;
    /**
     * Supplies the times value and receives refresh, user, success and cancel events; most uses
     * check it for null first.
     */
    private BuyGoodsListener listener;
    /**
     * Set through setGoodsId before show; when present it goes into the pay URL as gid, into the
     * sign and into the WeChat state string.
     */
    private String goodsId;
    /**
     * Set only by the three-argument constructor; a non-empty value keeps the cancel button
     * visible and makes scheduleQuery poll by order number.
     */
    private String orderNo;
    /**
     * Prefix of the pay URL; buildPayUrl starts its StringBuilder from it, so it must be set
     * before a pay QR code is drawn.
     */
    private String baseUrl;

    public BuyGoodsDialog(Context context, BuyGoodsListener listener) {
        super(context);
        this.listener = listener;
    }

    /**
     * Used for an existing order: the order number switches polling to order-number checks and
     * enables cancelling.
     */
    public BuyGoodsDialog(Context context, String orderNo, BuyGoodsListener listener) {
        super(context);
        this.orderNo = orderNo;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_buy_goods);

        // Injection has to come before the presenter is used, and the views must be bound before
        // show, since applyWindowLayout and scheduleQuery both touch them.
        buildComponent().inject(this);
        presenter.a(this);
        bindViews();
    }

    @Override
    public void show() {
        super.show();

        // Runs after super.show so the bound views exist when the QR code is drawn and polling
        // starts.
        applyWindowLayout();
    }

    /**
     * Starts the first query after 10 * 1000 = 10000 ms, then sets the title for logged-in users
     * and hides the cancel button when there is no order number, which cancelOrder would ignore
     * anyway.
     */
    private void applyWindowLayout() {
        User user = UserManager.create().getCurrentUser();
        scheduleQuery(10 * 1000);

        if (user.getUserId() > 0) {
            titleView.setText("微信/支付宝扫码兑换");
        }

        if (TextUtils.isEmpty(this.orderNo)) {
            this.cancelButton.setVisibility(View.GONE);
            ((ViewGroup) this.cancelButton.getParent()).postInvalidate();
        }
    }

    private void bindViews() {
        titleView = findViewById(R.id.dialog_goods_title);
        qrCodeView = findViewById(R.id.dialog_goods_qr_code);
        invalidView = findViewById(R.id.dialog_goods_qr_code_invalid);
        queryButton = findViewById(R.id.dialog_goods_query);
        cancelButton = findViewById(R.id.dialog_goods_cancel);

        queryButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Called by the presenter once login polling returns a user id above zero. It asks the
     * listener to refresh, then starts order-id polling with the listener's times minus 10 and a
     * 10000 ms first delay; with times 100 the presenter gets 90 and each check sends 89.
     */
    void onUserLoaded(User user) {
        if (listener != null && user != null) {
            listener.onRefreshUser();
        }
        if (listener != null) {
            presenter.startOrderIdPolling(listener.getTimes() - 10, goodsId, 10 * 1000);
        }
    }

    /**
     * Called when polling gives up, either past the handler's poll limit or when the login timer
     * runs out; the overlay and the new button label make the next click restart queries.
     */
    void initDelegate() {
        if (invalidView != null) {
            invalidView.setVisibility(View.VISIBLE);
            queryButton.setText("刷新");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_goods_query:
                // A visible overlay means polling has ended: hide it, relabel the button and
                // restart queries after 3000 ms; otherwise the button just closes the dialog.
                if (invalidView.getVisibility() == View.VISIBLE) {
                    invalidView.setVisibility(View.GONE);
                    queryButton.setText("返回");

                    scheduleQuery(3000);
                } else {
                    dismiss();
                }
                break;

            case R.id.dialog_goods_cancel:
                // The presenter ignores an empty order number and repeated taps while a cancel is
                // still pending.
                presenter.cancelOrder(this.orderNo);
                break;
        }
    }

    // Logged-in users get the pay QR code and order polling, others the WeChat login QR code
    private void scheduleQuery(long delayInMillis) {
        User user = UserManager.create().getCurrentUser();

        if (user.getUserId() > 0) {
            showQrCode();
            if (!TextUtils.isEmpty(this.orderNo)) {
                presenter.startOrderNoPolling(this.orderNo, delayInMillis);
            } else {
                // Without an order number, orders are looked up by goods id and the listener's
                // times value.
                presenter.startOrderIdPolling(listener.getTimes(), goodsId, delayInMillis);
            }
        } else {
            showWechatQrCode();
            // The poll count and interval come from the current user record.
            presenter.startPolling(user.getPollnumInt(), user.getPollintervalInt());
        }
    }

    @Override
    public void dismiss() {
        // Ends the handler loop and the login timer; onOrderFound, onCheckFailed, onCancelResult
        // and the presenter's cancel paths all close the dialog through here.
        super.dismiss();

        presenter.stopPolling();
        presenter.stopTimer();
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    /**
     * Before onCreate only the field is stored; once views are bound the title is set and the pay
     * QR code is redrawn at once with the new base.
     */
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;

        if (qrCodeView != null && titleView != null) {
            titleView.setText("微信/支付宝扫码兑换");
            showQrCode();
        }
    }

    private void showQrCode() {
        // The pay code is rendered at size 420; a null bitmap leaves the previous image in place.
        Bitmap bitmap = BitmapUtils2.createTrimmedQrBitmap(buildPayUrl(), 420);
        if (bitmap != null) {
            qrCodeView.setImageBitmap(bitmap);
        }
    }

    private void showWechatQrCode() {
        // buildWechatAuthUrl also stores a fresh state id in the presenter that queryUser sends,
        // which is why scheduleQuery draws this code before starting login polling.
        Bitmap bitmap = BitmapUtils2.createTrimmedQrBitmap(presenter.buildWechatAuthUrl(goodsId), 490);
        if (bitmap != null) {
            qrCodeView.setImageBitmap(bitmap);
        }
    }

    /**
     * Copies the polled user fields into a new User and hands it to the listener. A null userinfo
     * or a user id that Long.parseLong rejects throws, the exception is swallowed and no update is
     * sent.
     */
    public void onUserInfo(VipShopCheckOrderResponse.DataBean.UserinfoBean userinfo) {
        if (listener != null) {
            try {
                User user = new User();
                user.setUserId(Long.parseLong(userinfo.getUserid()));
                user.setRpoints(userinfo.getRpoints());
                user.setIslock(userinfo.getIslock());
                user.setNickname(userinfo.getNickname());
                user.setImg(userinfo.getImg());

                listener.onUserUpdated(user);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Shows the success dialog before closing this one, then notifies the listener; the presenter
     * also stops polling right after this returns.
     */
    public void onOrderFound(VipShopCheckOrderResponse.DataBean.OrderlistBean orderlistBean) {
        new OrderSuccessDialog(getContext()).show();
        dismiss();

        if (listener != null) {
            listener.onOrderSuccess();
        }
    }

    /**
     * Reached from the presenter on error code -8; the message is not shown, only a user refresh
     * is requested before closing.
     */
    public void onCheckFailed(String message) {
        if (listener != null) {
            listener.onRefreshUser();
        }
        dismiss();
    }

    // The sign is an MD5 over the salt, times, user id, device id and the goods id or order number
    private String buildPayUrl() {
        StringBuilder sb = new StringBuilder(baseUrl);
        sb.append("?");
        if (!TextUtils.isEmpty(goodsId)) {
            sb.append("gid=").append(goodsId);
        }
        if (!TextUtils.isEmpty(orderNo)) {
            sb.append("&orderno=").append(orderNo);
        }
        // The user id and device code are read once so the query and the sign use the same values.
        String userId = Long.toString(UserManager.create().getUserId());
        String deviceId = SystemUtil.getDeviceCode();
        sb.append("&userid=").append(userId);
        sb.append("&dbid=").append(deviceId);
        sb.append("&devid=").append(SystemUtil.getDeviceFingerprint(getContext()));
        sb.append("&deviceid=").append(SystemUtil.getEdeviceId());
        if (listener != null) {
            String timesStr = Long.toString(listener.getTimes());
            sb.append("&times=").append(timesStr);
            if (!TextUtils.isEmpty(goodsId)) {
                sb.append("&sign=").append(FileMd5Util.md5("SIGN_SALT_PLACEHOLDER" +
                        timesStr + userId + deviceId + goodsId));
            } else if (!TextUtils.isEmpty(orderNo)) {
                sb.append("&sign=").append(FileMd5Util.md5("SIGN_SALT_PLACEHOLDER" +
                        timesStr + userId + deviceId + orderNo));
            } else {
                sb.append("&sign=").append(FileMd5Util.md5("SIGN_SALT_PLACEHOLDER" +
                        timesStr + userId + deviceId));
            }
        }

        return sb.toString();
    }

    /**
     * Called after the server confirms the cancel: shows its message, triggers a background user
     * reload, tells the listener and closes the dialog.
     */
    public void onCancelResult(String msg) {
        showToast(msg);

        presenter.refreshUser();
        listener.onCancelSuccess();
        dismiss();
    }

    /**
     * getTimes feeds the pay URL, its sign and the order-id checks; the other methods are events
     * raised by the dialog.
     */
    public interface BuyGoodsListener {
        void onRefreshUser();

        void onUserUpdated(User user);

        long getTimes();

        void onOrderSuccess();

        void onCancelSuccess();
    }
}
