/*
 * Builds and drives the store's main screen: a top bar with clock, logo, search button and message
 * entry, a horizontal strip of navigation tabs, and a view pager with one content page per tab.
 * initViews must run first, because it creates the tab list, the pager, the adapter and the
 * top-bar views that every later callback reads. Focus is tracked by name: "na-<tab id>" for tabs,
 * "top-search" and "top-message" for the top bar, and anything else belongs to the current page's
 * fragment. The key callbacks (onUp, onDown, onLeft, onRight, onMenu, onHome, onQuit) use that
 * name to move focus between strip, top bar and fragment, or to hand the key to the fragment. The
 * tab list, the fragments map keyed by tab id and the adapter's pages, added in tab order, are
 * shared state that these methods look up by position or id.
 */
package com.dalvino.screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import base.nview.FocusScrollView;
import base.nview.HomeTabHorizontalScrollView;
import base.nview.NHorizontalScrollView;
import base.nview.NViewPager;
import base.nview.ScrollerLayout;
import base.nview.ViewListPagerAdapter;
import base.screen.PopLayout;
import base.utils.Event;
import base.utils.Logger;
import base.utils.PackageUtils;
import base.utils.SharedPrefsUtil;
import base.utils.ViewShaker;
import base.utils.device.StatisticsReporter;

import com.dalsaria.log.LogUtils;
import com.dalsaria.www.okhttp.callback.ResultCallback;
import com.dalvino.DalsaRiaStoreApplication;
import com.dalvino.R;
import com.dalvino.activity.ActivityLauncher;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.api.ServerApi;
import com.dalvino.base.router.Router;
import com.dalvino.base.router.RouterInfo;
import com.dalvino.base.utils.bitmap.DrawableUtils;
import com.dalvino.base.utils.bitmap.ImageLoader;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.history.NavigationHistory;
import com.dalvino.base.utils.layout.DimenUtil;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.bean.ALLMessagePageData;
import com.dalvino.bean.BootRecommendResponse;
import com.dalvino.bean.MainTabDataResponse;
import com.dalvino.bean.MainTabDataResponse.MainTabEntity.TabData;
import com.dalvino.bean.MessageData;
import com.dalvino.bean.UpdateAppBean;
import com.dalvino.control.view.XLinearLayout;
import com.dalvino.control.view.XView;
import com.dalvino.detail.BlurBackgroundView;
import com.dalvino.dialog.RecommendDialog;
import com.dalvino.download.me.database.MessageHistoryDao;
import com.dalvino.download.me.database.MessageHistoryEntity;
import com.dalvino.flagment.EducationFlagment;
import com.dalvino.flagment.GuanliFlagment;
import com.dalvino.flagment.RecommendConstants;
import com.dalvino.flagment.YingyongFlagment;
import com.dalvino.flagment.YinyinFlagment;
import com.dalvino.flagment.YouxiFlagment;
import com.dalvino.helper.AppUpdateHelper;
import com.dalvino.helper.CanteenMissionManager;
import com.dalvino.helper.DateHelper;
import com.dalvino.helper.MemoryHelper;
import com.dalvino.helper.SharePreferenceSaveHelper;
import com.dalvino.helper.TaskExecutor;
import com.dalvino.helper.TipHelper;
import com.dalvino.helper.UserManager;
import com.dalvino.jingpin.GradientBackground;
import com.dalvino.jingpin.JingPinFlagment;
import com.dalvino.leanbackmodule.dialog.QuitDialog;
import com.dalvino.provider.dal.db.model.User;
import com.dalvino.provider.dal.util.StringUtils;
import com.dalvino.provider.dal.util.collection.ListUtils;
import com.dalvino.statistic.StatisticManager;
import com.dalvino.ui.main.MessageEntryView;
import com.dalvino.ui.main.discover.CustomFlagment;
import com.dalvino.ui.main.discover.DiscoverFlagment;
import com.dalvino.ui.main.fuli.CanteenFlagment;
import com.dalvino.ui.main.fuli.popup.PointPopupWindow;
import com.dalvino.ui.main.mine.MineFragment;
import com.dalvino.ui.main.search.SearchFlagment;
import com.dalvino.view.CenteredImageSpan;
import com.dalvino.view.NavTabView;
import com.dalvino.view.SearchView;
import com.dalvino.view.UpdateView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import io.reactivex.functions.Consumer;
import okhttp3.Call;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页
 */
public class MainScreen2 extends PopLayout {

    /**
     * Prefix of every navigation tab's tag and focus name, so the tab with id 5 is "na-5". onUp,
     * onRight, onMenu and onQuit recover the id with split("-")[1], so the prefix must contain
     * exactly one dash, at its end.
     */
    private final String tagPrefix = "na-";

    /**
     * Container that holds the tab views inside the horizontal strip. Child i is the view of tab
     * i, and the scrollTabs* helpers read its first and last children to decide whether the strip
     * is scrolled.
     */
    private ScrollerLayout tabScrollView;
    /**
     * tab集合
     */
    private List<TabData> tabs;

    /**
     * Set by onPause unless the "menu_change_tip" preference is "false". onResume2 clears it and
     * posts UpdateView's main message only when the visible tab has type 2 to 6, so on other tabs
     * the tip waits for a later resume.
     */
    private boolean pendingTipShow = false;

    /**
     * Vertical column of page dots at the right edge, centred vertically and invisible at first.
     * showIndicators rebuilds it and highlightIndicator moves the white dot.
     */
    public XLinearLayout indicatorLayout;
    /**
     * The dot currently drawn white. showIndicators sets it to the first dot, and
     * highlightIndicator dims it before moving it to the new position.
     */
    private XView currentIndicator;
    /**
     * View of the tab whose type is 7. If several tabs have that type, the last one built wins.
     * bindDotStatus and onKeyName show or hide its dot from the update count.
     */
    private NavTabView guanliTab;

    /**
     * Hint texts, one row per language, picked by AppConfig.language. onQuit shows column 0 as a
     * toast on the first back press. updateMenuVisibility shows column 1 for types 2 to 6 and
     * column 4 for type 0. setMenuText swaps the "_" in a hint for the menu key icon.
     */
    private String[][] menuTexts = {
            {"再点一次退出程序", // 0
                    "按 菜单键 _ 换一换", // 1
                    "按菜单键替换快捷方式", // 2
                    "菜单键", // 3
                    "按 菜单键 _ 管理已安装应用" // 4
            },
            {"再點一次退出程序", // 0
                    "按 菜單鍵 _ 換一換", // 1
                    "按選單鍵替換快捷方式", // 2
                    "選單鍵", // 3
                    "按 菜單鍵 _ 管理已安裝應用" // 4
            },
    };

    /**
     * 顶栏消息
     */
    private MessageEntryView messageView;
    /**
     * True when at least one fetched message has no matching entry in MessageHistoryDao.
     * requestMessages computes it from scratch, while refreshMessageDot can only clear it.
     */
    private boolean hasUnsavedMessage = false;
    /**
     * Messages from the last successful fetch. The list is cleared and refilled on success and
     * left untouched on error. refreshMessageDot and updateMessageBar read it.
     */
    private List<MessageData> messages = new ArrayList<>();

    private SearchView searchView;

    /**
     * Pages are either a fragment itself (type 2, via addDirectPage) or a scroll view whose first
     * child is the fragment. That is why the many lookups test instanceof RecommendConstants
     * before falling back to getChildAt(0).
     */
    private NViewPager viewPager;
    private ViewListPagerAdapter pagerAdapter;

    /**
     * Content fragments keyed by tab id, not by position or type, and filled by the add*Page
     * helpers. Tabs whose type has no case in initViews get no entry, so a lookup for them yields
     * null.
     */
    private Map<Integer, RecommendConstants> fragments = new HashMap<>();
    private TextView timeView;
    private ImageView backgroundView;
    /**
     * 菜单按钮
     */
    private ImageView menuIcon;
    private TextView menuText;

    private BlurBackgroundView tipDialog;

    /**
     * Stays true until the first time a type-2 page is selected. Until then onPageSelected neither
     * flushes queued statistics nor replays nav items, so the start-up selection is not counted as
     * a change.
     */
    private boolean firstSelect = true;

    public MainScreen2(Context context) {
        super(context);
        setFocusable(true);
    }

    @Override
    public void attachViewToParent(View child, int index, ViewGroup.LayoutParams params) {
        super.attachViewToParent(child, index, params);
    }

    @Override
    public void detachViewFromParent(int index) {
        super.detachViewFromParent(index);
    }

    // 退出对话框
    private QuitDialog quitDialog;

    /**
     * 返回键是否按两次直接退出
     */
    private boolean canQuitOnBack;

    /**
     * Gradient strip laid over the top 100 pixels of content, just below the tab strip. Every page
     * change hides it, and the scroll-shade listeners of type 1, 2, 9 and 10 pages show or hide it
     * as their content scrolls.
     */
    private ImageView scrollShade;

    /**
     * Undoes the EventBus registration made in initViews and runs each canteen (type 8) fragment's
     * own teardown. forEachFragmentOfType may pass null for a tab without a fragment, and the
     * instanceof check skips it.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        forEachFragmentOfType(8, new FragmentAction() {
            @Override
            public void apply(RecommendConstants fragment) {
                if (fragment instanceof CanteenFlagment) {
                    ((CanteenFlagment) fragment).onDestory();
                }
            }
        });
    }

    /**
     * Canteen observers are attached only while CanteenMissionManager holds a non-empty list. With
     * a null or empty list, nothing is registered, including after a type-7 tab has cleared the
     * list in initViews.
     */
    public void addCanteenObserver(final Context context) {
        forEachFragmentOfType(8, new FragmentAction() {
            @Override
            public void apply(RecommendConstants fragment) {
                if (fragment instanceof CanteenFlagment && !ListUtils.isEmpty(CanteenMissionManager.getInstance().getCanteenList())) {
                    ((CanteenFlagment) fragment).addObserver(context);
                }
            }
        });

    }

    @Override
    public void onStart() {
        // A quit dialog still open from before is dismissed before the superclass start logic
        // runs, so the screen does not come back with the confirmation showing.
        if (quitDialog != null) {
            quitDialog.dismiss();
        }
        super.onStart();
    }

    @SuppressLint("InflateParams")
    @Override
    public void initViews() {
        // Builds the whole screen in a fixed order: background, top bar, tab strip, pager pages,
        // shade, menu hint, dots and an optional search tip. Views added later draw over earlier
        // ones, which is why the strip and the tip are brought to the front explicitly. Skin and
        // new-background flags are set before super.initViews so the superclass sees them.
        setNoSKin(true);
        setNewBg(false);
        super.initViews();

        Context context = CurrentActivity.getInstance();

        RelativeLayout contentView = new RelativeLayout(context);
        // The background container is added through super.addView before anything else, so it sits
        // beneath every later view and covers the full configured screen size.
        super.addView(contentView, LayoutUtils.createParams(0, 0, AppConfig.screenWidth, AppConfig.screenHeight, false));

        backgroundView = new ImageView(getContext());
        backgroundView.setScaleType(ImageView.ScaleType.FIT_XY);
        contentView.addView(backgroundView, LayoutUtils.createParams(0, 0, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, false));

        ImageView logoView = new ImageView(context);
        logoView.setId(R.id.main_screen_logo);
        logoView.setBackgroundResource(R.drawable.logo_dalsaria);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ScaleUtils.scaleX(329), ScaleUtils.scaleY(39));
        layoutParams.rightMargin = ScaleUtils.scaleX(44);
        layoutParams.topMargin = ScaleUtils.scaleY(44);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The logo is anchored to the top-right corner. The divider is placed left of it by id and
        // the clock left of the divider, so the three chain leftward from the right edge.
        addView(logoView, layoutParams);

        View view = new View(context);
        view.setId(R.id.main_screen_divide_line);
        view.setBackgroundColor(0x2effffff);
        RelativeLayout.LayoutParams layoutParamsLine = new RelativeLayout.LayoutParams(ScaleUtils.scaleX(1), ScaleUtils.scaleY(37));
        layoutParamsLine.rightMargin = ScaleUtils.scaleX(14);
        layoutParamsLine.topMargin = ScaleUtils.scaleY(44);
        layoutParamsLine.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParamsLine.addRule(RelativeLayout.LEFT_OF, logoView.getId());
        addView(view, layoutParamsLine);

        timeView = new TextView(context);
        timeView.setTextColor(0x8affffff);
        timeView.setTextSize(ScaleUtils.scaleText(36));
        RelativeLayout.LayoutParams timeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        timeLayoutParams.rightMargin = ScaleUtils.scaleX(12);
        timeLayoutParams.topMargin = ScaleUtils.scaleY(35);
        timeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        timeLayoutParams.addRule(RelativeLayout.LEFT_OF, view.getId());
        addView(timeView, timeLayoutParams);
        // Fills the clock once during build. Later refreshes come only from outside calls to
        // updateTime.
        updateTime();

        // 顶部搜索按钮
        searchView = new SearchView(context);
        searchView.setTag("top-search");
        searchView.setId(R.id.main_search_view);
        searchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A tap first only closes the search tip if one is showing; only a tap with no tip
                // open launches search with source "5" and reports the click. Returning true for
                // every action consumes the whole gesture, including DOWN and MOVE.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP && dismissSearchTip()) {
                    return true;
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    CurrentActivity.onEvent("search_2");
                    ActivityLauncher.startSearch(true, false, "5");
                    StatisticsReporter.reportEvent("dbsc_home_top", "click", System.currentTimeMillis(), StatisticsReporter.buildFunctionParams("search"));
                }
                return true;
            }
        });
        addView(searchView, LayoutUtils.createParams(86, 0, 355, 135, false));

        messageView = new MessageEntryView(getContext());
        // Starts hidden. updateMessageBar shows it once there are messages and the
        // "is_use_message_push" preference allows it.
        messageView.setVisibility(GONE);
        messageView.setTag("top-message");
        messageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Same tap rule as the search button: a tip open on ACTION_UP is closed and
                // nothing else happens, otherwise the message entry handles the click.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP && dismissSearchTip()) {
                    return true;
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    messageView.onMessageClick();
                }
                return true;
            }
        });
        // Placed to the right of the search view with a negative x offset, so it overlaps the
        // search view by 25 scaled pixels.
        RelativeLayout.LayoutParams layoutParams6d = LayoutUtils.createParams(-ScaleUtils.scaleX(25), 0, -1, 135, false);
        layoutParams6d.addRule(RelativeLayout.RIGHT_OF, searchView.getId());
        addView(messageView, layoutParams6d);

        menuIcon = new ImageView(context);
        ImageLoader.loadResource(menuIcon, R.drawable.cd_icon_menu);
        startIconAnimation(menuIcon);
        menuText = new TextView(context);
        menuText.setTextColor(Color.WHITE);
        menuText.setTextSize(ScaleUtils.scaleText(28));
        // Outside touch mode, the hint icon and text are kept out of key focus. In touch mode,
        // tapping either one runs onHome, the same action as the menu key.
        if (!isInTouchMode()) {
            menuIcon.setFocusable(false);
            menuText.setFocusable(false);
        } else {
            menuIcon.setOnClickListener(v -> onHome());
            menuText.setOnClickListener(v -> onHome());
        }

        // Fetch started before the pager exists. Its success path only touches messages and
        // messageView, which already exists at this point.
        requestMessages();
        EventBus.getDefault().register(this); // the message entry's events (setMessageData)

        // Starts with hint column 1. updateMenuVisibility replaces it per tab type once pages are
        // shown.
        setMenuText(menuTexts[AppConfig.language][1]);

        // Reinitialises the global tab list if it is still empty. tabs then refers to the same
        // list object as AppConfig.mainTabs, which updateMenuVisibility and getTabIndexById read
        // directly.
        if (ListUtils.isEmpty(AppConfig.mainTabs)) {
            LogUtils.e("lei_tab", "导航数据未初始化，有问题");
            AppConfig.initMainTabs();
        }
        tabs = AppConfig.mainTabs;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        HomeTabHorizontalScrollView homeTabHorizontalScrollView;
        // If the strip cannot be inflated or cast from the layout, a plain instance is created so
        // the screen still builds.
        try {
            homeTabHorizontalScrollView = (HomeTabHorizontalScrollView) inflater.inflate(R.layout.home_tab_hsv, null);
        } catch (Exception e) {
            homeTabHorizontalScrollView = new HomeTabHorizontalScrollView(context);
        }
        addView(homeTabHorizontalScrollView, LayoutUtils.createParams(90, 95, 1740, 153, false));

        tabScrollView = new ScrollerLayout(context);
        tabScrollView.setClipChildren(false);
        // Right padding of 31 scaled pixels, with clipping of children and padding turned off,
        // lets tab views draw beyond the container's bounds.
        tabScrollView.setPadding(0, 0, ScaleUtils.scaleX(31), 0);
        tabScrollView.setClipToPadding(false);
        homeTabHorizontalScrollView.addView(tabScrollView);

        // 总宽度不足时，剩余空间平均分配为标签间距
        int allWidth = 0;
        // Target strip width in design pixels. The first loop sums tab widths with the same rules
        // as the layout loop below: type 9 is 154, type 8 is 250, type 10 with a focus image is
        // 259, and other tabs get 49 per title character plus 100. Example: four tabs with
        // two-character titles and one type-9 tab sum to 4*198+154 = 946.
        int tempWidth = 1678;
        for (TabData data : tabs) {
            if (data.getType() == 9) {
                allWidth = allWidth + 154;
            } else if (data.getType() == 8) {
                allWidth = allWidth + 250;
            } else if (data.getType() == 10) {
                // A type-10 tab with neither a focus image nor a title adds no width here and gets
                // no view in the layout loop.
                if (!TextUtils.isEmpty(data.getFocus())) {
                    allWidth = allWidth + 259;
                } else {
                    if (!TextUtils.isEmpty(data.getTitle())) {
                        allWidth = allWidth + (data.getTitle().length() * 49) + 100;
                    }
                }
            } else {
                // Other types call getTitle().length() without a null check, so their titles must
                // be non-null.
                allWidth = allWidth + (data.getTitle().length() * 49) + 100;
            }
        }

        // Leftover width is shared evenly between neighbours. Continuing the example,
        // (1678-946)/(5-1) = 183 pixels go before each tab after the first. The gap stays zero
        // when the tabs already reach 1678 or there is only one tab, and integer division drops
        // any remainder.
        int gap = 0;
        if (allWidth < tempWidth) {
            if (tabs.size() > 1) {
                gap = (tempWidth - allWidth) / (tabs.size() - 1);
            }
        }
        // Running left edge of the next tab in design pixels, starting 31 pixels in.
        int tabX = 31;
        int i = 0;
        for (TabData data : tabs) {
            NavTabView tab = new NavTabView(context);
            tab.setFocusable(true);

            // The "na-<id>" tag makes each tab findable with findViewWithTag under the same name
            // the key handlers use as the focus name. setTabId also makes the tab id the view id.
            tab.setTag(tagPrefix + data.getId());
            setTabId(data.getId(), tab);
            tab.setName(data.getTitle());
            tab.setTabType(data.getType());
            if (data.getType() == 7) {
                guanliTab = tab;
            }

            // The gap is added before every tab except the first, so it spaces tabs apart without
            // moving the first one. It is also added for a type-10 tab that gets no view below.
            if (i != 0) {
                tabX = tabX + gap;
            }
            i++;

            if (data.getType() == 10) {
                // Type-10 tabs receive three image URLs (focus, unfocus, selected), and their
                // width depends on whether a focus image exists.
                tab.setImages(data.getFocus(), data.getUnfocus(), data.getSelectPic());
            }

            // Every tab starts unhighlighted. switchToTab and the key handlers set the highlight
            // later.
            tab.setHighLight(false);
            RelativeLayout.LayoutParams tabParams = null;
            if (data.getType() == 9) {
                tabParams = LayoutUtils.createParams(tabX, 0, 154, 153, false);
                tabScrollView.addView(tab, tabParams);
                tabX = tabX + 154;
            } else if (data.getType() == 8) {
                tabParams = LayoutUtils.createParams(tabX, 0, 250, 153, false);
                tabScrollView.addView(tab, tabParams);
                tabX = tabX + 250;
            } else if (data.getType() == 10) {
                if (!TextUtils.isEmpty(data.getFocus())) {
                    tabParams = LayoutUtils.createParams(tabX, 0, 259, 153, false);
                    tabScrollView.addView(tab, tabParams);
                    tabX = tabX + 259;
                } else {
                    if (!TextUtils.isEmpty(data.getTitle())) {
                        int tabWidth = (data.getTitle().length() * 49) + 100;
                        tabParams = LayoutUtils.createParams(tabX, 0, tabWidth, 153, false);
                        tabScrollView.addView(tab, tabParams);
                        tabX = tabX + tabWidth;
                    }
                }
            } else {
                int tabWidth = (data.getTitle().length() * 49) + 100;
                tabParams = LayoutUtils.createParams(tabX, 0, tabWidth, 153, false);
                tabScrollView.addView(tab, tabParams);
                tabX = tabX + tabWidth;
            }
        }

        viewPager = new NViewPager(context);
        // The limit equals the tab count, so every page stays attached and keeps its state while
        // other tabs are shown.
        viewPager.setOffscreenPageLimit(tabs.size());
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int index) {

                // Once a type-2 page has been selected, every page change flushes queued
                // statistics.
                if (!firstSelect) {
                    StatisticsReporter.flushAndClear("mainScreen_onPageSelected");
                }

                if (scrollShade != null) {
                    scrollShade.setVisibility(GONE);
                }

                // Scroll states restart at 0, so onHorizontalScrolled and onVerticalScrolled judge
                // the new page from scratch.
                scrollStateX = 0;
                scrollStateY = 0;

                // The analytics event name comes from type and position. A type-3 tab at position
                // 4 sends "tab_3", an unlisted type at position 4 sends "tab_2", and types 1, 4
                // and 9 always send "tab_9", "tab_8" and "tab_10".
                switch (tabs.get(index).getType()) {
                    case 0:
                    case 3:
                    case 7:
                    case 8:
                        CurrentActivity.onEvent("tab_" + (index - 1));
                        break;
                    case 1:
                        CurrentActivity.onEvent("tab_9");
                        break;
                    case 2:
                        CurrentActivity.onEvent("tab_" + (index - 1));
                        // Nav items are replayed only on later type-2 selections. The first one
                        // just clears firstSelect, which also starts the flushes above.
                        if (!firstSelect) {
                            StatisticsReporter.replayNavItems();
                        } else {
                            firstSelect = false;
                        }
                        break;
                    case 4:
                        CurrentActivity.onEvent("tab_8");
                        break;
                    case 9:
                        CurrentActivity.onEvent("tab_10");
                        break;
                    default:
                        CurrentActivity.onEvent("tab_" + (index - 2));
                        break;
                }
                // The background is reloaded on every selection, keyed by the tab id at the
                // selected index.
                int id = tabs.get(index).getId();
                loadTabBackground(id, context);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        addView(viewPager, LayoutUtils.createParams(0, 195, AppConfig.screenWidth, -1, false));
        pagerAdapter = new ViewListPagerAdapter();

        // 内容滚动时显示在导航栏下方的渐变遮罩
        if (scrollShade == null) {
            scrollShade = new ImageView(getContext());
            addView(scrollShade, LayoutUtils.createParams(0, 195, 1920, 100, false));
            // Fades from opaque dark at the top to transparent at the bottom. The stops 0, 0.1,
            // 0.3, 0.9 and 1 carry alpha FF, FF, 80, 10 and 00 over a 1920 by 100 scaled area.
            GradientBackground gb = new GradientBackground(
                    new float[]{0f, 0.1f, 0.3f, 0.9f, 1f},
                    new int[]{0xFF000619, 0xFF000619, 0x80000619, 0x10000619, 0x00000619}
            );
            gb.setBounds(new Rect(0, 0, ScaleUtils.scaleX(1920), ScaleUtils.scaleY(100)));
            scrollShade.setImageDrawable(gb);
            scrollShade.setVisibility(GONE);

            // 导航栏要处于遮罩之上
            homeTabHorizontalScrollView.bringToFront();
        }

        // Pages are created in tab order and appended to the adapter, so pager position i matches
        // tab i only when every tab type hits a case. Types outside 0 to 10 add neither a page nor
        // a fragment.
        for (TabData nav : tabs) {
            final int id = nav.getId();
            switch (nav.getType()) {
                case 0:
                    MineFragment mineflagment = new MineFragment(context);
                    addVerticalPage(context, inflater, id, mineflagment);
                    break;
                case 1:
                    DiscoverFlagment discoverFlagment = new DiscoverFlagment(context);
                    addVerticalPage(context, inflater, id, discoverFlagment);

                    // Discover, JingPin, search and custom pages report whether their content has
                    // scrolled, and the shade follows that flag.
                    discoverFlagment.setScrollShadeStatuListener(appear -> scrollShade.setVisibility(appear ? VISIBLE : GONE));
                    break;
                case 2:
                    JingPinFlagment jingpin = new JingPinFlagment(context);
                    addDirectPage(context, inflater, id, jingpin);
                    jingpin.setScrollShadeStatuListener(appear -> scrollShade.setVisibility(appear ? VISIBLE : GONE));
                    break;
                case 3:
                    addHorizontalPage(context, inflater, id, new YinyinFlagment(context));
                    break;
                case 4:
                    addHorizontalPage(context, inflater, id, new EducationFlagment(context));
                    break;
                case 5:
                    addHorizontalPage(context, inflater, id, new YouxiFlagment(context));
                    break;
                case 6:
                    addHorizontalPage(context, inflater, id, new YingyongFlagment(context));
                    break;
                case 7:
                    addHorizontalPage(context, inflater, id, new GuanliFlagment(context));
                    // Building a type-7 page empties the shared canteen list and sets it to null.
                    // A later addCanteenObserver then registers nothing unless the manager is
                    // refilled.
                    if (!ListUtils.isEmpty(CanteenMissionManager.getInstance().getCanteenList())) {
                        CanteenMissionManager.getInstance().getCanteenList().clear();
                        CanteenMissionManager.getInstance().setCanteenList((List) null);
                    }
                    break;

                case 8:
                    addHorizontalPage(context, inflater, id, new CanteenFlagment(context));
                    break;
                case 9:
                    SearchFlagment searchFlagment = new SearchFlagment(context);
                    addVerticalPage(context, inflater, id, searchFlagment);
                    if (scrollShade != null) {
                        searchFlagment.setScrollShadeStatuListener(appear -> scrollShade.setVisibility(appear ? VISIBLE : GONE));
                    }

                    break;
                case 10:
                    CustomFlagment customFlagment = new CustomFlagment(context);
                    addVerticalPage(context, inflater, id, customFlagment);
                    customFlagment.setScrollShadeStatuListener(appear -> scrollShade.setVisibility(appear ? VISIBLE : GONE));
                    break;
                default:
                    break;
            }
        }
        // The adapter is attached only after all pages were added, and is given both to
        // ViewPager's own setter and to NViewPager's setPagerAdapter.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPagerAdapter(pagerAdapter);
        indicatorLayout = new XLinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.VERTICAL);
        indicatorLayout.setVisibility(View.INVISIBLE);
        indicatorLayout.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams layoutParams7c = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams7c.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams7c.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams7c.rightMargin = ScaleUtils.scaleX(30);
        // Menu icon and hint text are pinned near the bottom right at design coordinates.
        // updateMenuVisibility controls whether they are shown.
        addView(menuIcon, LayoutUtils.createParams(1506, 1020, 33, 33, false));
        addView(menuText, LayoutUtils.createParams(1554, 1018, 600, 55, false));
        addView(indicatorLayout, layoutParams7c);
        // 顶部搜索按钮的引导提示
        int searchTipCount = (Integer) SharedPrefsUtil.get("MAIN_SEARCH_TIP", 0);
        // The search tip's show count and last shown date are kept in shared preferences.
        String searchTipDate = (String) SharedPrefsUtil.get("MAIN_SEARCH_TIP_DATE", "");
        // The tip is shown only while the stored count is below 1 and the stored date is not
        // today. Showing it stores count 1 and today's date, so with this threshold it appears at
        // most once.
        if (searchTipCount < 1) {
            String todayDate = DateHelper.formatDate(System.currentTimeMillis());
            if (!searchTipDate.equals(todayDate)) {
                // The tip layer is a semi-transparent black cover over the whole screen. It holds
                // a copy of the search view at the real one's position plus the tip image, and is
                // brought to the front above the pager and strip. dismissSearchTip removes it on
                // the next key press or top-bar tap.
                searchTipLayout = new RelativeLayout(context);
                SearchView tipSearchView = new SearchView(context);
                searchTipLayout.addView(tipSearchView, LayoutUtils.createParams(86, 0, 355, 135, false));
                ImageView tipImageView = new ImageView(context);
                tipImageView.setBackgroundResource(R.drawable.main_search_tip);
                searchTipLayout.addView(tipImageView, LayoutUtils.createParams(64, 0, 590, 281, false));
                searchTipLayout.setBackgroundColor(0xcc000000);
                addView(searchTipLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT));
                SharedPrefsUtil.put("MAIN_SEARCH_TIP", (searchTipCount + 1));
                SharedPrefsUtil.put("MAIN_SEARCH_TIP_DATE", todayDate);
                searchTipLayout.bringToFront();
            }
        }
        // The default skin is loaded last. setBg may replace it once later.
        ImageLoader.loadResource(backgroundView, getSkin());
        // Decides which back-press exit onQuit uses on the type-2 tab: whitelisted channels quit
        // on a double press, others get QuitDialog.
        canQuitOnBack = PackageUtils.isWhitelistChannel();
    }

    public void showIndicators(int num) {
        // Rebuilds the dots from scratch. For num 0 or 1 the column stays empty. For num 3, three
        // 16-pixel dots are made: the first is white and becomes currentIndicator, the other two
        // are 20% white.
        indicatorLayout.removeAllViews();
        if (num > 1) {
            for (int i = 0; i < num; i++) {
                int color = 0;
                if (i == 0)
                    color = DimenUtil.getColor(R.color.white);
                else {
                    color = DimenUtil.getColor(R.color.white_alpha_20);
                }
                Drawable drawable = DrawableUtils.fromColor(CurrentActivity.getInstance(), color);
                XView view = new XView(CurrentActivity.getInstance());
                view.setBackDrawable(drawable);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ScaleUtils.scaleX(16), ScaleUtils.scaleY(16));
                layoutParams.bottomMargin = ScaleUtils.scaleY(20);
                if (i == 0)
                    currentIndicator = view;
                indicatorLayout.addView(view, layoutParams);
            }
        }
    }

    public void highlightIndicator(int position) {
        // Positions outside the built dots are ignored, including any position when showIndicators
        // made none. Otherwise the previous dot is dimmed and the new one turned white.
        if (position >= indicatorLayout.getChildCount() || position < 0)
            return;
        View view = indicatorLayout.getChildAt(position);
        if (view instanceof XView) {
            currentIndicator.setBackDrawable(DrawableUtils.fromColor(CurrentActivity.getInstance(),
                    DimenUtil.getColor(R.color.white_alpha_20)));
            ((XView) view).setBackDrawable(
                    DrawableUtils.fromColor(CurrentActivity.getInstance(), DimenUtil.getColor(R.color.white)));
            currentIndicator = ((XView) view);
        }
    }

    /**
     * 方法描述：获取所有已安装应用
     *
     * @return java.lang.String
     * @method getAllInstallApps
     */
    public static String getAllInstallApps() {
        // Only the "PackageName" field is requested. System packages are included only when the
        // "fitter_system_packages" preference is non-empty, and that same value is passed on as
        // the filter. Names are joined with a trailing comma, so two apps give "a.b,c.d," and no
        // apps give "".
        HashSet<String> part = new HashSet<>();
        part.add("PackageName");
        String systemNames = SharePreferenceSaveHelper.getStringOrDefault(DalsaRiaStoreApplication.getInstance(), "fitter_system_packages", "");
        boolean includeSystem = !TextUtils.isEmpty(systemNames);

        List list = PackageUtils.getInstance().getAppInfosFiltered(DalsaRiaStoreApplication.getInstance(), false, includeSystem, part, null, -1, systemNames);
        StringBuffer stringBuffer = new StringBuffer();
        if (list != null && !list.isEmpty())
            for (int i = 0; i < list.size(); ++i) {
                stringBuffer.append((String) ((HashMap) list.get(i)).get("PackageName"));
                stringBuffer.append(",");
            }
        return stringBuffer.toString();
    }

    public void updateTime() {
        if (timeView == null) {
            return;
        }
        // 24-hour hours and minutes from the device clock. Nothing happens before initViews has
        // created the clock view.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm", Locale.CHINESE);
        Date curDate = Calendar.getInstance().getTime();
        timeView.setText(formatter.format(curDate));
    }

    private void setTabId(int id, NavTabView tab) {
        tab.setId(id);
    }

    /**
     * 加载Tab对应的背景
     *
     * @param id
     * @param context
     */
    private void loadTabBackground(int id, Context context) {
        // An unknown tab id falls back to the default skin resource. Type-8 tabs without their own
        // background URL use the stored "canteenbgurl" with the canteen placeholder. An
        // OutOfMemoryError frees memory and falls back to the skin.
        TabData tab = AppConfig.getTabById(id);
        if (tab == null) {
            backgroundView.setBackgroundResource(R.drawable.skin);
            return;
        }
        String url = tab.getBg();
        try {
            if (tab.getType() == 8) {
                if (StringUtils.isEmpty(url)) {
                    url = (String) SharedPrefsUtil.get("canteenbgurl", "", context);
                }
                ImageLoader.loadUrl(url, backgroundView, R.drawable.flagment_canteen_bg, true);
            } else {
                ImageLoader.loadUrl(url, backgroundView, R.drawable.skin, true);
            }
        } catch (OutOfMemoryError e) {
            MemoryHelper.releaseMemory();
            backgroundView.setBackgroundResource(R.drawable.skin);
        } catch (Exception e) {
            backgroundView.setBackgroundResource(R.drawable.skin);
        }

    }

    public static void showSignInPopup(final User user) {
        // Shown only on first login with a non-empty points text. The points start at index 6
        // because the prefix is five characters plus a space; points "20" get the coloured,
        // 40-size span over 6 to 8.
        if ("1".equals(user.getIsfirst()) && !TextUtils.isEmpty(user.getLgnrpoints())) {

            final SpannableString string = new SpannableString("首次登录加"
                    + " " + user.getLgnrpoints() + " " + "积分");
            string.setSpan(new ForegroundColorSpan(Color.parseColor("#FF662A")),
                    6,
                    String.valueOf(user.getLgnrpoints()).length() + 6,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            string.setSpan(new AbsoluteSizeSpan(ScaleUtils.scaleSize(40)),
                    6,
                    String.valueOf(user.getLgnrpoints()).length() + 6,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            // && binds tighter than ||, so the popup is shown when the activity exists and either
            // it is on API 17 or later and not destroyed, or it is not finishing.
            if (CurrentActivity.getInstance() != null
                    && (Build.VERSION.SDK_INT >= 17 && !CurrentActivity.getInstance().isDestroyed()
                    || !CurrentActivity.getInstance().isFinishing())) {
                PointPopupWindow popup = new PointPopupWindow(CurrentActivity.getInstance().getLayoutInflater(), R.drawable.pup_signin_bg, 510)
                        .setPointsText(string);

                // When the user has also signed in, the sign-in result popup is chained to this
                // popup's dismissal so the two are shown one after the other.
                if ("1".equals(user.getIssignin())) {
                    popup.setOnDismissListener(() -> showSignInResult(user));
                }

                popup.showAt(CurrentActivity.getInstance().getWindow().getDecorView());
            }

        } else if ("1".equals(user.getIssignin())) {
            showSignInResult(user);
        }
    }

    public static void showSignInResult(User user) {
        // The gift starts at index 4: three characters plus a space. The next reward begins 9
        // characters after the gift ends (space, seven-character middle text, space), hence gift
        // length plus 13. Gift "5" and next "10" give spans 4 to 5 and 14 to 16.
        final SpannableString string = new SpannableString("签到加"
                + " " + user.getGift() + " " + "积分,明日可领"
                + " " + user.getNextgift() + " " + "积分");
        string.setSpan(new ForegroundColorSpan(Color.parseColor("#FF662A")),
                4,
                String.valueOf(user.getGift()).length() + 4,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(new ForegroundColorSpan(Color.parseColor("#FF662A")),
                String.valueOf(user.getGift()).length() + 8 + 5,
                String.valueOf(user.getGift()).length() + 8 + 5 + String.valueOf(user.getNextgift()).length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        string.setSpan(new AbsoluteSizeSpan(ScaleUtils.scaleSize(40)),
                4,
                String.valueOf(user.getGift()).length() + 4,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        string.setSpan(new AbsoluteSizeSpan(ScaleUtils.scaleSize(40)),
                String.valueOf(user.getGift()).length() + 8 + 5,
                String.valueOf(user.getGift()).length() + 8 + 5 + String.valueOf(user.getNextgift()).length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        if (CurrentActivity.getInstance() != null
                && (Build.VERSION.SDK_INT >= 17 && !CurrentActivity.getInstance().isDestroyed()
                || !CurrentActivity.getInstance().isFinishing())) {
            new PointPopupWindow(CurrentActivity
                    .getInstance().getLayoutInflater())
                    .setPointsText(string)
                    .showAt(CurrentActivity.getInstance().getWindow().getDecorView());
        }
    }

    public void notifyCanteenLogin() {
        forEachFragmentOfType(8, new FragmentAction() {
            @Override
            public void apply(RecommendConstants fragment) {
                // After a canteen login, the sign-in popups are shown for the current user, but
                // only from a canteen fragment that reports a logged-in user.
                if (fragment instanceof CanteenFlagment && ((CanteenFlagment) fragment).isUserLogin) {
                    User user = UserManager.create().getCurrentUser();

                    if (user != null) {
                        showSignInPopup(user);
                    }
                }
            }
        });
    }

    /**
     * The first "_" in the text is replaced by the scaled menu key icon, and characters 2 to 4 are
     * coloured yellow. Hints 1 and 4, the only ones passed here, both contain an underscore.
     */
    private void setMenuText(String chars) {
        SpannableString spannableString = new SpannableString(chars);
        // 菜单键图标，替换文字中的“_”
        Drawable drawable = getResources().getDrawable(R.drawable.cd_icon_menu_tip);
        drawable.setBounds(0, 0, ScaleUtils.scaleX(drawable.getMinimumWidth()), ScaleUtils.scaleY(drawable.getMinimumHeight()));

        int index = chars.indexOf("_");

        CenteredImageSpan imageSpan = new CenteredImageSpan(drawable);
        spannableString.setSpan(imageSpan, index, index + 1, 1);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffc833")), 2, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        menuText.setText(spannableString);
    }

    private boolean bgSet;

    public void setBg(String skin) {
        // Only the first call has any effect. bgSet is set even when the skin is empty, so a later
        // non-empty skin is ignored.
        if (bgSet) {
            return;
        }
        bgSet = true;
        if (!TextUtils.isEmpty(skin)) {
            ImageLoader.loadSkin(skin, backgroundView, getSkin());
        }
    }

    @Override
    public void onResume2() {
        super.onResume2();
        // Resume work goes only to the visible page's fragment, looked up by tab id. Type 2 needs
        // nothing, canteen gets onResume(), and discover, custom and search get onResume(1).
        updateMessageBar();
        int position = viewPager.getCurrentItem();
        int type = tabs.get(position).getType();
        RecommendConstants fragment = fragments.get(tabs.get(position).getId());
        if (type == 8) {
            if (fragment instanceof CanteenFlagment) {
                ((CanteenFlagment) fragment).onResume();
            }
        } else if (type == 2) {
            // 精品页无需处理
        } else if (type == 1) {
            if (fragment instanceof DiscoverFlagment) {
                ((DiscoverFlagment) fragment).onResume(1);
            }
        } else if (type == 10) {
            if (fragment instanceof CustomFlagment) {
                ((CustomFlagment) fragment).onResume(1);
            }
        } else if (type == 9) {
            if (fragment instanceof SearchFlagment) {
                ((SearchFlagment) fragment).onResume(1);
            }
        }

        // The tip deferred by onPause is posted only when the resumed tab has type 2 to 6.
        // Otherwise pendingTipShow stays set for a later resume.
        if (pendingTipShow) {
            switch (type) {
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    pendingTipShow = false;
                    UpdateView.postMainMessage();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        viewPager.getCurrentItem();
        // Message auto switching stops while paused. onResume2 turns it back on through
        // updateMessageBar.
        setMessageVisible(false);
        String tip = SharePreferenceSaveHelper.getString(CurrentActivity.getInstance(), "menu_change_tip");
        // A stored "false" for "menu_change_tip" turns the deferred tip off. Any other value, or
        // none, schedules it.
        if (tip != null && tip.equals("false")) {
            return;
        }
        pendingTipShow = true;
    }

    /**
     * 按位置切换频道，位置越界时选中第三个频道
     */
    public void selectTabByIndex(int index) {
        // An index outside the tab list selects position 2, so -1 or tabs.size() both land on the
        // third tab, which requires at least three tabs. Focus is requested on the tab's name
        // after 300 ms.
        int position = index < 0 || index > tabs.size() - 1 ? 2 : index;
        TabData data = tabs.get(position);
        int type = data.getType();
        int id = data.getId();
        if (type == 2) {
            switchToTab(id);
            CurrentActivity.getInstance().waitFocus(tagPrefix + id, 300);
            // Type 2 also reruns the app update check on TaskExecutor. The result callbacks hop
            // back to the UI thread through runOnUiThread before touching fragments.
            AppUpdateHelper.getInstance().resetCheck();
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    AppUpdateHelper.getInstance().checkUpdatesWithCallback(CurrentActivity.getInstance(), new AppUpdateHelper.UpdateCallback() {
                        @Override
                        public void onFailed() {
                            // After a failed check, JingPin refreshes its update count and the
                            // manage page refreshes its state, but only while the activity is not
                            // finishing.
                            if (CurrentActivity.getInstance() != null && !CurrentActivity.getInstance().isFinishing()) {
                                CurrentActivity.getInstance().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        forEachFragmentOfType(2, new FragmentAction() {
                                            @Override
                                            public void apply(RecommendConstants fragment) {
                                                if (fragment instanceof JingPinFlagment) {
                                                    ((JingPinFlagment) fragment).updateNeedUpdateNum();
                                                }
                                            }
                                        });

                                        forEachFragmentOfType(7, new FragmentAction() {
                                            @Override
                                            public void apply(RecommendConstants fragment) {
                                                if (fragment instanceof GuanliFlagment) {
                                                    ((GuanliFlagment) fragment).updateState();
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFinished() {
                            // After a finished check only the manage page is refreshed. The type-2
                            // action here does nothing.
                            if (CurrentActivity.getInstance() != null && !CurrentActivity.getInstance().isFinishing()) {
                                CurrentActivity.getInstance().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        forEachFragmentOfType(2, new FragmentAction() {
                                            @Override
                                            public void apply(RecommendConstants fragment) {
                                            }
                                        });

                                        forEachFragmentOfType(7, new FragmentAction() {
                                            @Override
                                            public void apply(RecommendConstants fragment) {
                                                if (fragment instanceof GuanliFlagment) {
                                                    ((GuanliFlagment) fragment).updateState();
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        }

                        @Override
                        public void onUpdateFound(UpdateAppBean update) {
                        }
                    });
                }
            });
        } else {
            switchToTab(id);
            CurrentActivity.getInstance().waitFocus(tagPrefix + id, 300);
        }
    }

    public void startIconAnimation(View view) {
        // Clears any running animation first, so repeated calls do not stack. The set rotates the
        // icon 0 to 180 degrees over 1600 ms after a 1000 ms delay, and pulses it to 1.3 times its
        // size and back over 800 ms after a 500 ms delay, both repeating without end.
        view.clearAnimation();
        AnimationSet animationSet = new AnimationSet(true);

        ScaleAnimation scaleAnimation = new ScaleAnimation(1, 1.3f, 1, 1.3f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f); // 放大1.3倍
        scaleAnimation.setDuration(400 * 2);
        scaleAnimation.setFillAfter(false);
        scaleAnimation.setRepeatMode(ScaleAnimation.REVERSE); // 实现脉冲效果
        scaleAnimation.setStartOffset(500);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        RotateAnimation rotateAnimation = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setDuration(1600);
        rotateAnimation.setStartOffset(1000);
        animationSet.setFillAfter(true);
        animationSet.addAnimation(rotateAnimation);
        animationSet.addAnimation(scaleAnimation);
        view.startAnimation(animationSet);
    }

    @SuppressLint("InflateParams")
    private void addHorizontalPage(Context context, LayoutInflater inflater, int id, RecommendConstants fragment) {

        // The fragment is registered under its tab id before wrapping. The horizontal scroll
        // wrapper reports every scroll to onHorizontalScrolled, and the wrapper, not the fragment,
        // becomes the page.
        fragments.put(id, fragment);
        fragment.initFirstTag(id);
        NHorizontalScrollView scrollView;
        try {
            scrollView = (NHorizontalScrollView) inflater.inflate(R.layout.hsv, null);
        } catch (Exception e) {
            scrollView = new NHorizontalScrollView(context);
        }
        scrollView.setScrolled((l, t, oldl, oldt) -> onHorizontalScrolled(l, t, oldl, oldt));
        scrollView.addView(fragment);
        pagerAdapter.addView2(scrollView);
    }

    @SuppressLint("InflateParams")
    private void addDirectPage(Context context, LayoutInflater inflater, int id, RecommendConstants fragment) {
        // No wrapper is used, so this page is the fragment itself. Only type 2 uses it, which lets
        // onQuit cast the type-2 page straight to RecommendConstants.
        fragments.put(id, fragment);
        fragment.initFirstTag(id);
        pagerAdapter.addView2(fragment);
    }

    @SuppressLint("InflateParams")
    private void addVerticalPage(Context context, LayoutInflater inflater, int id, RecommendConstants fragment) {
        // Vertical variant: the wrapper gets 15 scaled pixels of top padding and reports scrolls
        // to onVerticalScrolled. If the inflated root cannot be cast, a plain FocusScrollView is
        // created.
        fragments.put(id, fragment);
        fragment.initFirstTag(id);
        FocusScrollView scrollView;
        try {
            scrollView = (FocusScrollView) inflater.inflate(R.layout.hsv, null);
        } catch (Exception e) {
            scrollView = new FocusScrollView(context);
        }
        scrollView.setScrolled((l, t, oldl, oldt) -> onVerticalScrolled(l, t, oldl, oldt));
        scrollView.setPadding(0, ScaleUtils.scaleY(15), 0, 0);
        scrollView.addView(fragment);
        pagerAdapter.addView2(scrollView);
    }

    private final int scrollUnitSmall = 198;
    /**
     * One strip scroll step. Scroll helpers move by one step per tab passed.
     */
    private final int scrollUnit = 228;

    /**
     * Running totals of absolute scroll distance over all pages. Nothing in this class resets
     * them, so once any scroll happened they stay non-zero.
     */
    private int totalScrollX = 0;
    private int totalScrollY = 0;
    /**
     * Edge states: 0 is mid-content, 1 or 3 is at the end, and 2 or 4 is at the start. 3 and 4 are
     * used when no scroll has been totalled yet. Once 3 or 4 is set, only a mid-content scroll or
     * a page change moves the state back.
     */
    private int scrollStateX = 0;
    private int scrollStateY = 0;

    private void onHorizontalScrolled(int l, int t, int se_l, int se_t) {
        totalScrollX = totalScrollX + Math.abs(l - se_l);
        int position = viewPager.getCurrentItem();
        if (pagerAdapter.getView(position) instanceof NHorizontalScrollView) {
            NHorizontalScrollView scrollView = (NHorizontalScrollView) pagerAdapter.getView(position);
            RecommendConstants flagment = (RecommendConstants) scrollView.getChildAt(0);
            // The end is reached when the fragment width minus offset and 10 pixels fits the
            // screen. Width 2500 on a 1920 screen counts as the end from l = 570, since
            // 2500-570-10 = 1920.
            if (flagment.getMw() - l - 10 <= ScaleUtils.getScreenWidth()) {
                if (scrollStateX < 3) {
                    if (totalScrollX == 0) {
                        scrollStateX = 3;
                    } else {
                        scrollStateX = 1;
                    }
                }
            } else {
                if (l <= 10) {
                    if (scrollStateX < 3) {
                        if (totalScrollX == 0) {
                            scrollStateX = 4;
                        } else {
                            scrollStateX = 2;
                        }
                    }
                } else {
                    scrollStateX = 0;
                }
            }
        }
    }

    private void onVerticalScrolled(int l, int t, int se_l, int se_t) {
        // Same state rules as the horizontal case, using fragment height, top offset and screen
        // height.
        totalScrollY = totalScrollY + Math.abs(t - se_t);
        int position = viewPager.getCurrentItem();
        if (pagerAdapter.getView(position) instanceof FocusScrollView) {
            FocusScrollView scrollView = (FocusScrollView) pagerAdapter.getView(position);
            RecommendConstants flagment = (RecommendConstants) scrollView.getChildAt(0);
            if (flagment.getMh() - t - 10 <= ScaleUtils.getScreenHeight()) {
                if (scrollStateY < 3) {
                    if (totalScrollY == 0) {
                        scrollStateY = 3;
                    } else {
                        scrollStateY = 1;
                    }
                }
            } else {
                if (t <= 10) {
                    if (scrollStateY < 3) {
                        if (totalScrollY == 0) {
                            scrollStateY = 4;
                        } else {
                            scrollStateY = 2;
                        }
                    }
                } else {
                    scrollStateY = 0;
                }
            }
        }
    }

    @Override
    public void setCur(String name) {

        // "type" actually holds the current tab id. For "ft-<n>" names the tab id is n/100, so
        // "ft-803" belongs to tab 8. A name for another tab is ignored entirely, without calling
        // super.
        int type = getCurNavEntity().getId();
        RecommendConstants currentFlagement = getCurFlagment();
        if (name.startsWith("ft-")) {
            int mapType = Integer.parseInt(name.split("-")[1]) / 100;
            if (type == mapType) {
                if (currentFlagement instanceof CanteenFlagment) {
                    CanteenFlagment flagment = (CanteenFlagment) currentFlagement;
                    // A canteen page also gets the name for its marquee before its fragment moves
                    // focus to it.
                    flagment.setMarquee(name);
                } else if (currentFlagement instanceof MineFragment) {
                    MineFragment mineFragment = (MineFragment) currentFlagement;
                }
                currentFlagement.moveto(name);
                super.setCur(name);
            }
        } else {
            super.setCur(name);
        }
    }

    public void switchToTab(int id) {
        // Every switch marks statistics for flushing, even when the tab list is empty.
        StatisticManager.getInstance().setFlushPending(true);

        if (ListUtils.isEmpty(tabs)) {
            LogUtils.i("lei_tab", "setCurFlag_error");
            return;
        }

        int position = viewPager.getCurrentItem(), newPosition = AppConfig.getTabIndexById(id);

        // The raw index from getTabIndexById is handed to the pager before clamping. The clamping
        // below only chooses which page receives changed(true), so an unknown id (-1) notifies
        // page 0 and an index past the end notifies the last page.
        viewPager.setCurrentItem(newPosition);

        // 获取位置失败时默认选中首个页面
        if (pagerAdapter.getCount() > 0 && newPosition >= pagerAdapter.getCount()) {
            newPosition = pagerAdapter.getCount() - 1;
        } else if (newPosition == -1 && pagerAdapter.getCount() > 0) {
            newPosition = 0;
        }
        if (newPosition == -1 || newPosition >= pagerAdapter.getCount()) {
            return;
        }
        // Pages are notified only on a real change: the new page's fragment gets changed(true),
        // the old one changed(false).
        if (newPosition != position) {
            ViewGroup v = (ViewGroup) pagerAdapter.getView(newPosition);
            if (v instanceof RecommendConstants) {
                ((RecommendConstants) v).changed(true);
            } else {
                ((RecommendConstants) v.getChildAt(0)).changed(true);
            }
            v = (ViewGroup) pagerAdapter.getView(position);
            if (v instanceof RecommendConstants) {
                ((RecommendConstants) v).changed(false);
            } else {
                ((RecommendConstants) v.getChildAt(0)).changed(false);
            }

        }

        // The highlight moves by tag, from the tab at the previous position to the tab of the
        // requested id. updateMenuVisibility then adjusts the hint to the new current page.
        NavTabView oldTab = ((NavTabView) findViewWithTag(tagPrefix + tabs.get(position).getId()));
        oldTab.setHighLight(false);
        oldTab.invalidate();

        NavTabView newTab = ((NavTabView) findViewWithTag(tagPrefix + id));
        newTab.setHighLight(true);
        newTab.invalidate();


        updateMenuVisibility();
    }

    /**
     * 通知当前页面显示完毕
     */
    public void enterCurrentTab(boolean toRight) {
        // Unhides the current fragment and lets it finish its entry in the given direction. The
        // strip then follows: page 0 always scrolls back, other pages scroll forward when toRight
        // and back otherwise.
        int position = viewPager.getCurrentItem();
        ViewGroup v = (ViewGroup) pagerAdapter.getView(position);
        RecommendConstants f = v instanceof RecommendConstants ? (RecommendConstants) v : (RecommendConstants) v.getChildAt(0);
        f.setHide(false);
        f.toEnd(toRight);

        // The first page always scrolls the strip back. Other pages move forward or back according
        // to toRight.
        if (position == 0) {
            scrollTabsBackward(position);
        } else {

            if (toRight) {
                scrollTabsForward(position);
            } else {
                scrollTabsBackward(position);
            }
        }
    }

    Rect visibleRect = new Rect();

    private void scrollTabsForward(int position) {
        // Acts only beyond position 4, and only while the last tab is not fully visible (its
        // visible right edge differs from its width) and a tab exists after position. It scrolls
        // one step. Failures such as a missing child are ignored.
        if (position > 4) {
            try {
                int childCount = tabs.size() - 1;
                View icon = tabScrollView.getChildAt(childCount);
                icon.getLocalVisibleRect(visibleRect);
                int scrollWidth = visibleRect.right;
                int tagWidth = icon.getWidth();
                if (scrollWidth != tagWidth && (position + 1) < tabs.size()) {
                    tabScrollView.smoothScrollBy(scrollUnit);
                }
            } catch (Exception e) {
            }
        }
    }

    private void scrollTabsBackward(int position) {
        try {
            // Acts only for positions up to four before the end, when the first tab is partly
            // scrolled out (visible left edge non-zero). It scrolls one step back.
            if (position <= (tabs.size() - 4)) {
                View icon = tabScrollView.getChildAt(0);
                icon.getLocalVisibleRect(visibleRect);
                int scrollWidth = visibleRect.left;
                if (scrollWidth != 0 && ((position - 1) >= 0 || position == 0)) {
                    tabScrollView.smoothScrollBy(-scrollUnit);
                }
            }
        } catch (Exception e) {
        }
    }

    private void scrollTabsBetween(int oldPosition, int newPosition) {
        try {
            // Scrolls by one step per tab jumped, with the same edge checks as the single-step
            // helpers. Moving from position 6 to 2 scrolls by -4*228 = -912 when the first tab is
            // partly hidden.
            if (newPosition < oldPosition) {
                if (newPosition <= (tabs.size() - 4)) {
                    View icon = tabScrollView.getChildAt(0);
                    icon.getLocalVisibleRect(visibleRect);
                    int scrollWidth = visibleRect.left;
                    if (scrollWidth != 0) {
                        tabScrollView.smoothScrollBy(-((oldPosition - newPosition) * scrollUnit));
                    }
                }
            } else if (newPosition > oldPosition) {
                if (newPosition > 4) {
                    int childCount = tabs.size() - 1;
                    View icon = tabScrollView.getChildAt(childCount);
                    icon.getLocalVisibleRect(visibleRect);
                    int scrollWidth = visibleRect.right;
                    int tagWidth = icon.getWidth();
                    if (scrollWidth != tagWidth) {
                        tabScrollView.smoothScrollBy((newPosition - oldPosition) * scrollUnit);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onUp() {
        // Acts on whatever currently has focus: the top-bar buttons, a tab, or the page content.
        // An empty focus name unhides the current fragment and calls its ok().
        String focus = getCur();
        int position = viewPager.getCurrentItem();
        if (position < 0 || position >= pagerAdapter.getCount()) {
            return;
        }
        ViewGroup v = (ViewGroup) pagerAdapter.getView(position);
        RecommendConstants f = v instanceof RecommendConstants ? (RecommendConstants) v : (RecommendConstants) v.getChildAt(0);
        // When a tab has focus, the strip first scrolls from the current page toward that tab's
        // index.
        if (focus != null && focus.startsWith(tagPrefix)) {
            scrollTabsBetween(position, AppConfig.getTabIndexById(Integer.parseInt(focus.split("-")[1])));
        }

        if (TextUtils.isEmpty(focus)) {
            if (f != null) {
                f.setHide(false);
                f.ok();
            }
            return;
        } else if (focus.equals("top-search")) {
            CurrentActivity.onEvent("search_2");
            ActivityLauncher.startSearch(true, false, "5");
            StatisticsReporter.reportEvent("dbsc_home_top", "click", System.currentTimeMillis(), StatisticsReporter.buildFunctionParams("search"));
            return;
        } else if (focus.equals("top-message")) {
            messageView.onMessageClick();
            return;
        }

        TabData tabData = tabs.get(position);
        // "na-9" is the tab with id 9. It opens search with source "4" only when the current
        // page's type is also 9.
        if (focus.equals("na-9") && tabData.getType() == 9) {
            CurrentActivity.onEvent("search_2");
            ActivityLauncher.startSearch(true, false, "4");
            StatisticsReporter.reportEvent("dbsc_home_top", "click", System.currentTimeMillis(), StatisticsReporter.buildFunctionParams("search"));
        } else if (focus.startsWith(tagPrefix)) {
            // On any other tab, the tab is highlighted, the page content is hidden, and the tab's
            // jump config, if present, is followed.
            NavTabView tab = ((NavTabView) findViewWithTag(focus));
            tab.setHighLight(true);
            tab.invalidate();
            if (f != null) {
                f.setHide(true);
            }
            RouterInfo info = tabData.getJumpConfig();
            /**
             * jumpType : 0 : 接口直跳
             */
            if (info == null)
                return;

            // Jump type 0 opens the target directly and reports it only when the target package is
            // not this app's own. Other jump types open only when the package is installed, and
            // nothing happens without a package name.
            if (tabData.getJumpType() == 0) {
                Router.open(CurrentActivity.getInstance(), info);
                if (getContext() != null && !getContext().getPackageName().equals(info.getPackageName()))
                    StatisticsReporter.reportEvent("dbsc_app_action", "open", System.currentTimeMillis(),
                            StatisticsReporter.appParams(info.getPackageName(), "", "", "0", "13"));
            } else {
                String pkgName = info.getPackageName();
                if (TextUtils.isEmpty(pkgName)) {
                    return;
                }
                if (PackageUtils.isPackageInstalled(getContext(), pkgName)) {
                    Router.open(CurrentActivity.getInstance(), info);
                    StatisticsReporter.reportEvent("dbsc_app_action", "open", System.currentTimeMillis(),
                            StatisticsReporter.appParams(pkgName, "", "", "0", "13"));
                }

            }
        } else if (f != null) {
            f.setHide(false);
            f.ok();
        }
    }

    @Override
    public void onDown() {
        String focus = getCur();
        int type = getCurTabId();
        RecommendConstants f = getCurFlagment();
        Logger.d("test_down", f.getClass().getSimpleName() + "----------------" + focus);
        // "sa-0" returns focus to the current tab's content: the tab is highlighted, the fragment
        // is unhidden and restores its own focus for the tab id.
        if (focus.equals("sa-0")) {
            NavTabView tab = ((NavTabView) findViewWithTag(tagPrefix + type));
            tab.setHighLight(true);
            tab.invalidate();
            f.setHide(false);
            f.restoreCur(type);
        } else if (focus.startsWith(tagPrefix)) {
            NavTabView tab = ((NavTabView) findViewWithTag(focus));
            tab.setHighLight(true);
            tab.invalidate();

            // From a tab, JingPin keeps its content hidden and moves focus itself through
            // changeFocus. Other fragments are unhidden and restore their focus.
            if (f instanceof JingPinFlagment) {
                f.setHide(true);
                ((JingPinFlagment) f).changeFocus();
            } else {
                f.setHide(false);
            }
            f.restoreCur(type);
        } else if ("top-search".equals(focus)
                || "top-message".equals(focus)
                ) {
            // From the top bar, focus goes back to the current tab's name without switching pages.
            setCurTab(type);

        } else {
            f.down();
        }
    }

    @Override
    public void onLeft() {
        int position = viewPager.getCurrentItem();
        ViewGroup v = (ViewGroup) pagerAdapter.getView(position);
        String cur = getCur();
        // Top-bar buttons shake vertically because nothing lies beyond them this way. Content
        // focus is handed to the fragment's up().
        if ("top-search".equals(cur)) {
            ViewShaker.shakeVertical(searchView);
        } else if ("top-message".equals(cur)) {
            ViewShaker.shakeVertical(messageView);
        } else if (!cur.startsWith(tagPrefix)) {
            try {
                RecommendConstants f = v instanceof RecommendConstants ? (RecommendConstants) v : (RecommendConstants) v.getChildAt(0);
                f.up();
            } catch (Exception e) {
                com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
            }
        } else if (cur.startsWith(tagPrefix)) {
            // From a tab, focus jumps to the search button. The tab stays highlighted but drops
            // its focus state.
            NavTabView tab = ((NavTabView) findViewWithTag(cur));
            tab.setHighLight(true);
            tab.setFocusState(false);
            tab.invalidate();

            setCur("top-search");
            CurrentActivity.getInstance().setFocus("top-search");
        }
    }

    private void scrollTabsToStart() {
        try {
            // Scrolls all the way back only when the first tab is partly hidden.
            View icon = tabScrollView.getChildAt(0);
            icon.getLocalVisibleRect(visibleRect);
            int l = visibleRect.left;
            if (l != 0) {
                tabScrollView.smoothScrollToStart();
            }
        } catch (Exception e) {
        }

    }

    @Override
    public void onRight() {
        String cur = getCur();
        int position = viewPager.getCurrentItem();
        ViewGroup v = (ViewGroup) pagerAdapter.getView(position);
        RecommendConstants f = v instanceof RecommendConstants ? (RecommendConstants) v : (RecommendConstants) v.getChildAt(0);
        // The hint is refreshed before the move, so it matches the page shown when the key
        // arrived.
        updateMenuVisibility();
        if (cur.startsWith(tagPrefix)) {
            NavTabView tab = ((NavTabView) findViewWithTag(cur));
            tab.setHighLight(false);
            tab.invalidate();

            // From a tab, focus moves to the next tab and wraps from the last to the first, with
            // the strip scrolled to match. Both the old and the new page stay hidden while focus
            // sits on the strip.
            int oldPosition = AppConfig.getTabIndexById(Integer.parseInt(cur.split("-")[1]));
            if (oldPosition < tabs.size() - 1) {
                TabData data = tabs.get(oldPosition + 1);
                int id = data.getId();
                scrollTabsForward(tabs.indexOf(data));
                setCurTab(id);
            } else {
                scrollTabsToStart();
                setCurTab(tabs.get(0).getId());
            }
            f.setHide(true);

            position = viewPager.getCurrentItem();
            ViewGroup newPage = (ViewGroup) pagerAdapter.getView(position);
            RecommendConstants newFragment = newPage instanceof RecommendConstants ? (RecommendConstants) newPage : (RecommendConstants) newPage.getChildAt(0);
            newFragment.setHide(true);

        } else if ("top-search".equals(cur)) {
            // From search, focus moves to the message entry only while it is visible, otherwise
            // the button shakes. The message entry is the right edge and always shakes.
            if (messageView.getVisibility() == VISIBLE) {
                CurrentActivity.getInstance().setFocus("top-message");
            } else {
                ViewShaker.shakeHorizontal(searchView);
            }
        } else if ("top-message".equals(cur)) {
            ViewShaker.shakeHorizontal(messageView);
        } else {
            f.right();
        }

    }

    @Override
    public void onMenu() {
        // Moves leftward: from a tab to the previous tab, wrapping from the first to the last;
        // from the message entry to search. Otherwise the fragment's left() handles the key.
        String cur = getCur();
        RecommendConstants f = getCurFlagment();
        updateMenuVisibility();
        if (cur.startsWith(tagPrefix)) {
            NavTabView tab = findViewWithTag(cur);
            tab.setHighLight(false);
            tab.invalidate();
            int oldPosition = AppConfig.getTabIndexById(Integer.parseInt(cur.split("-")[1]));
            if (oldPosition > 0) {
                scrollTabsBackward(oldPosition);
                setCurTab(tabs.get(oldPosition - 1).getId());
            } else {
                scrollTabsToEnd();
                setCurTab(tabs.get(tabs.size() - 1).getId());

            }

            // Both the page shown before the move and the newly current page are hidden while
            // focus stays on the strip.
            f.setHide(true);
            getCurFlagment().setHide(true);
        } else if ("top-search".equals(cur)) {
            ViewShaker.shakeHorizontal(searchView);
        } else if ("top-message".equals(cur)) {
            CurrentActivity.getInstance().setFocus("top-search");
        } else {
            f.left();
        }
    }

    private void scrollTabsToEnd() {
        try {
            // Scrolls by half the tab count in steps when the last tab is not fully visible, so 9
            // tabs scroll 4*228 = 912.
            View icon = tabScrollView.getChildAt(tabs.size() - 1);
            icon.getLocalVisibleRect(visibleRect);
            int w = visibleRect.right;
            int width = icon.getWidth();
            if (w != width) {
                tabScrollView.smoothScrollBy(tabs.size() / 2 * scrollUnit);
            }

        } catch (Exception e) {
        }
    }

    @Override
    public void onHome() {
        // The menu key, or a tap on the hint, asks the five channel-style fragments to switch
        // their content and logs a per-page event. MineFragment gets menu() instead, and other
        // pages get only the click report.
        int position = viewPager.getCurrentItem();
        ViewGroup v = (ViewGroup) pagerAdapter.getView(position);
        RecommendConstants f = v instanceof RecommendConstants ? (RecommendConstants) v : (RecommendConstants) v.getChildAt(0);
        StatisticsReporter.reportEvent("dbsc_home_top", "click", System.currentTimeMillis(), StatisticsReporter.navChangeParams(tabs.get(position).getTitle()));

        if (f instanceof JingPinFlagment) {
            CurrentActivity.onEvent("change_jp");
            f.selfSwitch();
        } else if (f instanceof YinyinFlagment) {
            CurrentActivity.onEvent("change_ys");
            f.selfSwitch();
        } else if (f instanceof EducationFlagment) {
            CurrentActivity.onEvent("change_jy");
            f.selfSwitch();
        } else if (f instanceof YouxiFlagment) {
            CurrentActivity.onEvent("change_yx");
            f.selfSwitch();
        } else if (f instanceof YingyongFlagment) {
            CurrentActivity.onEvent("change_yy");
            f.selfSwitch();
        } else if (f instanceof MineFragment) {
            f.menu();
        }
    }

    public void updateMenuForJingPin() {
        // Only acts when the current page is JingPin. Icon and hint are restarted only if either
        // was hidden, so repeated calls keep the running animation, and they are hidden whenever
        // JingPin hides its menu.
        int position = viewPager.getCurrentItem();
        ViewGroup v = (ViewGroup) pagerAdapter.getView(position);
        RecommendConstants f = v instanceof RecommendConstants ? (RecommendConstants) v : (RecommendConstants) v.getChildAt(0);
        if (f instanceof JingPinFlagment) {
            if (((JingPinFlagment) f).isShowMenu()) {
                if (menuText.getVisibility() != View.VISIBLE || menuIcon.getVisibility() != View.VISIBLE) {
                    menuIcon.setVisibility(View.VISIBLE);
                    startIconAnimation(menuIcon);
                    menuText.setVisibility(View.VISIBLE);
                    setMenuText(menuTexts[AppConfig.language][1]);
                }
            } else {
                menuIcon.clearAnimation();
                menuIcon.setVisibility(View.GONE);
                menuText.setVisibility(View.GONE);
            }
        }
    }

    private void updateMenuVisibility() {
        // Reads AppConfig.mainTabs, the same list object as tabs, by the pager's position. Type 0
        // shows hint 4 shifted 70 pixels left without the icon. Types 2 to 6 show hint 1 unless it
        // is already showing. All other types hide both.
        int index = viewPager.getCurrentItem();
        if (index < 0 || index >= AppConfig.mainTabs.size()) {
            return;
        }
        TabData tabData = AppConfig.mainTabs.get(index);
        int type = tabData.getType();
        menuText.setTranslationX(0);
        if (type != 0) {
            switch (type) {
                case 2:
                    updateMenuForJingPin();
                    break;
                case 3:
                case 4:
                case 5:
                case 6:
                    if (menuText.getVisibility() == View.VISIBLE && menuIcon.getVisibility() == View.VISIBLE) {
                        break;
                    }
                    menuIcon.setVisibility(View.VISIBLE);
                    startIconAnimation(menuIcon);
                    menuText.setVisibility(View.VISIBLE);
                    setMenuText(menuTexts[AppConfig.language][1]);
                    break;
                default:
                    menuIcon.clearAnimation();
                    menuIcon.setVisibility(View.GONE);
                    menuText.setVisibility(View.GONE);
                    break;
            }
        } else {
            menuText.setTranslationX(-70);
            menuIcon.setVisibility(View.GONE);
            menuText.setVisibility(View.VISIBLE);
            setMenuText(menuTexts[AppConfig.language][4]);
        }
    }


    /**
     * Time of the back press that showed the exit toast. A second press within 2000 ms quits.
     */
    private long lastBackPressTime;

    /**
     * 搜索提示
     */
    private RelativeLayout searchTipLayout;

    private boolean dismissSearchTip() {
        // The tip closes only while no pop-up layer is open. Returning true tells the caller that
        // this key or tap was used up by closing the tip.
        if (searchTipLayout != null && searchTipLayout.getVisibility() != View.GONE && getPop().isEmpty()) {
            searchTipLayout.setVisibility(GONE);
            removeView(searchTipLayout);
            searchTipLayout = null;
            return true;
        }
        return false;
    }

    @Override
    public boolean dispatchKey(int keyCode, KeyEvent event) {
        // The first key after the tip appears only closes it.
        if (dismissSearchTip()) {
            return true;
        }
        RecommendConstants f = getCurFlagment();
        if (f instanceof JingPinFlagment) {
            // On JingPin, the menu key and any non-back key while JingPin holds focus go to the
            // fragment, and false is returned without calling super. Back is consumed when
            // JingPin's onBack() returns false, otherwise normal handling continues.
            if ((keyCode != KeyEvent.KEYCODE_BACK && ((JingPinFlagment) f).isHasFocus())
                    || keyCode == KeyEvent.KEYCODE_MENU) {
                ((JingPinFlagment) f).onKey(keyCode, event);
                return false;
            } else if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (!((JingPinFlagment) f).onBack()) {
                    return true;
                }
            }
        }
        return super.dispatchKey(keyCode, event);
    }

    @Override
    public void onQuit() {
        String cur = getCur();
        int type = getCurTabId();
        // From the top bar, back returns focus to the current tab.
        if ("top-search".equals(cur) || "top-message".equals(cur)) {
            setCurTab(type);
        } else {
            int curType = tabs.get(viewPager.getCurrentItem()).getType();
            // On discover, custom, search and mine pages with focus inside the content, back goes
            // to the fragment's own back() and the screen stays on that tab.
            if (curType == 1 || curType == 10 || curType == 9 || curType == 0) {
                if (!TextUtils.isEmpty(cur) && !cur.startsWith(tagPrefix)) {
                    RecommendConstants f = fragments.get(tabs.get(viewPager.getCurrentItem()).getId());
                    if (f instanceof DiscoverFlagment) {
                        ((DiscoverFlagment) f).back();
                    }
                    if (f instanceof CustomFlagment) {
                        ((CustomFlagment) f).back();
                    }
                    if (f instanceof SearchFlagment) {
                        ((SearchFlagment) f).back();
                    }
                    if (f instanceof MineFragment) {
                        ((MineFragment) f).back();
                    }
                    return;
                }
            }

            // Any page other than type 2 returns to the first type-2 tab. The page being left is
            // reset and hidden, and the strip scrolls back to its start.
            if (curType != 2) {
                int currentPosition = viewPager.getCurrentItem();
                type = findTabIdByType(2);
                switchToTab(type);
                ViewGroup v = (ViewGroup) pagerAdapter.getView(currentPosition);
                RecommendConstants previousFragment = v instanceof RecommendConstants ? (RecommendConstants) v : (RecommendConstants) v.getChildAt(0);
                // The type-2 page is cast directly because addDirectPage made the fragment itself
                // the page. It is reset only when leaving types 1, 10 or 9.
                if (curType == 1 || curType == 10 || curType == 9) {
                    ((RecommendConstants) pagerAdapter.getView(AppConfig.getTabIndexById(type))).reset(type);
                }
                previousFragment.reset(tabs.get(currentPosition).getId());
                previousFragment.setHide(true);
                // curName is the focus name held by the superclass. If it was a tab, focus stays
                // on the strip, otherwise focus is requested on the type-2 tab.
                if (curName != null && curName.startsWith(tagPrefix)) {
                    setCurTab(type);
                } else {
                    CurrentActivity.getInstance().waitFocus(tagPrefix + type);
                }

                tabScrollView.smoothScrollToStart();
            } else {
                // On the type-2 tab a whitelisted channel quits on a second press within 2000 ms,
                // and the first press only shows hint 0 as a toast. Other channels open
                // QuitDialog, whose dismissal also closes the red-dot tip dialog.
                if (canQuitOnBack) {
                    long curTime = System.currentTimeMillis();
                    if (curTime - lastBackPressTime < 2000) {
                        CurrentActivity.onEvent("tuichu_4");
                        if (quitDialog != null) {
                            quitDialog.dismiss();
                        }
                        TipHelper.clear();
                        CurrentActivity.getInstance().quit();
                    } else {
                        lastBackPressTime = curTime;
                        Toast.makeText(CurrentActivity.getInstance(), menuTexts[AppConfig.language][0], Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    StatisticManager.getInstance().setFlushPending(true);
                    try {
                        if (CurrentActivity.getInstance() != null && !CurrentActivity.getInstance().isFinishing()) {
                            quitDialog = new QuitDialog(CurrentActivity.getInstance());
                            quitDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    dismissDialog();
                                }
                            });
                            quitDialog.show();
                        }
                    } catch (Exception e) {
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                    }
                }
            }
        }
    }

    /**
     * 方法描述：进入对应的频道
     *
     * @return void
     * @method setCurTab
     */
    public void setCurTab(int newTab) {
        // The focus name is set before validation, so an unknown id still moves focus to
        // "na-<id>". Pages change only when the target differs from the current one, and pages of
        // types 2, 7, 8, 1, 10 and 9 are reset with the tab id on arrival.
        CurrentActivity.getInstance().setFocus("na-" + newTab);
        int position = viewPager.getCurrentItem();
        int newPosition = AppConfig.getTabIndexById(newTab);
        if (newPosition < 0 || newPosition >= tabs.size()) {
            return;
        }
        int type = tabs.get(newPosition).getType();
        if (newPosition != position) {
            switchToTab(newTab);
            if (type == 2 || type == 7
                    || type == 8
                    || type == 1
                    || type == 10
                    || type == 9) {
                ViewGroup v = (ViewGroup) pagerAdapter.getView(newPosition);
                RecommendConstants f = v instanceof RecommendConstants ? (RecommendConstants) v : (RecommendConstants) v.getChildAt(0);
                f.reset(newTab);
            }
        }
    }

    public int getCurTabId() {
        // Assumes the pager position is a valid index into tabs.
        int position = viewPager.getCurrentItem();
        TabData tab = tabs.get(position);
        return tab.getId();
    }

    public int getCurTabType() {
        int position = viewPager.getCurrentItem();
        TabData tab = tabs.get(position);
        return tab.getType();
    }

    /**
     * Resolves the visible page to its fragment, either the page itself or the first child of its
     * scroll wrapper.
     */
    public RecommendConstants getCurFlagment() {
        int position = viewPager.getCurrentItem();
        ViewGroup view = (ViewGroup) pagerAdapter.getView(position);
        return view instanceof RecommendConstants ? (RecommendConstants) view : (RecommendConstants) view.getChildAt(0);
    }

    public TabData getCurNavEntity() {
        int position = viewPager.getCurrentItem();
        return tabs.get(position);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // On becoming visible, both the current page and page 0 are updated, and the menu hint,
        // update dot and message dot are refreshed. On becoming hidden, the screen is pushed into
        // navigation history under "main".
        if (visibility == View.VISIBLE) {
            getCurFlagment().update();
            // 第一个页面更新
            int pagerid = 0;
            ViewGroup view = (ViewGroup) pagerAdapter.getView(pagerid);
            RecommendConstants f = view instanceof RecommendConstants ? (RecommendConstants) view : (RecommendConstants) view.getChildAt(0);
            f.update();
            updateMenuVisibility();
            bindDotStatus();
            // 设置未读消息的点点
            refreshMessageDot();
        } else {
            NavigationHistory.push("main", this);
        }
    }

    private void bindDotStatus() {
        // Nothing happens without a type-7 tab. In full-screen mode the dot is always shown,
        // otherwise it follows the subscribed update count and is shown for any value except "0".
        if (guanliTab == null) {
            return;
        }
        if (AppConfig.isFullScreen) {
            guanliTab.setShowDot(true);
            return;
        }
        AppUpdateHelper.getInstance().subscribeUpdateCount(new Consumer<String>() {
            @Override
            public void accept(String count) {
                guanliTab.setShowDot(!"0".equals(count));
            }
        });
    }

    @Override
    public void updateNow(String info, long reqId) {
        super.updateNow(info, reqId);
    }

    @Override
    public void clearPn(String packageName) {
        super.clearPn(packageName);
    }

    @Override
    public void onNamed(final String name) {
        // A non-empty name is handed to appInstalled on discover, custom or search pages. Other
        // pages, and calls before the pager exists, are skipped.
        super.onNamed(name);
        if (!TextUtils.isEmpty(name)) {
            if (viewPager == null) {
                return;
            }

            RecommendConstants fragment = getCurFlagment();
            if (fragment instanceof DiscoverFlagment) {
                ((DiscoverFlagment) fragment).appInstalled(name, true);
            }
            if (fragment instanceof CustomFlagment) {
                ((CustomFlagment) fragment).appInstalled(name, true);
            }
            if (fragment instanceof SearchFlagment) {
                ((SearchFlagment) fragment).appInstalled(name, true);
            }
        }
    }

    @Override
    public void onKeyName(String data) {
        // A zero update count clears the manage tab's dot except in full-screen mode. A non-empty
        // name is then offered to the channel fragments.
        AppUpdateHelper.getInstance().subscribeUpdateCount(new Consumer<String>() {
            @Override
            public void accept(String count) {
                if ("0".equals(count)) {
                    if (!AppConfig.isFullScreen) {
                        guanliTab.setShowDot(false);
                    }
                }
            }
        });

        if (TextUtils.isEmpty(data)) {
            return;
        }

        selfSwitchTabs(data);
    }

    public void openPendingRecommend(String name) {
        // Acts only on the type-2 page when the name matches the pending recommendation's package.
        // The recommendation is cleared after opening, so it opens once.
        if (viewPager == null) {
            return;
        }

        MainTabDataResponse.MainTabEntity.TabData curNavEntity = getCurNavEntity();
        BootRecommendResponse.BootRecommendDataRoot.RecommendData data = RecommendDialog.pendingRecommend;
        /**
         * 当前页面为精品页并且安装的是待打开的推荐应用
         */
        if (curNavEntity != null && curNavEntity.getType() == 2
                && (data != null && data.getApp().getPackname().equals(name))) {
            RouterInfo info = data.getJumpConfig();
            if (info != null) {
                Router.open(CurrentActivity.getInstance(), info);
                RecommendDialog.pendingRecommend = null;
                StatisticsReporter.reportEvent("dbsc_app_action", "open", System.currentTimeMillis(),
                        StatisticsReporter.appParams(name, "", "", "0", "1"));
            }
        }
    }

    public void notifyAppInstalled(String name) {
        // Same forwarding as onNamed without the superclass call.
        if (viewPager == null) {
            return;
        }
        RecommendConstants fragment = getCurFlagment();
        if (fragment instanceof DiscoverFlagment) {
            ((DiscoverFlagment) fragment).appInstalled(name, true);
        }
        if (fragment instanceof CustomFlagment) {
            ((CustomFlagment) fragment).appInstalled(name, true);
        }
        if (fragment instanceof SearchFlagment) {
            ((SearchFlagment) fragment).appInstalled(name, true);
        }
    }

    public void selfSwitchTabs(String name) {
        // Offers the name to the first tab of each of types 2 to 6 in that order. It stops at the
        // first fragment that accepts it and skips types with no tab.
        int[] types = {2, 3, 4, 5, 6};
        for (int type : types) {
            RecommendConstants flagment = fragments.get(findTabIdByType(type));
            if (flagment == null) {
                continue;
            }
            if (flagment.selfSwitch(name)) {
                break;
            }
        }
    }

    @Override
    public void onNamedLeft(String name) {
        // The update counts may have changed, so JingPin recounts and the manage page refreshes
        // its state.
        super.onNamedLeft(name);
        forEachFragmentOfType(2, new FragmentAction() {
            @Override
            public void apply(RecommendConstants fragment) {
                if (fragment instanceof JingPinFlagment) {
                    ((JingPinFlagment) fragment).updateNeedUpdateNum();
                }
            }
        });

        forEachFragmentOfType(7, new FragmentAction() {
            @Override
            public void apply(RecommendConstants fragment) {
                if (fragment instanceof GuanliFlagment) {
                    ((GuanliFlagment) fragment).updateState();
                }
            }
        });
    }

    public NavTabView getGuanli() {
        return guanliTab;
    }

    public void requestMessages() {
        // The unread flag is reset before the request. On success, messages are replaced and
        // marked read where their openid equals a history id as text. The dot is set when any
        // stays unread, and messages reach the entry view only when history could be read.
        hasUnsavedMessage = false;
        ServerApi.fetchMessageData("requestmessage", new ResultCallback<ALLMessagePageData>() {
            @Override
            public void onSuccess(ALLMessagePageData data) {
                if (data != null) {
                    messages.clear();
                    List<MessageHistoryEntity> list = MessageHistoryDao.getInstance().queryAll();
                    if (data.getItems() != null && data.getItems().size() > 0) {
                        messages.addAll(data.getItems());
                    }
                    if (list != null) {
                        // 根据已读记录设置浏览标志位
                        for (int i = 0; i < messages.size(); i++) {
                            for (int j = 0; j < list.size(); j++) {
                                // Each message is compared with every history entry, so the cost
                                // is messages times history entries.
                                if (messages.get(i).getOpenid().equals(list.get(j).getId() + "")) {
                                    messages.get(i).setIsSave(true);
                                }
                            }
                        }
                        // 如果有未查看的消息,显示红点
                        for (int i = 0; i < messages.size(); i++) {
                            if (!messages.get(i).getIsSave()) {
                                hasUnsavedMessage = true;
                                break;
                            }
                        }
                        setMessageDot(hasUnsavedMessage);

                        showMessages(messages, data);
                    }

                    updateMessageBar();
                } else {
                    updateMessageBar();
                }
            }

            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String s) {

            }
        });
    }

    /**
     * 查看是否有未读消息
     */
    private void refreshMessageDot() {

        // Counts message and history matches. When the count equals the message count, the unread
        // flag is cleared, which includes an empty message list (0 == 0). The flag is never set
        // here, only cleared, then pushed to the dot.
        int matches = 0;
        List<MessageHistoryEntity> list = MessageHistoryDao.getInstance().queryAll();
        if (list != null) {
            for (int i = 0; i < messages.size(); i++) {
                for (int j = 0; j < list.size(); j++) {
                    if (messages.get(i).getOpenid().equals(list.get(j).getId() + "")) {
                        matches++;
                    }
                }
            }
        }
        if (matches == messages.size()) {
            hasUnsavedMessage = false;
        }

        setMessageDot(hasUnsavedMessage);

    }

    /**
     * 关闭红点提示框
     */
    public void dismissDialog() {
        // Hides the tip dialog and drops the reference, so a second call does nothing.
        if (tipDialog != null) {
            tipDialog.setVisibility(View.GONE);
            tipDialog = null;
        }
    }

    public void updateMessageBar() {
        if (messageView == null) {
            return;
        }

        // The entry is shown only while the "is_use_message_push" preference, default true, is on
        // and messages exist. Its width is recomputed only when it becomes visible, and auto
        // switching follows its visibility.
        if ((Boolean) SharedPrefsUtil.get("is_use_message_push", true) && messages.size() > 0) {
            if (messageView.getVisibility() != View.VISIBLE) {
                messageView.setVisibility(View.VISIBLE);
                messageView.updateWidth();
            }
            setMessageVisible(true);
        } else {
            messageView.setVisibility(View.GONE);
            setMessageVisible(false);
        }
    }

    public void refreshTabs() {
        // The tip dialog is closed only while no quit dialog exists. Each tab is then redrawn by
        // its tag, followed by the whole screen.
        if (quitDialog == null) {
            dismissDialog();
        }
        // 逐个刷新导航标签
        for (int i = 0; i < tabs.size(); i++) {
            NavTabView view = findViewWithTag(tagPrefix + tabs.get(i).getId());
            view.postInvalidate();
        }
        postInvalidate();
    }

    /**
     * EventBus delivers on the main thread, so the entry view can be updated directly. Events
     * arrive only between initViews and onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setMessageData(Event event) {
        if (event != null && messageView != null) {
            messageView.onMessageEvent(event);
        }
    }

    public void setMessageVisible(boolean visible) {
        if (messageView != null) {
            messageView.setAutoSwitch(visible);
        }
    }

    /**
     * 设置主界面上消息的红点
     */
    public void setMessageDot(boolean hasDot) {
        if (messageView != null) {
            messageView.setUnread(hasDot);
        }
    }

    public void showMessages(List<MessageData> messages, ALLMessagePageData pageData) {
        if (messageView != null) {
            messageView.setMessageData(messages, pageData);
        }
    }

    /**
     * Returns the id of the first tab with the type, or -1 when none exists or the list is empty.
     */
    public int findTabIdByType(int type) {
        if (ListUtils.isEmpty(tabs)) {
            return -1;
        }
        for (TabData tab : tabs) {
            if (tab.getType() == type) {
                return tab.getId();
            }
        }
        return -1;
    }

    private void forEachFragmentOfType(int type, FragmentAction action) {
        // Runs the action for every tab of the type, in tab order, with that tab's fragment, which
        // may be null. Nothing runs before pages are built.
        if (ListUtils.isEmpty(tabs) || fragments.size() == 0) {
            return;
        }
        for (TabData data : tabs) {
            if (data.getType() == type) {
                action.apply(fragments.get(data.getId()));
            }
        }
    }

    /**
     * Callback used by forEachFragmentOfType. Implementations check instanceof, which also filters
     * null fragments.
     */
    private interface FragmentAction {
        void apply(RecommendConstants fragment);
    }

    @Override
    public String getDefaultFocus() {
        // Default focus is the tab with id 2, chosen by id, not by type.
        return tagPrefix + 2;
    }
}
