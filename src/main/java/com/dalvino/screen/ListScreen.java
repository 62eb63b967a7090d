/*
 * Runs a list page with a vertical menu of ListMenuItem entries on the left and a grid on the
 * right; the grid is filled page by page by a ListWraper inside an NScrollView. Key handlers
 * either set a pending menu target (toMi) or forward to the grid, depending on the menu flag. A
 * background thread, started when the menu focus is painted, animates the menu highlight toward
 * toMi and commits the move on the UI thread. 500 ms after the last move it reloads the grid for
 * the chosen entry. Each reload replaces the ListWraper, and its load callback shows the error
 * image or the empty view, or updates the counts and the row indicator.
 */
package com.dalvino.screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.cache.JsonCache;
import base.config.AppConfig;
import base.device.ScreenAdapter;
import base.event.PaintListener;
import base.event.ScrollListener;
import base.event.TouchListener;
import base.model.ImageRequest;
import base.layout.RelativeLayoutHelper;
import base.main.MainActivity;
import base.nview.NScrollView;
import base.nview.PaintableView;
import base.screen.BaseScreen;

import com.coocaa.dalvino.R;
import com.dalvino.activity.Manager;
import com.dalvino.download.Complete;
import com.dalvino.view.Image;
import com.dalvino.view.ListMenuItem;
import com.dalvino.view.NProgressBar;

import org.json.JSONObject;

public class ListScreen extends BaseScreen {

    /**
     * Activity class that back() returns to; it is cleared after use, so a later back() goes
     * through Manager.toMainActivity instead.
     */
    public static Class clazz;

    /**
     * Menu entries. Their tags have the form "mi-N", and the scroller thread parses the N back out
     * of that tag. The array is read here but never filled here, so it must be set before key
     * handling or menu painting starts.
     */
    protected ListMenuItem[] mis;

    /**
     * List URLs, picked by index. With noSearch set, menu item N uses url[N]; otherwise it uses
     * url[N-1].
     */
    protected String[] url;

    /**
     * Position in url of the list now shown in the grid.
     */
    private int index;
    /**
     * Image-cache group of the current list, kept equal to index, so removeImage and reloadImage
     * release or restore that list's pictures.
     */
    private int imageIndex;

    /**
     * True while key focus is in the menu column; up and down then move the menu instead of the
     * grid.
     */
    private boolean menu;

    /**
     * Layer handed to each ListWraper for the grid's focus drawing.
     */
    private PaintableView focusView;
    /**
     * Layer that draws only the menu highlight, through drawMenuFocus.
     */
    private PaintableView menuFocusView;

    private NScrollView scrollView;
    private ListWraper wraper;

    /**
     * Progress indicator shared with every ListWraper; the error and no-data callbacks hide it.
     */
    public static NProgressBar pb;

    /**
     * Animation thread; it is null when no thread runs, which lets startScroll start a new one on
     * the next paint.
     */
    private Thread scroller;

    // Current vertical offset of the animated menu focus
    private int scrollOffset;

    /**
     * Set when a menu move commits and cleared by the scroller after 500 ms; while it is set,
     * right() will not leave the menu.
     */
    protected boolean moved;

    /**
     * Screen position of menu row 0, computed lazily from scaled (100, 190).
     */
    private int[] menuLocation;

    /**
     * Index in mis of the highlighted menu entry; -1 until one is chosen, and drawMenuFocus draws
     * nothing while it is negative.
     */
    protected int curMi = -1;

    /**
     * Menu entry the highlight is moving to; -1 when no move is pending, and up()/down() accept a
     * new move only then.
     */
    protected int toMi = -1;

    // Total vertical distance the menu focus has to travel
    protected int mdy;

    /**
     * Rectangle reused on every paint, so drawing creates no new object.
     */
    private Rect dst = new Rect();

    /**
     * Network-error image. Its visibility is the error state tested by isNetError.
     */
    private Image nerror;

    /**
     * True from the start of resetContent until its first successful page; while it is true,
     * scrolling does not load further pages.
     */
    private boolean reloading;
    /**
     * Set before an automatic reload and cleared 300 ms after a load completes.
     */
    private boolean isLoading;

    /**
     * Only when true do load results update menu counts and grid totals from the cached JSON.
     */
    private boolean isNewActivity;

    /**
     * Row indicator in the top right, written by setCheckednumber and cleared by seto.
     */
    private TextView selete;

    /**
     * When true, menu item 0 also loads a list, and menu indices map straight onto url.
     */
    private boolean noSearch;


    /**
     * Query fragment passed to ListWraper.setOrder on each reload.
     */
    protected String order = "order=default&";

    public ListScreen(Context context) {
        super(context);
    }

    private RelativeLayout noDataView;

    /**
     * Builds the view stack once. The menu highlight is added first, then the focus layer, the
     * scroll view, the progress bar, the error image and the empty view, so each later view draws
     * above the earlier ones.
     */
    @SuppressLint({"InflateParams", "RtlHardcoded"})
    @Override
    public void init() {
        super.init();

        Context context = MainActivity.getInstance();
        addCommonImage(new ImageRequest("liebiao_focus_light.png", this));
        addCommonImage(new ImageRequest("liebiao_focus.png", this));
        addCommonImage(new ImageRequest("liebiao_nav_focus.png", this));
        addCommonImage(new ImageRequest("liebiao_nav_focus2.png", this));
        addCommonImage(new ImageRequest("liebiao_box.png", this));
        addCommonImage(new ImageRequest("liebiao_box_shuxian.png", this));
        addCommonImage(new ImageRequest("liebiao_star1.png", this));
        addCommonImage(new ImageRequest("liebiao_star2.png", this));
        addCommonImage(new ImageRequest("liebiao_star3.png", this));
        addCommonImage(new ImageRequest("tui6.png", this));

        // Draws nothing itself; drawMenuFocus paints it, and each paint also makes sure the
        // scroller thread is running.
        menuFocusView = new PaintableView(context);
        menuFocusView.setPaintable(new PaintListener() {

            @Override
            public void paint(Canvas canvas) {
                drawMenuFocus(canvas);
            }
        });
        super.addView(menuFocusView);

        focusView = new PaintableView(context);
        super.addView(focusView);

        LayoutInflater factory = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        scrollView = (NScrollView) factory.inflate(R.layout.sv, null);
        // Any touch on the list hides the grid's key focus. Returning false lets the event reach
        // the scroll view as usual.
        scrollView.setTouched(new TouchListener() {
            @Override
            public boolean touched(MotionEvent event) {
                wraper.getGrid().setHide(true);
                return false;
            }
        });
        // Scrolling hides the grid focus and asks for the next page, except while a reset is in
        // progress, so pages of the old list are not fetched.
        scrollView.setScrolled(new ScrollListener() {
            @Override
            public void scrolled(int x, int y, int oldx, int oldy) {
                if (!reloading) {
                    wraper.getGrid().setHide(true);
                    wraper.loadNext();
                }
            }
        });

        super.addView(scrollView, RelativeLayoutHelper.createSizedLayoutParams(360, 168,
                AppConfig.screenWidth - 360, AppConfig.screenHeight - 168, false));

        pb = new NProgressBar(context);
        pb.setVisibility(View.INVISIBLE);
        addView(pb, RelativeLayoutHelper.createSizedLayoutParams(960, 500, 100, 100,
                false));

        nerror = new Image(context);
        nerror.setImg("nerror.png", -1);
        nerror.setVisibility(View.INVISIBLE);
        addView(nerror, RelativeLayoutHelper.createSizedLayoutParams(
                (AppConfig.screenWidth - 783) / 2, (AppConfig.screenHeight - 466) / 2, 783, 466,
                false));

        noDataView = new RelativeLayout(context);
        noDataView.setVisibility(View.INVISIBLE);
        addView(noDataView,
                RelativeLayoutHelper.createSizedLayoutParams(882, 384, 156, 300, false));

        ImageView imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.search_error_icon);
        noDataView.addView(imageView,
                RelativeLayoutHelper.createSizedLayoutParams(0, 0, 156, 156, false));

        TextView textView = new TextView(context);
        textView.setText("暂无内容");
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        textView.setTextColor(0xffffffff);
        textView.setTextSize(ScreenAdapter.scaleHeight(40) / ScreenAdapter.getScaledDensity());
        noDataView.addView(textView,
                RelativeLayoutHelper.createSizedLayoutParams(0, 185, 156, 60, false));

        // Grid for the first list. Its callback gets the strings "error" or "no_data" on failure
        // and any other value on success.
        wraper = new ListWraper(focusView, pb, new Complete() {

            @Override
            public void complete(final Object d) {
                // Views are changed only on the UI thread, because the callback may run on another
                // thread.
                if (d != null && (d.equals("error") || d.equals("no_data"))) {
                    MainActivity.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (d.equals("error")) {
                                nerror.setVisibility(View.VISIBLE);
                            } else {
                                noDataView.setVisibility(View.VISIBLE);
                            }
                            // The first page never came, so the tile the activity waits to focus
                            // never shows: focus goes to the current menu item, so the user is not
                            // left on an empty grid (and OK on the error image can reload).
                            MainActivity.getInstance().setFocus("mi-" + curMi);
                            menu = true;
                            moved = false;
                            pb.setVisibility(View.INVISIBLE);
                        }
                    });
                } else {
                    reloading = false;

                    // Counts are shown only for a new activity that has menu entries.
                    if (!isNewActivity || mis == null || mis.length == 0) {
                        return;
                    }

                    // Reads the cached JSON of page 1 of the current URL; if it is not cached,
                    // nothing is updated.
                    JSONObject json = JsonCache.getJson(url[index], 1);
                    if (json == null) {
                        return;
                    }
                    try {
                        if (index == 0) {
                            // The four counts line up with the first four menu items: allnum goes
                            // to item 0, then num7, num2 and num1.
                            final int[] types = {json.optInt("allnum"), json.optInt("num7"),
                                    json.optInt("num2"), json.optInt("num1")};
                            MainActivity.getInstance().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    for (int i = 0; i < 4; i++) {
                                        ListMenuItem m = mis[i];
                                        if (m == null) {
                                            continue;
                                        }
                                        // A name that already holds "(" has had its count appended
                                        // before, so the loop stops rather than appending twice.
                                        if (m.getName().contains("(")) {
                                            return;
                                        }
                                        m.setName(m.getName() + "(" + types[i] + ")");
                                        m.invalidate();
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        return;
                    }
                }
            }

        });
        // The grid becomes the scroll view's only content; resetContent later swaps it by removing
        // all views.
        scrollView.addView(wraper.getGrid());

        DisplayMetrics disDM = context.getResources().getDisplayMetrics();
        selete = new TextView(context);
        selete.setText("  ");
        selete.setTextColor(0xffffffff);
        selete.setTextSize(ScreenAdapter.scaleMin(38) / disDM.scaledDensity);
        selete.setGravity(Gravity.RIGHT);
        selete.setSingleLine(true);

        super.addView(selete,
                RelativeLayoutHelper.createSizedLayoutParams(1680, 55, 180, 55, false));

    }

    /**
     * Draws the menu highlight. During a move (toMi >= 0) it is drawn at the animated offset.
     * Otherwise it is drawn still, as the focus picture when the entry has focus, or as a second
     * picture when the entry is only highlighted. With unscaled sizes and curMi 2, the rectangle
     * runs from (30, 340) to (336, 486).
     */
    private void drawMenuFocus(Canvas canvas) {
        // Painting is what keeps the animation thread alive: it ends when the screen is hidden,
        // and the next paint restarts it.
        startScroll();
        if (toMi >= 0) {
            if (curMi < 0) {
                return;
            }
            if (menuLocation == null) {
                menuLocation = new int[2];
                menuLocation[0] = ScreenAdapter.scaleWidth(100);
                menuLocation[1] = ScreenAdapter.scaleHeight(190);
            }
            dst.left = menuLocation[0] - ScreenAdapter.scaleWidth(70);
            dst.right = dst.left + ScreenAdapter.scaleWidth(306);
            dst.top = menuLocation[1] - ScreenAdapter.scaleHeight(50) + scrollOffset
                    + curMi * ScreenAdapter.scaleHeight(100);
            dst.bottom = dst.top + ScreenAdapter.scaleHeight(146);

            Bitmap bmp = MainActivity.getInstance().getCurScr().getImageCache()
                    .getBitmap("liebiao_nav_focus.png");
            // The bitmap can still be loading. When it arrives, imageLoaged repaints this layer.
            if (bmp != null) {
                canvas.drawBitmap(bmp, null, dst, null);
            }
        } else if (curMi >= 0) {
            if (menuLocation == null) {
                menuLocation = new int[2];
                menuLocation[0] = ScreenAdapter.scaleWidth(100);
                menuLocation[1] = ScreenAdapter.scaleHeight(190);
            }
            dst.left = menuLocation[0] - ScreenAdapter.scaleWidth(70);
            dst.top = menuLocation[1] - ScreenAdapter.scaleHeight(50) + curMi
                    * ScreenAdapter.scaleHeight(100);
            dst.right = dst.left + ScreenAdapter.scaleWidth(306);
            dst.bottom = dst.top + ScreenAdapter.scaleHeight(146);

            // Reads mis[curMi], so at least curMi + 1 menu entries must exist.
            if (mis[curMi].isFocuzed()) {
                Bitmap bmp = MainActivity.getInstance().getCurScr().getImageCache()
                        .getBitmap("liebiao_nav_focus.png");
                if (bmp != null) {
                    canvas.drawBitmap(bmp, null, dst, null);
                }
            } else if (mis[curMi].isHightLight()) {
                try {
                    Bitmap bmp = MainActivity.getInstance().getCurScr().getImageCache()
                            .getBitmap("liebiao_nav_focus2.png");
                    if (bmp != null) {
                        canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()),
                                dst, null);
                        // The grid's focus layer is repainted with the highlight, so both layers
                        // show the same state.
                        focusView.postInvalidate();
                    }
                } catch (Exception e) {
                    return;
                }
            }
        }
    }

    /**
     * Starts at most one polling thread, which runs every 50 ms while the screen is shown. During
     * a pending move it steps scrollOffset by 30 px toward mdy and then commits the move. When no
     * move is pending it waits 500 ms after the last commit before loading the new entry's list.
     * For example, mdy = 100 takes the offsets 30, 60, 90 and 100, then commits on the next tick.
     */
    private void startScroll() {
        if (scroller != null) {
            return;
        }
        scroller = new Thread(new Runnable() {
            private long lastMoveTime;

            public void run() {
                try {
                    while (isShown()) {
                        if (toMi >= 0 && curMi >= 0) {
                            // mdy is measured once per move, as the distance between the two
                            // entries on screen. It is reset to 0 after the commit, so the next
                            // move measures again.
                            if (mdy == 0) {
                                int[] curMenuLoc = new int[2];
                                mis[curMi].getLocationOnScreen(curMenuLoc);
                                int[] toMenuLoc = new int[2];
                                mis[toMi].getLocationOnScreen(toMenuLoc);
                                mdy = toMenuLoc[1] - curMenuLoc[1];
                            }

                            if (scrollOffset == mdy) {
                                // The target is captured because the thread's next ticks can post
                                // this commit again before the first one has run.
                                final int target = toMi;
                                MainActivity.getInstance().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A move that was already completed is skipped.
                                        if (toMi != target) {
                                            return;
                                        }
                                        mis[curMi].setHightLight(false);
                                        mis[curMi].postInvalidate();
                                        curMi = toMi;
                                        mis[curMi].setHightLight(true);
                                        MainActivity.getInstance().setFocus(
                                                (String) mis[curMi].getTag());
                                        toMi = -1;
                                        mdy = 0;
                                        scrollOffset = 0;
                                        menuFocusView.postInvalidate();
                                        mis[curMi].postInvalidate();
                                        moved = true;
                                        // This time starts the 500 ms quiet period that the else
                                        // branch waits out.
                                        lastMoveTime = System.currentTimeMillis();
                                    }
                                });
                            } else if (mdy > 0) {
                                scrollOffset += 30;
                                if (scrollOffset > mdy) {
                                    scrollOffset = mdy;
                                }
                                menuFocusView.postInvalidate();
                            } else if (mdy < 0) {
                                scrollOffset -= 30;
                                if (scrollOffset < mdy) {
                                    scrollOffset = mdy;
                                }
                                menuFocusView.postInvalidate();
                            }
                        } else {
                            // Reloading only after 500 ms without a new commit means that quick
                            // presses through several entries load only the final one.
                            if (moved && (System.currentTimeMillis() - lastMoveTime) > 500) {
                                moved = false;
                                // The entry number comes from the tag, for example "mi-3" gives 3.
                                int tmp = Integer.parseInt(((String) mis[curMi].getTag())
                                        .split("-")[1]);
                                // Without noSearch, entry 0 loads nothing, and entry N loads
                                // url[N-1].
                                if (tmp > 0 || noSearch) {
                                    menu = true;
                                    // The old list's images are released before the grid is
                                    // rebuilt for the new index.
                                    MainActivity.getInstance().getCurScr().removeImage(imageIndex);

                                    index = noSearch ? tmp : tmp - 1;
                                    imageIndex = index;

                                    isLoading = true;
                                    resetContent(order, false);
                                    resetOrder();
                                }
                            }
                        }
                        Thread.sleep(50);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Clearing the reference lets the next drawMenuFocus start a new thread.
                scroller = null;
            }
        });
        scroller.start();
    }

    /**
     * Points the current grid at url[index] without reloading it; the caller starts loading with
     * load().
     */
    public void setIndex(int index) {
        this.index = index;
        this.imageIndex = index;
        wraper.setImageIndex(imageIndex);
        wraper.setUrl(url[index]);
        hideNoDataView();
    }

    public void load() {
        wraper.loadNext();

    }

    /**
     * Replaces the grid with a new ListWraper for url[index] and the given order, then loads its
     * first page. Setup happens on the UI thread, in order: image group, hidden focus, attach,
     * URL, order, show flag. loadNext runs last, so it sees the full setup.
     */
    public void resetContent(final String order, final boolean select) {
        reloading = true;
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideNoDataView();
            }
        });
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            public void run() {
                scrollView.removeAllViews();
                wraper = new ListWraper(focusView, pb, new Complete() {
                    @Override
                    public void complete(final Object d) {
                        MainActivity.getInstance().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        // isLoading is cleared 300 ms after any result, success or
                                        // failure.
                                        isLoading = false;

                                    }
                                }, 300);

                            }
                        });
                        if (d != null && (d.equals("error") || d.equals("no_data"))) {
                            MainActivity.getInstance().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (d.equals("error")) {
                                        nerror.setVisibility(View.VISIBLE);
                                    } else {
                                        noDataView.setVisibility(View.VISIBLE);

                                        // With an empty list, focus goes back to the current menu
                                        // entry so the user is not stuck on an empty grid.
                                        MainActivity.getInstance().setFocus("mi-" + curMi);
                                        menu = true;
                                        moved = false;
                                    }
                                    pb.setVisibility(View.INVISIBLE);
                                }
                            });
                        } else {
                            reloading = false;

                            if (isNewActivity) {
                                int page = wraper.getPage();
                                // getPage points past the page just loaded, so page - 1 is the
                                // cached JSON of that page; it falls back to 0 when the page is 0.
                                JSONObject json = JsonCache.getJson(url[index], page > 0 ? page - 1
                                        : 0);
                                if (json != null) {
                                    try {
                                        // num7, num2 and num1 belong to lists 1 to 3; list 0 has
                                        // no entry here.
                                        if (index > 0) {
                                            int[] types = {json.optInt("num7"),
                                                    json.optInt("num2"), json.optInt("num1")};
                                            int number = types[index - 1];
                                            // Rounds up at 20 items per page; for example 45 items
                                            // give 2 + 1 = 3 pages.
                                            int pages = (number / 20) + (number % 20 > 0 ? 1 : 0);
                                            wraper.setTotle(number);
                                            wraper.setTotlePage(pages);

                                        }
                                    } catch (Exception e) {
                                    }
                                }
                                // A success result of Integer 1 resets the row indicator to the
                                // first row; for a new activity this holds only when page is 2.
                                if (page == 2 && d != null && (Integer) d == 1) {
                                    setCheckednumber(1);
                                }
                            } else {
                                if (d != null && (Integer) d == 1) {
                                    setCheckednumber(1);
                                }
                            }

                        }
                    }
                });
                wraper.setImageIndex(imageIndex);
                wraper.getGrid().setHide(true);
                scrollView.addView(wraper.getGrid());
                wraper.setUrl(url[index]);
                wraper.setOrder(order);
                wraper.setShow(select);
                wraper.loadNext();
            }
        });

    }

    private void hideNoDataView() {
        if (noDataView != null && noDataView.getVisibility() == View.VISIBLE) {
            noDataView.setVisibility(View.INVISIBLE);
        }
    }

    private boolean isNoData() {
        return noDataView != null && noDataView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void ok() {
        if (isNetError()) {
            nerror.setVisibility(View.INVISIBLE);
            reload(order, index);
            return;
        }
    }

    @Override
    public void up() {
        if (menu) {
            // A new move is accepted only when no move is pending, so the animation is never
            // retargeted halfway.
            if (curMi > 0 && toMi < 0) {
                toMi = curMi - 1;
            }
        } else {
            wraper.getGrid().up();
        }
    }

    @Override
    public void down() {
        if (menu) {
            if (curMi < mis.length - 1 && toMi < 0) {
                toMi = curMi + 1;
            }
        } else {
            wraper.getGrid().down();
            // Reaching the grid's last row asks for the next page.
            if (wraper.getGrid().isBottom()) {
                wraper.loadNext();
            }
        }
    }

    @Override
    public void right() {
        if (isNoData()) {
            return;
        }
        if (menu) {
            // After a menu move, right is ignored until the scroller has started the new list.
            if (!moved) {
                wraper.getGrid().setHide(false);
                menu = false;
                MainActivity.getInstance().setFocus(wraper.getGrid().getCurTag());
                menuFocusView.invalidate();
            }
        } else {
            wraper.getGrid().right();
        }
    }

    @Override
    public void left() {
        if (isNetError()) {
            return;
        }
        // Tiles in the left column (cur 0, 3, 6 …) hand focus back to the menu; the others move
        // the grid left. Grid rows are three tiles wide here.
        if (wraper.getGrid().getCur() % 3 == 0) {
            menu = true;
            wraper.getGrid().setHide(true);
            MainActivity.getInstance().setFocus((String) mis[curMi].getTag());
            menuFocusView.invalidate();
        } else {
            wraper.getGrid().setHide(false);
            menu = false;
            wraper.getGrid().left();
        }
    }

    @Override
    public void back() {
        if (clazz != null) {
            MainActivity activity = MainActivity.getInstance();
            Intent intent = new Intent(MainActivity.getInstance(), clazz);
            MainActivity.getInstance().startActivity(intent);
            activity.overridePendingTransition(R.anim.zoomin, R.anim.fade);
            activity.finish();
            clazz = null;
        } else {
            MainActivity activity = MainActivity.getInstance();

            Manager.toMainActivity(false);

            activity.finish();
        }
    }

    @Override
    public String getDefaultFocus() {
        return "lt-0";
    }

    @Override
    public void setCur(String cur) {
        super.setCur(cur);

    }

    /**
     * Selects a menu entry directly, without the animation, and reloads at once instead of waiting
     * 500 ms. For example, i = 3 without noSearch loads url[2].
     */
    public void setCurMenu(int i) {
        if (curMi != i) {
            mis[curMi].setHightLight(false);
            mis[curMi].invalidate();
            curMi = i;
            mis[curMi].setHightLight(true);
            mis[curMi].invalidate();
            menuFocusView.invalidate();

            if (i > 0 || noSearch) {
                MainActivity.getInstance().getCurScr().removeImage(imageIndex);
                index = noSearch ? i : i - 1;
                imageIndex = index;
                resetContent(order, false);
            }
            hideNoDataView();
        }
    }

    /**
     * The current list's images are reloaded when the window shows and released when it hides.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            if (wraper != null) {

            }
            this.reloadImage(imageIndex);
        } else {
            this.removeImage(imageIndex);
        }
    }

    public int getImageIndex() {
        return imageIndex;
    }

    public void setImageIndex(int imageIndex) {
        this.imageIndex = imageIndex;
    }

    public void setNoSearch(boolean noSearch) {
        this.noSearch = noSearch;
    }

    /**
     * Select is true only when the focus tag starts with "lt-", the prefix used by the default
     * grid focus. After resetting it calls orderChanged.
     */
    public void reload(String order, int checkIndex) {
        if (cur.startsWith("lt-")) {
            resetContent(order, true);
        } else {
            resetContent(order, false);
        }

        orderChanged(checkIndex);
    }

    /**
     * Hook with no body here; resetOrder and reload call it with the order to check.
     */
    public void orderChanged(int checkIndex) {

    }

    protected void resetOrder() {
        orderChanged(1);
    }

    /**
     * Shows the row of the given tile out of all rows, three tiles per row. For example, total 10
     * and index 4 give 3 full rows plus one, so the text is "2/4" followed by the suffix.
     */
    @Override
    public void setCheckednumber(final int index) {
        super.setCheckednumber(index);
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    int total = wraper.getTotle();
                    int fullRows = total / 3;
                    int rows = fullRows + (total % 3 > 0 ? 1 : 0);
                    selete.setText(index / 3 + 1 + "/" + (rows) + lang[AppConfig.errorCount][0]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Row suffix, picked by AppConfig.errorCount; both entries hold the same text.
     */
    private String[][] lang = {{"行"}, {"行"}};

    public void seto() {
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    selete.setText("");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Repaints the menu highlight, because drawMenuFocus skips drawing while its bitmap is
     * missing.
     */
    @Override
    public void imageLoaged() {
        super.imageLoaged();
        menuFocusView.postInvalidate();
    }

    public void setNewActivity(boolean isNewActivity) {
        this.isNewActivity = isNewActivity;
    }

    /**
     * A local copy keeps the null check and the visibility read on the same reference.
     */
    private boolean isNetError() {
        final Image nError = this.nerror;
        return nError != null && nError.getVisibility() == View.VISIBLE;
    }

    /**
     * Install, uninstall and update events are passed to the current grid with the package name.
     */
    @Override
    public void appInstalled(String pkg) {
        if (wraper != null) {
            wraper.invalidate(pkg);
        }
    }

    @Override
    public void appUninstalled(String pkg) {
        if (wraper != null) {
            wraper.invalidate(pkg);
        }
        super.appUninstalled(pkg);
    }

    @Override
    public void appUpdated(String pkg) {
        if (wraper != null) {
            wraper.invalidate(pkg);
        }
        super.appUpdated(pkg);
    }

}
