/*
 * Builds a full-screen page of themed game tiles in a horizontal scroller over a background image
 * that changes with the focused tile, driven by remote-control key callbacks. init lays out the
 * views and ends by calling load, which takes the JSON from JsonCache or downloads it with
 * JSONDownloader. setData then fills the list, records each entry's background name in map, shows
 * the first one, and schedules a prefetch of the rest. Focus tags of the form "gm-N" tie the key
 * handlers to tiles, and left/right cross-fade the background through doAnimation. While the
 * nerror image is visible, the arrow keys only redraw it, ok hides it and reloads, and back hides
 * it.
 */
package com.dalvino.screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import base.main.MainActivity;
import base.cache.ScreenRegistry;
import base.config.AppConfig;
import base.model.ImageRequest;
import base.layout.RelativeLayoutHelper;
import base.cache.JsonCache;
import base.nview.NHorizontalScrollView;
import base.event.DownloadProgressListener;
import base.screen.BaseScreen;

import com.coocaa.dalvino.R;
import com.dalvino.Tool.CustomizeToast;
import com.dalvino.activity.Manager;
import com.dalvino.download.Complete;
import com.dalvino.download.ImageDownloader;
import com.dalvino.download.JSONDownloader;
import com.dalvino.flagment.GameZtFlagment;
import com.dalvino.view.Bg;
import com.dalvino.view.GameChoiser;
import com.dalvino.view.GameZtTile;
import com.dalvino.view.Image;
import com.dalvino.view.NProgressBar;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class GameZtScreen extends BaseScreen implements DownloadProgressListener {

    private GameZtFlagment list;

    /**
     * Used as the download address, the JsonCache key (with slot 0) and the ScreenRegistry key.
     */
    private String tagUrl = "http://down.market.example/apinew/ztlist_xl.php";

    /**
     * Stops overlapping loads; it is reset on the cached path and in the download callback,
     * including on a null result, so ok can retry.
     */
    private boolean isLoading;

    private GameChoiser choiser;
    /**
     * Set only on the downloaded path; the cached path passes its JSON straight to setData.
     */
    private JSONObject data;
    protected String icon;
    protected boolean paused;
    protected boolean downloading;
    private NProgressBar pb;
    /**
     * Its visibility is the network-error state that isNetError reads.
     */
    private Image nerror;
    /**
     * Used both as the initial background image and as its fallback via setDef.
     */
    private String skin = "skin.jpg";
    private long delay;
    /**
     * Kept so a later setData can cancel a still-pending prefetch before scheduling its own.
     */
    private Timer prefetchTimer;

    public static boolean main;

    public GameZtScreen(Context context) {
        super(context);
    }


    @Override
    @SuppressLint("InflateParams")
    public void init() {
        super.init();
        MainActivity context = MainActivity.getInstance();
        addCommonImage(new ImageRequest("focus.png", this));
        addCommonImage(new ImageRequest("f_bar.png", this));
        addCommonImage(new ImageRequest("d_p_1.png", this));
        addCommonImage(new ImageRequest("d_p_2.png", this));
        addCommonImage(new ImageRequest("tag_in.png", this));

        Bg bg = new Bg(MainActivity.getInstance());
        bg.setRgb("#000000");
        // The black Bg is added first so it is drawn beneath every later view.
        addView(bg, RelativeLayoutHelper.createSizedLayoutParams(0, 0, AppConfig.screenWidth, AppConfig.screenHeight, false));

        Image img = new Image(MainActivity.getInstance());
        img.setTag("zt-bg");
        img.setImg(skin, -1);
        img.setDef(skin);
        // The "zt-bg" tag is how setData, ok, left and right find this view again with
        // findViewWithTag.
        addView(img, RelativeLayoutHelper.createSizedLayoutParams(0, 0, AppConfig.screenWidth, AppConfig.screenHeight, false));

        list = new GameZtFlagment(context);
        choiser = new GameChoiser(context);
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        NHorizontalScrollView view = null;
        // If inflating the layout fails, a plain NHorizontalScrollView is built instead, so view
        // is never null at addView.
        try {
            view = (NHorizontalScrollView) li.inflate(R.layout.hsv, null);
        } catch (Exception e) {
            view = new NHorizontalScrollView(context);
        }
        view.addView(list);
        // The scroller starts at y 560 with height screenHeight - 564; at 1080 high that is 516.
        super.addView(view, RelativeLayoutHelper.createSizedLayoutParams(0, 560, AppConfig.screenWidth, AppConfig.screenHeight - 564, false));

        pb = new NProgressBar(context);
        pb.setVisibility(View.VISIBLE);
        // Centres a 100x100 spinner; on 1920x1080 it sits at (910, 490).
        addView(pb, RelativeLayoutHelper.createSizedLayoutParams((AppConfig.screenWidth - 100) / 2, (AppConfig.screenHeight - 100) / 2, 100, 100, false));

        nerror = new Image(context);
        nerror.setImg("nerror.png", -1);
        nerror.setVisibility(View.INVISIBLE);
        addView(nerror, RelativeLayoutHelper.createSizedLayoutParams((AppConfig.screenWidth - 783) / 2, (AppConfig.screenHeight - 466) / 2, 783, 466, false));
        // Called last so pb and nerror exist before any load callback touches them.
        load();
    }


    private void load() {
        if (!isLoading) {
            isLoading = true;
            pb.setVisibility(View.VISIBLE);
            // On a cache hit setData runs synchronously on the calling thread, and isLoading is
            // cleared only after it returns.
            JSONObject cached = JsonCache.getJson(tagUrl, 0);
            if (cached != null) {
                setData(cached);
                isLoading = false;
            } else {
                // The callback may run off the UI thread, so view changes in it are posted with
                // runOnUiThread.
                JSONDownloader.post(tagUrl, "", new Complete() {
                    @Override
                    public void complete(Object result) {
                        isLoading = false;
                        if (result == null) {
                            MainActivity.getInstance().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    nerror.setVisibility(View.VISIBLE);
                                    pb.setVisibility(View.INVISIBLE);
                                }
                            });
                        } else {
                            try {
                                data = (JSONObject) result;
                                // Cached before setData so the next load takes the cache path; a
                                // failed cast is only printed.
                                JsonCache.putJson(tagUrl, 0, data);
                                setData(data);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
    }

    private void skin(JSONObject json) {
        try {
            if (json.has("bgimg")) {
                String img = json.getString("bgimg");
                ImageDownloader.getInstance().start(img);
                // Keeps the file name without folder or extension: ".../a/bg3.jpg" gives "bg3"; a
                // URL with no '.' throws here and is only printed.
                img = img.substring(img.lastIndexOf('/') + 1, img.lastIndexOf('.'));
                super.setSkin(img);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setData(final JSONObject data) {
        if (data == null) {
            return;
        }
        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pb.setVisibility(View.INVISIBLE);
            }
        });
        list.setData(data);
        try {
            // Entries are expected under keys "1" to "size"; other keys still count toward size.
            final int size = data.length() > 0 ? data.length() : 0;
            // Counts the entries read, as the list numbers its tiles: a missing key leaves no gap.
            int c = 0;
            for (int i = 0; i < size; i++) {
                try {
                    // The index is taken only after this lookup succeeds, so a missing key throws
                    // before c advances.
                    JSONObject item = data.getJSONObject(String.valueOf(i + 1));
                    int index = c++;
                    String icon = item.optString("bgimg");
                    // Same name derivation as skin: ".../zt/bg2.png" becomes "bg2".
                    icon = icon.substring(icon.lastIndexOf('/') + 1, icon.lastIndexOf('.'));
                    // Keys are the decimal index, matching the tag suffix that ok, left and right
                    // pass to doAnimation.
                    map.put(index + "", icon);
                    int position = -1;
                    MainActivity.getInstance().getCurScr().addImage(position, new ImageRequest(icon, this));
                    // Only the first entry's background is downloaded at once and shown; the rest
                    // wait for the timer.
                    if (index == 0) {
                        ImageDownloader.getInstance().start(item.optString("bgimg"));
                        Image img = findViewWithTag("zt-bg");
                        img.setImg(icon);
                        img.invalidate();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Prefetch the remaining backgrounds after a short delay.
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // Runs once on the Timer thread after 3000 ms and starts at 1, since entry "1"
                    // was already started above.
                    for (int i = 1; i < size; i++) {
                        String key = String.valueOf(i + 1);
                        try {
                            JSONObject item = data.getJSONObject(key);
                            String icon = item.optString("bgimg");
                            ImageDownloader.getInstance().start(icon);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            if (prefetchTimer != null) {
                prefetchTimer.cancel();
            }
            Timer timer = new Timer();
            prefetchTimer = timer;
            timer.schedule(task, 3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void ok() {
        // With the error shown, ok hides it and retries the load instead of opening a tile.
        if (isNetError()) {
            hideNetError();
            load();
        } else {
            // Registers this screen under tagUrl; back removes it.
            ScreenRegistry.putScreen(tagUrl, this);
            String cur = getCur();
            if (cur.startsWith("gm-")) {
                // For "gm-3", spl[1] is "3", i is 3 and the event is "game_jp_4".
                String[] spl = cur.split("-");
                int i = Integer.parseInt(spl[1]);
                MainActivity.onEvent("game_jp_" + (i + 1));
                GameZtTile view = findViewWithTag(cur);
                String url = view.getViewUrl();
                String name = view.getName();
                // Only names containing '_' open; the second segment is shown, so "a_b_c" gives
                // "b".
                if (name != null && name.contains("_")) {
                    name = name.split("_")[1];
                    if (choiser != null) {
                        // Clears any previous choiser content before setting the new name and url.
                        choiser.remove();
                    }
                    choiser.setName(name);
                    choiser.showZt(url);
                    Image imgBg = findViewWithTag("zt-bg");
                    doAnimation(imgBg, spl[1], i);
                } else {
                    // The message row is picked by AppConfig.errorCount; lang has two rows,
                    // holding simplified and traditional Chinese versions of one message.
                    CustomizeToast.toast(MainActivity.getInstance(), lang[AppConfig.errorCount][0]);
                }
            }
        }
    }

    @Override
    public void down() {
        if (isNetError()) {
            // Up and down only redraw the error image; tile movement on them is not handled here.
            nerror.invalidate();
        }
    }

    @Override
    public void up() {
        if (isNetError()) {
            nerror.invalidate();
        }
    }

    @Override
    public void right() {
        if (isNetError()) {
            nerror.invalidate();
        } else {
            String cur = getCur();
            if (cur.startsWith("gm-")) {
                list.right();
                Image imgBg = findViewWithTag("zt-bg");
                // For "gm-2" the target is 3; past the last tile map has no entry, so no fade
                // runs, but lastSelectIndex still moves.
                int i = Integer.parseInt(cur.split("-")[1]) + 1;
                doAnimation(imgBg, String.valueOf(i), i);
            }
        }
    }

    @Override
    public void left() {
        if (isNetError()) {
            nerror.invalidate();
        } else {
            String cur = getCur();
            if (cur.startsWith("gm-")) {
                list.left();
                Image imgBg = findViewWithTag("zt-bg");
                // From "gm-0" the target is -1, which has no map entry.
                int i = Integer.parseInt(cur.split("-")[1]) - 1;
                doAnimation(imgBg, String.valueOf(i), i);
            }
        }
    }

    @Override
    public void back() {
        if (isNetError()) {
            hideNetError();
        } else {
            // Unregisters the screen, returns to the main screen and finishes the activity.
            ScreenRegistry.removeScreen(tagUrl);
            MainActivity activity = MainActivity.getInstance();
            Manager.toMainActivity(false);
            activity.finish();
        }
    }

    @Override
    public void setCur(String tag) {
        if (tag.startsWith("gm-")) {
            // The list scrolls to the tile before the base class records the new focus.
            list.moveto(tag);
        }
        super.setCur(tag);
    }

    @Override
    public String getDefaultFocus() {
        // The first tile, whose background map holds under "0".
        return "gm-0";
    }

    @Override
    public void onStart(String tagUrl, long time) {
    }

    @Override
    public void appInstalled(String packname) {
        if (choiser != null) {
            choiser.appInstalled(packname);
        }
    }

    public boolean isNetError() {
        // Checks nerror for null first, so it returns false if called before init builds the
        // image.
        return (nerror != null && nerror.getVisibility() == View.VISIBLE);
    }

    public void hideNetError() {
        nerror.setVisibility(View.INVISIBLE);
    }

    private String[][] lang = new String[][]{{"此分类下暂无游戏！"}, {"此分類下暫無遊戲！"}};

    /**
     * Maps a tile index as a string to its background image name, filled by setData.
     */
    private Map<String, String> map = new HashMap<>();

    /**
     * Starts at 0, so a first move to index 0 is skipped; setData has already shown that
     * background.
     */
    private int lastSelectIndex;

    private void doAnimation(final Image img, String bgIndex, final int selectIndex) {
        // Repeating the current index does nothing, so a second ok on the same tile does not fade
        // again.
        if (lastSelectIndex == selectIndex) {
            return;
        }
        if (map.containsKey(bgIndex)) {
            final String key = bgIndex;
            // Fades from full to 0.4 over 600 ms, swaps the image, then fades back to full over
            // 800 ms: 1400 ms in all.
            AlphaAnimation fadeOut = new AlphaAnimation(1, 0.4f);
            fadeOut.setDuration(600);
            fadeOut.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The image is swapped at the end of the fade-out, so the change happens while
                    // the view is dimmed.
                    String imgPath = map.get(key);
                    img.setImg(imgPath);

                    AlphaAnimation fadeIn = new AlphaAnimation(0.4f, 1);
                    fadeIn.setDuration(800);
                    img.startAnimation(fadeIn);
                    fadeIn.startNow();

                    img.invalidate();

                }
            });
            img.startAnimation(fadeOut);
            fadeOut.startNow();
            img.invalidate();
        }
        // Updated even when map lacks bgIndex, so the same index is not tried again.
        lastSelectIndex = selectIndex;
    }


}
