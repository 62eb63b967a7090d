package com.dalvino.ui.vipshop.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.dalvino.base.dialog.BaseDialog;
import com.dalvino.base.utils.bitmap.DrawableUtils;
import com.dalvino.base.utils.layout.ScaleUtils;

/**
 * Tells the user that the goods order went through once the server reports it paid; a click or
 * back closes it.
 */
public class OrderSuccessDialog extends BaseDialog {

    public OrderSuccessDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(getContext());
        message.setText("兑换成功，可前往购买记录查看~");
        message.setTextColor(0xffffffff);
        message.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, ScaleUtils.scale(40));
        message.setGravity(Gravity.CENTER);
        message.setBackgroundDrawable(DrawableUtils.createRoundRectDrawable(0xf228558e, ScaleUtils.scale(18)));
        message.setFocusable(true);
        message.setOnClickListener(v -> dismiss());
        setContentView(message);
    }
}
