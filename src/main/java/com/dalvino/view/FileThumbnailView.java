/*
 * Draws a file's thumbnail, or a type icon until a thumbnail arrives. setEntity maps the entity's
 * file type to a fallback icon and a thumbnail kind, then asks ThumbnailImageWorker to load a
 * thumbnail for the path, passing this view. setBitmap stores a delivered bitmap and schedules a
 * redraw. drawForeground chooses what to paint from the stored bitmap and the thumbnail kind.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.dalvino.R;
import com.dalvino.base.utils.bitmap.ImageLoader2;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.uploadfile.entity.UploadFileEntity;
import com.dalvino.uploadfile.tool.ThumbnailImageWorker;

public class FileThumbnailView extends BaseCanvasView {
    private UploadFileEntity entity;
    private int iconResId;
    private ThumbnailImageWorker.ImageType imageType;
    /**
     * Thumbnail delivered through setBitmap; while it is null, drawForeground paints iconResId
     * instead.
     */
    private Bitmap bitmap;
    private Rect rect = new Rect();

    public FileThumbnailView(Context context) {
        super(context);
    }

    @Override
    public void setFocusState(boolean focus) {
        super.setFocusState(focus);
    }

    @Override
    public boolean isFocusState() {
        return super.isFocusState();
    }

    @Override
    public void drawForeground(Canvas canvas) {
        // The local variable holds resource images and shadows the thumbnail field, which this
        // method reads as this.bitmap.
        Bitmap bitmap;
        int width = super.getWidth();
        int height = super.getHeight();
        rect.left = 0;
        rect.right = width;
        rect.top = 0;
        rect.bottom = height;
        if (this.bitmap != null) {
            // APK thumbnails are drawn over the default_ background. The background fills the
            // view, then the thumbnail goes into a full-height band starting scaleX(68) from the
            // left and scaleX(176) wide.
            if (imageType == ThumbnailImageWorker.ImageType.local_apk) {
                bitmap = ImageLoader2.loadBitmapFromResource(R.drawable.default_);
                if (bitmap != null)
                    canvas.drawBitmap(bitmap, null, rect, null);
                rect.left = ScaleUtils.scaleX(68);
                rect.right = rect.left + ScaleUtils.scaleX(176);
                rect.top = 0;
                rect.bottom = height;
                canvas.drawBitmap(this.bitmap, null, rect, null);
            } else {
                // Other kinds stretch the thumbnail over the whole view, without keeping its
                // aspect ratio.
                canvas.drawBitmap(this.bitmap, null, rect, null);
            }
        } else {
            bitmap = ImageLoader2.loadBitmapFromResource(iconResId);
            if (bitmap != null)
                canvas.drawBitmap(bitmap, null, rect, null);
        }
    }

    public UploadFileEntity getEntity() {
        return entity;
    }

    public void setEntity(UploadFileEntity entity) {
        this.entity = entity;

        UploadFileEntity.FileType fileType = entity.getFileType();
        // Maps each file type to a fallback icon and a thumbnail kind. Only apk, img and video get
        // a kind other than none.
        switch (fileType) {
            case apk:
                iconResId = R.drawable.file_type_apk;
                imageType = ThumbnailImageWorker.ImageType.local_apk;
                break;
            case img:
                iconResId = R.drawable.file_type_normal;
                imageType = ThumbnailImageWorker.ImageType.local_img;
                break;
            case mp3:
                iconResId = R.drawable.file_type_mp3;
                imageType = ThumbnailImageWorker.ImageType.none;
                break;
            case video:
                iconResId = R.drawable.file_type_video;
                imageType = ThumbnailImageWorker.ImageType.local_video;
                break;
            case none:
                iconResId = R.drawable.file_type_normal;
                imageType = ThumbnailImageWorker.ImageType.none;
                break;
            case txt:
                iconResId = R.drawable.file_type_txt;
                imageType = ThumbnailImageWorker.ImageType.none;
                break;
            case wps_excel:
                iconResId = R.drawable.documents_icon_xls;
                imageType = ThumbnailImageWorker.ImageType.none;
                break;
            case wps_pdf:
                iconResId = R.drawable.documents_icon_pdf;
                imageType = ThumbnailImageWorker.ImageType.none;
                break;
            case wps_ppt:
                iconResId = R.drawable.documents_icon_ppt;
                imageType = ThumbnailImageWorker.ImageType.none;
                break;
            case wps_word:
                iconResId = R.drawable.documents_icon_doc;
                imageType = ThumbnailImageWorker.ImageType.none;
                break;
        }
        // Without a path, no load is requested and the view keeps showing the type icon. A bitmap
        // delivered for an earlier entity is not cleared here.
        if (entity.getFilePath() != null)
            ThumbnailImageWorker.getInstance().loadThumbnail(imageType, entity.getFilePath(), this);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // postInvalidate, rather than invalidate, lets this be called off the UI thread, as a
        // loader callback may be.
        postInvalidate();
    }
}
