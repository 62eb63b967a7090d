/*
 * Shows one topic. init puts a ZhuangtiFlagment inside a horizontal scroller with a centred
 * progress bar, then load fetches the topic for url, and refreshData fills the list and sets the
 * skin. Focus tags "zd-i" are topic tiles and "pb-i" are their download buttons; arrow keys go to
 * the list, and ok either opens a tile or runs the button's download action. A DataWatcher, added
 * on resume and removed on stop, turns DownloadManager events into button text and progress.
 * Install, update and uninstall callbacks refresh the button and tile found by package name. The
 * static fields main, isPreActivityMessageDetailAct and clazz are shared by every instance and
 * decide where back goes.
 */
package com.dalvino.screen;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;

import base.config.AppConfig;
import base.cache.ScreenRegistry;
import base.model.ImageRequest;
import base.event.DownloadViewListener;
import base.layout.RelativeLayoutHelper;
import base.main.MainActivity;
import base.nview.NHorizontalScrollView;
import base.screen.BaseScreen;

import com.coocaa.dalvino.R;
import com.dalsaria.www.okhttp.manager.OkHttpClientManager;
import com.dalvino.DalsaRiaStoreApplication;
import com.dalvino.Tool.AppUpdateUtil;
import com.dalvino.Tool.DownloadAppStatusUtils;
import com.dalvino.activity.Manager;
import com.dalvino.activity.MessageDetailActivity;
import com.dalvino.activity.ZhuangtiActivity;
import com.dalvino.api.HttpManager;
import com.dalvino.bean.ChoiceTopicDetailBean;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.notify.DataWatcher;
import com.dalvino.flagment.ZhuangtiFlagment;
import com.dalvino.view.FProgressZhuanti;
import com.dalvino.view.NProgressBar;
import com.dalvino.view.ZhuangtiTileWithTag;
import okhttp3.Request;

import java.util.ArrayList;

public class ZhuangtiScreen extends BaseScreen implements DownloadViewListener<FProgressZhuanti> {

    /**
     * Topic key passed to getChoiceTopicById; when it is null or empty, load sends no request.
     */
    private String url;
    private ZhuangtiFlagment list;

    /**
     * Static. While true, back leaves to clazz or the main activity instead of the topic category
     * page. ZhuangtifengleiScreen sets it to false before opening a topic, and back clears it.
     */
    public static boolean main = true;
    public static boolean isPreActivityMessageDetailAct = false;//标记返回键时，是否返回到详情页面
    /**
     * Activity that back launches when main or the message-detail flag is set; back resets it to
     * null after starting it.
     */
    public static Class clazz = null;
    //加载进度条
    private NProgressBar mProgressBar;
    /**
     * Used to delay the button action that runs after a download completes.
     */
    private Handler handler = new Handler();


    public ZhuangtiScreen(Context context, String url) {
        super(context);
        this.url = url;
    }

    @Override
    public void init() {
        setNewBg(true);
        setNoSKin(false);
        super.init();
        addCommonImage(new ImageRequest("focus.png", this));

        final Context context = MainActivity.getInstance();

        list = new ZhuangtiFlagment(context);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        NHorizontalScrollView hsv;
        // If inflating the hsv layout fails, a plain NHorizontalScrollView is created so the list
        // still gets a container.
        try {
            hsv = (NHorizontalScrollView) inflater.inflate(R.layout.hsv, null);
        } catch (Exception e) {
            hsv = new NHorizontalScrollView(context);
        }

        hsv.addView(list);
        // The top edge is 532 - 110 = 422 and the height is screenHeight - 422. On a 1080-high
        // screen that is 658, so the scroller ends exactly at the bottom.
        super.addView(hsv, RelativeLayoutHelper.createSizedLayoutParams(0, 532 - 110, AppConfig.screenWidth, AppConfig.screenHeight - 600 + 148 + 30, false));

        //加载进度条
        mProgressBar = new NProgressBar(context);
        mProgressBar.setVisibility(View.VISIBLE);
        // Centres a 100x100 bar; on 1920x1080 it sits at (910, 490).
        addView(mProgressBar, RelativeLayoutHelper.createSizedLayoutParams((AppConfig.screenWidth - 100) / 2,
                (AppConfig.screenHeight - 100) / 2, 100, 100, false));
        //请求数据并显示
        load();

    }

    /**
     * 页面请求数据
     */
    private void load() {
        // With no url, no request is made and the progress bar stays visible.
        if (url != null && url.length() > 0) {
            HttpManager.getChoiceTopicById(MainActivity.getInstance(), new OkHttpClientManager.ResultCallback<ChoiceTopicDetailBean>() {
                @Override
                public void onError(Request request, Exception e) {
                    // On error only the bar is hidden, and the list stays empty.
                    mProgressBar.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onResponse(String response) {
                }

                @Override
                public void onSuccess(ChoiceTopicDetailBean response) {
                    // The success path hides the progress bar and fills the list.
                    refreshData(response);
                }
            }, url);
        }
    }

    /**
     * 充实数据
     */
    private void refreshData(ChoiceTopicDetailBean data) {
        mProgressBar.setVisibility(View.INVISIBLE);
        list.setData(data);
        // The topic's ztimg becomes the screen skin.
        setNewSkin(data.ztimg);
    }

    @Override
    public void ok() {
        try {
            // Focus is read from MainActivity's current screen. Any exception below, such as a
            // missing view for the tag, is caught and only printed.
            String cur = MainActivity.getInstance().getCurScr().getCur();
            if (cur.startsWith("zd-")) {   //专题列表页
                // Stores the current screen under "zhuangti" before opening the topic detail; back
                // removes this entry.
                ScreenRegistry.putScreen("zhuangti", MainActivity.getInstance().getCurScr());
                ZhuangtiTileWithTag target = super.findViewWithTag(cur);
                Manager.toNewDetailActivity(target.getUrl(), "", false, getContext(), ZhuangtiActivity.class);
            } else if (cur.startsWith("pb-")) { //下载按钮
                onItemClick((FProgressZhuanti) findViewWithTag(cur));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void down() {
        list.down();
    }

    @Override
    public void up() {
        list.up();
    }

    @Override
    public void right() {
        list.right();
    }

    @Override
    public void left() {
        list.left();
    }

    @Override
    public void back() {
        ScreenRegistry.removeScreen("zhuangti");
        //私信详情页回退 返回到详情页
        if (main || isPreActivityMessageDetailAct) {
            boolean fromMessageDetail = isPreActivityMessageDetailAct;
            main = false;
            isPreActivityMessageDetailAct = false;
            if (clazz != null) {//私信详情页回退 返回到详情页
                MainActivity activity = MainActivity.getInstance();
                // Uses the flag value read before it was cleared above.
                if (fromMessageDetail)
                    clazz = MessageDetailActivity.class;
                Intent intent = new Intent(MainActivity.getInstance(), clazz);
                MainActivity.getInstance().startActivity(intent);
                // The zoomin/fade transition is set before the activity finishes.
                activity.overridePendingTransition(R.anim.zoomin, R.anim.fade);
                activity.finish();
                clazz = null;
            } else {
                MainActivity activity = MainActivity.getInstance();
                //退出到集锦页
                Manager.toMainActivity(false);
                activity.finish();
            }
        } else {
            //退出到专题页
            Manager.toZhuangtifenleiActivity(false);
        }
    }

    @Override
    public void setCur(String cur) {
        // Tile and button tags are first given to list.moveto, and then super records cur.
        if (cur.startsWith("zd-") || cur.startsWith("pb-")) {
            list.moveto(cur);
        }
        super.setCur(cur);
    }

    @Override
    public String getDefaultFocus() {
        // Tag of the first topic tile.
        return "zd-0";
    }

    @Override
    public void appInstalled(String packname) {
        // Removing the package from mInstallingList stops onActivityResume from refreshing it. The
        // button text and the tile's install state are then refreshed.
        mInstallingList.remove(packname);
        FProgressZhuanti pro = findDownloadViewByKey(packname);
        if (pro != null)
            pro.updateAppStatusText();
        ZhuangtiTileWithTag tile = findTile2(packname);
        if (tile != null)
            tile.fleshInstallState(true);
    }

    @Override
    public void appUpdated(String packname) {
        //更新成功，删除该packagename version信息.
        AppUpdateUtil.getInstance().removeVer(packname);
        mInstallingList.remove(packname);
        FProgressZhuanti pro = findDownloadViewByKey(packname);
        if (pro != null)
            pro.updateAppStatusText();
        ZhuangtiTileWithTag tile = findTile2(packname);
        if (tile != null)
            tile.fleshUpdateState(false);
    }

    @Override
    public void appUninstalled(String packname) {
        // An uninstall clears both the update and install states on the tile.
        AppUpdateUtil.getInstance().removeVer(packname);
        mInstallingList.remove(packname);
        FProgressZhuanti pro = findDownloadViewByKey(packname);
        if (pro != null)
            pro.updateAppStatusText();
        ZhuangtiTileWithTag tile = findTile2(packname);
        if (tile != null) {
            tile.fleshUpdateState(false);
            tile.fleshInstallState(false);
        }
    }

    /**
     * Linear scan over tags zd-0 to zd-(getN()-1), comparing package names. The lowest matching
     * index wins, and null is returned when nothing matches.
     */
    private ZhuangtiTileWithTag findTile2(String packetName) {
        for (int i = 0; i < list.getN(); i++) {
            View target = list.findViewWithTag("zd-" + i);
            if (target != null && target instanceof ZhuangtiTileWithTag) {
                ZhuangtiTileWithTag zt = (ZhuangtiTileWithTag) target;
                if (packetName.equals(zt.getPn())) {
                    return zt;
                }
            }
        }
        return null;
    }


    @Override
    public void onActivityResume() {
        super.onActivityResume();
        // The observer is added on every resume and removed in onActivityStop.
        addDownloadObserver();
        // Buttons for packages whose install started are refreshed on return to the screen.
        for (String s : mInstallingList) {
            FProgressZhuanti pro = findDownloadViewByKey(s);
            if (pro != null)
                pro.updateAppStatusText();
        }
    }

    @Override
    public void onActivityPause() {
        super.onActivityPause();
    }

    @Override
    public void onActivityStop() {
        super.onActivityStop();
        removeDownloadOberver();
    }

    //监听下载
    public void addDownloadObserver() {
        DownloadManager.getInstance(MainActivity.getInstance()).addObserver(watcher);
    }

    public void removeDownloadOberver() {
        DownloadManager.getInstance(MainActivity.getInstance()).removeObserver(watcher);
    }


    @Override
    public void updateDownloadViewProgress(DownloadEntry entry) {

        FProgressZhuanti pro = findDownloadViewByKey(entry.packName);
        if (pro != null) {
            // The bar takes the raw current and total lengths from the entry as its progress and
            // max.
            pro.setProgress(entry.currentLength);
            pro.setMax(entry.totalLength);
            pro.invalidate();
        }
    }

    @Override
    public void updateDownloadViewStatus(DownloadEntry entry) {

        FProgressZhuanti zhuanti = findDownloadViewByKey(entry.packName);
        if (zhuanti == null)
            return;
        // A status the switch does not list, such as pauseding, leaves value empty, so the button
        // text is cleared.
        String value = "";
        switch (entry.status) {
            case connecting: //准备
                value = "正在连接";
                break;
            case downloading: //下载
            case resumed:
                // Progress under 0.1 still reads as connecting. Otherwise the text has two
                // decimals plus a percent sign: 42.5 gives "42.50 %".
                if (entry.progress < 0.1) {
                    value = "正在连接";
                } else {
                    value = String.format("%.2f %s", entry.progress, "%");
                }
                break;
            case paused:
                value = "已暂停";
                break;
            case waiting:
                value = "等待中";
                break;
            case completed:
                value = "安装";
                break;
        }

        zhuanti.setText1(value);
        zhuanti.invalidate();
    }

    @Override
    public FProgressZhuanti findDownloadViewByKey(String key) {
        // Same scan as findTile2 but over pb- tags, returning the first button whose package
        // matches key.
        for (int i = 0; i < list.getN(); i++) {
            View target = list.findViewWithTag("pb-" + i);
            if (target != null && target instanceof FProgressZhuanti) {
                FProgressZhuanti button = (FProgressZhuanti) target;
                if (key.equals(button.getPn())) {
                    return button;
                }
            }
        }
        return null;
    }

    public void onItemClick(final FProgressZhuanti cell) {
        // Does nothing unless isDataInvailed returns true. Integer.parseInt requires a numeric app
        // id.
        if (cell.isDataInvailed()) {
            DownloadAppStatusUtils.getInstance().doDownloadButtonOnClick(cell.getmAppInfo().getPackname(), Integer.parseInt(cell.getmAppInfo().getAppid()),
                    new DownloadAppStatusUtils.IDownloadButtonClickCallback() {
                        @Override
                        public void OnDownloadButtonClicked(DownloadAppStatusUtils.IDownloadButtonClickCallback.EnumDownloadButtonClickedAction action) {
                            // doStart queues a new DownloadEntry built from the cell's app info.
                            // doInstalling shows the installing text, zeroes the bar and records
                            // the package in mInstallingList once.
                            if (action == DownloadAppStatusUtils.IDownloadButtonClickCallback.EnumDownloadButtonClickedAction.Action_downloadButton_onclick_doStart) {
                                DownloadEntry item = new DownloadEntry(cell.getmAppInfo().getAppid(), cell.getmAppInfo().getDburl(),
                                        cell.getmAppInfo().getApptitle(), cell.getmAppInfo().getAppico(), cell.getmAppInfo().getPackname());
                                DownloadManager.getInstance(DalsaRiaStoreApplication
                                        .getInstance()).add(item);
                            } else if (action == DownloadAppStatusUtils.IDownloadButtonClickCallback.EnumDownloadButtonClickedAction.Action_downloadButton_onclick_doInstalling) {
                                cell.setText1("正在安装");
                                cell.setProgress(0);
                                cell.setMax(0);
                                cell.invalidate();
                                if (!mInstallingList.contains(cell.getPn())) {
                                    mInstallingList.add(cell.getPn());
                                }
                            }
                        }
                    }, true);
        }
    }

    /**
     * Packages whose install was started from a button, kept free of duplicates by the contains
     * check.
     */
    private ArrayList<String> mInstallingList = new ArrayList<String>();
    //下载
    private DataWatcher watcher = new DataWatcher() {

        @Override
        public void notifyUpdate(DownloadEntry entry) {

            if (entry != null) {
                switch (entry.status) {
                    case connecting:
                        updateDownloadViewStatus(entry);
                        break;
                    case resumed:
                    case downloading:
                        updateDownloadViewStatus(entry);
                        // The bar is redrawn only when progress is not below 1.0; below that, only
                        // the text changes.
                        if (!(entry.progress < 1.0)) {
                            updateDownloadViewProgress(entry);
                        }
                        break;

                    case completed:
                        updateDownloadViewProgress(entry);
                        updateDownloadViewStatus(entry);
                        // After completion the bar is zeroed, and 1000 ms later onItemClick runs
                        // on handler, repeating the same button action a user press would.
                        final FProgressZhuanti pro = findDownloadViewByKey(entry.packName);
                        if (pro != null) {
                            pro.setProgress(0);
                            pro.setMax(0);
                            pro.postInvalidate();
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    onItemClick(pro);
                                }
                            }, 1000);
                        }
                        break;
                    // Both statuses push the progress and then the status.
                    // updateDownloadViewStatus has no pauseding case, so that status blanks the
                    // text.
                    case pauseding:
                    case paused:
                        updateDownloadViewProgress(entry);
                        updateDownloadViewStatus(entry);
                        break;
                    case waiting:
                        updateDownloadViewStatus(entry);
                        break;
                }
            }
        }
    };

}
