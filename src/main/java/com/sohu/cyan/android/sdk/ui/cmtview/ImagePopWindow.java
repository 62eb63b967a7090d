/*
 * Hosts one ImageView, tagged ATTACH_IMAGE and centered both vertically and horizontally at its
 * wrapped size, on a black background used to preview a comment picture.
 */
package com.sohu.cyan.android.sdk.ui.cmtview;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 大图预览评论的图片
 * 
 */
public class ImagePopWindow extends RelativeLayout {
    
    /**
     * A public mutable ID through which the ImageView can be found and given its image.
     */
    public static int ATTACH_IMAGE = 9016;
    
    @SuppressWarnings("deprecation")
    public ImagePopWindow(Context context){
        super(context);
        
        ImageView imageview = new ImageView(context);
        imageview.setId(ATTACH_IMAGE);
        
        RelativeLayout.LayoutParams layImage = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layImage.addRule(RelativeLayout.CENTER_VERTICAL);
        layImage.addRule(RelativeLayout.CENTER_HORIZONTAL);
        addView(imageview, layImage);
        
        this.setBackgroundColor(Color.BLACK);
    }
}
