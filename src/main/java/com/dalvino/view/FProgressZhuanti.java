/*
 * Draws a download-progress tile in three layers: a background bitmap that depends on focus, a bar
 * bitmap revealed in proportion to progress/max, and a status label centered at the cx/cy
 * fractions of the view. setData with a topic-detail bean copies its fields into an
 * AppPackageInfo. updateAppStatusText asks DownloadAppStatusUtils for the status text of that
 * package and id, and its callbacks write progress and max back into the superclass before the
 * view is invalidated. The status is refreshed each time the window becomes visible, and nothing
 * is looked up until setData(bean) has run.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import base.device.ScreenAdapter;
import base.main.MainActivity;

import com.dalvino.Tool.DownloadAppStatusUtils;
import com.dalvino.bean.AppPackageInfo;
import com.dalvino.bean.ChoiceTopicDetailBean;
import com.dalvino.utils.CustomUtil;

import org.json.JSONObject;

public class FProgressZhuanti extends FProgress {

    /**
     * Filled only by setData(bean); while it is null, updateAppStatusText does nothing and getPn
     * returns an empty string.
     */
    private AppPackageInfo mAppInfo;
    /**
     * Status label drawn in white; set by updateAppStatusText or setText1, and skipped when null.
     */
    private String text1;

    public FProgressZhuanti(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect dst = super.getDst();
        Rect src = super.getSrc();
        String bar = super.getBar();
        long max = super.getMax();
        Bitmap bj;
        // The superclass's dst is reset to the full view bounds on every draw because the progress
        // step below reuses the same Rect as its clip area.
        dst.left = 0;
        dst.right = super.getWidth();
        dst.top = 0;
        dst.bottom = super.getHeight();

        // 是否获得焦点
        if (focuzed) {
            // Bitmaps come from the current screen's image cache when a screen exists, otherwise
            // straight from the assets under the same name.
            if (MainActivity.getInstance().getCurScr() != null) {
                bj = MainActivity.getInstance().getCurScr().getImageCache().getBitmap(super.getFront());
            } else {
                bj = CustomUtil.getBitmapFromAsset(getContext(), super.getFront());
            }
            if (bj != null) {
                canvas.drawBitmap(bj, null, dst, null);
            }
        } else {
            if (super.isShowBack()) {
                if (MainActivity.getInstance().getCurScr() != null) {
                    bj = MainActivity.getInstance().getCurScr().getImageCache().getBitmap(super.getBack());
                } else {
                    bj = CustomUtil.getBitmapFromAsset(getContext(), super.getBack());
                }
                if (bj != null) {
                    canvas.drawBitmap(bj, null, dst, null);
                }
            }
        }

        // 绘制进度条
        if (bar != null) {
            Bitmap bm;
            if (MainActivity.getInstance().getCurScr() != null) {
                bm = MainActivity.getInstance().getCurScr().getImageCache().getBitmap(bar);
            } else {
                bm = CustomUtil.getBitmapFromAsset(getContext(), bar);
            }
            // max > 0 guards the division; with max 0, as set after a completed download, no bar
            // is drawn.
            if (bm != null && max > 0) {
                float bi = (float) super.getProgress() / (float) max;

                // src is the full bar area, offset 33 scaled units from the corner, and the whole
                // bitmap is stretched into it.
                src.left = ScreenAdapter.scaleWidth(33);
                src.top = ScreenAdapter.scaleHeight(33);
                src.right = src.left + ScreenAdapter.scaleWidth(super.getIw());
                src.bottom = src.top + ScreenAdapter.scaleHeight(super.getIh());

                dst.left = src.left;
                dst.top = src.top;
                // Only the right edge is scaled by the fraction: progress 30 of max 120 gives
                // 0.25, so with a scaled bar width of 200 the clip ends 50 px right of src.left
                // and a quarter of the bar shows.
                dst.right = src.left + (int) (bi * ScreenAdapter.scaleWidth(super.getIw()));
                dst.bottom = src.bottom;
                // Save and restore keep the clip from cutting off the text drawn afterwards.
                canvas.save();
                canvas.clipRect(dst);
                canvas.drawBitmap(bm, null, src, null);
                canvas.restore();
            }
        }

        Paint p = super.getPaint();

        // 绘制文本
        if (text1 != null) {

            p.setTextSize(ScreenAdapter.scaleHeight(super.getFs()));
            p.setColor(0xffffffff);
            int w = (int) (p.measureText(text1));
            // x puts the text's middle at width*cx: width 400, cx 0.5 and text width 100 give x =
            // 150; height*cy is the baseline.
            canvas.drawText(text1, super.getWidth() * super.getCx() - w / 2, super.getHeight() * super.getCy(), p);
        }
    }

    @Override
    public void setData(JSONObject object) {
        super.setData(object);
    }

    /**
     * Replaces any earlier app info with a new one copied field by field; the label is not
     * refreshed here.
     */
    public void setData(ChoiceTopicDetailBean.ChoiceTopicDetail data) {
        mAppInfo = new AppPackageInfo();
        mAppInfo.setAppico(data.appico);
        mAppInfo.setAppid(data.appid);
        mAppInfo.setAppsize(data.appsize);
        mAppInfo.setApptitle(data.apptitle);
        mAppInfo.setDburl(data.dburl);
        mAppInfo.setDownnum(data.downnum);
        mAppInfo.setDownurl(data.downurl);
        mAppInfo.setLastapp(data.lastapp);
        mAppInfo.setPackname(data.packname);
        mAppInfo.setPic(data.pic);
        mAppInfo.setScore(data.score);
        mAppInfo.setTag(data.tag);
        mAppInfo.setTopic_url(data.topic_url);
        mAppInfo.setView(data.view);
    }

    public void updateAppStatusText() {
        if (isDataInvailed()) {
            // The appid string is parsed to an int for the lookup; the pause callback restores
            // saved progress and max, and the completed callback zeroes both so the bar
            // disappears.
            text1 = DownloadAppStatusUtils.getInstance().getAppStatusText(mAppInfo.getPackname(), Integer.parseInt(mAppInfo.getAppid()), new DownloadAppStatusUtils.IAppStatusCallback() {
                @Override
                public void onAppStatusInDownloadPause(int progress, int max) {
                    FProgressZhuanti.this.setProgress(progress);
                    FProgressZhuanti.this.setMax(max);
                }

                @Override
                public void onAppStatusInDownloadCompleted() {
                    FProgressZhuanti.this.setProgress(0);
                    FProgressZhuanti.this.setMax(0);
                }
            });
            // For this one fixed status string, progress and max are zeroed as well, hiding the
            // bar.
            if (text1.equals("运行")) {
                setProgress(0);
                setMax(0);
            }
            invalidate();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Refreshing on becoming visible lets the label catch up with download changes made while
        // the view was hidden.
        if (visibility == View.VISIBLE) {
            updateAppStatusText();
        }
    }

    @Override
    public String getPn() {
        return mAppInfo == null ? "" : mAppInfo.getPackname();
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    /**
     * Returns true once setData(bean) has supplied app info.
     */
    public boolean isDataInvailed() {
        return mAppInfo != null;
    }

    public AppPackageInfo getmAppInfo() {
        return mAppInfo;
    }
}
