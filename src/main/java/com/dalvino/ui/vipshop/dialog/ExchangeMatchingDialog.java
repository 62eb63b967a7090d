/*
 * Asks the user to confirm spending points on a named product. The constructor stores both
 * strings, and onCreate binds and styles the views and fills the texts. The enter button dismisses
 * the dialog and then calls the OnConfirmListener, if one was set through setOnConfirmListener.
 */
package com.dalvino.ui.vipshop.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.dalvino.R;
import com.dalvino.base.dialog.BaseDialog;
import com.dalvino.base.utils.bitmap.DrawableUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.commonview.baseview.FitRelativeLayout;
import com.dalvino.commonview.baseview.FitTextView;

public class ExchangeMatchingDialog extends BaseDialog implements View.OnClickListener, View.OnFocusChangeListener {

    private String points;
    private String productName;
    private OnConfirmListener listener;

    private FitTextView tipText;
    private FitTextView productText;
    private FitTextView enterButton;

    public ExchangeMatchingDialog(Context context, String points, String productName) {
        super(context);

        this.points = points;
        this.productName = productName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exchange_matching);

        initDelegate();
        applyWindowLayout();
    }

    private void initDelegate() {
        FitRelativeLayout rootLayout = findViewById(R.id.dialog_exchange_matching_rl);
        tipText = findViewById(R.id.dialog_exchange_matching_tip);
        productText = findViewById(R.id.dialog_exchange_matching_product);
        enterButton = findViewById(R.id.dialog_exchange_matching_enter);

        rootLayout.setBackgroundDrawable(DrawableUtils.roundRect(0xF228558E, ScaleUtils.scale(18)));
        productText.setBackgroundDrawable(DrawableUtils.roundRect(0x1A000000, ScaleUtils.scale(18)));
    }

    private void applyWindowLayout() {
        String tip = "您将使用 " + points + "积分 兑换";

        SpannableString spannableString = new SpannableString(tip);
        // Colors the points and the two-character word after them. The prefix before the points is
        // 5 characters, so the span runs from 5 to 5 + points.length() + 2; for example, points
        // "300" colors indices 5 to 9. points must be non-null, since its length is read here.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#22D4FF")), 5, points.length() + 5 + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tipText.setText(spannableString);

        productText.setText(productName);

        enterButton.setOnClickListener(this);
        enterButton.setOnFocusChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_exchange_matching_enter) {
            dismiss();
            // Confirmation is optional: without a listener, the button only closes the dialog.
            if (listener != null) {
                listener.onConfirm();
            }
        }
    }

    /**
     * The field is read at click time, so the listener must be set before the user presses the
     * enter button.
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
