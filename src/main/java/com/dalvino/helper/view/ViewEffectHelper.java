/*
 * Stores a "downlight" string flag in shared preferences and switches a view between original
 * colour and grayscale. It does this by drawing the view through a hardware layer whose paint
 * carries a saturation colour matrix.
 */
package com.dalvino.helper.view;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;

import com.dalvino.DalsaRiaStoreApplication;
import com.dalvino.helper.SharePreferenceSaveHelper;

public class ViewEffectHelper {
    /**
     * Returns the stored value, or "0" when the key is absent or the read throws; any exception is
     * printed and swallowed.
     */
    public static String getDownlight() {
        String downlight = "0";
        try {
            downlight = SharePreferenceSaveHelper.getStringOrDefault(DalsaRiaStoreApplication.getInstance(), "downlight", "0");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downlight;
    }

    public static void setDownlight(String downlight) {
        SharePreferenceSaveHelper.putStringApply(DalsaRiaStoreApplication.getInstance(), "downlight", downlight);
    }


    public static void setNormalColor(View view) {
        if (view == null) {
            return;
        }
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(1F); //饱和度 0为灰色，1为原色
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        // A hardware layer makes the paint's colour filter apply to the whole rendered view,
        // children included; saturation 1 is the identity matrix, so this undoes an earlier
        // grayscale.
        view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }

    public static void setGrayscale(View view) {
        if (view == null) {
            return;
        }
        Paint paint = new Paint();
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0F); //饱和度 0为灰色，1为原色
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        // Saturation 0 maps every pixel to its luminance, giving grayscale.
        view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }
}
