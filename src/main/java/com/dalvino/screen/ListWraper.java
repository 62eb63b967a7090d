package com.dalvino.screen;

import android.view.View;

import base.cache.JsonCache;
import base.main.MainActivity;
import base.nview.PaintableView;

import com.dalvino.download.Complete;
import com.dalvino.download.JSONDownloader;
import com.dalvino.view.ListTile;
import com.dalvino.view.NProgressBar;
import com.dalvino.view.ScrollRelativeLayout;
import com.dalvino.view.Tile;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The paged app list of a ListScreen: fetches the pages of one list address ("...&page=") in the
 * chosen order and lays their apps out as ListTiles ("lt-N") in a three-column grid. complete gets
 * the number of the page just shown, or "error" / "no_data".
 */
public class ListWraper {

    private final ScrollRelativeLayout grid;
    private final NProgressBar pb;
    private final Complete complete;
    private String url;
    private String order = "";
    private boolean show;
    private int imageIndex;
    /** The next page to fetch, from 1. */
    private int page = 1;
    private int totle;
    private int totlePage = -1;
    private boolean loading;

    public ListWraper(PaintableView focusView, NProgressBar pb, Complete complete) {
        this.pb = pb;
        this.complete = complete;
        grid = new ScrollRelativeLayout(MainActivity.getInstance());
        grid.setCol(3);
        grid.setShowRow(4);
        grid.setFv(focusView);
        grid.setHs(28);
        grid.setVs(28);
    }

    public ScrollRelativeLayout getGrid() {
        return grid;
    }

    /** Fetches the next page, unless one is on its way or the last one was shown. */
    public void loadNext() {
        final String listUrl;
        final int p;
        synchronized (this) {
            if (loading || url == null || (totlePage >= 0 && page > totlePage)) {
                return;
            }
            loading = true;
            listUrl = url;
            p = page;
        }
        progress(View.VISIBLE);
        JSONDownloader.start(listUrl.replace("?", "?" + order) + p, new Complete() {
            @Override
            public void complete(Object obj) {
                if (obj instanceof JSONObject) {
                    JsonCache.putJson(listUrl, p, (JSONObject) obj);
                    loaded(p, (JSONObject) obj);
                } else {
                    finish(p == 1 ? "error" : null);
                }
            }
        });
    }

    private void loaded(final int p, JSONObject json) {
        final JSONArray apps = json.optJSONArray("applist");
        if (apps == null || apps.length() == 0) {
            synchronized (this) {
                totlePage = p - 1;
            }
            finish(p == 1 ? "no_data" : null);
            return;
        }
        synchronized (this) {
            if (p == 1 && totle == 0) {
                totle = json.optInt("allnum", apps.length());
            }
            page = p + 1;
        }
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < apps.length(); i++) {
                    JSONObject app = apps.optJSONObject(i);
                    if (app == null) {
                        continue;
                    }
                    int n = grid.getCount();
                    ListTile tile = new ListTile(MainActivity.getInstance());
                    tile.setImageIndex(imageIndex);
                    tile.setTag("lt-" + n);
                    tile.setData(app);
                    grid.add(tile, new int[]{(n % 3) * 480, (n / 3) * 200, 480, 200});
                }
                if (show && p == 1) {
                    grid.setHide(false);
                    MainActivity.getInstance().setFocus(grid.getCurTag());
                }
            }
        });
        finish(Integer.valueOf(p));
    }

    private void finish(Object result) {
        synchronized (this) {
            loading = false;
        }
        progress(View.INVISIBLE);
        if (result != null && complete != null) {
            complete.complete(result);
        }
    }

    private void progress(final int visibility) {
        if (pb != null) {
            MainActivity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pb.setVisibility(visibility);
                }
            });
        }
    }

    /** Redraws the tiles of this package, after it was installed, updated or removed. */
    public void invalidate(String pkg) {
        for (View v : grid.getChild()) {
            if (v instanceof Tile && pkg != null && pkg.equals(((Tile) v).getPn())) {
                v.postInvalidate();
            }
        }
    }

    public synchronized void setUrl(String url) {
        this.url = url;
    }

    public synchronized void setOrder(String order) {
        this.order = order == null ? "" : order;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public void setImageIndex(int imageIndex) {
        this.imageIndex = imageIndex;
    }

    public synchronized int getPage() {
        return page;
    }

    public synchronized int getTotle() {
        return totle;
    }

    public synchronized void setTotle(int totle) {
        this.totle = totle;
    }

    public synchronized void setTotlePage(int totlePage) {
        this.totlePage = totlePage;
    }
}
