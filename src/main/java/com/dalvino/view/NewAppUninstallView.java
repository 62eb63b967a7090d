/*
 * Builds one row of an app-uninstall list in code: a background bitmap, an icon, three text fields
 * and two check markers, all placed through RelativeLayoutHelper. The constructor sets the
 * background and then calls init, which creates every child, so the setters can be used as soon as
 * the view exists. Callers fill the row with setIcon and the three text setters, and size the text
 * with the three size setters. They choose which marker shows with setShowSel, or hide both with
 * setShowSelection.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.device.ScreenAdapter;
import base.layout.RelativeLayoutHelper;

import com.coocaa.dalvino.R;
import com.dalvino.utils.CustomUtil;

/**
 * 应用卸载列表item
 */

public class NewAppUninstallView extends RelativeLayout{

    private ImageView iconImg;//图标
    private TextView lableTxt, versionTxt, sizeTxt;//标签、版本、大小
    private ImageView selImg, unselImg;//选中，未选中

    public NewAppUninstallView(Context context) {
        super(context);

        //设置背景
        Bitmap bm = CustomUtil.getBitmapFromResource(context, R.drawable.liebiao_box);
        // Passing getResources() to BitmapDrawable sets the drawable's target density from this
        // view's resources.
        super.setBackgroundDrawable(new BitmapDrawable(getResources(), bm));

        init(context);
    }

    //初始化
    private void init(Context cxt){
        iconImg = new ImageView(cxt);
        this.addView(iconImg, RelativeLayoutHelper.createSizedLayoutParams(30, 45, 130, 130, false));
        iconImg.setScaleType(ScaleType.FIT_XY);

        lableTxt = new TextView(cxt);
        this.addView(lableTxt, RelativeLayoutHelper.createSizedLayoutParams(180, 44, 260, -1, false));
        lableTxt.setGravity(Gravity.LEFT);
        lableTxt.setTextColor(getResources().getColor(R.color.white));
        lableTxt.setSingleLine(true);
        // A repeat limit of -1 keeps the marquee scrolling without end. TextView only runs a
        // marquee on a single-line field that is selected, so a long label scrolls only while
        // selected.
        lableTxt.setMarqueeRepeatLimit(-1);
        lableTxt.setEllipsize(TruncateAt.MARQUEE);

        versionTxt = new TextView(cxt);
        this.addView(versionTxt, RelativeLayoutHelper.createSizedLayoutParams(180, 100, -1, -1, false));
        versionTxt.setGravity(Gravity.LEFT);
        versionTxt.setTextColor(0x99ffffff);
        versionTxt.setSingleLine(true);
        versionTxt.setMarqueeRepeatLimit(-1);
        versionTxt.setEllipsize(TruncateAt.MARQUEE);

        // Unlike the two fields above, this one is not made single-line and has no marquee, so
        // long text can wrap.
        sizeTxt = new TextView(cxt);
        this.addView(sizeTxt, RelativeLayoutHelper.createSizedLayoutParams(180, 140, -1, -1, false));
        sizeTxt.setGravity(Gravity.LEFT);
        sizeTxt.setTextColor(0x99ffffff);

        // Both markers start GONE and get identical layout arguments, so they share one slot and
        // setShowSel swaps one for the other.
        selImg = new ImageView(getContext());
        Bitmap bmSel = CustomUtil.getBitmapFromResource(getContext(), R.drawable.sel);
        selImg.setImageBitmap(bmSel);
        selImg.setScaleType(ScaleType.FIT_XY);
        selImg.setVisibility(View.GONE);
        this.addView(selImg, RelativeLayoutHelper.createSizedLayoutParams(422, 5, 53, 54, false));

        unselImg = new ImageView(getContext());
        unselImg.setScaleType(ScaleType.FIT_XY);
        Bitmap bmUnsel = CustomUtil. getBitmapFromResource(getContext(), R.drawable.usel);
        unselImg.setImageBitmap(bmUnsel);
        unselImg.setVisibility(View.GONE);
        this.addView(unselImg, RelativeLayoutHelper.createSizedLayoutParams(422, 5, 53, 54, false));
    }

    //设置图标
    public void setIcon(Drawable icon){
        if(iconImg != null){
            iconImg.setImageDrawable(icon);
            // postInvalidate queues a redraw and may be called from a non-UI thread.
            iconImg.postInvalidate();
        }
    }

    //设置标签
    public void setLabelText(String label){
        if(lableTxt != null) lableTxt.setText(label);
    }

    //设置标签的字号
    public void setLabelTextSize(int size){
        // setTextSize(float) reads sp, so dividing the adapter's pixel size by the scaled density
        // turns it back into sp, and the drawn size equals ScreenAdapter.scaleMin(size). For
        // example, if scaleMin(28) gave 42 and the scaled density were 1.5, the call passes 28 sp,
        // drawn as 42 px.
        if(lableTxt != null) lableTxt.setTextSize(ScreenAdapter.scaleMin(size) / ScreenAdapter.getScaledDensity());
    }

    //设置版本名
    public void setVersionText(String version){
        if(versionTxt != null) versionTxt.setText(version);
    }

    //设置版本名的字号
    public void setVersionTextSize(int size){
        if(versionTxt != null) versionTxt.setTextSize(ScreenAdapter.scaleMin(size) / ScreenAdapter.getScaledDensity());
    }

    //设置文件大小
    public void setSizeText(String size){
        if(sizeTxt != null) sizeTxt.setText(size);
    }

    //设置文件大小的字号
    public void setSizeTextSize(int size){
        if(sizeTxt != null) sizeTxt.setTextSize(ScreenAdapter.scaleMin(size) / ScreenAdapter.getScaledDensity());
    }

    //设置是否选中
    public void setShowSel(boolean isSel){
        // Exactly one marker ends up visible: true shows the sel image, false shows the usel
        // image.
        if(isSel){
            if(selImg != null && unselImg != null){
                selImg.setVisibility(View.VISIBLE);
                unselImg.setVisibility(View.GONE);
            }
        }else{
            if(selImg != null && unselImg != null){
                selImg.setVisibility(View.GONE);
                unselImg.setVisibility(View.VISIBLE);
            }
        }
    }

    //隐藏选中按钮
    public void setShowSelection(boolean hide){
        // Both markers become GONE whatever the argument; a later setShowSel call makes one of
        // them visible again.
        if(selImg != null && unselImg != null){
            selImg.setVisibility(View.GONE);
            unselImg.setVisibility(View.GONE);
        }
    }
}
