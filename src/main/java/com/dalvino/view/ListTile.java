/*
 * Renders one app entry as a list row and keeps its install and update state current. setData
 * fills the fields from a JSON object and starts an asynchronous icon load; its callback stores
 * the bitmap and requests a redraw. onDraw paints, in order, the background, the icon or a
 * placeholder, the title, a five-slot star row, the size and download count, a top-right badge and
 * an optional rate badge. A focused title too wide for its column scrolls as a marquee. That
 * scrolling state is shared with startupdate's background thread, which keeps invalidating while
 * the tile stays focused. Becoming visible again re-reads the install and update flags.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import base.main.MainActivity;
import base.model.ImageRequest;
import base.device.InstalledAppLoader;
import base.device.ScreenAdapter;
import base.screen.BaseScreen;

import com.coocaa.dalvino.R;
import com.dalsaria.www.image.ImageLoader2;
import com.dalvino.Tool.AppUpdateUtil;
import com.dalvino.utils.CustomUtil;

import org.json.JSONObject;

public class ListTile extends Tile {
    /**
     * One rectangle reused for every bitmap drawn; each section sets all four bounds, or moves
     * them, before drawing.
     */
    private Rect dst = new Rect();
    private Bitmap bimgs;
    private Paint paint = new Paint();
    private String rateImg;
    private String iconUrl;//icon地址
    private String tag;//消息
    private String icon;//icon名
    private String name;//标题
    private String url;//链接
    private String pn;
    /**
     * Counted in half stars: star / 2 full stars, one half star if odd, then empty stars up to
     * five.
     */
    private int star;//星级
    private String size;//大小
    private String downNum;//下载量
    /**
     * Time of the last marquee step; delay1 keeps the time the marquee started, so the one-second
     * pause is measured from the start.
     */
    private long delay;
    private long delay1;
    /**
     * X positions of the two title copies that together make the looping marquee.
     */
    private int scrollX1;
    private int scrollX2;
    /**
     * The marquee redraw thread, or null when none is running.
     */
    private Thread update;
    private ImageRequest load;
    private boolean installed;
    private BaseScreen screen;
    private boolean needupdate;

    public ListTile(Context context) {
        super(context);
        // The screen current at construction; if there is none, no badge images are registered.
        screen = MainActivity.getInstance().getCurScr();
        if (screen != null) {
            // Registers the corner badge images with the screen, among them tag_in.png and
            // tag_up.png, which onDraw draws for the installed and update states.
            screen.addCommonImage(new ImageRequest("tag_in.png", this));
            screen.addCommonImage(new ImageRequest("tag_up.png", this));
            screen.addCommonImage(new ImageRequest("first.png", this));
            screen.addCommonImage(new ImageRequest("hot.png", this));
            screen.addCommonImage(new ImageRequest("jp.png", this));
            screen.addCommonImage(new ImageRequest("new.png", this));
            screen.addCommonImage(new ImageRequest("only.png", this));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.clipRect(0, 0, super.getWidth(), super.getHeight());
        dst.left = 0;
        dst.top = 0;
        dst.right = super.getWidth();
        dst.bottom = super.getHeight();
        // An exception anywhere in this block ends the frame's drawing silently; whatever was
        // already painted stays.
        try {
            //绘制背景
            Bitmap bg = CustomUtil.getBitmapFromResource(MainActivity.getInstance(), R.drawable.liebiao_box);
            if (bg != null) {
                canvas.drawBitmap(bg, null, dst, null);
            }
            // padding is the top offset shared by the icon and title; paddingl is the left edge,
            // moved later to the text column.
            int padding = ScreenAdapter.scale(45);

            int paddingl = ScreenAdapter.scale(30);
            boolean drawed = false;
            //绘制图标
            if (icon != null) {
                dst.left = paddingl;
                dst.top = padding;
                dst.right = dst.left + ScreenAdapter.scale(130);
                dst.bottom = dst.top + ScreenAdapter.scale(130);
                if (bimgs != null) {
                    canvas.drawBitmap(bimgs, null, dst, null);
                    drawed = true;
                }
            }
            // Fallback placeholder when there is no icon name or the async bitmap has not arrived
            // yet. It uses the same top as the icon (scaled 45).
            if (!drawed) {
                dst.left = paddingl;
                dst.top = padding;
                dst.right = dst.left + ScreenAdapter.scale(130);
                dst.bottom = dst.top + ScreenAdapter.scale(130);
                Bitmap loading = MainActivity.getInstance().getCurScr().getImageCache().getBitmap("tui6.png");
                if (loading != null) {
                    canvas.drawBitmap(loading, null, dst, null);
                }
            }
            // The text column starts right of the 130-wide icon plus a 20 gap; at scale 1 that is
            // 30 + 150 = 180.
            paddingl += ScreenAdapter.scale(150);
            //绘制名称
            if (name != null) {

                paint.setColor(Color.WHITE);
                paint.setTextSize(ScreenAdapter.scale(38));
                // The title may use the width minus the column start and a fixed 28 unscaled
                // pixels; for example, width 600 and paddingl 180 give 392.
                int wmax = super.getWidth() - paddingl - 28;
                int w = (int) paint.measureText(name);

                // 需要滚动
                if (w > wmax && super.isFocuzed()) {
                    // delay == 0 marks the first scrolling frame. delay is reset whenever the title
                    // is drawn unscrolled, so each new focus starts again with the pause.
                    if (delay == 0) {
                        delay = System.currentTimeMillis();
                        delay1 = delay;
                        scrollX1 = paddingl;
                        // The second copy trails the first by the text width plus a 40 gap, so the
                        // text seems to wrap around.
                        scrollX2 = paddingl + w + 40;
                    } else {
                        // 第一次等待
                        if (System.currentTimeMillis() - delay1 <= 1000) {
                            scrollX1 = paddingl;
                            scrollX2 = paddingl + w + 40;
                        }
                        // 滚动
                        else if (System.currentTimeMillis() - delay > 200 && super.isFocuzed()) {
                            delay = System.currentTimeMillis();
                            scrollX1 -= 10;
                            scrollX2 -= 10;
                            // A copy that has moved fully off the left edge jumps to w + 40 behind
                            // the other copy. For example, with paddingl 180 and w 400, it wraps
                            // below -220, at -230, while the other is at 210, so it goes to 650.
                            if (scrollX1 < paddingl - w) {
                                scrollX1 = scrollX2 + 40 + w;
                            }
                            if (scrollX2 < paddingl - w) {
                                scrollX2 = scrollX1 + w + 40;
                            }
                        }
                        // 停止滚动
                        else if (!super.isFocuzed()) {
                            scrollX1 = paddingl;
                            scrollX2 = paddingl + w + 40;
                        }
                    }
                    canvas.save();
                    // The clip ends at getWidth() - 28, so both copies are cut to the title
                    // column.
                    canvas.clipRect(paddingl, 0, wmax + paddingl, super.getHeight());
                    // A baseline of padding plus the ascent puts the top of the glyphs level with
                    // the icon top.
                    canvas.drawText(name, scrollX1, padding + Math.abs(paint.ascent()), paint);
                    canvas.drawText(name, scrollX2, padding + Math.abs(paint.ascent()), paint);
                    canvas.restore();
                    // The thread keeps frames coming so the time checks above can advance the
                    // marquee.
                    startupdate();
                } else {
                    // Resetting delay makes the next overflowing, focused draw start again from
                    // the pause.
                    delay = 0;
                    canvas.save();
                    canvas.clipRect(paddingl, 0, wmax + paddingl, super.getHeight());
                    canvas.drawText(name, paddingl, padding + Math.abs(paint.ascent()), paint);
                    canvas.restore();
                }
            }
            canvas.clipRect(0, 0, super.getWidth(), super.getHeight());
            // 绘制星级
            paint.setTextSize(ScreenAdapter.scale(24));
            // Moves the baseline area to the icon's vertical middle, less half the text size: 45 +
            // 65 - 12 = 98 at scale 1.
            padding += ScreenAdapter.scale(130) / 2 - ScreenAdapter.scale(24) / 2;
            Bitmap starimg1 = MainActivity.getInstance().getCurScr().getImageCache().getBitmap("liebiao_star1.png");
            // For example, star 7 gives 3 full stars, one half star and then one empty star, for
            // five slots.
            int star1 = star / 2;
            dst.left = paddingl;
            dst.top = padding + ScreenAdapter.scaleY(10);
            dst.right = dst.left + ScreenAdapter.scale(23);
            dst.bottom = dst.top + ScreenAdapter.scale(22);
            // After each star the box moves right by its width plus a 6 gap, so the half and empty
            // stars continue the same row.
            for (int i = 0; i < star1; ++i) {
                if (starimg1 != null) {
                    canvas.drawBitmap(starimg1, null, dst, null);
                }
                dst.left += ScreenAdapter.scaleY(23) + ScreenAdapter.scale(6);
                dst.right = dst.left + ScreenAdapter.scaleY(23);
            }
            if (star % 2 > 0) {

                Bitmap starimg3 = MainActivity.getInstance().getCurScr().getImageCache().getBitmap("liebiao_star3.png");
                if (starimg3 != null) {
                    canvas.drawBitmap(starimg3, null, dst, null);
                }
                dst.left += ScreenAdapter.scaleY(23) + ScreenAdapter.scale(6);
                dst.right = dst.left + ScreenAdapter.scaleY(23);
                star1++;
            }
            Bitmap starimg2 = MainActivity.getInstance().getCurScr().getImageCache().getBitmap("liebiao_star2.png");
            // If star1 has already reached 5 or more, no empty stars are drawn.
            for (int i = star1; i < 5; ++i) {
                if (starimg2 != null) {
                    canvas.drawBitmap(starimg2, null, dst, null);
                }
                dst.left += ScreenAdapter.scaleY(23) + ScreenAdapter.scale(6);
                dst.right = dst.left + ScreenAdapter.scaleY(23);
            }
            //绘制大小
            padding += ScreenAdapter.scale(38);
            if (size != null) {
                // White at alpha 0x66, about 40% opaque, dims the size and download text under the
                // title.
                paint.setColor(0x66FFFFFF);
                float y = padding + Math.abs(paint.ascent()) + ScreenAdapter.scaleY(13);
                canvas.drawText(size, paddingl, y, paint);
                int w = (int) paint.measureText(size);

                Bitmap shuxian = MainActivity.getInstance().getCurScr().getImageCache().getBitmap("liebiao_box_shuxian.png");
                // A 1-wide separator bar is placed 10 right of the size text; downNum then starts
                // 10 right of the bar, on the same baseline.
                dst.left = paddingl + w + ScreenAdapter.scaleX(10);
                dst.top = padding + ScreenAdapter.scaleY(13);
                dst.right = dst.left + ScreenAdapter.scale(1);
                dst.bottom = dst.top + ScreenAdapter.scale(24);
                if (shuxian != null) {
                    canvas.drawBitmap(shuxian, null, dst, null);
                }
                // downNum is drawn after size when it is present.
                if (downNum != null) {
                    canvas.drawText(downNum, dst.left + ScreenAdapter.scaleX(10), y, paint);
                }
            }

            // The badge box is 90 by 36, inset 5 from the top and right edges.
            int tagw = ScreenAdapter.scaleX(90);
            int tagh = ScreenAdapter.scaleY(36);
            dst.left = super.getWidth() - tagw - ScreenAdapter.scaleY(5);
            dst.top = ScreenAdapter.scaleY(5);
            dst.right = dst.left + tagw;
            dst.bottom = dst.top + tagh;

            // Badge priority: update available, then installed, then the entry's own tag; only one
            // is drawn.
            if (needupdate) {
                Bitmap needupdateimg = MainActivity.getInstance().getCurScr().getImageCache().getBitmap("tag_up.png");
                if (needupdateimg != null) {
                    canvas.drawBitmap(needupdateimg, null, dst, null);
                }
            } else if (installed) {
                Bitmap install = MainActivity.getInstance().getCurScr().getImageCache().getBitmap("tag_in.png");
                if (install != null) {
                    canvas.drawBitmap(install, null, dst, null);
                }
            } else {
                if (tag != null) {
                    // The tag text is used directly as an image name in the screen cache; a
                    // missing image draws nothing.
                    Bitmap tagimg = MainActivity.getInstance().getCurScr().getImageCache().getBitmap(tag + ".png");
                    if (tagimg != null) {
                        canvas.drawBitmap(tagimg, null, dst, null);
                    }
                }
            }


            // The rate badge is drawn last, so it lies on top of the background in the top-left
            // corner.
            if (rateImg != null) {
                Bitmap rate = MainActivity.getInstance().getCurScr().getImageCache().getBitmap(rateImg);
                if (rate != null) {
                    dst.left = 2;
                    dst.top = 2;
                    dst.right = ScreenAdapter.scaleX(49);
                    dst.bottom = ScreenAdapter.scaleY(71);
                    canvas.drawBitmap(rate, null, dst, null);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Background loop that invalidates every 100ms while focused. The field is then cleared, before
     * one more invalidate, so the title redraws unscrolled or a focus that came back starts a new
     * thread.
     */
    private void startupdate() {
        // At most one thread is started at a time; the thread clears the field itself when it
        // ends.
        if (update == null) {
            update = new Thread(new Runnable() {

                public void run() {
                    try {
                        // The loop stops when focus is lost or when the sleep is interrupted,
                        // which lands in the catch.
                        while (isFocuzed()) {
                            postInvalidate();
                            Thread.sleep(100);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    update = null;
                    postInvalidate();
                }
            });
            update.start();
        }
    }


    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getDownNum() {
        return downNum;
    }

    public void setDownNum(String downNum) {
        this.downNum = downNum;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getPn() {
        return pn;
    }

    public void setPn(String pn) {
        this.pn = pn;
    }

    @Override
    public void setData(JSONObject jo) {
        // Every field read shares one try, so the first missing key or bad value stops the rest.
        // For example, a non-numeric score leaves size, downNum, installed and needupdate with
        // their earlier values.
        try {

            iconUrl = jo.getString("appico");
            // The icon load starts before the other fields are read; the callback may arrive on
            // any later frame, and until then the placeholder shows.
            ImageLoader2.getInstance().loadImage(iconUrl, this, ScreenAdapter.scale(130), ScreenAdapter.scale(130), new com.dalsaria.www.image.load.callback.BitmapCallback() {
                @Override
                public void bitmapCallBack(Bitmap bitmap) {
                    bimgs = bitmap;
                    postInvalidate();
                }
            });
            // Icon name is the URL's last path segment without its extension, or the whole
            // segment when it has no extension.
            int start = iconUrl.lastIndexOf('/') + 1;
            int dot = iconUrl.lastIndexOf('.');
            icon = iconUrl.substring(start, dot >= start ? dot : iconUrl.length());
            name = jo.getString("apptitle");
            url = jo.getString("view");
            pn = jo.getString("packname");
            // Score is parsed from a string as an integer count of half stars.
            star = Integer.parseInt(jo.getString("score"));
            size = jo.getString("appsize");
            downNum = jo.getString("downnum");
            // Both flags are looked up by package name, so they depend on pn having been read just
            // above.
            installed = InstalledAppLoader.isPackageInstalled(pn);
            needupdate = AppUpdateUtil.getInstance().isNeedUpdate(pn);

        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The tag is optional; a missing key or the literal text "null" keeps the previous
            // tag.
            String mesi = jo.getString("tag");
            if (mesi != null && !mesi.equals("null"))
                tag = mesi;
        } catch (Exception e) {

        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // Re-reading the flags each time the window becomes visible lets the badge show installs
        // or updates made elsewhere.
        if (visibility == View.VISIBLE) {
            installed = InstalledAppLoader.isPackageInstalled(pn);
            needupdate = AppUpdateUtil.getInstance().isNeedUpdate(pn);
            if (load != null)
                screen.reloadImage(load);
        } else {
            if (load != null)
                screen.removeImage(load);
        }
    }

    public void setRate(int rateint) {

        // Builds the image name from the number, for example 3 gives "t_3.png". The name is kept
        // even when no screen exists to register it; onDraw just skips the badge while its bitmap
        // is absent.
        rateImg = "t_" + rateint + ".png";
        if (MainActivity.getInstance() != null && MainActivity.getInstance().getCurScr() != null)
            MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest(rateImg, this));
    }
}
