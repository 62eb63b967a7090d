/*
 * Builds one row of an uploaded-file list. bind creates a thumbnail, name, size and upload-time
 * labels, two action buttons and a divider. It places them with LayoutUtils.createParams and fills
 * the texts in the current language. The row itself is not focusable, and getEntity returns the
 * entity last bound.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.uploadfile.entity.UploadFileEntity;

public class UploadFileItemView extends RelativeLayout {
    private Context context;
    private UploadFileEntity entity;

    public UploadFileItemView(Context context) {
        super(context);
        super.setFocusable(false);
        this.context = context;
    }

    /**
     * Each call appends a fresh set of children without removing earlier ones, so a second call
     * stacks a second set over the first. num only feeds the button tags.
     */
    public void bind(UploadFileEntity entity, int num) {
        this.entity = entity;
        // The outer index is AppConfig.language; the inner index picks open, delete, the size
        // label and the upload-time label.
        String[][] titles = new String[][]{
                {"打开", "删除", "大小:", "上传时间:"},
                {"打開", "删除", "大小:", "上傳時間:"}
        };
        FileThumbnailView thumbView = new FileThumbnailView(context);
        thumbView.setEntity(entity);
        // The thumbnail never takes key focus.
        thumbView.setFocusable(false);
        addView(thumbView, LayoutUtils.createParams(10, 24, 312, 176, false));

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        TextView titleView = new TextView(context);
        // setTextSize(float) takes sp, so dividing the scaled pixel size by scaledDensity makes
        // the text render at scale(36) pixels. For example, 54 px at scaledDensity 1.5 gives 36
        // sp, which renders as 54 px.
        titleView.setTextSize(ScaleUtils.scale(36) / dm.scaledDensity);
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        addView(titleView, LayoutUtils.createParams(368, 55, 600, 50, false));

        TextView sizeView = new TextView(context);
        sizeView.setTextSize(ScaleUtils.scale(28) / dm.scaledDensity);
        sizeView.setTextColor(Color.WHITE);
        sizeView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        addView(sizeView, LayoutUtils.createParams(368, 125, 200, 50, false));

        TextView timeView = new TextView(context);
        timeView.setTextSize(ScaleUtils.scale(28) / dm.scaledDensity);
        timeView.setTextColor(Color.WHITE);
        timeView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        addView(timeView, LayoutUtils.createParams(598, 125, 300, 50, false));

        IconTextButtonView op1 = new IconTextButtonView(context);
        op1.setText(titles[AppConfig.language][0]);
        op1.setBack(R.drawable.atm_bt12);
        op1.setFront(R.drawable.atm_bt12_f);
        op1.setBackDrawableId(R.drawable.atm_bt12);
        op1.setFrontDrawableId(R.drawable.atm_bt12_f);
        op1.setFs(40);
        op1.setCx(0.5f);
        op1.setCy(0.6f);
        op1.setTextColor(Color.WHITE);
        // Tags combine the class name, the button and num, e.g. "UploadFileItemViewop1-3" for the
        // open button of row 3, so the buttons of each row stay distinguishable.
        op1.setTag(UploadFileItemView.class.getSimpleName() + "op1-" + num);
        addView(op1, LayoutUtils.createParams(950, 37, 280, 150, false));

        IconTextButtonView op2 = new IconTextButtonView(context);
        op2.setText(titles[AppConfig.language][1]);
        op2.setBack(R.drawable.atm_bt12);
        op2.setFront(R.drawable.atm_bt12_f);
        op2.setBackDrawableId(R.drawable.atm_bt12);
        op2.setFrontDrawableId(R.drawable.atm_bt12_f);
        op2.setFs(40);
        op2.setCx(0.5f);
        op2.setCy(0.6f);
        op2.setTextColor(Color.WHITE);
        op2.setTag(UploadFileItemView.class.getSimpleName() + "op2-" + num);
        addView(op2, LayoutUtils.createParams(1220, 37, 280, 150, false));

        DividerView titleDivider = new DividerView(context);
        // 0x66ffffff is white at alpha 0x66, about 40% opacity.
        titleDivider.setColor(0x66ffffff);
        addView(titleDivider, LayoutUtils.createParams(0, 222, 1468, 2, false));

        // Texts are set last, after all children are added. Size and time appear as the entity
        // returns them, prefixed by the localized label.
        titleView.setText(this.entity.getName());
        sizeView.setText(titles[AppConfig.language][2] + this.entity.getSize());
        timeView.setText(titles[AppConfig.language][3] + this.entity.getUploadTime());
    }

    @Override
    public void invalidate() {
        super.invalidate();

    }

    public UploadFileEntity getEntity() {
        return entity;
    }
}
