/*
 * Adds a corner badge to the app card: the update tag when the installed app needs an update,
 * otherwise the installed tag when the app is present. checkAppState asks the device and the
 * update helper about the card's package, and onWindowVisibilityChanged reruns it each time the
 * window becomes visible again, except on the first call. The flesh setters let other code push
 * new states and redraw; checkAppState itself only changes the flags.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import base.model.ImageRequest;
import base.device.InstalledAppLoader;
import base.device.ScreenAdapter;
import base.main.MainActivity;

import com.dalvino.Tool.AppUpdateUtil;
import com.dalvino.bean.ChoiceTopicDetailBean;
import com.dalvino.utils.CustomUtil;

public class ZhuangtiTileWithTag extends ZhuangtiTile {
    /**
     * Makes the first visibility callback skip the state check.
     */
    private boolean isFirst = true;
    private boolean installed;
    private boolean needupdate;

    public boolean isInstalled() {
        return installed;
    }

    public void fleshInstallState(boolean installed) {
        this.installed = installed;
        ZhuangtiTileWithTag.this.postInvalidate();
    }

    public boolean isNeedupdate() {
        return needupdate;
    }

    public void fleshUpdateState(boolean needupdate) {
        this.needupdate = needupdate;
        ZhuangtiTileWithTag.this.postInvalidate();
    }

    public ZhuangtiTileWithTag(Context context) {
        super(context);
    }

    @Override
    public void setData(ChoiceTopicDetailBean.ChoiceTopicDetail topic) {
        // The tag images are requested before the parent's setData, which requests the card's own
        // assets.
        MainActivity.getInstance().getCurScr()
                .addCommonImage(new ImageRequest("tag_in.png", this));
        MainActivity.getInstance().getCurScr()
                .addCommonImage(new ImageRequest("tag_up.png", this));
        super.setData(topic);
    }

    public void checkAppState() {
        String pn = super.getPn();
        try {
            // The update status is queried only for an installed package. If isPackageInstalled
            // throws, both flags keep their old values; if isNeedUpdate throws, installed is
            // already updated but needupdate is not.
            installed = InstalledAppLoader.isPackageInstalled(pn);
            if (installed) {
                needupdate = AppUpdateUtil.getInstance().isNeedUpdate(pn);
            } else {
                needupdate = false;
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (needupdate || installed) {

            // Reuses the parent's dst rect, which super.onDraw has finished with by this point.
            Rect dst = super.getDst();
            Bitmap bitmap = null;

            // The badge is 90x36 units, 5 px from the top-right corner.
            int w = ScreenAdapter.scaleWidth(90);
            int h = ScreenAdapter.scaleHeight(36);
            dst.left = super.getWidth() - w - 5;
            dst.top = 5;
            dst.right = dst.left + w;
            dst.bottom = dst.top + h;

            // The update tag takes priority over the installed tag.
            if (needupdate) {
                bitmap = CustomUtil.getBitmapFromAsset(getContext(),
                        "tag_up.png", true);
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, null, dst, null);
                }
            } else if (installed) {
                bitmap = CustomUtil.getBitmapFromAsset(getContext(),
                        "tag_in.png", true);
                if (bitmap != null) {
                    canvas.drawBitmap(bitmap, null, dst, null);
                }
            }
        }

    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (isFirst) {
            isFirst = false;
        } else {
            if (visibility == View.VISIBLE) {
                checkAppState();
            }
        }

    }
}
