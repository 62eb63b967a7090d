/*
 * Shows a pop-up list of apps that can open a search result, lets the user move through it with
 * the D-pad or by touch, and opens or downloads the chosen app. Item JSON is cached in data by
 * appid. setData builds one YinyinChoiserTile for each requested appid that has cached JSON, tags
 * the rows co-0, co-1 and so on inside a container tagged rl-0, and indexes the tiles by package
 * name. The key handler keeps the focused row in cur, which up, down and ok read. While the pop-up
 * is shown, a download watcher updates tile progress and, when a download completes, runs the same
 * click path as ok; remove detaches the watcher.
 */
package com.dalvino.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import base.config.AppConfig;
import base.model.ImageRequest;
import base.device.ScreenAdapter;
import base.event.DownloadViewListener;
import base.event.ImageLoadListener;
import base.event.KeyEventHandler;
import base.event.KeyListener;
import base.layout.RelativeLayoutHelper;
import base.main.MainActivity;
import base.nview.NListView;
import base.nview.ViewListAdapter;

import com.coocaa.dalvino.R;
import com.dalsaria.www.okhttp.manager.OkHttpClientManager;
import com.dalvino.DalsaRiaStoreApplication;
import com.dalvino.Parser.ALLYinyinChoiserParser;
import com.dalvino.Tool.CustomizeToast;
import com.dalvino.Tool.DownloadAppStatusUtils;
import com.dalvino.activity.SearchMainActivity;
import com.dalvino.api.HttpManager;
import com.dalvino.bean.ALLYinyinChoiserBean;
import com.dalvino.bean.SearchDataBean;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.notify.DataWatcher;
import okhttp3.Request;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YinyinChoiser extends RelativeLayout implements DownloadViewListener<YinyinChoiserTile>, ImageLoadListener {
    protected ViewListAdapter adaptor;
    private NListView list;
    private int lastY;
    @SuppressLint("UseSparseArrays")
    private HashMap<Integer, JSONObject> data = new HashMap<Integer, JSONObject>();
    /**
     * Tiles keyed by package name, used to route download progress and install events to the right
     * row. A later tile with the same package name replaces the earlier entry.
     */
    private HashMap<String, YinyinChoiserTile> tiles = new HashMap<String, YinyinChoiserTile>();
    /**
     * Tag of the focused row, in the form co-N. up and down parse N from the text after the dash,
     * so the form must be kept.
     */
    private String cur = "co-0";
    /**
     * Reusable buffer for getLocationOnScreen, holding x then y.
     */
    private int[] loc = new int[2];
    /**
     * Each row holds two title strings. setData picks the row by AppConfig.errorCount, then takes
     * index 1 when isFromFileUpload is set and index 0 otherwise.
     */
    private String[][] lang = new String[][]{{"选择影片播放源", "选择打开应用"}, {"選擇影片播放源", "選擇打開應用"}};
    private boolean isFromFileUpload = false;

    public YinyinChoiser(Context context) {
        super(context);
        // The tag "pop" is how a tile's touch listener finds this chooser to set cur.
        super.setBackgroundResource(R.drawable.it_bg1);
        // Loads the shared focus background that tiles draw when focused. This view is the load
        // listener, so imageLoaged repaints it once the image arrives.
        MainActivity.getInstance().getCurScr().addCommonImage(new ImageRequest("s_d_f.png", this));
        this.setTag("pop");
        this.key = new KeyEventHandler() {
            @Override
            public void menu() {
                super.menu();
            }

            // Clears focus on every indexed tile except the one tagged cur, then focuses that tile
            // and runs the same click path used for touch and completed downloads.
            public void ok() {
                if (cur != null) {
                    for (String k : tiles.keySet()) {
                        YinyinChoiserTile t = tiles.get(k);
                        if (!cur.equals(t.getTag())) {
                            t.focusChanged(false);
                            t.invalidate();
                        }
                    }

                    YinyinChoiserTile t = findViewWithTag(cur);
                    if (t != null) {
                        t.focusChanged(true);
                        t.invalidate();
                        onItemclick(t);
                    }
                }
            }

            public void back() {
                remove();
            }

            public void up() {
                super.up();
                // For example, cur "co-3" gives i = 3. At row 0 the move is refused with the
                // blocked-move sound flag true.
                int i = Integer.parseInt(cur.split("-")[1]);
                if (i <= 0) {
                    super.playKeyCodeDpadMusic(true);
                } else {
                    i--;
                    String id = "co-" + i;
                    YinyinChoiserTile cu = findViewWithTag(cur);
                    YinyinChoiserTile tu = findViewWithTag(id);
                    if (cu == null || tu == null) {
                        super.playKeyCodeDpadMusic(true);
                        return;
                    }

                    cu.focusChanged(false);
                    tu.focusChanged(true);
                    // The row losing focus is measured before cur changes. If its top is within
                    // one row height plus 110 pixels of the screen top, the list scrolls up one
                    // row; at a scale of 1 that threshold is 160 + 110 = 270.
                    cu.getLocationOnScreen(loc);
                    cur = id;
                    if (loc[1] < ScreenAdapter.scaleHeight(160) + 110) {
                        // scrollBy shifts the inner row container tagged rl-0, not the surrounding
                        // ScrollView.
                        RelativeLayout rl = findViewWithTag("rl-0");
                        rl.scrollBy(0, -ScreenAdapter.scaleHeight(160));
                        rl.invalidate();
                    }
                    super.playKeyCodeDpadMusic(false);
                }
            }

            public void down() {
                super.down();
                int i = Integer.parseInt(cur.split("-")[1]);
                // The upper bound is reached when no row with the next index exists.
                if (findViewWithTag("co-" + (i + 1)) == null) {
                    super.playKeyCodeDpadMusic(true);
                } else {
                    i++;
                    String id = "co-" + i;
                    YinyinChoiserTile tu = findViewWithTag(id);
                    if (tu == null) {
                        super.playKeyCodeDpadMusic(true);
                        return;
                    }

                    RelativeLayout rl = findViewWithTag("rl-0");
                    YinyinChoiserTile cu = findViewWithTag(cur);

                    cu.focusChanged(false);
                    tu.focusChanged(true);
                    cu.getLocationOnScreen(loc);
                    cur = id;
                    // Scrolls down one row when the previous row's top lies below three row
                    // heights plus 110; at a scale of 1 that is 590. This matches the four
                    // 160-high rows that fit in the 640-high scroll area.
                    if (loc[1] > ScreenAdapter.scaleHeight(160) * 3 + 110) {
                        rl.scrollBy(0, ScreenAdapter.scaleHeight(160));
                        rl.invalidate();
                    }

                    super.playKeyCodeDpadMusic(false);
                }
            }


            // The list has a single column, so left and right only play the blocked sound.
            public void left() {
                super.left();
                super.playKeyCodeDpadMusic(true);
            }


            public void right() {
                super.right();
                super.playKeyCodeDpadMusic(true);
            }

        };
    }

    /**
     * Builds the rows, from cache or after a request, then adds the pop-up centred as a 590 by 730
     * box; on a 1920-wide screen x is (1920 - 590) / 2 = 665. Exceptions from init or addPopView
     * are caught, so the download observer is registered in either case.
     */
    public void show(final SearchDataBean searchData) {
        try {
            init(searchData);
            MainActivity.getInstance().getCurScr().addPopView(this, RelativeLayoutHelper.createSizedLayoutParams((AppConfig.screenWidth - 590) / 2, (AppConfig.screenHeight - 730) / 2, 590, 730, false), this.key);
        } catch (Exception e) {

        }
        addDownloadObserver();
    }

    /**
     * Fills the cache from the film JSON carried by searchData instead of the network, merging it
     * into data, then shows a 721-high pop-up.
     */
    public void showZt(SearchDataBean searchData) {

        initData(searchData.getFilmZtJson());
        setData(searchData);
        MainActivity.getInstance().getCurScr().addPopView(this, RelativeLayoutHelper.createSizedLayoutParams((AppConfig.screenWidth - 590) / 2,
                (AppConfig.screenHeight - 721) / 2, 590, 721, false), this.key);
        addDownloadObserver();
    }

    /**
     * On a successful response, onResponse reads the "strlist" array into the cache and then
     * builds the rows. A request error shows a toast on the UI thread.
     */
    private void init(final SearchDataBean searchData) {
        if (data != null && data.size() > 0) {
            setData(searchData);
        } else {
            if (isFromFileUpload){

            }
            // isFromFileUpload is passed through as the request's last argument.
            HttpManager.RequestYinyinChoiser(this, new OkHttpClientManager.ResultCallback<ALLYinyinChoiserBean>() {
                @Override
                public void onError(Request request, Exception e) {
                    MainActivity.getInstance().runOnUiThread(new Runnable() {
                        public void run() {
                            CustomizeToast.toast(MainActivity.getInstance(), "加载失败，请稍后重试");
                        }
                    });
                }

                @Override
                public void onResponse(String response) {


                    JSONObject js;
                    try {
                        js = new JSONObject(response);
                        JSONArray jsonArray = js.getJSONArray("strlist");
                        initData(jsonArray);
                        setData(searchData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSuccess(ALLYinyinChoiserBean response) {

                }
            }, new ALLYinyinChoiserParser(), isFromFileUpload);

        }

    }

    private void initData(JSONArray arr) {
        // A bad item is skipped, and the loop goes on with the items after it.
        for (int i = 0; i < arr.length(); i++) {
            try {
                JSONObject item = arr.getJSONObject(i);
                // appid is read as a string and parsed to int, so a non-numeric appid throws. A
                // later item with the same appid overwrites the earlier one.
                int k = Integer.parseInt(item.getString("appid"));
                data.put(k, item);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing when searchData or its appid list is null. Rows follow the order of getAppids,
     * and appids with no cached JSON are skipped without leaving gaps.
     */
    private void setData(final SearchDataBean searchData) {
        if (searchData == null || searchData.getAppids() == null) {
            return;
        }
        final int[] id = searchData.getAppids();

        MainActivity.getInstance().runOnUiThread(new Runnable() {
            @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
            public void run() {
                // Rebuilding starts from an empty view with focus back on the first row.
                removeAllViews();
                cur = "co-0";

                final Context c = MainActivity.getInstance();

                RelativeLayout rl = new RelativeLayout(c);
                rl.setTag("rl-0");

                int k = 0;
                // k advances only for built rows. For example, appids [7, 9, 4] with 9 missing
                // give co-0 for 7 at y 0 and co-1 for 4 at y 160.
                for (int i = 0; i < id.length; i++) {
                    JSONObject j = data.get(id[i]);

                    if (j != null) {
                        YinyinChoiserTile cc = new YinyinChoiserTile(c);
                        cc.setTag("co-" + k);
                        cc.setData(j);
                        cc.setSearchData(searchData);
                        if (k == 0) {
                            cc.focusChanged(true);
                        }
                        String pn = cc.getPn();
                        if (pn != null) {
                            tiles.put(pn, cc);
                        }
                        rl.addView(cc, RelativeLayoutHelper.createSizedLayoutParams(0, k * 160, 590, 160, false));
                        k++;
                    }
                }

                ScrollView ll = new ScrollView(c);
                ll.addView(rl);
                // The scroll area starts at y 90, directly below the 90-high title image.
                addView(ll, RelativeLayoutHelper.createSizedLayoutParams(0, 80 + 10, 590, 640, false));

                Image titleBg = new Image(c);
                titleBg.setImg("it_title.png", -1);

                addView(titleBg, RelativeLayoutHelper.createSizedLayoutParams(0, 0, 590, 90, false));

                DisplayMetrics metrics = c.getResources().getDisplayMetrics();
                TextView text = new TextView(c);
                text.setText(isFromFileUpload ? lang[AppConfig.errorCount][1] : lang[AppConfig.errorCount][0]);
                // setTextSize takes sp units, so the scaled pixel size is divided by scaledDensity
                // to get that pixel size on screen.
                text.setTextSize(ScreenAdapter.scaleMin(38) / metrics.scaledDensity);
                text.setTextColor(0xffffffff);
                addView(text, RelativeLayoutHelper.createSizedLayoutParams(20, 20, -1, -1, false));
            }
        });
    }

    /**
     * Detaches the download watcher and the pop-up. In a SearchMainActivity it also hides and
     * destroys the current screen, then gives focus to the decor view child with id 65537 if there
     * is one.
     */
    public void remove() {
        removeDownloadOberver();
        MainActivity.getInstance().getCurScr().removePopView(this, this.key);
        if (MainActivity.getInstance() != null && MainActivity.getInstance() instanceof SearchMainActivity) {
            MainActivity.getInstance().getCurScr().setFocusable(false);
            MainActivity.getInstance().getCurScr().setFocusableInTouchMode(false);
            MainActivity.getInstance().getCurScr().setVisibility(View.GONE);
            MainActivity.getInstance().destoryCurScreen();
            View rl = MainActivity.getInstance().getWindow().getDecorView().findViewById(65537);
            if (rl != null) {
                rl.requestFocus();
            }
        }


    }

    @Override
    public void imageLoaged() {
        // postInvalidate can be called from a non-UI thread, which suits image-load callbacks.
        super.postInvalidate();
    }

    /**
     * After an install, refreshes the tile's status and opens the result through the newly
     * installed package.
     */
    public void appInstalled(String pn) {
        YinyinChoiserTile t = findDownloadViewByKey_2(pn);
        if (t != null) {
            t.updateAppStatus();
            t.startView(pn);
        }
    }

    public void setFromFileUpload(boolean fromFileUpload) {
        isFromFileUpload = fromFileUpload;
    }


    /**
     * Handler built in the constructor and passed to addPopView and removePopView. A handler set
     * through setKey before show is the one that gets registered.
     */
    private KeyListener key;

    public KeyListener getKey() {
        return key;
    }

    public void setKey(KeyListener key) {
        this.key = key;
    }

    public String getCur() {
        return cur;
    }

    public void setCur(String cur) {
        this.cur = cur;
    }

    /**
     * A completed download updates the bar and then runs the click path, which starts the app if
     * it is installed and otherwise hands the tap back to the download logic. Running, paused and
     * waiting statuses only update progress; other statuses are ignored.
     */
    private DataWatcher watcher = new DataWatcher() {
        public void notifyUpdate(DownloadEntry entry) {
            if (entry != null) {
                switch (entry.status) {
                    case completed:
                        updateDownloadViewProgress(entry);
                        YinyinChoiserTile qt = findDownloadViewByKey_2(entry.packName);
                        if (qt != null) {
                            onItemclick(qt);
                        }
                        break;
                    case downloading:
                    case resumed:
                        updateDownloadViewProgress(entry);
                        break;
                    case paused:
                    case waiting:
                        updateDownloadViewProgress(entry);
                        break;

                }
            }
        }

        ;
    };

    /**
     * 添加下载监听
     */
    public void addDownloadObserver() {
        DownloadManager.getInstance(DalsaRiaStoreApplication.getInstance()).addObserver(watcher);
    }


    /**
     * @Description: 移除下载观察者
     */
    public void removeDownloadOberver() {
        DownloadManager.getInstance(DalsaRiaStoreApplication.getInstance()).removeObserver(watcher);
    }

    /**
     * @Description: 处理下载过程中的UI情况
     */
    @Override
    public void updateDownloadViewProgress(DownloadEntry d) {
        YinyinChoiserTile qt = findDownloadViewByKey_2(d.packName);
        if (qt != null) {
            qt.setMax(d.totalLength);
            qt.setNow(d.currentLength);
            qt.invalidate();
        }
    }

    @Override
    public void updateDownloadViewStatus(DownloadEntry d) {


    }

    /**
     * @Description: 根据包名找到界面对象
     */
    public YinyinChoiserTile findDownloadViewByKey_2(final String key) {
        return tiles != null && !tiles.isEmpty() ? tiles.get(key) : null;
    }

    public YinyinChoiserTile findDownloadViewByKey(String key) {
        return findDownloadViewByKey_2(key);
    }

    /**
     * Does nothing for a tile without parsed app info. DownloadAppStatusUtils reports which action
     * a tap caused; only the start action creates a DownloadEntry and queues it, while pause,
     * resume and installing only show a toast.
     */
    private void onItemclick(final YinyinChoiserTile item) {
        if (!item.isDataInVailed()) {
            return;
        }

        if (DownloadAppStatusUtils.getInstance().isAppInstalled(item.getmAppInfo().getPackname())) {
            /**已安装*/
            item.startView(item.getmAppInfo().getPackname());
        } else {
            /**没安装*/
            DownloadAppStatusUtils.getInstance().doDownloadButtonOnClick(item.getmAppInfo().getPackname(), Integer.parseInt(item.getmAppInfo().getAppid()), new DownloadAppStatusUtils.IDownloadButtonClickCallback() {
                @Override
                public void OnDownloadButtonClicked(DownloadAppStatusUtils.IDownloadButtonClickCallback.EnumDownloadButtonClickedAction action) {
                    switch (action) {
                        case Action_downloadButton_onclick_doStart:
                            DownloadEntry downloadEntry = new DownloadEntry(item.getmAppInfo().getAppid(), item.getmAppInfo().getDburl(),
                                    item.getmAppInfo().getApptitle(), item.getmAppInfo().getAppico(), item.getmAppInfo().getPackname());
                            DownloadManager.getInstance(DalsaRiaStoreApplication.getInstance()).add(downloadEntry);
                            CustomizeToast.toast(MainActivity.getInstance(), "正在下载" + item.getmAppInfo().getApptitle());
                            break;
                        case Action_downloadButton_onclick_doPuase:
                            CustomizeToast.toast(MainActivity.getInstance(), "已暂停下载" + item.getmAppInfo().getApptitle());
                            break;
                        case Action_downloadButton_onclick_doResume:
                            CustomizeToast.toast(MainActivity.getInstance(), "继续下载" + item.getmAppInfo().getApptitle());
                            break;
                        case Action_downloadButton_onclick_doInstalling:
                            CustomizeToast.toast(MainActivity.getInstance(), "正在安装" + item.getmAppInfo().getApptitle());
                            break;
                    }


                }
            }, true);

        }


    }
}
