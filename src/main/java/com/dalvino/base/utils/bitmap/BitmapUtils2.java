/*
 * Bitmap helpers for an Android app: saving a bitmap as a PNG file, rounding its corners,
 * converting between Drawable and Bitmap, and drawing QR codes with ZXing. The QR methods encode
 * text into a BitMatrix, then map each set module to an opaque black pixel and each clear one to
 * white in a row-major int array. The trimmed variant first crops that matrix to its set bits
 * through trimMatrix. createQrDrawable wraps createQrBitmap's result with toDrawable, and no
 * method keeps state between calls.
 */
package com.dalvino.base.utils.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Hashtable;

public class BitmapUtils2 {
    /**
     * Uses a quality of 85 and, like the three-argument form, recycles bmp before returning, so
     * the caller must not draw it afterwards.
     */
    public static String saveBitmap(final Bitmap bmp, final String filename) {
        return saveBitmap(bmp, filename, 85);
    }

    /**
     * Replaces any file at filename with a PNG of bmp and returns its absolute path, or null if
     * any step throws. Android's compress treats PNG as lossless and does not use quality. The
     * finally block recycles bmp on success and failure alike, so callers that still need the
     * image must pass a copy.
     */
    public static String saveBitmap(final Bitmap bmp, final String filename, int quality) {
        FileOutputStream out = null;
        try {
            File file = new File(filename);
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, quality, out);
            out.flush();
            out.close();
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
            if (bmp != null) {
                bmp.recycle();
            }
        }
    }

    public static Drawable toDrawable(Bitmap bitmap) {
        return new BitmapDrawable(bitmap);
    }

    public static Bitmap roundCorners(Bitmap bmp, float radius) {
        return roundCorners(bmp, radius, radius, radius, radius);
    }

    /**
     * Returns a new bitmap of the same size with each corner cut to a quarter circle; the four
     * values act as diameters, so each corner's radius is half its argument. Example:
     * roundCorners(bmp, 20) draws arcs in 20x20 boxes, giving corners of radius 10. Null gives
     * null, and the source is not changed.
     */
    public static Bitmap roundCorners(Bitmap bitmap, float leftTop, float rightTop, float rightBottom, float leftBottom) {
        if (bitmap == null) return null;
        Bitmap roundedCornerBitmap = null;
        try {
            roundedCornerBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                    Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            // RGB_565 takes two bytes per pixel instead of four but has no alpha channel, so the
            // undrawn corners are not transparent in this case.
            roundedCornerBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                    Bitmap.Config.RGB_565);
        }
        Canvas canvas = new Canvas(roundedCornerBitmap);
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        // CLAMP with no matrix maps source pixel (x, y) straight onto output (x, y), so the wedges
        // and path below show the original image only where they are painted.
        Shader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP);
        paint.setShader(shader);
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();

        //左上角扇形
        RectF rectF = new RectF(0, 0, leftTop, leftTop);
        // Each arc box is as wide as the corner's argument, so the arc centre sits half that
        // distance from both edges; useCenter true fills the wedge back to that centre.
        canvas.drawArc(rectF, 180, 90, true, paint);

        //右上角扇形
        rectF = new RectF(width - rightTop, 0, width, rightTop);
        canvas.drawArc(rectF, 270, 90, true, paint);

        //右下角扇形
        rectF = new RectF(width - rightBottom, height - rightBottom, width, height);
        canvas.drawArc(rectF, 0, 90, true, paint);

        //左下角扇形
        rectF = new RectF(0, height - leftBottom, leftBottom, height);
        canvas.drawArc(rectF, 90, 90, true, paint);

        // Halving turns each diameter into the distance of its arc centre from the edges, the
        // point where the path must step in to meet the wedge.
        leftTop = leftTop / 2;
        rightTop /= 2;
        rightBottom /= 2;
        leftBottom /= 2;
        Path path = new Path();
        //左上角
        path.moveTo(0, leftTop);
        path.moveTo(leftTop, leftTop);
        path.moveTo(leftTop, 0);
        //右上角
        path.lineTo(width - rightTop, 0);
        path.lineTo(width - rightTop, rightTop);
        path.lineTo(width, rightTop);
        //右下角
        path.lineTo(width, height - rightBottom);
        path.lineTo(width - rightBottom, height - rightBottom);
        path.lineTo(width - rightBottom, height);
        //左下角
        path.lineTo(leftBottom, height);
        path.lineTo(leftBottom, height - leftBottom);
        path.lineTo(0, height - leftBottom);

        // The closing segment from (0, leftTop) to (leftTop, 0) cuts the top-left corner
        // diagonally; the wedge drawn earlier covers the rounded area beyond that diagonal.
        path.lineTo(0, leftTop);
        path.close();
        canvas.drawPath(path, paint);
        return roundedCornerBitmap;
    }

    public static Drawable createQrDrawable(String content, int width, int height) {
        Bitmap bitmap = createQrBitmap(content, width, height);
        if (bitmap != null) {
            return toDrawable(bitmap);
        }
        return null;
    }

    /**
     * Returns an exactly width by height bitmap in UTF-8 with a one-module margin, or null on
     * WriterException; other exceptions pass to the caller.
     */
    public static Bitmap createQrBitmap(String content, int width, int height) {
        try {
            Hashtable<EncodeHintType, Object> hst = new Hashtable<>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hst.put(EncodeHintType.MARGIN, 1);//qr码值边距
            //qr码生成器
            MultiFormatWriter mfw = new MultiFormatWriter();
            BitMatrix bitMatrix = mfw.encode(content, BarcodeFormat.QR_CODE, width, height, hst);
            // Pixel (x, y) sits at y * width + x, the order setPixels reads with a stride of
            // width; with width 200, pixel (3, 2) is index 403.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            ThrowableExtension.printStackTrace(e);
            return null;
        }
    }

    /**
     * Copies the rendered area starting at the enclosing rectangle's top-left. The copy has the
     * same size as the rectangle. For example, rect {10,10,180,180} gives a
     * 180x180 matrix.
     */
    private static BitMatrix trimMatrix(BitMatrix bitMatrix) {
        // Compute the bounding rectangle of all the rendered pixels in bitMatrix.
        int[] rect = bitMatrix.getEnclosingRectangle();
        // getEnclosingRectangle returns left, top, width and height of the set bits, and null when
        // none are set, so the input must contain at least one.
        final int leftX = rect[0];
        final int topY = rect[1];
        final int width = rect[2];
        final int height = rect[3];

        BitMatrix clearMatrix = new BitMatrix(width, height);
        clearMatrix.clear();
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                if (bitMatrix.get(leftX + x, topY + y)) {
                    clearMatrix.set(x, y);
                }
            }
        }
        return clearMatrix;
    }

    /**
     * A BitmapDrawable yields its own backing bitmap; any other drawable is drawn into a new
     * ARGB_8888 bitmap at its intrinsic size. ColorDrawable reports -1 for that size, which
     * createBitmap rejects; the three-argument form covers it.
     */
    public static Bitmap toBitmap(Drawable drawable) {
        Bitmap bitmap = null;
        if (drawable == null) {
            return bitmap;
        } else if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    /**
     * ColorDrawable and GradientDrawable are drawn at w by h because they may have no intrinsic
     * size; every other type ignores w and h.
     */
    public static Bitmap toBitmap(Drawable drawable, int w, int h) {
        Bitmap bitmap = null;
        if (drawable == null) {
            return bitmap;
        } else if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        } else if (drawable instanceof ColorDrawable) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
        } else if (drawable instanceof GradientDrawable) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }

    /**
     * Encodes at w by w with error-correction level H, then crops to the black modules, so the
     * result has no white border and is usually smaller than w. Example: 25 modules plus a
     * 2-module margin at w = 200 give 7 pixels per module (200 / 27), so the cropped bitmap is
     * 175x175. WriterException falls back to the uncropped createQrBitmap.
     */
    public static Bitmap createTrimmedQrBitmap(String content, int w) {
        try {
            Hashtable<EncodeHintType, Object> hst = new Hashtable<>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);//设置容错
            hst.put(EncodeHintType.MARGIN, 1);//qr码值边距
            //qr码生成器
            MultiFormatWriter mfw = new MultiFormatWriter();

            BitMatrix bitMatrix = mfw.encode(content, BarcodeFormat.QR_CODE, w, w, hst);

            // Cropping also strips the margin set above, so that hint only changes the divisor
            // ZXing uses to pick the module scale.
            bitMatrix = trimMatrix(bitMatrix);
            final int width = bitMatrix.getWidth();
            final int height = bitMatrix.getHeight();
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            ThrowableExtension.printStackTrace(e);
            return createQrBitmap(content, w, w);
        }
    }
}
