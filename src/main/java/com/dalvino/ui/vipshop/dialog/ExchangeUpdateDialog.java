/*
 * Tells the user to update the app before exchanging, shows their current points, and offers an
 * update button. The constructor stores the points text, and onCreate binds and styles the views
 * and then fills the texts and listeners. Pressing the button dismisses the dialog before calling
 * the optional OnConfirmListener.
 */
package com.dalvino.ui.vipshop.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dalvino.R;
import com.dalvino.base.dialog.BaseDialog;
import com.dalvino.base.utils.bitmap.DrawableUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.commonview.baseview.FitImageView;
import com.dalvino.commonview.baseview.FitRelativeLayout;
import com.dalvino.commonview.baseview.FitTextView;

public class ExchangeUpdateDialog extends BaseDialog implements View.OnClickListener, View.OnFocusChangeListener {

    private String points;
    private OnConfirmListener listener;

    private FitImageView topImage;
    private FitTextView tipText;
    private FitTextView integralText;
    private FitTextView updateButton;

    public ExchangeUpdateDialog(Context context, String points) {
        super(context);

        this.points = points;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exchange_update);

        initDelegate();
        applyWindowLayout();
    }

    /**
     * Only finds the views and sets rounded backgrounds; texts and listeners are applied
     * afterwards in applyWindowLayout, which relies on these fields.
     */
    private void initDelegate() {
        FitRelativeLayout rootLayout = findViewById(R.id.dialog_exchange_update_rl);
        topImage = findViewById(R.id.dialog_exchange_update_top_iv);
        tipText = findViewById(R.id.dialog_exchange_update_tip);
        integralText = findViewById(R.id.dialog_exchange_update_integral);
        updateButton = findViewById(R.id.dialog_exchange_update_update);

        integralText.setBackgroundDrawable(DrawableUtils.roundRect(0x25000000, ScaleUtils.scale(100)));

        rootLayout.setBackgroundDrawable(DrawableUtils.roundRect(0xFF335B8F, ScaleUtils.scale(18)));
    }

    private void applyWindowLayout() {
        topImage.setImageResource(R.drawable.img_integral_update);

        tipText.setText("请更新到最新版本兑换");

        // A null or empty points string is shown as 0.
        integralText.setText(String.format("当前积分 : %s", TextUtils.isEmpty(points) ? "0" : points));

        updateButton.setOnClickListener(this);
        updateButton.setOnFocusChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_exchange_update_update) {
            // Dismisses first, then notifies; with no listener set, the button simply closes the
            // dialog.
            dismiss();
            if (listener != null) {
                listener.onConfirm();
            }
        }
    }

    /**
     * Read when the button is clicked, so it can be set at any time before that.
     */
    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
