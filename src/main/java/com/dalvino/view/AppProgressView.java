/*
 * Draws an app download button: a full-size background drawable, a progress bar clipped to
 * progress/max, and a status label centred on a point the base view supplies. setData(detail)
 * copies the app's fields into a new AppPackageInfo. bindDownloadStatus then gets the label from
 * DownloadAppStatusHelper and registers a listener that feeds progress and max back into the base
 * view. Binding runs again each time the window turns visible, so the label and bar follow the
 * download state without an explicit refresh.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.bean.AppPackageInfo;
import com.dalvino.bean.ChoiceTopicDetailBean;
import com.dalvino.helper.DownloadAppStatusHelper;

import org.json.JSONObject;

/**
 * 应用进度按钮
 */
public class AppProgressView extends BaseProgressView {

    /**
     * Null until setData(detail) runs. While it is null, bindDownloadStatus returns at once and
     * getPn returns an empty string.
     */
    private AppPackageInfo appInfo;

    /**
     * Label drawn by onDraw; null draws no text. It is set by bindDownloadStatus or setText1.
     */
    private String text1;

    public AppProgressView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect dst = super.getDst();
        Rect src = super.getSrc();

        int bark = super.getBar();
        long max = super.getMax();
        int width = super.getWidth();
        int height = super.getHeight();

        // dst is the base view's shared Rect. It is reset to the full view here because the bar
        // step below rewrites it as a clip box.
        dst.left = 0;
        dst.right = width;
        dst.top = 0;
        dst.bottom = height;

        // When focused, the front drawable is drawn. Otherwise the back drawable is drawn only if
        // shouldDrawBack() allows it, so the background can be empty.
        if (focused) {
            Drawable front = getResources().getDrawable(super.getFront());
            if (front != null) {
                front.setBounds(dst);
                front.draw(canvas);
            }
        } else if (super.shouldDrawBack()) {
            Drawable back = getResources().getDrawable(super.getBack());
            if (back != null) {
                back.setBounds(dst);
                back.draw(canvas);
            }
        }

        // A bar resource of -1 draws no bar. A max of 0 or less also skips it, which is how
        // setMax(0) hides the bar.
        if (bark != -1) {
            Drawable front = getResources().getDrawable(bark);
            if (front != null) {
                if (max > 0) {
                    // Fraction done: progress 30 of max 120 gives 0.25. src holds the whole bar at
                    // a scaled (33, 33) offset, and dst is the same box cut to 25% of its width.
                    // Clipping to dst shows only the filled part rather than squeezing the image.
                    float p = ((float) super.getProgress()) / max;
                    src.left = ScaleUtils.scaleX(33);
                    src.top = ScaleUtils.scaleY(33);
                    src.right = src.left + ScaleUtils.scaleX(super.getIw());
                    src.bottom = src.top + ScaleUtils.scaleY(super.getIh());

                    dst.left = src.left;
                    dst.top = src.top;
                    dst.right = src.left + (int) (ScaleUtils.scaleX(super.getIw()) * p);
                    dst.bottom = src.bottom;

                    canvas.save();
                    canvas.clipRect(dst);
                    front.setBounds(src);
                    front.draw(canvas);
                    canvas.restore();
                }
            }
        }
        Paint paint = super.getPaint();
        if (text1 != null) {
            paint.setTextSize(ScaleUtils.scaleY(super.getFs()));
            paint.setColor(Color.WHITE);
            int w = (int) paint.measureText(text1);
            // x is the width times getCx() minus half the text width, which centres the text on
            // that point. The baseline sits at the height times getCy().
            canvas.drawText(text1, width * super.getCx() - w / 2, height * super.getCy(), paint);
        }
    }

    @Override
    public void setData(JSONObject data) {
        super.setData(data);
    }

    /**
     * Replaces any earlier appInfo with a fresh copy. Nothing is bound or redrawn here, so
     * bindDownloadStatus must follow for a label to appear.
     */
    public void setData(ChoiceTopicDetailBean.ChoiceTopicDetail detailApp) {
        appInfo = new AppPackageInfo();
        appInfo.setAppico(detailApp.appico);
        appInfo.setAppid(detailApp.appid);
        appInfo.setAppsize(detailApp.appsize);
        appInfo.setApptitle(detailApp.apptitle);
        appInfo.setDburl(detailApp.dburl);
        appInfo.setDownnum(detailApp.downnum);
        appInfo.setDownurl(detailApp.downurl);
        appInfo.setLastapp(detailApp.lastapp);
        appInfo.setPackname(detailApp.packname);
        appInfo.setPic(detailApp.pic);
        appInfo.setScore(detailApp.score);
        appInfo.setTag(detailApp.tag);
        appInfo.setTopic_url(detailApp.topic_url);
        appInfo.setView(detailApp.view);
        appInfo.setContent_length(detailApp.getContent_length());
        appInfo.setReurl(detailApp.getReurl());
        appInfo.setReurl2(detailApp.getReurl2());
    }

    public void bindDownloadStatus() {
        if(!hasAppInfo()){
            return;
        }


        // appid must parse as an int, or NumberFormatException propagates out of this call. The
        // listener updates progress and max; onCleared sets both to 0, which hides the bar.
        text1 = DownloadAppStatusHelper.getInstance().getStatusText(appInfo.getPackname(), Integer.parseInt(appInfo.getAppid()), new DownloadAppStatusHelper.StatusListener() {

            @Override
            public void onComplete() {

            }

            @Override
            public void onProgress(int progress, int max) {
                AppProgressView.this.setProgress(progress);
                AppProgressView.this.setMax(max);
            }

            @Override
            public void onCleared() {
                AppProgressView.this.setProgress(0L);
                AppProgressView.this.setMax(0L);
            }
        });


        // For the literal status "运行", progress and max are cleared so only the label shows.
        if(text1.equals("运行")){
            setProgress(0L);
            setMax(0L);
        }

        invalidate();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Rebinding on every return to visible picks up state changes that happened while the
        // window was hidden.
        if (visibility == View.VISIBLE) {
            bindDownloadStatus();
        }
    }

    /**
     * 获取包名
     */
    @Override
    public String getPn() {
        return appInfo == null ? "" : appInfo.getPackname();
    }

    public void setText1(String text1) {
        this.text1 = text1;

    }

    public boolean hasAppInfo() {
        return appInfo != null;
    }

    public AppPackageInfo getmAppInfo() {
        return appInfo;
    }

    public String getText1() {
        return text1;
    }
}
