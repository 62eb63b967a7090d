/*
 * Builds and drives an app detail page that is used only through arrow keys, OK and back. The
 * constructor just stores the detail URL. init() shows a spinner and calls startDown(), whose
 * network reply reaches parserData(); that method builds the real layout with init1() on the UI
 * thread, fills mAppBean, then starts the screenshot and comment loads. Focus is tracked by string
 * tags (db-, t-, ds-, dp-, ddb-), and the key handlers change pager pages through setCurCon(),
 * while open overlays take keys first. Download state comes back through a DataWatcher, and votes
 * live in a static JSON map that is saved on back().
 */
package com.dalvino.screen;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.config.AppConfig;
import base.model.ImageRequest;
import base.device.ScreenAdapter;
import base.layout.RelativeLayoutHelper;
import base.main.MainActivity;
import base.nview.NListView;
import base.nview.NViewPager;
import base.nview.ViewListAdapter;
import base.nview.ViewPagerAdapter;
import base.screen.BaseScreen;

import com.coocaa.dalvino.R;
import com.dalsaria.www.image.ImageLoader2;
import com.dalsaria.www.image.load.callback.BitmapCallback;
import com.dalvino.Tool.AppUpdateUtil;
import com.dalvino.Tool.CustomizeToast;
import com.dalvino.Tool.DownloadAppStatusUtils;
import com.dalvino.activity.NewDetailActivity;
import com.dalvino.activity.Manager;
import com.dalvino.bean.NetAppDetailInfoBean;
import com.dalvino.bean.NetAppInfoBean;
import com.dalvino.cy.CyAgent;
import com.dalvino.download.Complete;
import com.dalvino.download.ImageDownloader;
import com.dalvino.download.JSONDownloader;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.notify.DataWatcher;
import com.dalvino.bean.UpdateAppBean;
import com.dalvino.view.DetailLine;
import com.dalvino.view.DetailTongji1;
import com.dalvino.view.DetailTongji2;
import com.dalvino.view.DetailTuijianTile;
import com.dalvino.view.FButton5;
import com.dalvino.view.FProgress;
import com.dalvino.view.Image;
import com.dalvino.view.NProgressBar;
import com.dalvino.view.PinglunItem;
import com.dalvino.view.SnapTile;
import com.dalvino.view.SnapView;
import com.dalvino.view.TitleText;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

/**
 * MainActivity sends the key callbacks (up, down, left, right, ok, back) to this screen. Every
 * focus move goes through MainActivity.setFocus with a tag. this.cur holds the tag that has focus,
 * and it can be null, which each handler checks first.
 */
public class DetailScreen extends BaseScreen {


    //标题颜色
    public static final int TITLE_COLOR = 0xffffffff;
    //简介text颜色
    public static final int CONTEXT_COLOR = 0xff9079a1;
    /**
     * Detail request address. startDown() splits it at '?' into the endpoint and the POST body,
     * and a null value switches to the package-name search request.
     */
    private String url;
    private DetailLine line;
    /**
     * Holds three pages in a fixed order: 0 introduction, 1 screenshot grid, 2 comment list.
     * setCurCon() is the only method here that changes the current page.
     */
    private NViewPager pager;
    private ViewPagerAdapter pagerAdapter;

    /**
     * Chooses the update notes over the summary in parserData(), and the update label over the
     * download label after an idle, failed or cancelled download. appInstalled() clears it.
     */
    private boolean needUpdate;
    /**
     * Focus tag saved when the screenshot viewer, comment dialog or QR panel opens, and restored
     * when it closes. All three overlays share this one slot.
     */
    private String last;
    private TextView title;
    private TextView subTitle;
    /**
     * Page 1 container. A worker thread adds screenshot tiles to it through postAdd.
     */
    private RelativeLayout snap;

    /**
     * Page 0 container for the version, environment, date, developer and description lines, a
     * separator image and the three recommendation tiles.
     */
    private RelativeLayout introLayout;

    private TitleText jjDate;
    private TitleText jjlang;
    private TitleText versionText;
    private TitleText environmentText;
    private TitleText descriptionText;

    /**
     * Recommendation tiles with focus tags t-1 to t-3. ok() opens the detail page of the app held
     * by the focused tile.
     */
    private DetailTuijianTile recommendTile1;
    private DetailTuijianTile recommendTile2;
    private DetailTuijianTile recommendTile3;

    /**
     * Page 2 container that holds the comment list and the write-comment button db-4.
     */
    private RelativeLayout pinglunrl;
    private DetailTongji1 tongji1;
    private DetailTongji2 tongji2;
    /**
     * QR voting panel, built on first use by showPinglunCode() and then only shown or hidden.
     */
    private RelativeLayout pldia;

    /**
     * Time of the last key press that isOnKeyPressInVailed() accepted. A rejected press does not
     * move it forward.
     */
    private long lastOnKeyPressedTime;
    private long delay;

    private FButton5 introButton;
    private FButton5 pinglun;//评论按钮

    /**
     * init() reads this only once, to decide whether to fetch the update list, so it must be set
     * before init() runs.
     */
    private boolean isFromVst;
    private NProgressBar progressBar;
    private Image imgIcon;
    private Image nerror;
    /**
     * Search keyword that startDown() uses when url is null. When both are null no request is sent
     * and the spinner stays visible.
     */
    private String mParamPackageName;

    /**
     * Optional activity that back() opens in place of the main screen, with arg as its "arg"
     * extra. back() clears both after use, so they apply to a single exit.
     */
    public static Class clazz;
    public static String arg;

    private boolean liveFlag = false;
    private Image code;

    /**
     * Set when a completed-download notification arrives. The not-installed comment dialog then
     * offers install instead of download.
     */
    private boolean downloaded;

    /**
     * Every address from the app's picture list, including any past the six drawn tiles. The
     * full-screen viewer receives the whole array.
     */
    protected String[] snaps;

    private SnapView snapView;

    private RelativeLayout commentDialog;
    /**
     * 0 while the comment dialog is hidden, 1 for the not-installed prompt, 2 for the
     * already-commented prompt. The key handlers treat any value above 0 as the dialog being open.
     */
    private int showDia;
    /**
     * Address of the QR image shown in the voting panel, copied from mAppBean in parserData().
     */
    private String ewimg;
    private NListView listView;
    private ViewListAdapter adapter;

    private CyAgent cyagent;
    /**
     * When true, parserData() logs the detail_downbtn event once the page is filled.
     */
    private boolean start_load;
    private FProgress down;
    private Image badgeImage;
    /**
     * Stays null until parserData() reads the reply. The download button code, appInstalled() and
     * the watcher callback all check for null before use.
     */
    private NetAppDetailInfoBean mAppBean;


    /**
     * Registered with DownloadManager in onActivityResume() and removed in onActivityPause(), so
     * download progress reaches the button only between those two calls.
     */
    private DataWatcher watcher = new DataWatcher() {

        @Override
        public void notifyUpdate(DownloadEntry entity) {
            // Every notification is passed with initiative true, which is what lets a completed
            // download go on to start installation.
            updateDownloadButtonTextFromDb(true, entity);
        }
    };

    private void setDownloadButtonText(String text) {
        // invalidate() makes the custom button redraw with the new label at once.
        down.setText(text);
        down.invalidate();
    }

    private void setDownloadButtonProgress(int pos, int max) {
        // The max is set before the progress. Callers pass 0, 0 to empty the bar once a download
        // has completed.
        down.setMax(max);
        down.setProgress(pos);
        down.invalidate();
    }

    /**
     * Lets DownloadAppStatusUtils decide what a press means for this package, id and version, and
     * reacts to two of the actions it reports: a start queues a new DownloadEntry with
     * DownloadManager, and installing relabels the button. Any other action falls through the
     * switch with nothing done here. The method does nothing before mAppBean is loaded.
     */
    private void doDwonloadButtonClick() {
        if (mAppBean != null) {
            DownloadAppStatusUtils.getInstance().doDownloadButtonOnClick(mAppBean.getPackageName(),
                    mAppBean.getId(), mAppBean.getVerName(),
                    new DownloadAppStatusUtils.IDownloadButtonClickCallback() {
                        @Override
                        public void OnDownloadButtonClicked(DownloadAppStatusUtils.IDownloadButtonClickCallback.EnumDownloadButtonClickedAction action) {
                            switch (action) {
                                case Action_downloadButton_onclick_doStart:
                                    // The entry id is the numeric app id as text, so 1234 becomes
                                    // "1234". The package name is stored too, because
                                    // updateDownloadButtonTextFromDb() matches notifications to
                                    // this page by package name.
                                    DownloadEntry entry = new DownloadEntry(mAppBean.getId()
                                            + "", mAppBean.getUrl(), mAppBean.getName(),
                                            mAppBean.getIconUrl(), mAppBean.getPackageName());
                                    DownloadManager.getInstance(MainActivity.getInstance()).add(entry);
                                    break;
                                case Action_downloadButton_onclick_doInstalling:
                                    // Shows the "installing" label while the system installer
                                    // takes over.
                                    setDownloadButtonText("正在安装");
                                    break;
                            }
                        }
                    }, true);

        }
    }

    /**
     * Called for each newly installed package. installing is cleared for any package, so a later
     * completed download can start installation again. Only when the package matches this app is
     * the button re-enabled, its progress image removed and its label set to entry 13 of the
     * language row, the run label.
     */
    @Override
    public void appInstalled(String packName) {
        installing = false;
        if (mAppBean != null) {
            try {
                // packName is compared against the loaded package, and a null argument would throw
                // here and be caught below.
                if (packName.equals(mAppBean.getPackageName())) {
                    down.setEnable(true);
                    needUpdate = false;
                    installed = true;
                    down.setBar(null);
                    down.setText(lang[AppConfig.errorCount][13]);
                    down.postInvalidate();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The error image's visibility is the error state itself. Key handlers check it first, so
     * arrows do nothing while it shows and OK retries.
     */
    public boolean isNetError() {
        return nerror != null && nerror.getVisibility() == View.VISIBLE;
    }

    public void hideNetError() {
        nerror.setVisibility(View.INVISIBLE);

    }

    /**
     * When set, back() quits MainActivity instead of saving votes and navigating. An error image
     * that is showing still closes first.
     */
    private boolean quit;

    public void setQuit(boolean quit) {
        this.quit = quit;
    }

    /**
     * Debounce for OK presses that start downloads: a press counts only when more than 150 ms have
     * passed since the last accepted one. For example, presses at 1000, 1100 and 1200 ms give
     * true, false, true, because the rejected 1100 press leaves 1000 as the reference.
     */
    private boolean isOnKeyPressInVailed() {
        boolean retVal = false;
        final long now = System.currentTimeMillis();
        if (now - lastOnKeyPressedTime > 150) {
            lastOnKeyPressedTime = now;
            retVal = true;
        }
        return retVal;
    }

    /**
     * True while the QR voting panel is open. up() and down() ignore keys then, and left() and
     * right() move only between ddb-2 and ddb-3.
     */
    private boolean showPinglunCode;
    private Handler handler = new Handler();
    /**
     * Set from the installed-app check in parserData() and by appInstalled(). showPinglunCode()
     * uses it to choose between the QR panel and the not-installed prompt.
     */
    private boolean installed;
    /**
     * Stops repeated completed notifications from starting installation twice. It is cleared on
     * resume and whenever any package finishes installing.
     */
    private boolean installing;

    /**
     * Two rows of UI text with the same positions, simplified then traditional. Every lookup uses
     * AppConfig.errorCount as the row, so that value must be 0 or 1. For example, index 3 labels
     * the screenshots button, 4 the comments button, 10 is install, 13 is run, and 20 to 26 serve
     * the comment dialogs.
     */
    private String[][] lang = {
            // 简
            {"应用详情", "等待中...", "下载", "应用截图", "用户评论", "我要评论", "正在安装", "已暂停",

                    // 简介
                    "大小：", "下载：", "安装", "已暂停", "更新", "运行", "软件版本：", "适用环境：", "更新日期：", "开发者：",
                    "更新内容：", "软件简介：",

                    // 简评
                    "您已参与过评论", "评论成功", "关闭", "下载安装后才可参与评论", "下载应用", "打开应用",
                    "扫描二维码，写下你的使用感受", "正在获取..."},
            // 繁
            {"應用詳情", "等待中...", "下載", "應用截圖", "用戶評論", "我要評論", "正在安裝", "已暫停",

                    // 简介
                    "大小：", "下載：", "安裝", "已暫停", "更新", "運行", "軟件版本：", "適用環境：", "更新日期：", "開發者：",
                    "更新內容：", "軟件簡介：",

                    // 简评
                    "您已參與過評論", "評論成功", "關閉", "下載安裝後才可參與評論", "下載應用", "打開應用",
                    "掃描二維碼，寫下你的使用感受", "正在获取..."}};

    /**
     * Only stores its arguments. No view or request exists until init() runs.
     */
    public DetailScreen(Context context, String url, boolean liveFlag,
                        boolean start_load) {
        super(context);

        this.url = url;
        this.liveFlag = liveFlag;
        this.start_load = start_load;

    }

    /**
     * Builds the loading state (heading, spinner, hidden error image), prepares the comment agent
     * and starts the detail request. The full layout appears later, from parserData().
     */
    @Override
    public void init() {
        super.init();

        Context context = MainActivity.getInstance();

        // Votes must be in memory before goodBad() checks them. The static map is read from disk
        // only on first use.
        loadGb();

        // A cached file named ewimg is removed each time this screen starts.
        File f = new File(AppConfig.getCachePath(), "ewimg");
        if (f.exists())
            f.delete();

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Image dlt = new Image(context);
        dlt.setImg("dlt.png", 0xffffffff);
        this.addView(dlt, RelativeLayoutHelper.createSizedLayoutParams(43, 50,
                19, 28, true));

        TextView back = new TextView(context);
        back.setText(lang[AppConfig.errorCount][0]);
        back.setTextColor(CONTEXT_COLOR);
        back.setTypeface(Typeface.DEFAULT_BOLD);
        // setTextSize takes scaled pixels, so the scaled pixel height is divided by scaledDensity
        // to end up at that many real pixels.
        back.setTextSize(ScreenAdapter.scaleHeight(38) / dm.scaledDensity);
        back.setGravity(Gravity.TOP | Gravity.LEFT);
        this.addView(back, RelativeLayoutHelper.createSizedLayoutParams(71, 35,
                -1, -1, false));

        progressBar = new NProgressBar(context);
        progressBar.setVisibility(View.VISIBLE);
        // (screenWidth - 100) / 2 centres the 100-unit spinner. On a 1920 by 1080 layout it is
        // placed at 910, 490.
        this.addView(progressBar, RelativeLayoutHelper.createSizedLayoutParams(
                (AppConfig.screenWidth - 100) / 2, (AppConfig.screenHeight - 100) / 2, 100, 100,
                false));
        nerror = new Image(context);
        nerror.setImg("nerror.png", -1);
        nerror.setVisibility(View.INVISIBLE);
        // The same centring for the 783 by 466 error image: on a 1920 by 1080 layout, 1137 / 2
        // gives 568 and 614 / 2 gives 307.
        this.addView(nerror, RelativeLayoutHelper.createSizedLayoutParams(
                (AppConfig.screenWidth - 783) / 2, (AppConfig.screenHeight - 466) / 2, 783, 466,
                false));

        // The agent is set up here because loadPinglun() uses it as soon as the detail data
        // arrives.
        cyagent = new CyAgent();

        cyagent.init(context);

        startDown();

        // The update list is fetched only when setFromVst(true) was called earlier. The reply only
        // refreshes the button.
        if (isFromVst) {
            AppUpdateUtil.getInstance().fetchNeedUpdateAppList(
                    MainActivity.getInstance(),
                    new AppUpdateUtil.OnGetAppUpdateCallback() {
                        @Override
                        public void onSuccessCallBack() {
                            // If the detail data has not arrived yet, mAppBean is null and this
                            // refresh does nothing. parserData() refreshes the button again later.
                            fleshDownloadButtonStatus();
                        }

                        @Override
                        public void onFailCallback() {
                        }

                        @Override
                        public void onFindApp(UpdateAppBean updateAppBean) {
                        }
                    });
        }

    }

    /**
     * Builds the full detail layout. It is called from parserData() on the UI thread after the
     * data arrives, so each view it creates stays null until then. The three tab buttons share one
     * row at x 278, 811 and 1318 and match pager pages 0, 1 and 2 through their tags db-0, db-1
     * and db-2. The last step gives focus to the download button.
     */
    @SuppressLint("InflateParams")
    private void init1() {
        Context context = MainActivity.getInstance();

        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        imgIcon = new Image(context);
        imgIcon.setDef("tui6.png");
        this.addView(imgIcon, RelativeLayoutHelper.createSizedLayoutParams(300,
                100, 190, 190, true));

        title = new TextView(context);
        title.setTextColor(TITLE_COLOR);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextSize(ScreenAdapter.scaleHeight(56) / dm.scaledDensity);
        title.setGravity(Gravity.TOP | Gravity.LEFT);
        // title gets id 100, the same number passed as the first argument of subTitle's ruled
        // layout parameters.
        title.setId(100);
        this.addView(title, RelativeLayoutHelper.createSizedLayoutParams(540,
                87, -1, -1, false));

        subTitle = new TextView(context);
        subTitle.setTextColor(CONTEXT_COLOR);
        subTitle.setTextSize(ScreenAdapter.scaleHeight(24) / dm.scaledDensity);
        subTitle.setGravity(Gravity.CENTER_VERTICAL);
        subTitle.setBackgroundResource(R.drawable.app_subtitle_bg);
        // Stays hidden unless parserData() finds a non-empty subtitle.
        subTitle.setVisibility(View.INVISIBLE);
        this.addView(subTitle,
                RelativeLayoutHelper.createRuledLayoutParamsWithMargins(100, 10,
                        105, 64));

        // The size and download-count line and the star, like and flag line. parserData() shows
        // both once they are filled.
        tongji1 = new DetailTongji1(context, CONTEXT_COLOR);
        tongji1.setVisibility(View.INVISIBLE);
        this.addView(tongji1, RelativeLayoutHelper.createSizedLayoutParams(540,
                180, 800, 40, false));
        tongji2 = new DetailTongji2(context, CONTEXT_COLOR);
        tongji2.setVisibility(View.INVISIBLE);
        this.addView(tongji2, RelativeLayoutHelper.createSizedLayoutParams(540,
                247, 1000, 40, false));

        // Badge chosen by the cksb value in parserData(). It stays empty for values other than
        // "1", "2" and "3".
        badgeImage = new Image(context);
        this.addView(badgeImage, RelativeLayoutHelper.createSizedLayoutParams(
                119 + 1361, 100, 119, 124, false));

        // Download button that can also draw a progress bar. Its label and bar are driven by
        // fleshDownloadButtonStatus(), the watcher and appInstalled().
        down = new FProgress(context);

        down.setVisibility(View.VISIBLE);
        // Tags double as focus keys: db-0 download, db-1 screenshots, db-2 comments.
        down.setTag("db-0");
        down.setFs(40);
        down.setCx(0.4924925f);
        down.setCy(0.61538464f);
        down.setImageSize(260, 80);
        down.setType(Typeface.DEFAULT_BOLD);
        down.setBack("db1_1.png", "download_bj.png");
        down.setFront("db1_2.png");
        down.setBar("f_bar.png");
        this.addView(down, RelativeLayoutHelper.createSizedLayoutParams(278,
                362, 326, 146, false));

        // The screenshots and comments tab buttons start without their back image. The key
        // handlers switch it on for the tab whose page is showing.
        introButton = new FButton5(context);
        introButton.setVisibility(View.INVISIBLE);
        introButton.setTag("db-1");
        introButton.setFs(40);
        introButton.setCx(0.4924925f);
        introButton.setCy(0.61538464f);
        introButton.setType(Typeface.DEFAULT_BOLD);
        introButton.setText(lang[AppConfig.errorCount][3]);
        introButton.setBack("db1_1.png");
        introButton.setFront("db1_2.png");
        introButton.setShowBack(false);
        this.addView(introButton, RelativeLayoutHelper
                .createSizedLayoutParams(811, 362, 326, 146, false));

        pinglun = new FButton5(context);

        pinglun.setVisibility(View.INVISIBLE);
        pinglun.setTag("db-2");
        pinglun.setFs(40);
        pinglun.setCx(0.4924925f);
        pinglun.setCy(0.61538464f);
        pinglun.setType(Typeface.DEFAULT_BOLD);
        pinglun.setText(lang[AppConfig.errorCount][4]);
        pinglun.setBack("db1_1.png");
        pinglun.setFront("db1_2.png");
        pinglun.setShowBack(false);
        this.addView(pinglun, RelativeLayoutHelper.createSizedLayoutParams(
                1318, 362, 326, 146, false));

        // setCurCon() moves the indicator between three positions, one per page, and it starts at
        // page 0's position.
        line = new DetailLine(context);
        line.setVisibility(View.INVISIBLE);
        line.setPos(0.11060606f);
        this.addView(line, RelativeLayoutHelper.createSizedLayoutParams(300,
                488, 1320, 23, false));

        snap = new RelativeLayout(context);

        introLayout = new RelativeLayout(context);
        versionText = new TitleText(context);
        versionText.setcolor(0xffffffff, 0x88ffffff);
        versionText.setFontSize(ScreenAdapter.scaleHeight(34));
        versionText.setFont(Typeface.DEFAULT_BOLD, Typeface.DEFAULT);
        // Each TitleText line takes two colours and two fonts, bold and regular, for the label and
        // value parts that parserData() joins into one string.
        introLayout.addView(versionText, RelativeLayoutHelper
                .createSizedLayoutParams(60, 95, 480, 36, false));
        environmentText = new TitleText(context);
        environmentText.setcolor(0xffffffff, 0x88ffffff);
        environmentText.setFontSize(ScreenAdapter.scaleHeight(34));
        environmentText.setFont(Typeface.DEFAULT_BOLD, Typeface.DEFAULT);
        introLayout.addView(environmentText, RelativeLayoutHelper
                .createSizedLayoutParams(560, 95, 600, 36, false));
        jjDate = new TitleText(context);
        jjDate.setcolor(0xffffffff, 0x88ffffff);
        jjDate.setFontSize(ScreenAdapter.scaleHeight(34));
        jjDate.setFont(Typeface.DEFAULT_BOLD, Typeface.DEFAULT);
        introLayout.addView(jjDate, RelativeLayoutHelper
                .createSizedLayoutParams(60, 151, 600, 36, false));
        jjlang = new TitleText(context);
        jjlang.setcolor(0xffffffff, 0x88ffffff);
        jjlang.setFontSize(ScreenAdapter.scaleHeight(34));
        jjlang.setFont(Typeface.DEFAULT_BOLD, Typeface.DEFAULT);
        introLayout.addView(jjlang, RelativeLayoutHelper.createSizedLayoutParams(
                560, 151, 800, 36, false));

        descriptionText = new TitleText(context);
        descriptionText.setcolor(0xffffffff, 0x88ffffff);
        descriptionText.setFontSize(ScreenAdapter.scaleHeight(34));
        descriptionText.setSpace(12);
        descriptionText.setFont(Typeface.DEFAULT_BOLD, Typeface.DEFAULT);
        introLayout.addView(descriptionText, RelativeLayoutHelper
                .createSizedLayoutParams(60, 207, 1320, 189, false));

        Image tjl = new Image(context);
        tjl.setImg("tjl.png", 0xffffffff);

        introLayout.addView(tjl, RelativeLayoutHelper.createSizedLayoutParams(60,
                410, 1320, 2, false));
        // Each tile gets an app only when parserData() has a recommendation at that position. A
        // tile left empty gives no URL, so showDetail() ignores it.
        recommendTile1 = new DetailTuijianTile(context);
        recommendTile1.setTag("t-1");
        introLayout.addView(recommendTile1, RelativeLayoutHelper
                .createSizedLayoutParams(45, 410, 433, 184, false));

        recommendTile2 = new DetailTuijianTile(context);
        recommendTile2.setTag("t-2");

        introLayout.addView(recommendTile2, RelativeLayoutHelper
                .createSizedLayoutParams(508, 410, 433, 184, false));

        recommendTile3 = new DetailTuijianTile(context);
        recommendTile3.setTag("t-3");

        introLayout.addView(recommendTile3, RelativeLayoutHelper
                .createSizedLayoutParams(970, 410, 433, 184, false));

        pinglunrl = new RelativeLayout(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Comment rows are tagged dp-0 and upward. The list has no adapter until loadPinglun()
        // succeeds.
        listView = (NListView) inflater.inflate(R.layout.slist, null);
        listView.setSmoothScrollbarEnabled(true);
        // Draws a 1-pixel divider from an image taken from the shared image cache.
        listView.setDivider(new BitmapDrawable(getImageCache().getBitmap("dpll.png")));
        listView.setDividerHeight(1);
        listView.setVerticalScrollBarEnabled(true);
        listView.setScrollbarFadingEnabled(false);
        pinglunrl.addView(listView, RelativeLayoutHelper
                .createSizedLayoutParams(60, 213, 1320, 416, false));

        // Write-comment button, tag db-4, placed above the list on page 2. OK on it opens the QR
        // panel or the not-installed prompt.
        FButton5 btnpl = new FButton5(context);
        btnpl.setTag("db-4");
        btnpl.setFs(40);
        btnpl.setCx(0.4924925f);
        btnpl.setCy(0.61538464f);
        btnpl.setBack("db1_1.png");
        btnpl.setFront("db1_2.png");
        btnpl.setText(lang[AppConfig.errorCount][5]);
        btnpl.setType(Typeface.DEFAULT_BOLD);
        pinglunrl.addView(btnpl, RelativeLayoutHelper.createSizedLayoutParams(
                555, 70, 330, 130, false));

        // Stays hidden until parserData() finishes filling the pages.
        pager = new NViewPager(context);
        pager.setVisibility(View.INVISIBLE);
        this.addView(pager, RelativeLayoutHelper.createSizedLayoutParams(240,
                451, 1440, 629, false));
        pager.setId(1900);

        // The order of the addView2 calls sets the page numbers (intro 0, screenshots 1, comments
        // 2) that setCurCon() and every key handler rely on.
        pagerAdapter = new ViewPagerAdapter();
        pagerAdapter.addView2(introLayout);
        pagerAdapter.addView2(snap);
        pagerAdapter.addView2(pinglunrl);

        pager.setAdapter(pagerAdapter);

        // Focus lands on the download button as soon as the layout exists.
        MainActivity.getInstance().setFocus("db-0");
    }

    /**
     * Vertical moves depend on the current page. On page 0 the download button leads to the first
     * recommendation tile. On page 1 the tab button leads into the grid, and grid tiles move one
     * row down. On page 2 the tab button leads to db-4 or the first comment, and rows move one
     * step down while the list selection follows.
     */
    @Override
    public void down() {
        if (!isNetError()) {
            // Any open overlay blocks vertical keys, since the viewer and both dialogs react only
            // to left, right, OK and back.
            if (!showSnap && showDia <= 0 && !showPinglunCode) {
                if (cur == null) {
                    MainActivity.getInstance().setFocus("db-0");
                } else {
                    // Copied so that every check tests the tag that had focus when the key
                    // arrived.
                    String cur = this.cur;

                    int index = pager.getCurrentItem();
                    if (index == 0) {
                        if (cur.equals("db-0")) {
                            // Showing the button's back image keeps it marked as the active tab
                            // once focus moves into its page.
                            down.setShowBack(true);
                            down.invalidate();
                            MainActivity.getInstance().setFocus("t-1");

                        }
                    } else if (index == 1) {
                        if (cur.equals("db-1")) {
                            introButton.setShowBack(true);
                            introButton.invalidate();
                            MainActivity.getInstance().setFocus("ds-0");
                        } else {
                            // From the top row (tags 0 to 2), when no tile lies below, focus drops
                            // to the last picture instead. For example, with four pictures ds-1
                            // has no ds-4 below it and moves to ds-3.
                            String node = belowOf(cur);
                            int i = Integer.parseInt(cur.split("-")[1]);
                            if (node == null && i < 3) {
                                MainActivity.getInstance().setFocus(
                                        "ds-" + (snaps.length - 1));
                            } else
                                MainActivity.getInstance().setFocus(node);
                        }
                    } else if (index == 2) {
                        if (cur.equals("db-2")) {
                            pinglun.setShowBack(true);
                            pinglun.invalidate();

                            // Focus goes to db-4 only when that view is found. Otherwise the first
                            // comment row is selected and focused through waitFocus.
                            View view = findViewWithTag("db-4");
                            if (view != null) {
                                MainActivity.getInstance().setFocus("db-4");
                            } else {
                                if (adapter.getCount() > 0) {
                                    listView.setSelection(0);
                                    MainActivity.getInstance().waitFocus("dp-0");
                                }
                            }

                        } else if (cur.equals("db-4")) {
                            // adapter stays null until comments load, so it is checked before
                            // counting rows.
                            if (adapter != null && adapter.getCount() > 0) {
                                listView.setSelection(0);
                                MainActivity.getInstance().setFocus("dp-0");
                            }
                        } else if (cur.startsWith("dp-")) {
                            // Moves one row down and stops at the last row. For example, in a list
                            // of five, dp-2 goes to dp-3 and dp-4 stays where it is.
                            int i = Integer.parseInt(cur.split("-")[1]);
                            if (i < adapter.getCount() - 1) {
                                listView.setSelection(i + 1);
                                MainActivity.getInstance().setFocus("dp-" + (i + 1));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reverses down(): tiles go back to the download button, the top grid row to its tab button,
     * lower grid rows one row up, the first comment row to db-4 or to db-2, db-4 to db-2, and
     * other comment rows one step up.
     */
    @Override
    public void up() {
        if (!isNetError()) {
            if (!showSnap && showDia <= 0 && !showPinglunCode) {
                if (cur == null) {
                    MainActivity.getInstance().setFocus("db-0");
                } else {
                    String cur = this.cur;
                    int index = pager.getCurrentItem();
                    if (index == 0) {
                        if (cur.startsWith("t-")) {
                            down.setShowBack(false);
                            down.invalidate();
                            MainActivity.getInstance().setFocus("db-0");
                        }
                    } else if (index == 1) {
                        if (cur.startsWith("ds-")) {
                            int i = Integer.parseInt(cur.split("-")[1]);
                            // Tags 0 to 2 form the top row, so they hand focus back to the
                            // screenshots tab and clear its mark.
                            if (i < 3) {

                                introButton.setShowBack(false);
                                introButton.invalidate();

                                MainActivity.getInstance().setFocus("db-1");
                            } else {
                                String node = aboveOf(cur);
                                MainActivity.getInstance().setFocus(node);
                            }
                        }
                    } else if (index == 2) {
                        if (cur.equals("dp-0")) {
                            View view = findViewWithTag("db-4");
                            if (view != null) {
                                MainActivity.getInstance().setFocus("db-4");
                            } else {
                                pinglun.setShowBack(false);
                                MainActivity.getInstance().setFocus("db-2");
                            }
                        } else if (cur.equals("db-4")) {
                            pinglun.setShowBack(false);
                            pinglun.invalidate();
                            MainActivity.getInstance().setFocus("db-2");

                        } else if (cur.startsWith("dp-")) {
                            int i = Integer.parseInt(cur.split("-")[1]);
                            // Focus moves one row up while the selection is set one row higher
                            // still. For example, from dp-3 row 1 is selected and dp-2 focused;
                            // from dp-1 row 0 is selected.
                            if (i > 0) {
                                if (i > 1) {
                                    listView.setSelection(i - 2);
                                } else {
                                    listView.setSelection(i - 1);
                                }

                                MainActivity.getInstance().setFocus("dp-" + (i - 1));
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Overlays take the key first: the viewer shows the next picture, and each dialog moves from
     * its left button to its right one. Otherwise db-0 and db-1 step to the next tab and switch
     * the page. Because setCurCon() has already changed the page, the page check below sees the
     * new page, and tab tags match none of its cases.
     */
    @Override
    public void right() {
        if (!isNetError()) {
            if (showSnap) {
                snapView.next();
            } else if (showDia > 0) {
                if (cur.equals("ddb-0")) {
                    MainActivity.getInstance().setFocus("ddb-1");
                }
            } else if (showPinglunCode) {
                if (cur.equals("ddb-2")) {
                    MainActivity.getInstance().setFocus("ddb-3");
                }
            } else {
                if (cur == null) {
                    MainActivity.getInstance().setFocus("db-0");
                } else {
                    String cur = this.cur;

                    if (cur.equals("db-0")) {
                        setCurCon(1);
                        MainActivity.getInstance().setFocus("db-1");
                    } else if (cur.equals("db-1")) {
                        setCurCon(2);
                        MainActivity.getInstance().setFocus("db-2");
                    }

                    // Reads the page after any tab switch above.
                    int index = pager.getCurrentItem();
                    if (index == 0) {
                        if (cur.equals("t-1")) {
                            MainActivity.getInstance().setFocus("t-2");
                        } else if (cur.equals("t-2")) {
                            MainActivity.getInstance().setFocus("t-3");
                        } else {
                            // On page 0 the last tile, and any tag other than t-1 and t-2, moves
                            // on to page 1 and its first picture. The active mark passes from the
                            // download button to the screenshots tab.
                            setCurCon(1);
                            MainActivity.getInstance().setFocus("ds-0");

                            introButton.setShowBack(true);
                            introButton.invalidate();

                            down.setShowBack(false);
                            down.invalidate();
                        }
                    } else if (index == 1) {
                        if (cur.startsWith("ds-")) {
                            String node = rightOf(cur);

                            MainActivity.getInstance().setFocus(node);

                            // rightOf() returns null at the end of any grid row. That leads on to
                            // the comment page's db-4, with the active mark moved to the comments
                            // tab.
                            if (node == null) {
                                setCurCon(2);
                                MainActivity.getInstance().setFocus("db-4");

                                introButton.setShowBack(false);
                                introButton.invalidate();

                                pinglun.setShowBack(true);
                                pinglun.invalidate();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reverses right(). On page 1, leaving a row's first tile returns to page 0 and the last
     * recommendation tile. On page 2 any focused element moves to page 1 and the third picture, or
     * the last one when there are fewer than three.
     */
    @Override
    public void left() {
        if (!isNetError()) {
            if (showSnap) {
                snapView.last();
            } else if (showDia > 0) {
                if (cur.equals("ddb-1")) {
                    MainActivity.getInstance().setFocus("ddb-0");
                }
            } else if (showPinglunCode) {
                if (cur.equals("ddb-3")) {
                    MainActivity.getInstance().setFocus("ddb-2");
                }
            } else {
                if (cur == null) {
                    MainActivity.getInstance().setFocus("db-0");
                } else {
                    String cur = this.cur;
                    // db-2 and db-1 step back one tab. The page check below then sees the page
                    // just selected.
                    if (cur.equals("db-2")) {
                        setCurCon(1);
                        MainActivity.getInstance().setFocus("db-1");
                    } else if (cur.equals("db-1")) {
                        setCurCon(0);
                        MainActivity.getInstance().setFocus("db-0");

                    }
                    int index = pager.getCurrentItem();
                    if (index == 0) {
                        if (cur.equals("t-3")) {
                            MainActivity.getInstance().setFocus("t-2");
                        } else if (cur.equals("t-2")) {
                            MainActivity.getInstance().setFocus("t-1");
                        }
                    } else if (index == 1) {
                        if (cur.startsWith("ds-")) {
                            String node = leftOf(cur);
                            MainActivity.getInstance().setFocus(node);

                            if (node == null) {
                                setCurCon(0);
                                MainActivity.getInstance().setFocus("t-3");

                                introButton.setShowBack(false);
                                introButton.invalidate();

                                down.setShowBack(true);
                                down.invalidate();
                            }
                        }
                    } else if (index == 2) {
                        // snaps counts every picture address. With two pictures focus goes to
                        // ds-1, and with three or more to ds-2, the right end of the first row.
                        setCurCon(1);
                        if (snaps.length >= 3) {
                            MainActivity.getInstance().setFocus("ds-2");
                        } else {
                            MainActivity.getInstance().setFocus(
                                    "ds-" + (snaps.length - 1));
                        }

                        pinglun.setShowBack(false);
                        pinglun.invalidate();

                        introButton.setShowBack(true);
                        introButton.invalidate();

                    }

                }
            }
        }
    }

    /**
     * OK on the error image retries the request. Otherwise the focused tag decides: a picture
     * opens the viewer at its index, db-0 triggers the download button behind the debounce, db-1
     * and db-2 only select their page, db-4 opens the voting panel, ddb-0 triggers the download
     * and closes the dialog, ddb-1 closes it, ddb-2 sends a positive vote, ddb-3 closes the panel,
     * and a tile opens that app's detail page.
     */
    @Override
    public void ok() {
        if (isNetError()) {
            hideNetError();
            // The spinner returns while the new request runs. startDown() hides it again on
            // success or on failure.
            progressBar.setVisibility(View.VISIBLE);
            startDown();
        } else if (showSnap) {
            hideSnap();
        } else if (cur == null) {
            MainActivity.getInstance().setFocus("db-0");
        } else {
            String cur = this.cur;
            if (cur.startsWith("ds-")) {
                showSnap(Integer.parseInt(cur.split("-")[1]));
            } else if (cur.equals("db-0")) {
                setCurCon(0);
                // The event is logged on every press, including those the debounce rejects.
                MainActivity.onEvent("detail_downbtn");
                if (isOnKeyPressInVailed()) {
                    doDwonloadButtonClick();
                }
            } else if (cur.equals("db-1")) {
                setCurCon(1);
            } else if (cur.equals("db-2")) {
                setCurCon(2);
            } else if (cur.equals("db-4")) {
                showPinglunCode();
                MainActivity.onEvent("detail_pinglun");
            } else if (cur.equals("ddb-0")) {
                // The dialog closes whether or not the debounce lets the click through.
                if (isOnKeyPressInVailed()) {
                    doDwonloadButtonClick();
                }
                hidePinglunDia();
            } else if (cur.equals("ddb-1")) {
                hidePinglunDia();
            } else if (cur.equals("ddb-2")) {
                goodBad(true);
            } else if (cur.equals("ddb-3")) {
                hidePinglunCode();
            } else if (cur.equals("t-1") || cur.equals("t-2") || cur.equals("t-3")) {
                // Finds the tile by the saved tag. A tile with no URL makes showDetail() do
                // nothing.
                showDetail((DetailTuijianTile) findViewWithTag(this.cur));
                MainActivity.onEvent("detail_tj");
            }
        }
    }

    /**
     * Closes things in priority order: error image, then the quit flag, then the viewer, the
     * comment dialog and the QR panel. Only when none of these applies are the votes saved and the
     * screen left.
     */
    @Override
    public void back() {
        if (isNetError()) {
            hideNetError();
        } else if (quit) {
            MainActivity.getInstance().quit();
        } else if (showSnap) {
            hideSnap();
        } else if (showDia > 0) {
            hidePinglunDia();
        } else if (showPinglunCode) {
            hidePinglunCode();
        } else {
            // Votes are written only on this exit path. Leaving through quit or through a
            // recommendation tile does not call saveGb().
            saveGb();

            if (clazz != null) {
                Activity main = MainActivity.getInstance();
                Intent intent = new Intent(MainActivity.getInstance(), clazz);
                // arg is cleared after use, so it goes with this one launch only.
                if (arg != null) {
                    intent.putExtra("arg", arg);
                    arg = null;
                }
                MainActivity.getInstance().startActivity(intent);
                // The transition is set before finish() so it applies to this switch.
                main.overridePendingTransition(R.anim.zoomin, R.anim.fade);
                main.finish();
                clazz = null;
            } else {
                Activity main = MainActivity.getInstance();
                // With no target class, control returns to the main screen.
                Manager.toMainActivity(false);
                main.finish();
            }
        }

    }

    /**
     * Map from package name to true for apps already voted on. Because it is static, every
     * instance in the process shares it, and it is loaded from the cache file only once.
     */
    private static JSONObject goodBadRecords;

    /**
     * Reads the whole cache file gb as one JSON object. It returns at once when the map is already
     * loaded. A missing file gives an empty map, and so does any read or parse error.
     */
    private void loadGb() {
        FileInputStream fis = null;
        try {
            if (goodBadRecords != null)
                return;

            File f = new File(AppConfig.getCachePath(), "gb");

            if (!f.exists()) {
                goodBadRecords = new JSONObject();
                return;
            }

            fis = new FileInputStream(f);

            // The buffer is sized from available() and filled with a single read.
            byte[] data = new byte[fis.available()];

            fis.read(data);

            String json = new String(data);

            goodBadRecords = new JSONObject(json);
        } catch (Exception e) {
            e.printStackTrace();
            goodBadRecords = new JSONObject();
        }
        // Closing is tried after every outcome. Any failure there, including a stream that was
        // never opened, is ignored.
        try {
            fis.close();
        } catch (Exception e) {
        }
    }

    /**
     * Overwrites the gb cache file with the whole map as JSON text, so after a save the file
     * matches memory. Errors are only printed.
     */
    private void saveGb() {
        FileOutputStream fos = null;
        try {

            File f = new File(AppConfig.getCachePath(), "gb");

            fos = new FileOutputStream(f);

            fos.write(goodBadRecords.toString().getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            fos.close();
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing unless the viewer is open. It gives back the focus saved by showSnap().
     */
    protected void hideSnap() {
        if (showSnap) {
            snapView.setVisibility(View.INVISIBLE);

            showSnap = false;
            MainActivity.getInstance().setFocus(last);
        }
    }

    /**
     * The SnapView is created once with all picture addresses and then reused. Each opening saves
     * the focused tag and jumps to the chosen index.
     */
    protected void showSnap(int pos) {
        if (!showSnap) {
            showSnap = true;

            if (snapView == null) {
                snapView = new SnapView(getContext());
                snapView.setImages(snaps);
                addView(snapView, RelativeLayoutHelper.createSizedLayoutParams(0,
                        0, -2, -2, false));
            }
            last = getCur();
            snapView.setCur(pos);
            snapView.setVisibility(View.VISIBLE);
        }
    }

    private boolean showSnap;

    /**
     * Does nothing when index is already the current page, so key handlers may call it freely.
     * Otherwise the indicator moves to that page's position before the page switch and redraw.
     */
    private void setCurCon(int index) {
        if (index != pager.getCurrentItem()) {
            if (index == 0) {
                line.setPos(0.11060606f);
            } else if (index == 1) {
                line.setPos(0.5022727f);
            } else if (index == 2)
                line.setPos(0.8893939f);
            pager.setCurrentItem(index);
            line.invalidate();
        }
    }

    @Override
    public String getDefaultFocus() {
        return "db-0";
    }

    /**
     * Sends the detail request. With no url it searches by package name. Otherwise it posts to the
     * url's endpoint, with its query as the body. A null reply shows the error image in place of
     * the spinner; other replies go to parserData().
     */
    public void startDown() {

        if (url == null) {

            if (mParamPackageName != null) {
                JSONDownloader.post("http://down.market.example/apinew/soupacknew.php",
                        "kw=" + mParamPackageName, new Complete() {

                            @Override
                            public void complete(Object d) {
                                // The failure case changes views, so it is posted to the UI
                                // thread.
                                if (d == null) {
                                    MainActivity.getInstance().runOnUiThread(
                                            new Runnable() {

                                                @Override
                                                public void run() {
                                                    nerror.setVisibility(View.VISIBLE);
                                                    progressBar.setVisibility(View.INVISIBLE);
                                                }
                                            });

                                } else {
                                    try {
                                        // Called on the download callback's thread. parserData()
                                        // posts its own work to the UI thread.
                                        JSONObject dd = (JSONObject) d;

                                        parserData(dd);
                                    } catch (Exception e) {
                                        e.printStackTrace();

                                    }
                                }

                            }
                        });
            }

        } else {

            // For example, "host/a.php?id=5&t=2" becomes endpoint "host/a.php" and body
            // "id=5&t=2". A url without '?' sends a null body. Only the first part after '?' is
            // used.
            String[] pars = url.split("\\?");

            JSONDownloader.post(pars[0], pars.length < 2 ? null : pars[1],
                    new Complete() {

                        @Override
                        public void complete(final Object d) {

                            // The reply is moved to the UI thread before anything is checked.
                            MainActivity.getInstance().runOnUiThread(
                                    new Runnable() {

                                        @Override
                                        public void run() {
                                            try {
                                                // A null reply means the request failed. The error
                                                // image replaces the spinner, and ok() can retry.
                                                if (d == null) {
                                                    MainActivity.getInstance().runOnUiThread(
                                                            new Runnable() {

                                                                @Override
                                                                public void run() {
                                                                    nerror.setVisibility(View.VISIBLE);
                                                                    progressBar.setVisibility(View.INVISIBLE);
                                                                }
                                                            });
                                                } else {
                                                    JSONObject dd = (JSONObject) d;
                                                    parserData(dd);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                        }
                    });
        }
    }

    /**
     * Runs off the UI thread. It splits the picture list on commas, stores every entry in snaps,
     * and makes at most six tiles tagged ds-0 to ds-5. Each tile shows a default image at once and
     * the real bitmap when ImageLoader2 calls back. Does nothing before mAppBean exists.
     */
    public void startDownloadSnop() {

        if (mAppBean == null)
            return;

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    final String[] split = mAppBean.getPicList().split(",");
                    snaps = split;
                    // The numbers passed to setBorder also enlarge each tile: it starts x left of
                    // and y above its grid cell and is w wider and h taller. For example, the
                    // first cell at 60, 80, sized 426 by 235, becomes a tile at 15, 42 sized 512
                    // by 328.
                    int x = 45;
                    int y = 38;
                    int w = 86;
                    int h = 93;
                    // c always equals i. The loop stops at six tiles even when there are more
                    // pictures, so eight addresses give ds-0 to ds-5.
                    for (int i = 0, c = 0; i < split.length && i < 6; i++, c++) {
                        final SnapTile t = new SnapTile(MainActivity.getInstance());
                        t.setBorder(new int[]{x, y, w, h});
                        t.setTag("ds-" + c);
                        t.setBack("default_snap2.png");
                        // The new ImageView never joins the screen. The tile gets the bitmap
                        // through the callback, which may come after the tile has been added.
                        ImageLoader2.getInstance().loadImage(split[i], new ImageView(MainActivity.getInstance()), ScreenAdapter.scaleWidth(1024), ScreenAdapter.scaleHeight(822), new BitmapCallback() {

                            @Override
                            public void bitmapCallBack(Bitmap b) {
                                t.setImage(b);
                                t.postInvalidate();
                            }
                        });
                        // 每行三张截图
                        int column = c % 3;
                        // Example: c = 4 gives column 1 and row 1, so the tile starts at 60 + 446
                        // - 45 = 461 and 80 + 255 - 38 = 297.
                        int row = c / 3;
                        t.postAdd(snap, 60 + 446 * column - x, 80 + 255 * row - y, 426 + w,
                                235 + h, false);
                        // postInvalidate is used because this runs on a worker thread, where
                        // invalidate() must not be called.
                        snap.postInvalidate();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();


    }

    /**
     * Does all its work on the UI thread. It builds the layout with init1(), then copies the reply
     * into mAppBean. Each getString or getInt key is required, so a missing key throws, and the
     * catch leaves on screen whatever was filled so far. The screenshot and comment loads start
     * only after every earlier step has succeeded.
     */
    private void parserData(final JSONObject data) {

        if (data == null)
            return;

        MainActivity.getInstance().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                try {
                    // The layout is built here, so init1() runs once for each successful reply.
                    init1();
                    pager.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);

                    mAppBean = new NetAppDetailInfoBean();
                    mAppBean.setId(data.getInt("appid"));
                    mAppBean.setName(data.getString("apptitle"));
                    mAppBean.setPackageName(data.getString("packname"));
                    mAppBean.setUrl(data.getString("dburl"));
                    mAppBean.setIconUrl(data.getString("appico"));
                    // optString returns an empty string when stitle is absent, which keeps the
                    // subtitle hidden below.
                    mAppBean.setSubTitle(data.optString("stitle"));
                    mAppBean.setSize(data.getString("appsize"));
                    mAppBean.setDownNum(data.getString("downnum"));
                    mAppBean.setScore(data.getInt("score"));
                    mAppBean.setSummary(data.getString("summary"));
                    mAppBean.setUpdateInfo(data.getString("upinfo"));
                    mAppBean.setVerName(data.getString("appver"));
                    mAppBean.setCksb(data.getString("cksb"));
                    mAppBean.setXtzdyq(data.getString("xtzdyq"));
                    mAppBean.setZzhe(data.getString("zzhe"));
                    mAppBean.setLastUpdateTime(data.getString("lastapp"));
                    mAppBean.setPicList(data.getString("piclist"));
                    mAppBean.setEwimg(data.getString("ewimg"));
                    mAppBean.setMlist(data.getString("mlist"));
                    JSONObject xglist = data.getJSONObject("xglist");
                    // mlist is a comma list of detail addresses for recommended apps. String.split
                    // never returns an empty array, so the length check below always passes.
                    String[] mlist = mAppBean.getMlist().split(",");
                    // installed is read again on each load, before the button label is refreshed.
                    installed = DownloadAppStatusUtils.getInstance().isAppInstalled(mAppBean.getPackageName());
                    if (mlist.length > 0) {
                        ArrayList<NetAppInfoBean> recommandAppList = new ArrayList<NetAppInfoBean>();
                        // Entry i of xglist is keyed by the text of i, starting at "1", and pairs
                        // with mlist[i - 1]; key "2" takes the second address. Missing keys are
                        // skipped, so the list can be shorter than mlist.
                        for (int i = 1; i <= mlist.length; i++) {
                            JSONObject jsonObject = xglist.optJSONObject(i + "");
                            if (jsonObject != null) {
                                NetAppInfoBean bean = new NetAppInfoBean();
                                bean.setId(jsonObject.getInt("appid"));
                                bean.setName(jsonObject.getString("apptitle"));
                                bean.setIconUrl(jsonObject.getString("appico"));
                                bean.setPackageName(jsonObject.getString("packname"));
                                bean.setScore(jsonObject.getInt("score"));
                                bean.setDetailUrl(mlist[i - 1]);
                                recommandAppList.add(bean);
                            }
                        }
                        mAppBean.setRecommandAppList(recommandAppList);
                    }


                    ImageLoader2.getInstance().loadImage(mAppBean.getIconUrl(), new ImageView(MainActivity.getInstance()), ScreenAdapter.scaleWidth(190), ScreenAdapter.scaleHeight(190), new BitmapCallback() {

                        @Override
                        public void bitmapCallBack(Bitmap b) {
                            imgIcon.setImage(b);
                            // postInvalidate because the loader's callback thread is not
                            // guaranteed to be the UI thread.
                            imgIcon.postInvalidate();
                        }
                    });

                    title.setText(mAppBean.getName());
                    if (!TextUtils.isEmpty(mAppBean.getSubTitle())) {
                        subTitle.setText(mAppBean.getSubTitle());
                        subTitle.setVisibility(View.VISIBLE);
                    }
                    tongji1.setSize(lang[AppConfig.errorCount][8]
                            + mAppBean.getSize());
                    tongji1.setDown(lang[AppConfig.errorCount][9]
                            + mAppBean.getDownNum());

                    tongji1.setVisibility(View.VISIBLE);
                    tongji1.invalidate();

                    tongji2.setStar(mAppBean.getScore());
                    // The like count and the flag come straight from the reply, not from mAppBean.
                    // goodBad() later adds to the like count.
                    tongji2.setGood(data.getString("xiao"));
                    tongji2.setGuan(data.getString("guan").equals("1"));
                    tongji2.setVisibility(View.VISIBLE);
                    tongji2.invalidate();

                    String cksb = mAppBean.getCksb();

                    // Only "1", "2" and "3" pick a badge. Any other value leaves the badge image
                    // empty.
                    if (cksb.equals("1")) {
                        badgeImage.setImg("icon1.png", -1);
                    } else if (cksb.equals("2")) {
                        badgeImage.setImg("icon2.png", -1);
                    } else if (cksb.equals("3")) {
                        badgeImage.setImg("icon3.png", -1);
                    }

                    badgeImage.invalidate();
                    // The button label can be worked out now that mAppBean exists.
                    fleshDownloadButtonStatus();
                    down.setVisibility(View.VISIBLE);
                    introButton.setVisibility(View.VISIBLE);
                    pinglun.setVisibility(View.VISIBLE);
                    line.setVisibility(View.VISIBLE);
                    down.invalidate();

                    versionText.setText(lang[AppConfig.errorCount][14]
                            + mAppBean.getVerName());
                    versionText.vaildTextWidth(22);

                    environmentText.setText(lang[AppConfig.errorCount][15]
                            + mAppBean.getXtzdyq());
                    environmentText.vaildTextWidth(15);

                    jjDate.setText(lang[AppConfig.errorCount][16]
                            + mAppBean.getLastUpdateTime());

                    jjlang.setText(lang[AppConfig.errorCount][17]
                            + mAppBean.getZzhe());
                    jjlang.vaildTextWidth(6);

                    // The description shows the update notes when needUpdate is set, and the
                    // summary otherwise, each after its language label.
                    descriptionText.setText(needUpdate ? lang[AppConfig.errorCount][18] + mAppBean.getUpdateInfo()
                            : lang[AppConfig.errorCount][19]
                            + mAppBean.getSummary());

                    versionText.invalidate();
                    environmentText.invalidate();
                    jjDate.invalidate();
                    jjlang.invalidate();
                    descriptionText.invalidate();

                    // Saved for the QR panel, which showPinglunCode() builds on first use.
                    ewimg = mAppBean.getEwimg();

                    String[] items = mAppBean.getMlist().split(",");
                    // Both counts are checked because skipped xglist keys can leave fewer apps
                    // than addresses. A tile past the end of the list gets no app.
                    if (items.length > 0 && mAppBean.getRecommandAppList().size() > 0) {
                        recommendTile1.setAppInfo(mAppBean.getRecommandAppList().get(0));
                    }

                    if (items.length > 1 && mAppBean.getRecommandAppList().size() > 1) {
                        recommendTile2.setAppInfo(mAppBean.getRecommandAppList().get(1));
                    }
                    if (items.length > 2 && mAppBean.getRecommandAppList().size() > 2) {
                        recommendTile3.setAppInfo(mAppBean.getRecommandAppList().get(2));
                    }

                    // 加载截图
                    startDownloadSnop();

                    // 显示评论
                    loadPinglun();

                    // Only logs the event; it does not press the download button.
                    if (start_load) {
                        MainActivity.onEvent("detail_downbtn");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Asks the comment agent for this app's topic, keyed by its id as text and its topic URL. A
     * failed request is ignored and leaves the list without an adapter. On success, rows are built
     * on the UI thread into a fresh adapter that replaces any earlier one.
     */
    private void loadPinglun() {
        if (mAppBean == null)
            return;

        try {

            cyagent.load(mAppBean.getId() + "", mAppBean.getTopic_url(),
                    new CyanRequestListener<TopicLoadResp>() {

                        @Override
                        public void onRequestFailed(CyanException e) {

                        }

                        @Override
                        public void onRequestSucceeded(final TopicLoadResp topic) {
                            MainActivity.getInstance().runOnUiThread(
                                    new Runnable() {

                                        @Override
                                        public void run() {
                                            try {
                                                SimpleDateFormat sdf = new SimpleDateFormat(
                                                        "yyyy-MM-dd HH:mm",
                                                        Locale.getDefault());

                                                Context context = MainActivity
                                                        .getInstance();

                                                ArrayList<Comment> comments = topic.comments;

                                                // A new adapter on every success, so the row tags
                                                // dp-0 upward always match list positions.
                                                adapter = new ViewListAdapter();

                                                if (comments != null) {
                                                    for (int i = 0; i < comments
                                                            .size(); i++) {
                                                        Comment comment = comments
                                                                .get(i);
                                                        PinglunItem pl = new PinglunItem(
                                                                context);
                                                        // The row tag equals its position, which down() and
                                                        // up() use with setSelection.
                                                        pl.setTag("dp-" + i);
                                                        String iconUrl = comment.passport.img_url;
                                                        String img_key = comment.passport.user_id + "";
                                                        ImageDownloader.getInstance().start(iconUrl, img_key);
                                                        // The icon key is the file name from the URL
                                                        // followed by the user id. For example,
                                                        // ".../x/face.jpg" for user 42 gives "face.jpg42",
                                                        // the same key passed to ImageDownloader just above.
                                                        pl.setIcon(iconUrl.substring(iconUrl.lastIndexOf('/') + 1) + img_key);
                                                        pl.setPinglun(comment.content);
                                                        pl.setAuthor(comment.passport.nickname);
                                                        // create_time is read as milliseconds for Date and
                                                        // shown in the yyyy-MM-dd HH:mm pattern of the
                                                        // default locale.
                                                        pl.setDate(sdf.format(new Date(
                                                                comment.create_time)));
                                                        pl.setLoc(comment.ip_location);

                                                        // Each row sits in its own 1320 by 130 wrapper, and
                                                        // that wrapper is what goes into the list.
                                                        RelativeLayout rl = new RelativeLayout(
                                                                context);

                                                        rl.addView(
                                                                pl,
                                                                RelativeLayoutHelper
                                                                        .createSizedLayoutParams(
                                                                                0, 0,
                                                                                1320,
                                                                                130,
                                                                                false));
                                                        adapter.addView(rl);

                                                    }
                                                }

                                                listView.setAdapter(adapter);

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns null until mAppBean is set.
     */
    public String getPn() {
        String pn = null;

        if (mAppBean != null) {
            try {
                pn = mAppBean.getPackageName();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return pn;
    }

    /**
     * Sends one vote per package. ok picks the type parameter of the request, xiao for true and ku
     * for false, and JSONDownloader's MD5 string is added as a further query part. The map check
     * runs on the caller's thread; the request runs on a new thread, and the map is updated only
     * after an HTTP 200.
     */
    private void goodBad(final boolean ok) {

        // A package already in the map gets only the "already commented" toast.
        if (goodBadRecords.has(getPn())) {
            CustomizeToast.toast(MainActivity.getInstance(),
                    lang[AppConfig.errorCount][20]);

            return;
        }

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {

                    int appid = mAppBean.getId();

                    String urlstr = ok ? ("http://down.market.example/api/down/ding.php?type=xiao&aid="
                            + appid + "&" + JSONDownloader.getMD5())
                            : ("http://down.market.example/api/down/ding.php?type=ku&aid="
                            + appid + "&" + JSONDownloader.getMD5());

                    HttpURLConnection conn = (HttpURLConnection) new URL(urlstr)
                            .openConnection();

                    conn.setRequestMethod("GET");

                    conn.setDoInput(true);

                    conn.setDoOutput(false);

                    // Only the connection time is limited, to one second. A failure or a code
                    // other than 200 ends quietly, with no toast and no record.
                    conn.setConnectTimeout(1000);

                    if (conn.getResponseCode() == 200) {

                        // The vote is recorded in memory only. It reaches the file when back()
                        // calls saveGb().
                        goodBadRecords.put(getPn(), true);

                        MainActivity.getInstance().runOnUiThread(
                                new Runnable() {

                                    @Override
                                    public void run() {
                                        // Only positive votes raise the like count shown, so "12"
                                        // becomes "13". The shown text must be a plain integer for
                                        // parseInt.
                                        if (ok) {
                                            int good = Integer.parseInt(tongji2
                                                    .getGood()) + 1;
                                            tongji2.setGood(String.valueOf(good));
                                            tongji2.invalidate();
                                        }

                                        CustomizeToast.toast(
                                                MainActivity.getInstance(),
                                                lang[AppConfig.errorCount][21]);
                                    }
                                });

                    }

                    conn.disconnect();

                } catch (Exception e) {
                }
            }
        }).start();
    }

    /**
     * Shows the two-button comment dialog unless it is already open. The dialog is built once and
     * reused, and each call only rewrites the message and the left button's label.
     */
    private void showPinglunDia(boolean notInstalled) {
        if (showDia <= 0) {
            if (commentDialog == null) {
                Context ctx = MainActivity.getInstance();
                DisplayMetrics dm = ctx.getResources().getDisplayMetrics();

                commentDialog = new RelativeLayout(ctx);
                commentDialog.setBackgroundResource(R.drawable.ddiabg);
                TextView tv = new TextView(ctx);
                tv.setTag("tv-0");
                tv.setTextColor(0xffffffff);
                tv.setTextSize(ScreenAdapter.scaleHeight(40) / dm.scaledDensity);
                tv.setTypeface(Typeface.DEFAULT_BOLD);
                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                rlp.topMargin = ScreenAdapter.scaleHeight(80);
                commentDialog.addView(tv, rlp);

                FButton5 yes = new FButton5(ctx);
                yes.setTag("ddb-0");
                yes.setFs(40);
                yes.setCx(0.4924925f);
                yes.setCy(0.61538464f);
                yes.setType(Typeface.DEFAULT_BOLD);
                yes.setBack("db1_1.png");
                yes.setFront("db1_2.png");
                commentDialog.addView(yes, RelativeLayoutHelper
                        .createSizedLayoutParams(50, 220, 333, 130, false));

                FButton5 no = new FButton5(ctx);
                no.setTag("ddb-1");
                no.setText(lang[AppConfig.errorCount][22]);
                no.setFs(40);
                no.setCx(0.4924925f);
                no.setCy(0.61538464f);
                no.setType(Typeface.DEFAULT_BOLD);
                no.setBack("db1_1.png");
                no.setFront("db1_2.png");

                commentDialog.addView(no, RelativeLayoutHelper
                        .createSizedLayoutParams(424, 220, 333, 130, false));

                addView(commentDialog, RelativeLayoutHelper
                        .createSizedLayoutParams(570, 319, 779, 442, false));
            }

            // Not-installed mode: the left button offers install after a completed download, and
            // download otherwise. Either way, OK on it calls doDwonloadButtonClick().
            if (notInstalled) {
                ((TextView) commentDialog.findViewWithTag("tv-0")).setText(lang[AppConfig.errorCount][23]);
                FButton5 yes = ((FButton5) commentDialog.findViewWithTag("ddb-0"));

                if (downloaded) {
                    yes.setText(lang[AppConfig.errorCount][10]);
                } else {
                    yes.setText(lang[AppConfig.errorCount][24]);
                }

                yes.invalidate();
                // Mode 1 is the not-installed prompt; the other branch sets mode 2, the
                // already-commented prompt.
                showDia = 1;
            } else {
                ((TextView) commentDialog.findViewWithTag("tv-0")).setText(lang[AppConfig.errorCount][20]);
                ((FButton5) commentDialog.findViewWithTag("ddb-0"))
                        .setText(lang[AppConfig.errorCount][25]);
                ((FButton5) commentDialog.findViewWithTag("ddb-0")).invalidate();
                showDia = 2;
            }
            commentDialog.setVisibility(View.VISIBLE);
            // The tag with focus is saved so hidePinglunDia() can return to it.
            last = cur;
            MainActivity.getInstance().setFocus("ddb-0");
        }
    }


    /**
     * Opens the QR voting panel, or the not-installed dialog when the app is not installed. The
     * panel is built on first use. Its QR image is named after the last path segment of ewimg
     * without the extension, so "a/b/code7.png" gives "code7", and ImageDownloader fetches it from
     * the full address. Exceptions are only printed.
     */
    private void showPinglunCode() {

        try {

            if (showPinglunCode)
                return;

            if (!installed) {
                showPinglunDia(true);
                return;
            }

            // The flag is set before the panel is built, so a second call while it is open returns
            // at once.
            showPinglunCode = true;

            if (pldia == null) {
                Context ctx = MainActivity.getInstance();
                DisplayMetrics dm = ctx.getResources().getDisplayMetrics();

                pldia = new RelativeLayout(ctx);
                pldia.setBackgroundResource(R.drawable.ddiabg);

                code = new Image(ctx);
                code.setImg(ewimg.substring(ewimg.lastIndexOf('/') + 1,
                        ewimg.lastIndexOf('.')), -1);

                ImageDownloader.getInstance().start(ewimg);
                pldia.addView(code, RelativeLayoutHelper
                        .createSizedLayoutParams(353, 36, 270, 270, true));

                TextView tv = new TextView(ctx);

                tv.setText(lang[AppConfig.errorCount][26]);
                tv.setTextColor(0xffffffff);
                tv.setTextSize(ScreenAdapter.scaleHeight(40) / dm.scaledDensity);
                tv.setTypeface(Typeface.DEFAULT_BOLD);

                RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
                rlp.topMargin = ScreenAdapter.scaleHeight(330);
                pldia.addView(tv, rlp);

                FButton5 yes = new FButton5(ctx);
                yes.setTag("ddb-2");
                yes.setCx(0.4924925f);
                yes.setCy(0.50769234f);
                yes.setType(Typeface.DEFAULT_BOLD);
                yes.setBack("db1_1.png");
                yes.setFront("db1_2.png");
                // The thumbs icons replace text labels on the two voting buttons, with their sizes
                // in layout units.
                yes.setIcon("gu.png", 168, 63);
                pldia.addView(yes, RelativeLayoutHelper
                        .createSizedLayoutParams(135, 430, 333, 130, false));

                // Each button's icon is also registered with the screen's common image list under
                // the same file name.
                addCommonImage(new ImageRequest("gu.png", yes));

                FButton5 no = new FButton5(ctx);
                no.setTag("ddb-3");
                no.setCx(0.4924925f);
                no.setCy(0.50769234f);
                no.setType(Typeface.DEFAULT_BOLD);
                no.setBack("db1_1.png");
                no.setFront("db1_2.png");

                no.setIcon("ngu.png", 197, 63);

                pldia.addView(no, RelativeLayoutHelper
                        .createSizedLayoutParams(508, 430, 333, 130, false));

                addView(pldia, RelativeLayoutHelper.createSizedLayoutParams(472,
                        235, 976, 609, false));

                addCommonImage(new ImageRequest("ngu.png", no));
            }

            pldia.setVisibility(View.VISIBLE);
            // Saves the tag with focus for hidePinglunCode() to give back.
            last = cur;
            MainActivity.getInstance().setFocus("ddb-2");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Does nothing when the dialog is closed. It gives back the saved focus and resets the mode to
     * 0.
     */
    private void hidePinglunDia() {
        if (showDia != 0) {
            commentDialog.setVisibility(View.INVISIBLE);
            MainActivity.getInstance().setFocus(last);
            showDia = 0;
        }
    }

    private void hidePinglunCode() {
        if (showPinglunCode) {
            pldia.setVisibility(View.INVISIBLE);
            MainActivity.getInstance().setFocus(last);
            showPinglunCode = false;
        }

    }

    /**
     * Replaces this activity with a new detail activity for the tile's URL, using a zoom-out exit.
     * A null tile or a tile with no URL does nothing.
     */
    private void showDetail(DetailTuijianTile button) {
        if (button != null && button.getUrl() != null) {
            Intent intent = new Intent(MainActivity.getInstance(), NewDetailActivity.class);
            intent.putExtra("url", button.getUrl());
            MainActivity.getInstance().startActivity(intent);
            MainActivity.getInstance().overridePendingTransition(0, R.anim.zoomout);
            MainActivity.getInstance().finish();
        }
    }


    public String getUrl() {
        return url;
    }

    /**
     * A new url takes effect on the next startDown() call, for example a retry from ok().
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public void setZb(boolean zb) {
        this.liveFlag = zb;
    }

    /** The screenshots ("ds-N") stand three to a row: the tag of the one in that direction, or null at the edge. */
    private String snapAt(String tag, int step, boolean sameRow) {
        // For ds-2 moving right, j is 3 and 3 / 3 = 1 differs from 2 / 3 = 0, so the answer is
        // null. For ds-1 moving down, j is 4 and the answer is ds-4 when that tile exists.
        int i = Integer.parseInt(tag.split("-")[1]);
        int j = i + step;
        if (j < 0 || (sameRow && j / 3 != i / 3)) {
            return null;
        }
        String node = "ds-" + j;
        // Tags past the last tile drawn are turned down by looking the view up.
        return findViewWithTag(node) == null ? null : node;
    }

    private String belowOf(String tag) {
        return snapAt(tag, 3, false);
    }

    private String aboveOf(String tag) {
        return snapAt(tag, -3, false);
    }

    private String rightOf(String tag) {
        return snapAt(tag, 1, true);
    }

    private String leftOf(String tag) {
        return snapAt(tag, -1, true);
    }

    /**
     * Reads the download state again, since it may have changed while paused, then subscribes to
     * live updates. installing is reset so a download that completes later can start installation
     * again.
     */
    @Override
    public void onActivityResume() {
        super.onActivityResume();
        fleshDownloadButtonStatus();
        DownloadManager.getInstance(MainActivity.getInstance()).addObserver(watcher);

        installing = false;
    }

    @Override
    public void onActivityPause() {
        // Stops live updates while the activity is paused. onActivityResume() re-reads the state
        // to cover the gap.
        super.onActivityPause();
        DownloadManager.getInstance(MainActivity.getInstance()).removeObserver(watcher);
    }

    /**
     * DownloadAppStatusUtils gives the label, and its callback reports a paused download, where
     * the bar shows the saved progress, or a completed one, where the bar is emptied. Does nothing
     * before mAppBean exists.
     */
    private void fleshDownloadButtonStatus() {
        if (mAppBean != null) {
            setDownloadButtonText(DownloadAppStatusUtils.getInstance().getAppStatusText(mAppBean.getPackageName(),
                    mAppBean.getId(), null, new DownloadAppStatusUtils.IAppStatusCallback() {

                        @Override
                        public void onAppStatusInDownloadPause(int progress, int total) {
                            setDownloadButtonProgress(progress, total);
                        }

                        @Override
                        public void onAppStatusInDownloadCompleted() {
                            setDownloadButtonProgress(0, 0);
                        }
                    }));
        }
    }

    /**
     * Ignores notifications for other packages and any that come before mAppBean exists.
     * initiative decides whether a completed download may start installation.
     */
    private void updateDownloadButtonTextFromDb(boolean initiative, DownloadEntry entry) {
        if (entry != null && mAppBean != null && entry.packName.equals(mAppBean.getPackageName())) {
            switch (entry.status) {
                case resumed:
                case downloading:

                    // Below 0.1 the connecting label shows; otherwise the percentage appears with
                    // two decimals, so 37.5 shows as "37.50 %".
                    setDownloadButtonText(entry.progress < 0.1 ? "正在连接" : String.format("%.2f %s", entry.progress, "%"));
                    // The bar is updated only from 1 upward. Below 1 only the text changes.
                    if (!(entry.progress < 1)) {
                        setDownloadButtonProgress(entry.currentLength, entry.totalLength);
                    }
                    break;
                case completed:
                    downloaded = true;
                    setDownloadButtonProgress(0, 0);
                    // installing keeps a second completed notification from repeating the click,
                    // until resume or an install clears it.
                    if (initiative && !installing) {
                        doDwonloadButtonClick();
                        installing = true;
                    }
                    break;
                case paused:
                    setDownloadButtonProgress(entry.currentLength, entry.totalLength);
                    setDownloadButtonText("已暂停");
                    break;
                case pauseding:
                    setDownloadButtonProgress(entry.currentLength, entry.totalLength);
                    setDownloadButtonText("正在暂停");
                    break;
                case connecting:
                    setDownloadButtonText("正在连接");
                    break;
                case waiting:
                    setDownloadButtonText("等待中");
                    break;
                case error:
                case cancelled:
                case idle:
                    // Error, cancelled and idle states fall back to update or download, chosen by
                    // needUpdate.
                    setDownloadButtonText(needUpdate ? "更新" : "下载");
                    break;
                default:
                    break;

            }
        }
    }


    /**
     * Read only in init(), so this must be called before init() runs.
     */
    public void setFromVst(boolean isFromVst) {
        this.isFromVst = isFromVst;
    }

}
