package com.dalvino.ui.advertising;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dalvino.base.router.RouteLauncher;

/**
 * The advertisement dialog (boxtype "2"): shows the picture; OK opens the ad's jump target, and
 * any way of closing it finishes the advertisement flow once.
 */
public class AdvDialog extends Dialog {
    private final Activity activity;
    private final AdvBean advBean;
    private final AdvCallback callback;
    private boolean finished;

    public AdvDialog(Activity activity, AdvBean advBean, Drawable picture, AdvCallback callback) {
        super(activity);
        this.activity = activity;
        this.advBean = advBean;
        this.callback = callback;
        ImageView image = new ImageView(activity);
        image.setImageDrawable(picture);
        image.setAdjustViewBounds(true);
        setContentView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setOnDismissListener(d -> finish());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            if (advBean.jumpConfig != null) {
                RouteLauncher.routeToApp(activity, advBean.jumpConfig);
            }
            dismiss();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finish() {
        if (!finished) {
            finished = true;
            callback.onFinish();
        }
    }
}
