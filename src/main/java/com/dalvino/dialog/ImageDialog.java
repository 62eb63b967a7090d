/*
 * Shows a single remote image in a dialog through the static showImage helper, which is the only
 * way to build it because the constructor is private. onCreate creates a root layout in code and
 * then calls initDelegate, which adds an image view that fills the root and starts loading the
 * stored URL into it.
 */
package com.dalvino.dialog;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalsaria.gonzalez.layout.GonRelativeLayout;
import com.dalsaria.gonzalez.view.GonImageView;
import com.dalvino.base.dialog.BaseDialog;
import com.dalvino.base.utils.bitmap.ImageLoader;

public class ImageDialog extends BaseDialog {

    public static void showImage(Context context, String imageUrl){
        new ImageDialog(context, imageUrl).show();
    }

    private String imageUrl;

    private GonRelativeLayout rootLayout;
    private GonImageView imageView;

    private ImageDialog(Context context, String imageUrl) {
        super(context);
        this.imageUrl = imageUrl;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootLayout = new GonRelativeLayout(getContext());
        // Sizes the root with the layout library's setGonSize at 1920 by 1080.
        rootLayout.setGonSize(1920, 1080);
        setContentView(rootLayout);
        initDelegate();
    }

    private void initDelegate() {
        imageView = new GonImageView(getContext());
        imageView.setGonSize(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // CENTER_INSIDE scales the image down to fit the full-size view, keeping its aspect ratio
        // without cropping, and never enlarges it.
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ImageLoader.loadImage(imageUrl, imageView);
        // The same params object is set on the view and then passed to addView, so both calls use
        // identical match-parent, centered rules.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageView.setLayoutParams(layoutParams);
        rootLayout.addView(imageView, layoutParams);
    }
}
