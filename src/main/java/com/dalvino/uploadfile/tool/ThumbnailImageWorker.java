package com.dalvino.uploadfile.tool;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

import com.dalvino.view.FileThumbnailView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Makes the thumbnails of the uploaded files on one background thread: an APK's icon, a
 * picture scaled down, a video's frame. The result goes to the view's setBitmap; a file with no
 * thumbnail (or one that fails) leaves the view's type icon.
 */
public class ThumbnailImageWorker {

    /** What the thumbnail of a file is made from. */
    public enum ImageType {
        local_apk, local_img, local_video, none
    }

    /** longest side of a picture thumbnail, in px */
    private static final int MAX_SIDE = 320;

    private static ThumbnailImageWorker instance;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static synchronized ThumbnailImageWorker getInstance() {
        if (instance == null) {
            instance = new ThumbnailImageWorker();
        }
        return instance;
    }

    public void loadThumbnail(final ImageType type, final String path, final FileThumbnailView view) {
        if (type == null || type == ImageType.none || path == null || view == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    switch (type) {
                        case local_apk:
                            bitmap = apkIcon(view, path);
                            break;
                        case local_img:
                            bitmap = picture(path);
                            break;
                        case local_video:
                            bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
                            break;
                        default:
                            break;
                    }
                } catch (Exception | OutOfMemoryError e) {
                    bitmap = null;
                }
                // The view may show another file by now.
                if (bitmap != null && view.getEntity() != null && path.equals(view.getEntity().getFilePath())) {
                    view.setBitmap(bitmap);
                }
            }
        });
    }

    private static Bitmap apkIcon(FileThumbnailView view, String path) {
        PackageManager pm = view.getContext().getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(path, 0);
        if (info == null || info.applicationInfo == null) {
            return null;
        }
        ApplicationInfo ai = info.applicationInfo;
        ai.sourceDir = path;
        ai.publicSourceDir = path;
        Drawable d = ai.loadIcon(pm);
        if (d instanceof BitmapDrawable) {
            return ((BitmapDrawable) d).getBitmap();
        }
        int w = Math.max(1, d.getIntrinsicWidth());
        int h = Math.max(1, d.getIntrinsicHeight());
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        d.setBounds(0, 0, w, h);
        d.draw(canvas);
        return bmp;
    }

    private static Bitmap picture(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        while (opts.outWidth / (sample * 2) >= MAX_SIDE && opts.outHeight / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }
}
