/*
 * Holds the colours and focus bitmaps used to draw the mix detail page, starting from resource
 * defaults and then overridden per app by applyDetailColors. One shared instance lives in a static
 * field, created lazily by getInstance or replaced by init. Because its fields are public and
 * mutable, whatever one detail bean applies stays until the next call changes it. Custom focus
 * images load asynchronously and swap in only when loading completes.
 */
package com.dalvino.leanbackmodule.mixDetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.dalvino.DalsaRiaStoreApplication;
import com.dalvino.R;
import com.dalvino.base.utils.bitmap.ImageLoader2;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;

public class MixDetailStyle {
    /**
     * Six-digit hex form of the background, with no "#" or alpha; applyDetailColors sets it from
     * the bean and resets it to this default when parsing fails.
     */
    public String bgHex;
    public int bgColor;
    public int buttonBgColor;
    public int buttonFocusColor;
    public Bitmap focusBitmap;
    public Bitmap frameFocusBitmap;
    public int buttonProgressColor;
    public int buttonNoProgressColor;
    /** The header's buttons: their colour at rest, the colour of a button to act on (and of the download's progress), the progress track. */
    public int normalColor;
    public int highlightColor;
    public int progressBackColor;
    public int padding = ScaleUtils.scale(36);

    public MixDetailStyle(Context context) {
        // A null context falls back to the application instance, so construction always has
        // resources to read.
        context = context == null ? DalsaRiaStoreApplication.getInstance() : context;


        bgHex = "14174f";
        bgColor = context.getResources().getColor(R.color.mix_detail_bg_normarl);
        buttonBgColor = context.getResources().getColor(R.color.mix_detail_button_bg_normarl);
        buttonFocusColor = context.getResources().getColor(R.color.mix_detail_button_bg_focus);
        buttonProgressColor = context.getResources().getColor(R.color.mix_detail_button_progressing);
        buttonNoProgressColor = context.getResources().getColor(R.color.mix_detail_button_no_progress);
        // These three copy the resource values once at construction. applyDetailColors later
        // changes buttonBgColor but never these, so they keep the defaults.
        normalColor = buttonBgColor;
        highlightColor = buttonProgressColor;
        progressBackColor = buttonNoProgressColor;

        focusBitmap = ImageLoader2.loadBitmapFromResource(R.drawable.race_focus);
        frameFocusBitmap = ImageLoader2.loadBitmapFromResource(R.drawable.frame_foc);


    }

    /**
     * Package-visible and unsynchronised; init overwrites it outright, discarding any colours or
     * bitmaps applied to the old instance.
     */
    static MixDetailStyle instance;

    public static MixDetailStyle getInstance() {
        if (instance == null) {
            instance = new MixDetailStyle(DalsaRiaStoreApplication.getInstance());
        }
        return instance;
    }

    public static void init(Context context) {
        instance = new MixDetailStyle(context);
    }


    public void applyDetailColors(MixDetailBean detailBean) {

        if (detailBean != null){

            // Colours are overridden only when both strings are exactly six characters. Otherwise
            // the fields keep whatever they held before, including values from an earlier bean.
            if (!TextUtils.isEmpty(detailBean.bgColor)
                    && !TextUtils.isEmpty(detailBean.btnColor)
                    && detailBean.bgColor.length() == 6
                    && detailBean.btnColor.length() == 6){
                try {
                    bgHex = detailBean.bgColor;

                    // Prefixing "#ff" makes the server colour fully opaque, so "336699" is parsed
                    // as "#ff336699".
                    bgColor = Color.parseColor("#ff" + detailBean.bgColor);
                    buttonBgColor = Color.parseColor("#ff" + detailBean.btnColor);
                    buttonFocusColor  = Color.parseColor("#ff" + detailBean.btnColor);

                } catch (Exception e) {
                    bgHex = "14174f";
                    bgColor = DalsaRiaStoreApplication.getInstance().getResources().getColor(R.color.mix_detail_bg_normarl);
                    buttonBgColor = DalsaRiaStoreApplication.getInstance().getResources().getColor(R.color.mix_detail_button_bg_normarl);
                    buttonFocusColor = DalsaRiaStoreApplication.getInstance().getResources().getColor(R.color.mix_detail_button_bg_focus);
                }
            }

            if (!TextUtils.isEmpty(detailBean.downBtnImage)){
                // Loading is asynchronous, so focusBitmap is replaced only after this method
                // returns and the image arrives. A failed or cancelled load keeps the previous
                // bitmap.
                ImageLoader2.loadImage(detailBean.downBtnImage, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        focusBitmap = bitmap;
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }

            // Same pattern as above, replacing frameFocusBitmap once the custom button image
            // finishes loading.
            if (!TextUtils.isEmpty(detailBean.btnImage)){
                ImageLoader2.loadImage(detailBean.btnImage, new com.nostra13.universalimageloader.core.listener.ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        frameFocusBitmap = bitmap;
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }
        }
    }
}
