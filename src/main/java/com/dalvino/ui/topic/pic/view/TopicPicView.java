/*
 * Draws a topic picture as a full-size rounded image over a placeholder bitmap. setData stores the
 * item, clears the previous bitmap, requests a repaint and starts an asynchronous load of the
 * picture URL; a completed load stores the bitmap and posts another repaint. drawContent paints
 * the placeholder first when it is available and overlays the loaded picture, scaled to cover the
 * view, only once one exists.
 */
package com.dalvino.ui.topic.pic.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

import com.dalvino.R;
import com.dalvino.base.utils.bitmap.ImageLoader2;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.bean.TopicPicDetailItemBean;
import com.dalvino.view.BaseCanvasView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class TopicPicView extends BaseCanvasView {
    private Bitmap bitmap;
    private final RectF imageRect = new RectF();
    private final Paint paint = new Paint();
    private TopicPicDetailItemBean itemData;
    private String picUrl;

    public TopicPicView(Context context) {
        super(context);
    }

    public void setData(TopicPicDetailItemBean itemData) {
        try {
            this.itemData = itemData;
            // Clearing the bitmap before the new load keeps the previous item's picture from
            // showing while the next one loads.
            bitmap = null;
            postInvalidate();
            picUrl = itemData.getPic();
            final String requestedUrl = picUrl;
            ImageLoader2.loadImage(picUrl, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // This compares references, so a completed load is kept only while picUrl
                    // still holds the same String object this call started with; once a later
                    // setData assigns picUrl, the result is dropped.
                    if (requestedUrl != TopicPicView.this.picUrl) {
                        return;
                    }
                    TopicPicView.this.bitmap = loadedImage;
                    TopicPicView.this.postInvalidate();
                }
            });
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    public TopicPicDetailItemBean getItemData() {
        return itemData;
    }

    @Override
    public void drawContent(Canvas canvas) {
        imageRect.left = 0;
        imageRect.top = 0;
        imageRect.right = super.getWidth();
        imageRect.bottom = super.getHeight();

        Bitmap defaultPhoto = ImageLoader2.loadBitmapFromResource(R.drawable.zt_b);
        if (defaultPhoto != null) {
            canvas.drawBitmap(defaultPhoto, null, imageRect, null);
        }

        if (picUrl != null && bitmap != null) {
            applyBitmapShader(bitmap, paint);
            canvas.drawRoundRect(imageRect, ScaleUtils.scaleSize(20), ScaleUtils.scaleSize(20), paint);
        }
    }

    private void applyBitmapShader(Bitmap bitmap, Paint paint) {
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode
                .CLAMP);
        // Taking the larger ratio makes the picture cover the whole view and crop the other axis;
        // e.g. a 400x200 view and a 100x100 bitmap give max(4, 2) = 4, so the bitmap becomes
        // 400x400 and the rect shows its top 200 rows.
        float scale = Math.max(this.getWidth() * 1.0f / bitmap.getWidth(), this.getHeight() * 1.0f
                / bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        bitmapShader.setLocalMatrix(matrix);
        paint.setShader(bitmapShader);
    }
}
