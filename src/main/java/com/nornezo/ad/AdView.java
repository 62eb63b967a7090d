/*
 * Base for views that show one ad inside a RelativeLayout. Subclasses implement starting,
 * stopping, skipping, pausing, resuming and destroying the ad, plus key handling and remaining and
 * total time. A Property set by the subclass carries the ad's size, duration, countdown and
 * clickable settings. A done flag records that the ad has finished.
 */
package com.nornezo.ad;

import android.content.Context;
import android.widget.RelativeLayout;

import com.nornezo.ad.vast.model.AdExtension;

public abstract class AdView extends RelativeLayout {
    public boolean showTime = false;
    private Property mProperty;

    private boolean isDone;

    /**
     * Only sets the flag; nothing here clears it, so an AdView stays done once marked.
     */
    public void setDone() {
        isDone = true;
    }

    public boolean isDone() {
        return isDone;
    }

    public AdView(Context context) {
        super(context);
    }

    /**
     * Each setter returns this so values can be chained, e.g. new
     * Property().width(1920).height(1080).duration(15). Fields that are never set stay 0 or false.
     */
    public static class Property {
        private int width, height, duration;
        private boolean showCountDown, clickable;

        public Property width(int width) {
            this.width = width;
            return this;
        }

        public Property height(int height) {
            this.height = height;
            return this;
        }

        public Property duration(int duration) {
            this.duration = duration;
            return this;
        }

        public Property showCountDown(boolean val) {
            this.showCountDown = val;
            return this;
        }

        public Property clickable(boolean val) {
            this.clickable = val;
            return this;
        }

        public int width() {
            return width;
        }

        public int height() {
            return height;
        }

        public int duration() {
            return duration;
        }

        public boolean showCountDown() {
            return showCountDown;
        }

        public boolean clickable() {
            return clickable;
        }


    }

    /**
     * 设置广告的属性信息
     *
     * @param property
     */
    protected void setProperty(Property property) {
        this.mProperty = property;
    }

    /**
     * Null until a subclass calls the protected setProperty.
     */
    public Property getProperty() {
        return mProperty;
    }

    /**
     * 广告开始
     */
    public abstract void startAd();

    /**
     * 广告停止
     */
    public abstract void stopAd();

    /**
     * Takes an action string from the caller; its meaning is left to each subclass.
     */
    public abstract void skipAD(String action);

    /**
     * 广告暂停
     */
    public abstract void pauseAd();

    /**
     * 广告继续
     */
    public abstract void resumeAd();

    public abstract void setAdSpace(String type);

    /**
     * 点击事件
     */
    public void sendClickEvent() {
    }

    public abstract AdExtension getAdExtesion();

    /**
     * 处理按键事件
     */
    public abstract AdExtension adKeyPressed(int keyCode);

    /**
     * 销毁广告
     */
    public abstract void destroyAd();

    public abstract int getLeftTime();

    public abstract int getToatalTime();
}
