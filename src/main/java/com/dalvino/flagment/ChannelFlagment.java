package com.dalvino.flagment;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import base.main.MainActivity;
import base.nview.FocusDrawView;

import com.dalsaria.www.okhttp.callback.ResultCallback;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.bean.JingPingHomeItemBean;
import com.dalvino.bean.JingPingHomeListBean;
import com.dalvino.bean.JingPingHomeMainBean;
import com.dalvino.view.BaseCanvasView;
import com.dalvino.view.JingPingHomeItemView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * A horizontal home page fed by one recommendation request of the store. Each "jp" section of the
 * answer becomes a column of tiles: adtype 1 one tall tile, 2 an upper and a lower tile, 3 four
 * small tiles in two rows, 4 a column of small tiles. Tiles are tagged "ft-" plus FIRST_NUM plus
 * their index and focus moves to the nearest tile in the pressed direction; past the edges it
 * goes to the neighbouring tab (left/right) or the tab strip (up).
 */
public abstract class ChannelFlagment extends FocusLayout {
    private static final int LEFT = 90;
    private static final int TOP = 40;
    private static final int GAP = 30;
    private static final int COLUMN = 400;
    private static final int SMALL = 185;
    private static final int HEIGHT = 560;

    protected final List<BaseCanvasView> tiles = new ArrayList<>();
    private TextView errorView;
    protected int contentWidth;
    protected boolean loaded;
    /** True once a tile holds more than one item, so the menu key can switch it. */
    protected boolean switchable;

    public ChannelFlagment(Context context) {
        super(context);
    }

    /** Sends this page's request to the store. */
    protected abstract void request(ResultCallback<JingPingHomeMainBean> callback);

    /** The navigation name reported with the tiles' statistics. */
    protected abstract String getNavName();

    @Override
    public void initViews() {
        fv = new FocusDrawView(getContext());
        fv.setIFocusView(canvas -> drawFocus(canvas));
        addView(fv, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // across the scroll the page is unbounded, so fv has no width there: it draws unclipped
        setClipChildren(false);
        load();
    }

    protected void load() {
        request(new ResultCallback<JingPingHomeMainBean>() {
            @Override
            public void onError(Call call, Exception e) {
                showError();
            }

            @Override
            public void onResponse(String response) {
            }

            @Override
            public void onSuccess(JingPingHomeMainBean bean) {
                if (bean == null || bean.jp == null || bean.jp.isEmpty()) {
                    showError();
                } else {
                    build(bean.jp);
                }
            }
        });
    }

    protected void showError() {
        if (loaded || errorView != null) {
            return;
        }
        errorView = new TextView(getContext());
        errorView.setTextColor(Color.WHITE);
        errorView.setTextSize(ScaleUtils.scaleText(36));
        errorView.setText(NO_RECOMMEND_DATA[AppConfig.language][0]);
        addView(errorView, LayoutUtils.createLayoutParams(LEFT, TOP, 1200, 80, false));
    }

    protected void build(List<JingPingHomeListBean> sections) {
        if (errorView != null) {
            removeView(errorView);
            errorView = null;
        }
        for (BaseCanvasView tile : tiles) {
            removeView(tile);
        }
        tiles.clear();
        int x = LEFT;
        for (JingPingHomeListBean section : sections) {
            switch (section.getAdtype()) {
                case 1:
                    addTile(x, TOP, COLUMN, HEIGHT, section.getList());
                    x += COLUMN + GAP;
                    break;
                case 2: {
                    List<List<JingPingHomeItemBean>> rows = section.getListUpd();
                    int h = (HEIGHT - GAP) / 2;
                    for (int i = 0; i < rows.size() && i < 2; i++) {
                        addTile(x, TOP + i * (h + GAP), COLUMN, h, rows.get(i));
                    }
                    x += COLUMN + GAP;
                    break;
                }
                case 3: {
                    List<List<JingPingHomeItemBean>> cells = section.getList4Item();
                    int h = (HEIGHT - GAP) / 2;
                    int columns = (cells.size() + 1) / 2;
                    for (int i = 0; i < cells.size(); i++) {
                        addTile(x + (i / 2) * (SMALL + GAP), TOP + (i % 2) * (h + GAP), SMALL, h, cells.get(i));
                    }
                    x += columns * (SMALL + GAP);
                    break;
                }
                case 4: {
                    List<List<JingPingHomeItemBean>> cells = section.getListRight();
                    if (cells.isEmpty()) {
                        break;
                    }
                    int h = (HEIGHT - GAP * (cells.size() - 1)) / cells.size();
                    for (int i = 0; i < cells.size(); i++) {
                        addTile(x, TOP + i * (h + GAP), SMALL, h, cells.get(i));
                    }
                    x += SMALL + GAP;
                    break;
                }
                default:
                    break;
            }
        }
        contentWidth = x + LEFT;
        loaded = true;
        fv.bringToFront();
        requestLayout();
    }

    private void addTile(int x, int y, int w, int h, List<JingPingHomeItemBean> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        JingPingHomeItemView tile = new JingPingHomeItemView(getContext());
        tile.setImgWidth(ScaleUtils.scaleX(w));
        tile.setImgHeight(ScaleUtils.scaleY(h));
        tile.setNavName(getNavName());
        tile.setRow(y == TOP ? 0 : 1);
        tile.setRowPosition(tiles.size());
        tile.setData(items);
        if (items.size() > 1) {
            switchable = true;
        }
        addEntry(tile, x, y, w, h);
    }

    /** Adds a tile at a place given in design pixels; it takes the next focus tag. */
    protected void addEntry(BaseCanvasView tile, int x, int y, int w, int h) {
        tile.setTag(FOCUS_TAG_PREFIX + (FIRST_NUM + tiles.size()));
        tile.setPos(new int[]{x, y, w, h});
        tiles.add(tile);
        addView(tile, LayoutUtils.createLayoutParams(x, y, w, h, false));
        contentWidth = Math.max(contentWidth, x + w + LEFT);
        fv.bringToFront();
    }

    private BaseCanvasView current() {
        for (BaseCanvasView tile : tiles) {
            if (cur != null && cur.equals(tile.getTag())) {
                return tile;
            }
        }
        return null;
    }

    private BaseCanvasView nearest(int dx, int dy) {
        return FocusGrid.nearest(tiles, cur, dx, dy);
    }

    private void focus(BaseCanvasView tile) {
        show(tile);
        MainActivity.getInstance().setFocus((String) tile.getTag());
    }

    /** Scrolls the page so that the tile shows whole. */
    private void show(BaseCanvasView tile) {
        int[] p = tile.getPos();
        int left = ScaleUtils.scaleX(p[0] - LEFT);
        int right = ScaleUtils.scaleX(p[0] + p[2] + LEFT);
        int width = ScaleUtils.getScreenWidth();
        if (right - ox > width) {
            scrollToEnd(right - width);
        } else if (left < ox) {
            scrollToEnd(Math.max(0, left));
        }
    }

    @Override
    public void left() {
        BaseCanvasView next = nearest(-1, 0);
        if (next != null) {
            focus(next);
        } else {
            selectLeftTab(getTabId());
        }
    }

    @Override
    public void right() {
        BaseCanvasView next = nearest(1, 0);
        if (next != null) {
            focus(next);
        } else {
            selectRightTab(getTabId());
        }
    }

    @Override
    public void up() {
        BaseCanvasView next = nearest(0, -1);
        if (next != null) {
            focus(next);
        } else {
            setUpFocusTab();
        }
    }

    @Override
    public void down() {
        BaseCanvasView next = nearest(0, 1);
        if (next != null) {
            focus(next);
        }
    }

    @Override
    public void ok() {
        BaseCanvasView tile = current();
        if (tile != null) {
            onTileClick(tile);
        }
    }

    /** Opens what the tile shows. */
    protected void onTileClick(BaseCanvasView tile) {
        if (tile instanceof JingPingHomeItemView) {
            ((JingPingHomeItemView) tile).onItemClick();
        }
    }

    @Override
    public void toEnd(boolean direction) {
        if (tiles.isEmpty()) {
            setUpFocusTab();
            return;
        }
        // entered from the neighbouring page: its first tile (from the left) or last (from the right) is shown
        show(direction ? tiles.get(0) : tiles.get(tiles.size() - 1));
        toEndOpe(direction, (String) tiles.get(0).getTag(), (String) tiles.get(tiles.size() - 1).getTag());
    }

    @Override
    public int getMw() {
        return ScaleUtils.scaleX(contentWidth);
    }

    @Override
    public int getMh() {
        return ScaleUtils.scaleY(TOP + HEIGHT);
    }
}
