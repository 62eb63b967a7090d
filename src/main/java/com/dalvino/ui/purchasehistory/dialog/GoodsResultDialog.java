/*
 * Shows a summary of one purchased goods item: its name, quantity, a combined cash-and-points
 * price and a shipping status with order and logistics lines. setItem and onCreate may run in
 * either order, because each fills the views only when both the item and the views exist. The back
 * button just dismisses the dialog.
 */
package com.dalvino.ui.purchasehistory.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.base.dialog.BaseDialog;
import com.dalvino.base.utils.bitmap.DrawableUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.provider.dal.net.http.response.PurchaseHistoryResponse;

public class GoodsResultDialog extends BaseDialog implements View.OnClickListener {

    private PurchaseHistoryResponse.DataBean.ItemsBean item;
    private TextView nameText, priceText, numText;
    private ImageView statusImage;
    private TextView statusText, contentText;
    /**
     * Takes four values in this order: order number, payment time, logistics company and logistics
     * number, each on its own line.
     */
    private final String orderInfoFormat = "订单编号：%s\n付款时间：%s\n物流公司：%s\n物流单号：%s";

    public GoodsResultDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_goods_result);

        initDelegate();
        // Covers the case where setItem ran before show, while the views were still null and
        // filling had to wait.
        if (item != null) {
            applyWindowLayout();
        }
    }

    private void initDelegate() {

        View root = findViewById(R.id.dialog_goods_result_root);
        View content = findViewById(R.id.dialog_goods_result_content_root);
        View goodsInfo = content.findViewById(R.id.dialog_goods_info_root);

        statusImage = content.findViewById(R.id.dialog_goods_result_img);
        statusText = content.findViewById(R.id.dialog_goods_result_title);
        contentText = root.findViewById(R.id.dialog_goods_result_content);
        nameText = goodsInfo.findViewById(R.id.dialog_goods_name);
        numText = goodsInfo.findViewById(R.id.dialog_goods_num);
        priceText = goodsInfo.findViewById(R.id.dialog_goods_price);

        float radius = ScaleUtils.scale(18);
        root.setBackgroundDrawable(DrawableUtils.createRoundRectDrawable(0xf228558e, radius));
        content.setBackgroundDrawable(DrawableUtils.createCornerDrawable(0x0fffffff, radius, 0, 0, radius));
        goodsInfo.setBackgroundDrawable(DrawableUtils.createRoundRectDrawable(0x0f000000, ScaleUtils.scale(12)));

        findViewById(R.id.dialog_goods_result_back).setOnClickListener(this);
    }

    public GoodsResultDialog setItem(PurchaseHistoryResponse.DataBean.ItemsBean item) {
        this.item = item;
        // statusText stays null until initDelegate runs, so it shows whether the views exist; if
        // not, onCreate applies the item later.
        if (statusText != null) {
            applyWindowLayout();
        }
        return this;
    }

    private void applyWindowLayout() {

        if (item == null) {
            return;
        }

        nameText.setText(item.getCardname());
        StringBuilder priceSB = new StringBuilder();
        int score = item.getPoint();
        String cash = item.getTotalPrice();
        // The total price arrives as text and is parsed here, so a null or non-numeric value
        // throws. Cash shows only above zero: "12.50" with 200 points gives "12.50元 + 200积分", "0"
        // with 200 points gives only the points part, and zero for both leaves the price empty.
        if (Double.parseDouble(cash) > 0) {
            priceSB.append(cash).append("元");
        }
        if (score > 0) {
            if (priceSB.length() > 0) {
                priceSB.append(" + ");
            }
            priceSB.append(score).append("积分");
        }
        priceText.setText(priceSB.toString());

        numText.setText(String.format("×%s", item.getGnumber()));
        // The shipped status needs logistics info with a non-empty company; otherwise the pending
        // status is shown and the company and number slots get a placeholder.
        if (item.getLogisticsinfo() != null && !TextUtils.isEmpty(item.getLogisticsinfo().getCompany())) {
            statusText.setText("已发货");
            statusImage.setImageResource(R.drawable.icon_dialog_goods_result_shopped);
            contentText.setText(String.format(orderInfoFormat, item.getOrderno(), item.getPaytime(), item.getLogisticsinfo().getCompany(), item.getLogisticsinfo().getNo()));
        } else {
            statusText.setText("待发货");
            statusImage.setImageResource(R.drawable.icon_dialog_goods_result_unshopped);
            contentText.setText(String.format(orderInfoFormat, item.getOrderno(), item.getPaytime(), "暂无", "暂无"));
        }

    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
