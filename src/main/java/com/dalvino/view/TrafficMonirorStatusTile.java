package com.dalvino.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import base.device.ScreenAdapter;

/**
 * Traffic monitor status: an up (upload) or down (download) arrow mark followed by one line of
 * text such as "下载 : 12.3KB/s". Centred in the tile unless left alignment is set.
 */
public class TrafficMonirorStatusTile extends Tile {

    /** Which way the arrow mark points. */
    public enum TrafficMonirorStatusType {
        trafficMoniror_Status_up,
        trafficMoniror_Status_down
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path arrow = new Path();
    private TrafficMonirorStatusType type = TrafficMonirorStatusType.trafficMoniror_Status_down;
    private String trafficStr;
    private int tagImgSize = ScreenAdapter.scaleMin(40);
    private int textSize = ScreenAdapter.scaleMin(36);
    private boolean leftAlignment;

    public TrafficMonirorStatusTile(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        paint.setTextSize(textSize);
        int gap = ScreenAdapter.scaleWidth(12);
        int textWidth = trafficStr == null ? 0 : (int) paint.measureText(trafficStr);
        int left = leftAlignment ? 0 : Math.max(0, (w - tagImgSize - gap - textWidth) / 2);

        // the arrow mark: green pointing up for upload, blue pointing down for download
        boolean up = type == TrafficMonirorStatusType.trafficMoniror_Status_up;
        paint.setColor(up ? 0xff36c46b : 0xff2f9bff);
        float top = (h - tagImgSize) / 2f;
        float cx = left + tagImgSize / 2f;
        float shaft = tagImgSize / 5f;
        arrow.reset();
        if (up) {
            arrow.moveTo(cx, top);
            arrow.lineTo(left + tagImgSize, top + tagImgSize / 2f);
            arrow.lineTo(cx + shaft, top + tagImgSize / 2f);
            arrow.lineTo(cx + shaft, top + tagImgSize);
            arrow.lineTo(cx - shaft, top + tagImgSize);
            arrow.lineTo(cx - shaft, top + tagImgSize / 2f);
            arrow.lineTo(left, top + tagImgSize / 2f);
        } else {
            arrow.moveTo(cx, top + tagImgSize);
            arrow.lineTo(left + tagImgSize, top + tagImgSize / 2f);
            arrow.lineTo(cx + shaft, top + tagImgSize / 2f);
            arrow.lineTo(cx + shaft, top);
            arrow.lineTo(cx - shaft, top);
            arrow.lineTo(cx - shaft, top + tagImgSize / 2f);
            arrow.lineTo(left, top + tagImgSize / 2f);
        }
        arrow.close();
        canvas.drawPath(arrow, paint);

        if (trafficStr != null) {
            paint.setColor(0xffffffff);
            float baseline = (h + Math.abs(paint.ascent())) / 2f - 2;
            canvas.drawText(trafficStr, left + tagImgSize + gap, baseline, paint);
        }
    }

    public void setTrafficMonirorStatusType(TrafficMonirorStatusType type) {
        this.type = type;
    }

    public void setTrafficStr(String trafficStr) {
        this.trafficStr = trafficStr;
    }

    public String getTrafficStr() {
        return trafficStr;
    }

    /** Size of the arrow mark in design pixels. */
    public void setTagImgSize(int tagImgSize) {
        this.tagImgSize = ScreenAdapter.scaleMin(tagImgSize);
    }

    /** Text size in design pixels. */
    public void setTextSize(int textSize) {
        this.textSize = ScreenAdapter.scaleMin(textSize);
    }

    /** True: mark and text start at the left edge instead of being centred. */
    public void setLeftAlignment(boolean leftAlignment) {
        this.leftAlignment = leftAlignment;
    }
}
