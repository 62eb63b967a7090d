package com.dalvino.flagment;

import android.view.View;

import com.dalvino.view.PositionedView;

import java.util.List;

/**
 * Focus moves of the home pages: the tile nearest to the current one in the pressed direction.
 */
public final class FocusGrid {

    private FocusGrid() {
    }

    /**
     * The view whose centre lies in direction (dx, dy) from the view tagged cur and overlaps it
     * across that direction, nearest first; null when there is none or cur names no view.
     */
    public static <T extends View & PositionedView> T nearest(List<T> views, String cur, int dx, int dy) {
        T from = null;
        for (T view : views) {
            if (cur != null && cur.equals(view.getTag())) {
                from = view;
            }
        }
        if (from == null) {
            return null;
        }
        int[] p = from.getPos();
        int cx = p[0] + p[2] / 2;
        int cy = p[1] + p[3] / 2;
        T best = null;
        long bestDistance = Long.MAX_VALUE;
        for (T view : views) {
            if (view == from) {
                continue;
            }
            int[] q = view.getPos();
            int tx = q[0] + q[2] / 2 - cx;
            int ty = q[1] + q[3] / 2 - cy;
            boolean ahead = dx != 0 ? tx * dx > 0 && Math.abs(ty) < (p[3] + q[3]) / 2
                    : ty * dy > 0 && Math.abs(tx) < (p[2] + q[2]) / 2;
            if (!ahead) {
                continue;
            }
            long distance = (long) tx * tx + (long) ty * ty;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = view;
            }
        }
        return best;
    }
}
