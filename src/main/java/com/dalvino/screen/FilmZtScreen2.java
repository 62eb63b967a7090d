/*
 * Shows a ranked list of hot film and variety titles on a remote-driven screen, with a header that
 * describes whichever tile has focus. init builds the fixed header views, a progress spinner and
 * an error image, then load fetches the list; parserData splits the items by type and builds a
 * two-page NViewPager, each page a NHorizontalScrollView wrapping a FilmZtFlagment2. Focus is
 * tracked by string tags ("button-N" for the two type buttons, "fm-N" for tiles, "co-" and "db-"
 * for other targets), and each key handler chooses its action by the prefix of getCur(). While the
 * error image is visible, ok and back only hide it, and the direction keys only repaint it. The
 * pager and adapter exist only after a successful parse, so most page-level helpers need the data
 * to have loaded first.
 */
package com.dalvino.screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import base.config.AppConfig;
import base.cache.ScreenRegistry;
import base.model.ImageRequest;
import base.device.InstalledAppLoader;
import base.device.ScreenAdapter;
import base.event.DownloadProgressListener;
import base.event.TouchListener;
import base.layout.RelativeLayoutHelper;
import base.main.MainActivity;
import base.nview.NHorizontalScrollView;
import base.nview.NViewPager;
import base.nview.ViewPagerAdapter;
import base.screen.BaseScreen;
import base.utils.SystemUtil;

import com.coocaa.dalvino.R;
import com.dalsaria.www.okhttp.manager.OkHttpClientManager;
import com.dalvino.Parser.ALLHotFilmParser;
import com.dalvino.Tool.CustomizeToast;
import com.dalvino.activity.Manager;
import com.dalvino.api.HttpManager;
import com.dalvino.bean.ALLHotFilmData;
import com.dalvino.bean.RecomandFilmBean;
import com.dalvino.bean.SearchDataBean;
import com.dalvino.flagment.BaseFlagment;
import com.dalvino.flagment.FilmZtFlagment2;
import com.dalvino.view.FButtonFilm;
import com.dalvino.view.FilmZtTile2;
import com.dalvino.view.Image;
import com.dalvino.view.NProgressBar;
import com.dalvino.view.StarProgressTile;
import com.dalvino.view.Tab;
import com.dalvino.view.YinyinChoiser;
import okhttp3.Request;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FilmZtScreen2 extends BaseScreen implements FilmZtFlagment2.OnItemChooseChanged, DownloadProgressListener {

    /**
     * Activity class that back() opens instead of the main screen; back() clears it after use, so
     * it applies to one exit only.
     */
    public static Class clazz;//上级页面返回用
    /**
     * Null until parserData's UI runnable runs; page 0 holds film tiles and page 1 holds variety
     * tiles.
     */
    private NViewPager pager;
    /**
     * Shared with the pager; getItemView(index) returns the NHorizontalScrollView whose first
     * child is that page's fragment.
     */
    private ViewPagerAdapter pagerAdapter;
    /**
     * Divider under the type buttons; onPageChanged swaps its drawable to match the selected page.
     */
    private ImageView line;
    /**
     * The two page selectors, tagged "button-0" and "button-1" so focus tags map directly to pager
     * indexes.
     */
    private FButtonFilm buttonFilmType1, buttonFilmType2;
    /**
     * Header fields that onItemChanged fills from the focused tile's bean; the score field and its
     * unit label start invisible.
     */
    private TextView filmNoTv, filmTitleTv, filmDescTv, filmActorTv, filmCatTv, filmAreaTv, filmScoreTv, filmScoreTagTv;
    private StarProgressTile starProgress;
    /**
     * Loading spinner, shown from init until the response is parsed or fails.
     */
    private NProgressBar pb;
    /**
     * Error image; its visibility is the screen's error state as read by isNetError.
     */
    private Image nerror;
    /**
     * Key under which ok() registers this screen in ScreenRegistry and back() removes it.
     */
    private String tagUrl;
    /**
     * Two rows of the same labels, one in simplified and one in traditional Chinese characters,
     * selected by AppConfig.errorCount, which must be 0 or 1. Columns: 0 no-player message, 1
     * actor label, 2 type label, 3 country/region label, 4 and 5 the two button texts, 6
     * host/guest label used for variety items.
     */
    private String[][] lang = {
            {"对不起,暂无播放软件!!!", "演员 : ", "类型 : ", "国家(地区) : ", "影视", "综艺", "主持人/嘉宾 : "},
            {"對不起,暫無播放軟件!!!", "演員 : ", "類型 : ", "國家(地區) : ", "影視", "綜藝", "主持人/嘉賓 : "}};

    /**
     * Stores src as the registry key; building views is left to init.
     */
    public FilmZtScreen2(String src, Context context) {
        super(context);
        setNoSKin(false);
        tagUrl = src;
    }

    /**
     * Player/app chooser popup: it is shown by ok() when a tile has several app ids or its app is
     * missing, and it receives "co-" keys and install events.
     */
    private YinyinChoiser choiser;

    /**
     * Builds every header view at fixed design coordinates, then requests initial focus on
     * "button-0" and starts the load. Views are added before load so that the callbacks can toggle
     * pb and nerror.
     */
    @SuppressLint("InflateParams")
    @Override
    public void init() {
        super.init();


        // The background is preloaded before it is set as the skin, so it can be drawn from the
        // cache.
        getImageCache().preloadImage("yingshi_bg.jpg");
        setSkin("yingshi_bg.jpg");
        MainActivity ctx = MainActivity.getInstance();

        // Images shared by the tiles and popups created later are requested once here for the
        // whole screen.
        addCommonImage(new ImageRequest("focus.png", this));
        addCommonImage(new ImageRequest("f_bar.png", this));
        addCommonImage(new ImageRequest("d_p_1.png", this));
        addCommonImage(new ImageRequest("d_p_2.png", this));
        addCommonImage(new ImageRequest("tag_in.png", this));
        choiser = new YinyinChoiser(ctx);
        buttonFilmType1 = new FButtonFilm(ctx);
        // The tag is the focus key; ok, left and right parse or compare it.
        buttonFilmType1.setTag("button-" + 0);
        buttonFilmType1.setBack("yingshi_but_1.png");
        buttonFilmType1.setFront("yingshi_but_3.png");
        buttonFilmType1.setChooseImg("yingshi_but_2.png");
        // Label comes from the lang row chosen by AppConfig.errorCount, column 4.
        buttonFilmType1.setText(lang[AppConfig.errorCount][4]);
        buttonFilmType1.setFs(40);
        // Film page is page 0 at start, so only this button begins chosen; up and onPageChanged
        // keep both flags in sync later.
        buttonFilmType1.setChoosen(true);
        buttonFilmType1.setIconMarginLeft(ScreenAdapter.scaleWidth(40));
        buttonFilmType1.setIcon("yingshi_icon_video.png", 51, 51);
        addView(buttonFilmType1, RelativeLayoutHelper.createSizedLayoutParams(110, 65, 242, 102, false));

        buttonFilmType2 = new FButtonFilm(ctx);
        buttonFilmType2.setTag("button-" + 1);
        buttonFilmType2.setBack("yingshi_but_1.png");
        buttonFilmType2.setFront("yingshi_but_3.png");
        buttonFilmType2.setChooseImg("yingshi_but_2.png");
        buttonFilmType2.setText(lang[AppConfig.errorCount][5]);
        buttonFilmType2.setFs(40);
        buttonFilmType2.setIconMarginLeft(ScreenAdapter.scaleWidth(40));
        buttonFilmType2.setIcon("yingshi_icon_variety.png", 51, 51);
        addView(buttonFilmType2, RelativeLayoutHelper.createSizedLayoutParams(372, 65, 242, 102, false));


        line = new ImageView(ctx);

        line.setScaleType(ImageView.ScaleType.FIT_XY);
        line.setBackgroundResource(R.drawable.yingshi_line_1);
        addView(line, RelativeLayoutHelper.createSizedLayoutParams(114, 205, 1690, 20, false));

        filmNoTv = new TextView(ctx);
        // Design size 50 is scaled to the screen and divided by scaled density, because
        // setTextSize takes sp units.
        filmNoTv.setTextSize(ScreenAdapter.scaleMin(50) / ScreenAdapter.getScaledDensity());
        filmNoTv.setTextColor(0xffffffff);
        filmNoTv.setGravity(Gravity.CENTER_VERTICAL);
        addView(filmNoTv, RelativeLayoutHelper.createSizedLayoutParams(120, 260, 145, 70, false));

        filmTitleTv = new TextView(ctx);
        filmTitleTv.setTextSize(ScreenAdapter.scaleMin(50) / ScreenAdapter.getScaledDensity());
        filmTitleTv.getPaint().setFakeBoldText(true);
        filmTitleTv.setTextColor(0xffffffff);
        filmTitleTv.setGravity(Gravity.CENTER_VERTICAL);
        filmTitleTv.setSingleLine(true);
        addView(filmTitleTv, RelativeLayoutHelper.createSizedLayoutParams(270, 260, 850, 70, false));

        filmDescTv = new TextView(ctx);
        filmDescTv.setTextSize(ScreenAdapter.scaleMin(34) / ScreenAdapter.getScaledDensity());
        filmDescTv.setTextColor(0xff6be5ff);
        filmDescTv.setSingleLine(true);
        filmDescTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        filmDescTv.setGravity(Gravity.CENTER_VERTICAL);
        addView(filmDescTv, RelativeLayoutHelper.createSizedLayoutParams(120, 345, 1300, 50, false));

        filmActorTv = new TextView(ctx);
        filmActorTv.setTextSize(ScreenAdapter.scaleMin(34) / ScreenAdapter.getScaledDensity());
        filmActorTv.setTextColor(0xffffffff);
        filmActorTv.setSingleLine(true);
        filmActorTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // Marquee scrolling needs the view to be focused or selected, so only this field is made
        // focusable; a repeat limit of -1 scrolls without end.
        filmActorTv.setFocusable(true);
        filmActorTv.setFocusableInTouchMode(true);
        filmActorTv.setMarqueeRepeatLimit(-1);

        filmActorTv.setGravity(Gravity.CENTER_VERTICAL);
        addView(filmActorTv, RelativeLayoutHelper.createSizedLayoutParams(120, 400, 480, 70, false));

        filmCatTv = new TextView(ctx);
        filmCatTv.setTextSize(ScreenAdapter.scaleMin(34) / ScreenAdapter.getScaledDensity());
        filmCatTv.setTextColor(0xffffffff);
        filmCatTv.setSingleLine(true);
        filmCatTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        filmCatTv.setGravity(Gravity.CENTER_VERTICAL);
        addView(filmCatTv, RelativeLayoutHelper.createSizedLayoutParams(620, 400, 350, 70, false));

        filmAreaTv = new TextView(ctx);
        filmAreaTv.setTextSize(ScreenAdapter.scaleMin(34) / ScreenAdapter.getScaledDensity());
        filmAreaTv.setTextColor(0xffffffff);
        filmAreaTv.setSingleLine(true);
        filmAreaTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        filmAreaTv.setGravity(Gravity.CENTER_VERTICAL);
        addView(filmAreaTv, RelativeLayoutHelper.createSizedLayoutParams(970, 400, 350, 70, false));


        filmScoreTv = new TextView(ctx);
        filmScoreTv.setTextSize(ScreenAdapter.scaleMin(50) / ScreenAdapter.getScaledDensity());
        filmScoreTv.setTextColor(0xffff5400);
        filmScoreTv.setSingleLine(true);
        filmScoreTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        filmScoreTv.setGravity(Gravity.RIGHT | Gravity.BOTTOM);
        // Score, unit and stars stay hidden until onItemChanged has real data to show.
        filmScoreTv.setVisibility(View.INVISIBLE);
        addView(filmScoreTv, RelativeLayoutHelper.createSizedLayoutParams(1520, 340, 150, 70, false));

        filmScoreTagTv = new TextView(ctx);
        filmScoreTagTv.setTextSize(ScreenAdapter.scaleMin(34) / ScreenAdapter.getScaledDensity());
        filmScoreTagTv.setText("分");
        filmScoreTagTv.setTextColor(0xffffffff);
        filmScoreTagTv.setSingleLine(true);
        filmScoreTagTv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        filmScoreTagTv.setGravity(Gravity.BOTTOM);
        filmScoreTagTv.setVisibility(View.INVISIBLE);
        addView(filmScoreTagTv, RelativeLayoutHelper.createSizedLayoutParams(1680, 340, 70, 70, false));

        starProgress = new StarProgressTile(ctx);
        starProgress.setVisibility(View.INVISIBLE);
        addView(starProgress, RelativeLayoutHelper.createSizedLayoutParams(1520, 410, 220, 42, false));

        // Centered spinner: on a 1920-wide screen x = (1920 - 100) / 2 = 910.
        pb = new NProgressBar(ctx);
        pb.setVisibility(View.VISIBLE);
        addView(pb, RelativeLayoutHelper.createSizedLayoutParams(
                (AppConfig.screenWidth - 100) / 2,
                (AppConfig.screenHeight - 100) / 2, 100, 100, false));

        // Error image is centered the same way; for width 1920, x = (1920 - 783) / 2 = 568 with
        // integer division.
        nerror = new Image(ctx);
        nerror.setImg("nerror.png", -1);
        nerror.setVisibility(View.INVISIBLE);
        addView(nerror, RelativeLayoutHelper.createSizedLayoutParams(
                (AppConfig.screenWidth - 783) / 2,
                (AppConfig.screenHeight - 466) / 2, 783, 466, false));

        // Asks for focus on the first type button after a 100 delay, matching getDefaultFocus.
        MainActivity.getInstance().waitFocus("button-0", 100);
        load();
    }

    /**
     * Fetches the hot list with HttpManager; a network error shows the error image, while the raw
     * body goes to parserData through onResponse.
     */
    private void load() {
        HttpManager.RequestHotFilm(this, new OkHttpClientManager.ResultCallback<ALLHotFilmData>() {
            @Override
            public void onError(Request request, Exception e) {
                // Swaps spinner for error image; isNetError then makes the key handlers only clear
                // or repaint it.
                nerror.setVisibility(VISIBLE);
                pb.setVisibility(INVISIBLE);
            }

            @Override
            public void onSuccess(ALLHotFilmData allHotFilmData) {
            }

            @Override
            public void onResponse(String str) {
                // A body that is not valid JSON is only logged here, so neither the error image
                // nor the pager appears.
                try {
                    JSONObject json = new JSONObject(str);
                    parserData(json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new ALLHotFilmParser());

    }

    /**
     * Builds one FilmZtTile2 per element of "list" on the calling thread, then creates the pager
     * and pages in a runOnUiThread runnable. Any exception, such as a missing "list" or a null
     * type, is logged and shows the error image on the UI thread.
     */
    private void parserData(JSONObject json) {
        try {
            // Items keep their response order in each list, which is the order addViews lays them
            // out.
            JSONArray mDatas = json.getJSONArray("list");
            int ChildCount = mDatas.length();
            final ArrayList<FilmZtTile2> yingyinLists = new ArrayList<FilmZtTile2>();
            final ArrayList<FilmZtTile2> zongyiLists = new ArrayList<FilmZtTile2>();
            for (int i = 0; i < ChildCount; i++) {
                FilmZtTile2 ztTile;
                JSONObject ob = mDatas.getJSONObject(i);
                ztTile = new FilmZtTile2(MainActivity.getInstance());
                ztTile.setData(ob);
                // Any type other than exactly "zongyi", including differing case, goes to the film
                // list.
                if (ztTile.getBean().getType().equals("zongyi")) {//type==zongyi综艺节目--"zy",其他影视节目--- "ys"
                    zongyiLists.add(ztTile);
                } else {
                    yingyinLists.add(ztTile);
                }

            }

            // View creation is posted to the UI thread because views may only be added there.
            MainActivity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    pb.setVisibility(GONE);
                    final Context ctx = MainActivity.getInstance();
                    pager = new NViewPager(ctx);
                    // Limit 2 keeps both pages alive, so getItemView can reach either page's
                    // fragment at any time.
                    pager.setOffscreenPageLimit(2);
                    // A ViewPager needs a view id; a random value offset from 1999 is used.
                    pager.setId((int) SystemUtil.randomBelow(100) + 1999);
                    // The pager fills the area below the header: y = 510, height = screenHeight -
                    // 510, e.g. 570 on a 1080-high screen.
                    addView(pager, RelativeLayoutHelper.createSizedLayoutParams(0, 510, AppConfig.screenWidth, AppConfig.screenHeight - 510, false));
                    pagerAdapter = new ViewPagerAdapter();
                    NHorizontalScrollView hsv;
                    LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // If inflating the layout fails or yields another type, a plain
                    // NHorizontalScrollView is used instead.
                    try {
                        hsv = (NHorizontalScrollView) inflater.inflate(R.layout.hsv, null);
                    } catch (Exception e) {
                        hsv = new NHorizontalScrollView(ctx);
                    }
                    // Only the first page's scroll view gets this listener; a touch hides the
                    // current page's fragment via setHide(true), undone by toEnd.
                    hsv.setTouched(new TouchListener() {
                        @Override
                        public boolean touched(MotionEvent e) {
                            int curFlag = pager.getCurrentItem();
                            NHorizontalScrollView hsv = (NHorizontalScrollView) pagerAdapter.getItemView(curFlag);
                            ((BaseFlagment) hsv.getChildAt(0)).setHide(true);
                            // Returning false lets the scroll view go on handling the touch.
                            return false;
                        }
                    });

                    FilmZtFlagment2 flagment = new FilmZtFlagment2(ctx);
                    flagment.SetOnItemChooseChanged(FilmZtScreen2.this);
                    hsv.addView(flagment);
                    pagerAdapter.addView2(hsv);

                    try {
                        hsv = (NHorizontalScrollView) inflater.inflate(R.layout.hsv, null);
                    } catch (Exception e) {
                        hsv = new NHorizontalScrollView(ctx);
                    }
                    FilmZtFlagment2 flagment2 = new FilmZtFlagment2(ctx);
                    flagment2.SetOnItemChooseChanged(FilmZtScreen2.this);
                    hsv.addView(flagment2);
                    pagerAdapter.addView2(hsv);

                    // The adapter is passed both to the standard setter and to the NViewPager
                    // setter. The helpers that call getItemView on pagerAdapter depend on the same
                    // adapter instance the pager displays.
                    pager.setAdapter(pagerAdapter);
                    pager.setPagerAdapter(pagerAdapter);
                    // Film tiles start at index 0.
                    flagment.addViews(yingyinLists, 0);
                    // Variety tiles continue after the films, so "fm-N" tags stay unique across
                    // both pages; with 10 films the first variety tile is index 10.
                    flagment2.addViews(zongyiLists, yingyinLists.size());
                    // Each page selection passes to onPageChanged, which moves focus to the
                    // matching button and refreshes the header.
                    pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                        @Override
                        public void onPageSelected(final int position) {
                            onPageChanged(position);
                        }

                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }
                    });


                }
            });


        } catch (Exception e) {
            e.printStackTrace();
            MainActivity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    nerror.setVisibility(VISIBLE);
                    pb.setVisibility(INVISIBLE);
                }
            });
        }

    }

    /**
     * For tile tags the current page's fragment first scrolls to the tile (moveto), then the base
     * class records focus; other tags go straight to the base class.
     */
    @Override
    public void setCur(String cur) {
        if (cur.startsWith("fm-")) {
            int curFlag = pager.getCurrentItem();
            NHorizontalScrollView hsv = (NHorizontalScrollView) pagerAdapter.getItemView(curFlag);
            ((BaseFlagment) hsv.getChildAt(0)).moveto(cur);
            super.setCur(cur);
        } else {
            super.setCur(cur);
        }

    }

    /**
     * Moves the pager to flag and swaps the highlight between tabs tagged "na-<old>" and
     * "na-<new>".
     */
    public void setCurFlag(int flag) {
        // The old index has to be read before setCurrentItem changes it, or the old tab would
        // never be un-highlighted.
        int curFlag = pager.getCurrentItem();
        pager.setCurrentItem(flag);

        // Notifies the newly shown page's fragment that it has become current.
        final NHorizontalScrollView hsv = (NHorizontalScrollView) pagerAdapter.getItemView(flag);
        ((BaseFlagment) hsv.getChildAt(0)).changed(true);
        Tab tab = super.findViewWithTag("na-" + curFlag);
        tab.setHighLight(false);
        tab.invalidate();
        tab = super.findViewWithTag("na-" + flag);
        tab.setHighLight(true);
        tab.invalidate();
    }

    /**
     * Same tag init waits for, so both agree on the starting focus.
     */
    @Override
    public String getDefaultFocus() {
        return "button-" + 0;
    }

    /**
     * Lets the current page's fragment put back its own focused item.
     */
    public void restoreCur() {
        int curFlag = pager.getCurrentItem();
        NHorizontalScrollView hsv = (NHorizontalScrollView) pagerAdapter.getItemView(curFlag);
        ((BaseFlagment) hsv.getChildAt(0)).restoreCur();
    }

    /**
     * Unhides the current fragment, reversing the touch listener's setHide(true), then has it jump
     * to one end.
     */
    public void toEnd(boolean isLeft) {
        int curFlag = pager.getCurrentItem();
        NHorizontalScrollView hsv = (NHorizontalScrollView) pagerAdapter.getItemView(curFlag);
        ((BaseFlagment) hsv.getChildAt(0)).setHide(false);
        ((BaseFlagment) hsv.getChildAt(0)).toEnd(isLeft);

    }

    /**
     * On a tile, runs the fragment's ok, logs an analytics event and opens the title's app
     * directly or through the chooser; on "co-" it forwards to the chooser; on a button it
     * switches page. With the error image visible, the press only hides it and loads nothing.
     */
    @Override
    public void ok() {
        if (isNetError()) {
            hideNetError();
            return;
        }
        // Registers this screen under tagUrl on each press, before branching on the focus tag.
        ScreenRegistry.putScreen(tagUrl, this);
        String cur = getCur();
        // Exceptions in this branch, such as a non-numeric index or a missing tile, are logged and
        // the press does nothing more.
        if (cur.startsWith("fm-")) {
            try {
                /**
                 * 打点
                 */
                int i = Integer.parseInt(cur.split("-")[1]);
                // Event name from the tile index: "fm-3" gives "video_hot_ys_4", while "fm-12"
                // gives "video_hot_zy_3" since 12 % 10 + 1 = 3.
                if (i < 10) {
                    MainActivity.onEvent("video_hot_ys_" + (i + 1));
                } else {
                    MainActivity.onEvent("video_hot_zy_" + (i % 10 + 1));
                }

                int curFlag = pager.getCurrentItem();
                NHorizontalScrollView hsv = (NHorizontalScrollView) pagerAdapter.getItemView(curFlag);
                BaseFlagment base = (BaseFlagment) hsv.getChildAt(0);
                base.ok();
                // The tile is found on the current page only, by the same "fm-N" tag that holds
                // focus.
                FilmZtTile2 ftile = base.findViewWithTag(cur);
                SearchDataBean bean = ftile.getSearchData();
                // No search data, JSON or app ids means nothing can play it, so the "no player"
                // text from lang column 0 is shown.
                if (bean == null || bean.getFilmZtJson() == null || bean.getAppids() == null || bean.getAppids().length == 0) {
                    CustomizeToast.toast(MainActivity.getInstance(), lang[AppConfig.errorCount][0]);
                } else {
                    // Launches directly only with exactly one app id whose package is installed;
                    // otherwise the chooser lists the options.
                    boolean installed = InstalledAppLoader.isPackageInstalled(bean.getPackName());
                    if (bean.getAppids().length == 1 && installed) {
                        ftile.startView(bean.getPackName());
                    } else {
                        choiser.showZt(bean);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (cur.startsWith("co-")) {
            // "co-" tags belong to chooser entries; the chooser takes the focus and its key runs
            // its own ok.
            if (choiser != null) {
                choiser.setCur(cur);
                choiser.getKey().ok();
            }
        } else if (cur.startsWith("button")) {//此部分的代码针对切换按钮的
            // "button-1" parses to 1; switching page hides the fragment's floating view and closes
            // the chooser, and any failure is ignored.
            try {
                int i = Integer.parseInt(cur.split("-")[1]);
                pager.setCurrentItem(i);
                FilmZtFlagment2 base = (FilmZtFlagment2) ((NHorizontalScrollView) pagerAdapter.getItemView(pager.getCurrentItem())).getChildAt(0);
                base.setFloatViewVisiable(View.INVISIBLE);
                if (choiser != null) {
                    choiser.remove();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * From a type button, moves focus into the current page at its last focused tile and shows the
     * floating view; other tags are ignored.
     */
    @Override
    public void down() {
        if (isNetError()) {
            nerror.invalidate();
            return;
        }
        String cur = getCur();
        // The pager null check keeps this a no-op before the list has loaded.
        if (cur.startsWith("button") && pager != null) {
            FilmZtFlagment2 base = (FilmZtFlagment2) ((NHorizontalScrollView) pagerAdapter.getItemView(pager.getCurrentItem())).getChildAt(0);
            MainActivity.getInstance().setFocus("fm-" + base.getLastFocusIndex());
            base.setFloatViewVisiable(View.VISIBLE);
        }
    }

    /**
     * From a tile, marks the button for the current page chosen, focuses it and hides the page's
     * floating view.
     */
    @Override
    public void up() {
        if (isNetError()) {
            nerror.invalidate();
            return;
        }
        String cur = getCur();
        // Tests "fm" without the dash, unlike left and right.
        if (cur.startsWith("fm")) {
            int curFlag = pager.getCurrentItem();
            buttonFilmType1.setChoosen(curFlag == 0);
            buttonFilmType2.setChoosen(curFlag == 1);
            MainActivity.getInstance().setFocus("button-" + curFlag);
            FilmZtFlagment2 base = (FilmZtFlagment2) ((NHorizontalScrollView) pagerAdapter.getItemView(pager.getCurrentItem())).getChildAt(0);
            base.setFloatViewVisiable(View.INVISIBLE);
        }
    }

    /**
     * Tiles move within the current fragment; any "db-" tag jumps to "db-1"; the first button
     * switches to page 1.
     */
    @Override
    public void right() {
        if (isNetError()) {
            nerror.invalidate();
            return;
        }
        String cur = getCur();
        if (cur.startsWith("fm-")) {
            int curFlag = pager.getCurrentItem();
            NHorizontalScrollView hsv = (NHorizontalScrollView) pagerAdapter.getItemView(curFlag);
            ((BaseFlagment) hsv.getChildAt(0)).right();
        } else if (cur.startsWith("db-")) {
            MainActivity.getInstance().setFocus("db-1");
        } else if (cur.startsWith("button-" + 0) && pager != null) {

            // Changing page calls onPageChanged, which moves focus to "button-1" and updates the
            // chosen flags.
            pager.setCurrentItem(1);
        }
    }

    /**
     * Mirror of right(): tiles move within the fragment; "button-1" only (exact match) switches
     * back to page 0.
     */
    @Override
    public void left() {
        if (isNetError()) {
            nerror.invalidate();
            return;
        }
        String cur = getCur();
        if (cur.startsWith("fm-")) {
            int curFlag = pager.getCurrentItem();
            NHorizontalScrollView hsv = (NHorizontalScrollView) pagerAdapter.getItemView(curFlag);
            ((BaseFlagment) hsv.getChildAt(0)).left();
        } else if (cur.equals("button-" + 1) && pager != null) {

            pager.setCurrentItem(0);
        }
    }

    /**
     * Menu key has no action on this screen.
     */
    @Override
    public void menu() {
    }

    /**
     * With the error image visible, hides it and stays; otherwise drops the registry entry and
     * leaves for clazz if set, or the main activity.
     */
    @Override
    public void back() {
        if (isNetError()) {
            hideNetError();
            return;
        }
        ScreenRegistry.removeScreen(tagUrl);
        if (clazz != null) {
            MainActivity ctx = MainActivity.getInstance();
            Intent notificationIntent = new Intent(MainActivity.getInstance(),
                    clazz);
            MainActivity.getInstance().startActivity(notificationIntent);
            // The transition animation is set right after startActivity so it applies to this
            // change of screen.
            ctx.overridePendingTransition(R.anim.zoomin, R.anim.fade);
            ctx.finish();
            // Cleared so that a later back() from a new instance takes the main-activity path.
            clazz = null;
        } else {
            MainActivity ctx = MainActivity.getInstance();
            Manager.toMainActivity(false);
            ctx.finish();
        }
    }

    /**
     * Passes a tile size change to the current page's fragment only; the other page is not told.
     */
    @Override
    public void tileSizeChanged() {
        int curFlag = pager.getCurrentItem();
        NHorizontalScrollView hsv = (NHorizontalScrollView) pagerAdapter.getItemView(curFlag);
        ((BaseFlagment) hsv.getChildAt(0)).tileSizeChanged();
    }


    /**
     * Current page index: 0 for films, 1 for variety.
     */
    public int getCurFlag() {
        return pager.getCurrentItem();
    }

    /**
     * Returns the fragment inside the current page's scroll view, the same lookup the key handlers
     * use.
     */
    public BaseFlagment getCurFlagment() {
        int curFlag = getCurFlag();
        NHorizontalScrollView flag = (NHorizontalScrollView) pagerAdapter.getItemView(curFlag);
        return (BaseFlagment) flag.getChildAt(0);
    }

    /**
     * Fills the header from one tile's bean and reveals the score views hidden since init.
     */
    @Override
    public void onItemChanged(RecomandFilmBean data) {

        filmNoTv.setText("No." + data.getOrder());
        filmTitleTv.setText(data.getTitle());
        String desc = data.getDesc();
        // Long descriptions are cut to 25 characters plus "..": a 30-character text shows 27
        // characters; null is passed to setText unchanged.
        desc = desc != null && desc.length() > 25 ? desc.substring(0, 25) + ".." : desc;
        filmDescTv.setText(desc);
        String actor = data.getActor();
        // Actor text is cut the same way at 12 characters, so a 20-character list shows 12 plus
        // "..".
        actor = actor.length() > 12 ? actor.substring(0, 12) + ".." : actor;
        // Variety items use the host/guest label (column 6), all others the actor label (column
        // 1).
        filmActorTv.setText((data.getType().equals("zongyi") ? lang[AppConfig.errorCount][6] : lang[AppConfig.errorCount][1]) + actor);
        filmCatTv.setText(lang[AppConfig.errorCount][2] + data.getCat());
        filmAreaTv.setText(lang[AppConfig.errorCount][3] + data.getArea());
        // Score text is shown raw; the stars come from the rounded number, so "7.6" gives 8 stars.
        filmScoreTv.setText(data.getPfen());
        try {
            // A score that does not parse leaves the star count as it was, while the text and
            // stars still become visible.
            float v = Float.parseFloat(data.getPfen());
            starProgress.setStar(Math.round(v));
        } catch (Exception e) {
        }
        filmScoreTagTv.setVisibility(View.VISIBLE);
        filmScoreTv.setVisibility(View.VISIBLE);
        starProgress.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps the buttons, divider, focus and header in step with the page shown; it runs for every
     * pager page selection.
     */
    @Override
    public void onPageChanged(int position) {
        // Focus moves to the button of the new page, so after a swipe the focus is on "button-0"
        // or "button-1", not a tile.
        MainActivity.getInstance().setFocus("button-" + position);
        buttonFilmType1.setChoosen(position == 0);
        buttonFilmType2.setChoosen(position == 1);
        buttonFilmType1.invalidate();
        buttonFilmType2.invalidate();
        // Page 0 uses the first divider image, any other page the second.
        line.setBackgroundResource(position == 0 ? R.drawable.yingshi_line_1 : R.drawable.yingshi_line_2);
        // Reads the index from the pager, which equals position when called from onPageSelected.
        int curFlag = pager.getCurrentItem();
        FilmZtFlagment2 flagment = (FilmZtFlagment2) ((NHorizontalScrollView) pagerAdapter.getItemView(curFlag)).getChildAt(0);
        // Header shows the page's last focused tile; if no view has that tag the header keeps its
        // old content.
        View v = flagment.findViewWithTag("fm-" + flagment.getLastFocusIndex());
        if (v != null) {
            onItemChanged(((FilmZtTile2) v).getBean());
        }
    }

    /**
     * Error state is the error image's visibility; the null check covers calls before init has
     * created it.
     */
    public boolean isNetError() {
        return nerror != null && nerror.getVisibility() == View.VISIBLE;
    }

    /**
     * Only hides the image; it does not repeat the request.
     */
    public void hideNetError() {
        nerror.setVisibility(View.INVISIBLE);
    }

    /**
     * Download start events are ignored.
     */
    @Override
    public void onStart(String str, long l) {

    }

    /**
     * Forwards install events to the chooser so its list can reflect the new package.
     */
    @Override
    public void appInstalled(String packname) {
        if (choiser != null) {
            choiser.appInstalled(packname);
        }

    }
}
