/*
 * A strip of film tiles whose left and right keys move the focus by tag, scroll the strip when
 * needed and report the focused tile's bean to an optional listener. addViews lays the tiles out
 * in one row and adds a hidden overlay that draws the base class's focus frame. ok shows that
 * overlay. Tags are numbered from a start index so that several strips can share one tag space,
 * and lastFocusIndex records the last tile reached. startView separately opens a detail page in an
 * external app chosen by package name.
 */
package com.dalvino.flagment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;

import base.layout.RelativeLayoutHelper;
import base.event.PaintListener;
import base.device.ScreenAdapter;
import base.main.MainActivity;
import base.config.AppConfig;
import base.nview.PaintableView;

import com.dalvino.bean.RecomandFilmBean;
import com.dalvino.view.FilmZtTile2;

import java.util.ArrayList;

public class FilmZtFlagment2 extends BaseFlagment {

    /**
     * Tag number (start index included) of the tile most recently moved to or loaded.
     */
    private int lastFocusIndex;

    public FilmZtFlagment2(Context context) {
        super(context);
        super.setImageIndex(0);
    }

    public FilmZtFlagment2(Context context, String tag) {
        super(context);
        super.setImageIndex(0);
    }

    /**
     * Number of tiles added by the last addViews call.
     */
    protected int n;

    /**
     * Tag number of the first tile; tags run from fm-startIndex to fm-(startIndex + n - 1).
     */
    private int startIndex;

    /**
     * Must run before ok or the key handlers, since they need the tiles and the overlay. Tile idx
     * sits 338 design units after the previous one, so idx=2 starts at x = 120 + 676 = 796.
     */
    public void addViews(ArrayList<FilmZtTile2> items, int index) {
        n = items.size();
        startIndex = index;
        lastFocusIndex = index;
        int idx = 0;
        for (final FilmZtTile2 tile : items) {
            tile.setTag("fm-" + (idx + index));
            // Order is 1-based within this call and ignores the tag offset.
            tile.getBean().setOrder(idx + 1);
            // 记录位置
            int[] pos = new int[4];
            pos[0] = 120 + 338 * idx;
            pos[1] = 70;
            // The frame rectangle is 410 high, while the tile is laid out 520 high.
            pos[2] = 310;
            pos[3] = 410;
            tile.setPos(pos);

            addView(tile, RelativeLayoutHelper.createSizedLayoutParams(120 + 338
                    * idx, 70, 310, 520, false));

            tile.onUrlImgFetch();

            // Only a strip starting at index 0 reports its first tile on load.
            if (index == 0 && idx == 0 && listener != null) {
                listener.onItemChanged(tile.getBean());
            }
            idx++;
        }

        // The overlay spans the whole row or the whole screen, whichever is wider; three tiles
        // need 1134 design units.
        int width = 120 + 338 * n;
        width = Math.max(AppConfig.screenWidth, width);
        fv = new PaintableView(MainActivity.getInstance());
        fv.setPaintable(new PaintListener() {
            @Override
            public void paint(Canvas canvas) {
                drawFocus(canvas);
            }
        });
        // Stays hidden until ok shows it.
        fv.setVisibility(INVISIBLE);
        addView(fv, RelativeLayoutHelper.createSizedLayoutParams(0, 0, width, AppConfig.screenHeight, false));
    }

    /**
     * Posted to the UI thread. Each known package gets its own action or component and its own
     * extras carrying pid as the item id; an unknown package does nothing. In the branch that
     * parses pid as an integer, a parse or launch failure is dropped.
     */
    public void startView(final String pn, final String pid) {
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (pn.equals("net.myvst.v2")) {

                    Intent intent = new Intent();
                    intent.setAction("myvst.intent.action.MediaDetail");
                    intent.setPackage("net.myvst.v2");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    intent.putExtra("uuid", pid);

                    MainActivity.getInstance().startActivity(intent);
                } else if (pn.equals("com.luxtone.tuzi3")) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName("com.luxtone.tuzi3",
                            "com.luxtone.tuzi3.activity.Main"));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent
                            .putExtra("page",
                                    "com.luxtone.tuzi3.page.detail.MediaDetailPage");
                    intent.putExtra("mediaId", pid);
                    MainActivity.getInstance().startActivity(intent);
                } else if (pn.equals("com.fun.tv")) {
                    ComponentName componentName = new ComponentName("com.fun.tv", "org.cocos2dx.javascript.AppActivity");
                    Intent intent = new Intent();
                    intent.setComponent(componentName);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bundle = new Bundle();
                    bundle.putString("mediaUrl", pid);
                    bundle.putString("act", "SearchActivity");
                    bundle.putString("pac", "com.dalvino");
                    intent.putExtra("mediaInfo", bundle);
                    intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
                    MainActivity.getInstance().startActivity(intent);
                } else if (pn.equals("com.moretv.android")) {
                    Intent intent = new Intent();
                    intent.setAction(
                            "moretv.action.applaunch");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    Bundle bundle = new Bundle();

                    bundle.putString("Data", pid);
                    bundle.putInt("ReturnMode", 0);
                    intent.putExtras(bundle);
                    MainActivity.getInstance().startActivity(intent);
                } else if (pn.equals("cn.com.wasu.main")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("com.wasuali.action.programinfo");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("Id", Integer.parseInt(pid));
                        intent.putExtra("Domain", "video.tv.yunos.com");
                        intent.putExtra("IsFavorite", false);
                        MainActivity.getInstance().startActivity(intent);
                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    /**
     * Counts only the tiles, not the overlay view.
     */
    @Override
    public int getMw() {
        int width = 120 + 338 * n;
        // Five tiles give 120 + 1690 = 1810 design units, which is then scaled to pixels.
        width = ScreenAdapter.scaleWidth(Math.max(AppConfig.screenWidth, width));
        return width;
    }

    public void ok() {

        // The focused tag comes from the current screen; only tags of this strip's form are acted
        // on.
        String cur = MainActivity.getInstance().getCurScr().getCur();

        if (cur != null && cur.startsWith("fm-")) {

            FilmZtTile2 tile = findViewWithTag(cur);

            if (listener != null) {
                listener.onItemChanged(tile.getBean());
            }
            setFloatViewVisiable(View.VISIBLE);

        }
    }

    public void down() {

    }

    public void up() {

    }

    public void right() {
        String cur = MainActivity.getInstance().getCurScr().getCur();

        if (cur.startsWith("fm-")) {
            // The number after the dash is the tag index; for "fm-7" that is 7.
            int idx = Integer.parseInt(cur.split("-")[1]);
            // Subtracting the start index keeps the check relative to this strip even though tags
            // are offset by it. The last tile keeps its focus.
            if (idx - startIndex < n - 1) {
                String to = "fm-" + (idx + 1);
                MainActivity.getInstance().setFocus(to);

                View v = findViewWithTag(cur);
                int[] vps = new int[2];
                v.getLocationOnScreen(vps);

                // Scrolls only while content is left beyond the right edge and the tile being left
                // starts at or past 60% of the screen width (1152 px on a 1920 px screen). The
                // queued distance is the gap between the two tiles' design positions.
                if (getMw() - ox > ScreenAdapter.getScreenWidth()
                        && vps[0] >= ScreenAdapter.getScreenWidth() * 0.6f) {
                    int[] pos1 = ((FilmZtTile2) findViewWithTag(cur)).getPos();
                    int[] pos2 = ((FilmZtTile2) findViewWithTag(to)).getPos();

                    dx += pos2[0] - pos1[0];
                    startScroller();
                }
                if (listener != null) {
                    FilmZtTile2 tile = findViewWithTag(to);
                    listener.onItemChanged(tile.getBean());
                }
                lastFocusIndex = idx + 1;

            } else {
                // Focus is set back on the last tile so that it stays in the strip.
                MainActivity.getInstance().setFocus(cur);
            }

        }
    }

    @Override
    public void left() {
        String cur = MainActivity.getInstance().getCurScr().getCur();

        if (cur.startsWith("fm-")) {

            int idx = Integer.parseInt(cur.split("-")[1]);
            // At the first tile of the strip nothing is done.
            if (idx - startIndex > 0) {
                String to = "fm-" + (idx - 1);
                MainActivity.getInstance().setFocus(to);

                View v = findViewWithTag(to);

                int[] vps = new int[2];
                v.getLocationOnScreen(vps);

                // Scrolls left when the strip is scrolled and the target tile starts left of the
                // scaled 120 margin. Both branches give margin minus x, so x=-200 queues 320 and
                // x=50 queues 70, bringing the tile back to the margin.
                if (ox > 0 && vps[0] < ScreenAdapter.scaleWidth(120)) {
                    int shift = 0;
                    if (vps[0] < 0) {
                        shift = Math.abs(vps[0]) + ScreenAdapter.scaleWidth(120);
                    } else
                        shift = ScreenAdapter.scaleWidth(120) - vps[0];

                    dx -= shift;

                    startScroller();
                }
                if (listener != null) {
                    FilmZtTile2 tile = findViewWithTag(to);
                    listener.onItemChanged(tile.getBean());
                }

                lastFocusIndex = idx - 1;
            }

        }
    }

    public PaintableView getFv() {
        return fv;
    }

    /**
     * Optional; each call site checks for null before use.
     */
    private OnItemChooseChanged listener;

    public void SetOnItemChooseChanged(OnItemChooseChanged listener) {
        this.listener = listener;
    }

    /**
     * Does nothing before addViews has created the overlay or when the visibility already matches.
     */
    public void setFloatViewVisiable(int visiable) {
        if (fv != null && fv.getVisibility() != visiable)
            fv.setVisibility(visiable);
    }

    public int getLastFocusIndex() {
        return lastFocusIndex;
    }

    public interface OnItemChooseChanged {
        void onItemChanged(RecomandFilmBean bean);

        void onPageChanged(int pageIndex);
    }
}
