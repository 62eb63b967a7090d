package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * 应用信息视图
 */
public class AppInfoView extends BaseCanvasView {

    /**
     * At most one refresh thread runs at a time. The field is cleared when the thread ends, before
     * its last redraw, so a later startAnimation call can start a new one.
     */
    private Thread refreshThread;

    protected Bitmap icon;

    protected String name;
    protected String size;
    protected String pn;
    protected String ver;

    protected int offsetY;
    protected int offsetX;

    protected long timeStamp;
    protected long duration;

    protected Rect rect = new Rect();
    protected Paint paint = new Paint();

    public AppInfoView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * While isFocuzed() is true, this requests a redraw every 100 ms. It calls postInvalidate
     * because it runs off the UI thread.
     */
    protected void startAnimation() {
        if (refreshThread == null) {
            refreshThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (isFocuzed()) {
                            postInvalidate();
                            Thread.sleep(100);
                        }
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    refreshThread = null;
                    // One more redraw after the loop, so the state after deactivation is
                    // painted, or a focus that came back starts a new thread.
                    postInvalidate();
                }
            });
            refreshThread.start();
        }
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    @Override
    public String getPn() {
        return pn;
    }

    public void setPn(String pn) {
        this.pn = pn;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }
}
