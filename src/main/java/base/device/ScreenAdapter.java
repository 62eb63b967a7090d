package base.device;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

import base.config.AppConfig;

/**
 * Scales sizes written for the design screen (AppConfig.WIDTH x AppConfig.HEIGHT, 1920x1080) to
 * the real screen. Until init/initScreen reads the display, the real screen is taken to be the
 * design screen.
 */
public class ScreenAdapter {
    private static int screenWidth = AppConfig.WIDTH;
    private static int screenHeight = AppConfig.HEIGHT;
    private static float scaledDensity = 1f;

    public static void init(Activity activity) {
        initScreen(activity);
    }

    public static void initScreen(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // a TV is used in landscape: the longer side is the width
        screenWidth = Math.max(dm.widthPixels, dm.heightPixels);
        screenHeight = Math.min(dm.widthPixels, dm.heightPixels);
        scaledDensity = dm.scaledDensity;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static float getScaledDensity() {
        return scaledDensity;
    }

    public static int scaleWidth(int width) {
        return (int) ((long) width * screenWidth / AppConfig.WIDTH);
    }

    public static int scaleWidth(float width) {
        return (int) (width * screenWidth / AppConfig.WIDTH);
    }

    public static int scaleHeight(int height) {
        return (int) ((long) height * screenHeight / AppConfig.HEIGHT);
    }

    public static int scaleHeight(float height) {
        return (int) (height * screenHeight / AppConfig.HEIGHT);
    }

    public static int scaleX(int x) {
        return scaleWidth(x);
    }

    public static int scaleY(int y) {
        return scaleHeight(y);
    }

    /** Scales by the smaller of the two ratios, so a square stays square and fits the screen. */
    public static int scaleMin(int size) {
        return (int) (size * ratio());
    }

    public static int scaleMin(float size) {
        return (int) (size * ratio());
    }

    public static int scale(int size) {
        return scaleMin(size);
    }

    public static int scaleSize(int size) {
        return scaleMin(size);
    }

    /** A design text size in px, as the sp value TextView.setTextSize(float) takes. */
    public static float scaleFont(int px) {
        return scaleMin(px) / scaledDensity;
    }

    public static float scaleSp(int px) {
        return scaleFont(px);
    }

    public static void setScaledTextSize(TextView view, int px) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleMin(px));
    }

    /** A real-screen width in px back in design units. */
    public static int toDesignWidth(int px) {
        return (int) ((long) px * AppConfig.WIDTH / screenWidth);
    }

    private static float ratio() {
        return Math.min(screenWidth / (float) AppConfig.WIDTH, screenHeight / (float) AppConfig.HEIGHT);
    }
}
