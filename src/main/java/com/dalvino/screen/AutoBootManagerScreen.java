/*
 * Shows a full-screen list of apps that start at boot and lets the user switch each app's boot
 * receivers on or off, uninstall the app, or open its system details page. initViews lays out the
 * widgets and fetches a server black/white list. On success, a ReceiverReader scans on a
 * background thread and reports groups of receivers; each group is filtered, adjusted by that list
 * and added on the UI thread as one AppListItem. Remote-key handlers move focus by the number in
 * tags such as "abu-3", and the up key chooses between the details page, a root toggle through
 * PermissionService, a tip, or an ActionDialog. onPermissionResult applies a toggle's outcome,
 * finds the row by package name through pendingViews, and allows toggling again.
 */
package com.dalvino.screen;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.callback.KeyActions;
import base.nview.NListView;
import base.nview.ViewListAdapter;
import base.screen.PopLayout;
import base.utils.Logger;
import base.utils.PackageUtils;
import base.utils.SharedPrefsUtil;
import base.utils.SystemUtil;

import com.dalsaria.www.okhttp.callback.ResultCallback;
import com.dalsaria.www.okhttp.manager.OkHttpClientManager;
import com.dalvino.R;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.api.ServerApi;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.bean.AutoBootBlackAndWhiteListBean;
import com.dalvino.bean.IntentFilterInfo;
import com.dalvino.detail.BlurBackgroundView;
import com.dalvino.helper.MusicHelper;
import com.dalvino.helper.TipHelper;
import com.dalvino.module.autoboot.ReceiverReader;
import com.dalvino.provider.dal.util.collection.ListUtils;
import com.dalvino.service.PermissionService;
import com.dalvino.view.ActionDialog;
import com.dalvino.view.DividerView;
import com.dalvino.view.NProgressBar;
import com.dalvino.view.NetErrorDirectionRelativeLayout;
import com.dalvino.view.appitem.AppListItem;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;

public class AutoBootManagerScreen extends PopLayout {
    //listView
    private NListView listView;
    /**
     * Wraps itemViews directly, so each change to that list must be followed by
     * notifyDataSetChanged to show on screen.
     */
    private ViewListAdapter adapter;
    /**
     * One AppListItem per reported receiver group, in the order the groups arrived; cleared only
     * by reset.
     */
    private ArrayList<View> itemViews;
    private TextView countView;
    /**
     * Rows waiting for a PermissionService answer, keyed by package name; a second toggle of the
     * same package replaces the earlier entry.
     */
    private HashMap<String, AppListItem> pendingViews = new HashMap<String, AppListItem>();

    private ReceiverReader receiverReader;
    /**
     * Set once the reader reports it has finished; startReceiverScan returns before starting a new
     * thread while this is true.
     */
    private boolean receiverLoaded;

    /**
     * Number of rows added so far and also the index handed to the next row's bind; onDown uses it
     * as the upper bound for focus moves.
     */
    private int itemCount;

    /**
     * Tag of the row focused most recently; after a rescan, focus goes back to this tag instead of
     * the default.
     */
    private String lastFocusTag;

    /**
     * Set when the uninstall screen or the app details screen is launched, and cleared by reset or
     * setUninstallHandle(false).
     */
    private boolean uninstalling;
    public String uninstallingPackage;

    /**
     * Stored in componentInfo.currentEnabledState and compared as the text "1" or "2" with the
     * server's broadcast and onoff fields.
     */
    private int enabledState = 1;
    private int disabledState = 2;

    // 简体与繁体文案：标题、空列表提示、数量格式
    private String[][] labels = {{"自启动管理",
            "暂无需要管理的自启动项",
            "共%d个自启动软件"},
            {"自啟動管理", "暫無需要管理的自啟動項",
            "共%d個自啟動軟件"}};

    public AutoBootManagerScreen(Context context) {
        super(context);
    }

    private BlurBackgroundView loadingView;
    private TextView emptyView;
    /**
     * Keeps showSelectDialog from opening a second dialog; the dialog's dismiss listener clears
     * it.
     */
    private boolean dialogShowing;

    @Override
    public void initViews() {
        super.initViews();

        initViews2();

        // Clearing this first lets startReceiverScan start a reader thread once the black/white
        // list has arrived.
        receiverLoaded = false;
        getBlackAndWhiteListData();
    }

    //网络请求相关
    private boolean requesting;
    /**
     * Shown when the list request fails; clicking it or pressing down on it sends the request
     * again.
     */
    private NetErrorDirectionRelativeLayout netErrorView;
    private NProgressBar progressBar;
    /**
     * Stays null when no response has arrived; startReceiverScan then keeps only non-system apps
     * and skips the list rules.
     */
    private AutoBootBlackAndWhiteListBean blackWhiteList;

    /**
     * 获取黑白名单
     */
    private void getBlackAndWhiteListData() {
        // Drops calls made while a request is in flight, such as repeated key presses on the error
        // view; both callbacks clear the flag.
        if (requesting) {
            return;
        }
        requesting = true;
        // The timeout is set on the shared client, so both callbacks put back 20 seconds for later
        // requests.
        OkHttpClientManager.getInstance().setOkHttpTimeOut(3, TimeUnit.SECONDS);
        ServerApi.fetchAutoBootList(this, new ResultCallback() {

            @Override
            public void onSuccess(Object response) {
                onBlackWhiteLoaded((AutoBootBlackAndWhiteListBean) response);
            }

            // Runs only when the request succeeds. A null response keeps any list from an earlier
            // request, and the scan starts either way.
            public void onBlackWhiteLoaded(AutoBootBlackAndWhiteListBean response) {
                OkHttpClientManager.getInstance().setOkHttpTimeOut(20, TimeUnit.SECONDS);
                progressBar.setVisibility(View.INVISIBLE);
                netErrorView.setVisibility(View.GONE);
                requesting = false;
                if (response != null) {
                    blackWhiteList = response;
                }
                startReceiverScan(CurrentActivity.getInstance());
            }

            @Override
            public void onError(Call call, Exception e) {
                OkHttpClientManager.getInstance().setOkHttpTimeOut(20, TimeUnit.SECONDS);
                progressBar.setVisibility(View.INVISIBLE);
                // Focus goes to the error view so that its click and down-key handlers can retry
                // the request.
                netErrorView.setVisibility(View.VISIBLE);
                netErrorView.requestFocus();
                requesting = false;
            }

            @Override
            public void onResponse(String response) {

            }
        });
    }

    public void initViews2() {

        final Context context = CurrentActivity.getInstance();

        ImageView backImgView = new ImageView(context);
        backImgView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.liebiao_top_back));
        // Positions in this screen are given as x, y, width and height to
        // LayoutUtils.createParams; the boolean form is used for a few views.
        addView(backImgView, LayoutUtils.createParams(60, 50, 20, 32, false));

        //topView
        TextView headLineTv = new TextView(context);
        headLineTv.setText(labels[AppConfig.language][0]);
        headLineTv.setTextSize(ScaleUtils.scaleTextSize(46));
        headLineTv.setTextColor(Color.WHITE);
        addView(headLineTv, LayoutUtils.createParams(90, 30, 600, 55));

        //topLineTv
        DividerView topLineTv = new DividerView(context);
        topLineTv.setColor(0x66FFFFFF);
        addView(topLineTv, LayoutUtils.createParams(0, 120, AppConfig.screenWidth, 2));

        RelativeLayout listRl = new RelativeLayout(context);
        // The list column starts 102 units from the top and fills the rest of the screen height.
        addView(listRl, LayoutUtils.createParams(347, 102, 1220, AppConfig.screenHeight - 102));

        countView = new TextView(context);
        countView.setTextColor(0xff99bdf6);
        countView.setTextSize(ScaleUtils.scaleTextSize(28));
        RelativeLayout.LayoutParams rl = LayoutUtils.createParams(930, 64, -1, -1);
        listRl.addView(countView, rl);

        //list
        listView = (NListView) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list, null);
        listView.setSmoothScrollbarEnabled(true);
        listView.setSelector(ContextCompat.getDrawable(context, R.color.transparent));
        // The selector is set to a transparent drawable, so the ListView draws no highlight and
        // focus is shown by the rows themselves.
        listView.setSelector(ContextCompat.getDrawable(context, R.color.transparent));
        listView.setDividerHeight(ScaleUtils.scaleHeight(10));
        // The list starts 144 units down, below the count text at y 64, and fills the rest of the
        // screen height.
        rl = LayoutUtils.createParams(0, 144, -2, AppConfig.screenHeight - 144);
        listRl.addView(listView, rl);

        //adapter
        itemViews = new ArrayList<View>();
        adapter = new ViewListAdapter(itemViews);
        listView.setAdapter(adapter);

        emptyView = new TextView(context);
        emptyView.setText(labels[AppConfig.language][1]);
        emptyView.setTextColor(0xffdfe5ef);
        emptyView.setTextSize(ScaleUtils.scaleTextSize(40));
        // Hidden until the scan finishes with no groups reported.
        emptyView.setVisibility(View.INVISIBLE);

        //progressBar
        progressBar = new NProgressBar(context);
        // Centers the 100×100 spinner; on a 1920×1080 screen this places it at (910, 490).
        progressBar.setLayoutParams(LayoutUtils.createParams((AppConfig.screenWidth - 100) / 2, (AppConfig.screenHeight - 100) / 2, 100, 100, false));
        addView(progressBar);
        //netErrorView
        netErrorView = new NetErrorDirectionRelativeLayout(context);
        setupNetError(netErrorView);
        netErrorView.setLayoutParams(LayoutUtils.createParams(577, 310, 766, 451, false));
        addView(netErrorView);
        netErrorView.setVisibility(View.GONE);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Added last, so it is drawn above the other children and centered in the whole screen.
        addView(emptyView, params);

    }

    private void setupNetError(final NetErrorDirectionRelativeLayout netErrorView) {
        netErrorView.setIsNetError(true);
        netErrorView.updateViews();

        netErrorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBlackAndWhiteListData();
            }
        });
        // Left, up and the alternate keys play the edge sound and return false; down plays the
        // confirm sound and sends the request again.
        netErrorView.setDirectionListener(new KeyActions() {
            @Override
            public boolean onLeftKey() {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                return false;
            }

            @Override
            public boolean onUpKey() {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                return false;
            }

            @Override
            public boolean onDownKey() {
                getBlackAndWhiteListData();
                MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
                return false;
            }

            @Override
            public boolean onLeftAltKey() {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                return false;
            }

            @Override
            public boolean onRightAltKey() {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                return false;
            }
        });
    }

    @Override
    public void onDown() {
        // With nothing focused, the first key press only sets the default focus.
        if (getCur() == null) {
            CurrentActivity.getInstance().setFocus(getDefaultFocus());
        } else {

            if (curName != null && curName.contains("ab")) {
                // A tag such as "abu-2" splits into a prefix and an index. With 5 rows, focus
                // moves to "abu-3"; at "abu-4" it stays, because 4 is not below 5 − 1.
                String[] tagStrings = curName.split("-");


                try {
                    // An index part that is not a number throws NumberFormatException, which is
                    // caught and ignored, so focus does not move.
                    int currentFocusIndex = Integer.parseInt(tagStrings[1]);

                    int max = getInitCount();
                    if (currentFocusIndex < max - 1) {
                        setFocusItemView(tagStrings[0] + "-" + (currentFocusIndex + 1));
                    }

                } catch (NumberFormatException e) {

                }
            }
        }
    }

    @Override
    public void onLeft() {
        if (getCur() == null) {
            CurrentActivity.getInstance().setFocus(getDefaultFocus());
        } else {
            // Left moves focus to the previous row: "abu-3" becomes "abu-2", and "abu-0" stays
            // where it is.
            if (curName != null && curName.startsWith("ab")) {
                String[] tagStrings = curName.split("-");
                try {
                    int currentFocusIndex = Integer.parseInt(tagStrings[1]);
                    if (currentFocusIndex > 0) {
                        setFocusItemView(tagStrings[0] + "-" + (currentFocusIndex - 1));
                    }
                } catch (NumberFormatException e) {

                }
            }
        }
    }

    @Override
    public void onQuit() {
        super.onQuit();
        // Leaving this screen also finishes the activity that hosts it.
        CurrentActivity.getInstance().finish();
    }

    @Override
    public void onRight() {
        super.onRight();
    }

    @Override
    public void onMenu() {
        super.onMenu();
    }

    /**
     * False while a toggle request is with PermissionService; toggleState ignores new requests
     * until onPermissionResult sets it back to true.
     */
    boolean permissionIdle = true;

    /**
     * 切换状态或者卸载
     * root权限控制
     */
    @Override
    public void onUp() {
        if (curName == null) {
            return;
        }
        // A row whose package is no longer enabled goes straight to the system details page, and
        // the uninstall flag is set only if that page opened.
        if (isPackageMissing(curName)) {
            if (openDetails(curName)) {
                setUninstallHandle(true);
            }
        } else {
            // With su available, the state is switched directly; without it, a disabled row only
            // shows a tip that enabling needs root.
            if (SystemUtil.canRunSu()) {
                Logger.error("AutoBootMangerActivity", "isHaveRoot");
                toggleState(curName);
            } else {
                if (isDisabledItem(curName)) {
                    CurrentActivity.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Logger.error("AutoBootMangerActivity", "no isHaveRoot");
                            TipHelper.showTip(CurrentActivity.getInstance(), "开启需要Root权限");
                        }
                    });
                } else {
                    try {
                        // The dialog needs a running activity, so nothing is shown once the
                        // activity is finishing.
                        if (CurrentActivity.getInstance() != null && !CurrentActivity.getInstance().isFinishing()) {
                            Logger.error("AutoBootMangerActivity", "showSelectDialog");
                            showSelectDialog(curName);

                        }
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);

                    }
                }
            }
        }

    }

    /**
     * 开始收集应用信息
     */
    public void startReceiverScan(Context context) {
        // A reader is built only when none exists; reset clears it so that the next scan can build
        // a new one.
        if (receiverReader == null) {
            receiverReader = new ReceiverReader(context, new ReceiverReader.Callback() {
                // Records whether any group was reported, so onFinished can show the empty-list
                // text when none was.
                boolean received = false;

                @Override
                public void onReceiversFound(final ArrayList<IntentFilterInfo> list) {
                    received = true;
                    synchronized (this) {
                        if (list != null) {

                            // Views may only be changed on the UI thread, so the row is built and
                            // added there.
                            CurrentActivity.getInstance().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The first entry stands for the whole group: its system
                                        // flag and its package decide filtering and list rules for
                                        // every receiver in the group.
                                        IntentFilterInfo bean = list.get(0);
                                        if (blackWhiteList != null) {

                                            if (!TextUtils.isEmpty(blackWhiteList.getBroadcast())) {
                                                List<AutoBootBlackAndWhiteListBean.WlistBean> wlistBeanList = blackWhiteList.getWlist();
                                                // A broadcast of "1" applies the list in enabled
                                                // mode; any other non-empty value applies it in
                                                // disabled mode.
                                                if (blackWhiteList.getBroadcast().equals(enabledState + "")) {
                                                    applyEnableState(bean, wlistBeanList, enabledState);
                                                } else {
                                                    applyEnableState(bean, wlistBeanList, disabledState);
                                                }

                                            }

                                            // When a list is present, every group is added, system
                                            // apps included; without a list, system apps are left
                                            // out.
                                            addItem(list);

                                        } else {

                                            if (!bean.isSystemApp()) {
                                                addItem(list);

                                            }

                                        }
                                    } catch (Exception e) {
                                        ThrowableExtension.printStackTrace(e);

                                    }
                                }
                            });

                            //刷新焦点
                            if (lastFocusTag != null && !lastFocusTag.equals("")) {
                                // When this runs on the reader's thread, both runOnUiThread calls
                                // are queued in order, so focus is set after the new row exists.
                                setFocusItemView(lastFocusTag);
                            } else {
                                setFocusItemView(getDefaultFocus());
                            }
                        }
                    }
                }

                @Override
                public void onFinished() {
                    // Marks the scan as done; when nothing was reported, the empty-list text is
                    // shown and focus goes to the saved tag or "abu-0".
                    receiverLoaded = true;
                    if (!received) {
                        CurrentActivity.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    emptyView.setVisibility(View.VISIBLE);
                                } catch (Exception e) {
                                    ThrowableExtension.printStackTrace(e);

                                }
                                if (lastFocusTag != null && !lastFocusTag.equals("")) {
                                    setFocusItemView(lastFocusTag);
                                } else {
                                    setFocusItemView("abu-" + 0);
                                }
                            }
                        });
                    }
                }
            });

            // Returns without starting a thread if an earlier scan already finished and
            // receiverLoaded was not cleared.
            if (receiverLoaded) {
                return;
            }


            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The scan runs off the UI thread and gets the current black/white list, which
                    // may be null.
                    AutoBootManagerScreen.this.receiverReader.read(blackWhiteList);
                }
            }).start();
        }
    }

    /**
     * Sets the group's first receiver state from the server list and saved preferences. In
     * disabled mode (2), every app starts disabled and entries marked "1" turn their package back
     * on unless the saved preference is "false". In enabled mode (1), the state is kept except for
     * entries marked "2": their package is enabled when the preference is "true" and disabled
     * otherwise.
     */
    private void applyEnableState(IntentFilterInfo bean, List<AutoBootBlackAndWhiteListBean.WlistBean> wlistBeanList, int state) {
        if (state == disabledState) {
            bean.componentInfo.currentEnabledState = state;
        }

        if (!ListUtils.isEmpty(wlistBeanList)) {
            for (AutoBootBlackAndWhiteListBean.WlistBean wlistBean : wlistBeanList) {

                // The saved preference is keyed by package name and defaults to the empty string,
                // which counts as neither "true" nor "false".
                String prefsValue = (String) SharedPrefsUtil.get(wlistBean.getPackname(), "", CurrentActivity.getInstance());

                if (state == enabledState && TextUtils.equals(String.valueOf(disabledState), wlistBean.getOnoff())) {
                    if (TextUtils.equals(prefsValue, "true")) {
                        if (TextUtils.equals(wlistBean.getPackname(), bean.componentInfo.packageInfo.packageName)) {
                            bean.componentInfo.currentEnabledState = enabledState;
                        }
                    } else {
                        if (TextUtils.equals(wlistBean.getPackname(), bean.componentInfo.packageInfo.packageName)) {
                            bean.componentInfo.currentEnabledState = disabledState;
                        }
                    }

                } else {
                    if (state == disabledState && TextUtils.equals(String.valueOf(enabledState), wlistBean.getOnoff())) {
                        // Example: disabled mode, entry A with onoff "1", nothing saved for A. The
                        // value is "" rather than "false", so A's receiver is set to 1 and every
                        // other app stays at 2.
                        if (!TextUtils.equals(prefsValue, "false")) {
                            if (TextUtils.equals(wlistBean.getPackname(), bean.componentInfo.packageInfo.packageName)) {
                                bean.componentInfo.currentEnabledState = enabledState;
                            }
                        }

                    }


                }

            }

        }
        Logger.error("AutoBootMangerActivity", "setEnableStatus 333   " + bean.componentInfo.currentEnabledState);


    }

    private void addItem(ArrayList<IntentFilterInfo> item) {
        AppListItem appsItem = new AppListItem(CurrentActivity.getInstance());
        // The row gets the current count as its index before the increment, so the first row gets
        // 0 while the label shows 1.
        appsItem.bind(item, itemCount++);
        itemViews.add(appsItem);
        countView.setText(String.format(labels[AppConfig.language][2], itemCount));
        countView.invalidate();
        adapter.notifyDataSetChanged();
    }

    /**
     * 根据tag获取到某个item并且设置滚动
     */
    public void setFocusItemView(final String tag) {
        // Runs on the UI thread, so callers on the reader thread may use it.
        CurrentActivity.getInstance().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Nothing happens while no view has focus, so the tag is not applied and
                // lastFocusTag is not updated.
                if (getCur() == null) {
                    return;
                }
                //恢复上一个焦点的状态
                View appsItem = findViewWithTag(getCur());
                if (appsItem != null) {
                    // The tagged view sits two levels inside its AppListItem, so the grandparent
                    // is the row.
                    View relativeLayout = (View) appsItem.getParent().getParent();
                    if (relativeLayout instanceof AppListItem) {
                        ((AppListItem) relativeLayout).shortenLabel();
                    }
                }


                if (TextUtils.isEmpty(tag)) {
                    return;
                }
                CurrentActivity.getInstance().setFocus(tag);
                // The part after "-" must be a number; anything else throws NumberFormatException
                // here on the UI thread.
                int currentFocusIndex = Integer.parseInt(tag.split("-")[1]);
                if (currentFocusIndex == 0) {
                    listView.setSelection(currentFocusIndex);
                }
                if (currentFocusIndex == 1) {
                    listView.setSelection(0);
                }
                if (currentFocusIndex > 1) {
                    // Keeps the focused row third from the top: index 5 selects position 3, and
                    // indexes 0 and 1 both select 0.
                    listView.setSelection(currentFocusIndex - 2);
                }

                lastFocusTag = tag;

                //放大当前焦点的
                View appsItem2 = findViewWithTag(getCur());
                // The focus has already moved to the new tag, so this looks up the newly focused
                // row and restores its full label.
                if (appsItem2 != null) {
                    View relativeLayout = (View) appsItem2.getParent().getParent();
                    if (relativeLayout instanceof AppListItem) {
                        ((AppListItem) relativeLayout).restoreLabel();
                    }
                }


            }

        });
    }


    /**
     * Counts the adapter's views, while getInitCount returns the index counter; after reset both
     * drop to zero.
     */
    public int getSize() {
        return adapter.getCount();
    }

    public int getInitCount() {
        return itemCount;
    }

    /**
     * 切换状态，禁用或启用
     */
    public void toggleState(String tag) {
        // Only one toggle may be pending at a time; the flag is cleared here and set again in
        // onPermissionResult.
        if (!permissionIdle) {
            return;
        }
        if (tag == null) {
            return;
        }

        View appsItem = findViewWithTag(tag);
        if (appsItem == null) {
            return;
        }

        View relativeLayout = (View) appsItem.getParent().getParent();
        if (relativeLayout instanceof AppListItem) {
            AppListItem listItem = (AppListItem) relativeLayout;
            IntentFilterInfo bean = listItem.getData().get(0);

            final String packageName = bean.componentInfo.packageInfo.packageName;
            // Stored before the service starts, so the answer can be matched back to this row by
            // package name.
            pendingViews.put(packageName, listItem);

            Intent i = new Intent();
            i.setClass(CurrentActivity.getInstance(), PermissionService.class);
            Bundle bundle = new Bundle();
            // Asks for the opposite of the row's current state; the same flag is set on the first
            // receiver and added as the "state" extra.
            boolean newState = !listItem.getState();
            ArrayList<IntentFilterInfo> list = listItem.getData();
            list.get(0).setNewState(newState);
            bundle.putParcelableArrayList("filterInfos", list);
            bundle.putBoolean("state", newState);
            i.putExtras(bundle);
            permissionIdle = false;
            CurrentActivity.getInstance().startService(i);


        }

    }


    //判断是否为禁用的item
    public boolean isDisabledItem(String tag) {
        if (tag == null) {
            return false;
        }
        View appsItem = findViewWithTag(tag);
        if (appsItem == null) {
            return false;
        }

        View relativeLayout = (View) appsItem.getParent().getParent();
        if (relativeLayout instanceof AppListItem) {
            AppListItem listItem = (AppListItem) relativeLayout;

            // getState false means the row is currently off.
            return !listItem.getState();

        }

        return false;
    }

    public boolean isPackageMissing(String tag) {
        if (tag == null) {
            return false;
        }
        // Exceptions while looking up the row or the package are printed and treated as not
        // missing.
        try {
            View appsItem = findViewWithTag(tag);
            if (appsItem == null) {
                return false;
            }

            View relativeLayout = (View) appsItem.getParent().getParent();
            if (relativeLayout instanceof AppListItem) {
                AppListItem listItem = (AppListItem) relativeLayout;
                IntentFilterInfo bean = listItem.getData().get(0);
                return !PackageUtils.isPackageEnabled(CurrentActivity.getInstance(), bean.componentInfo.packageInfo.packageName);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }

        return false;
    }

    /**
     * 卸载
     */
    public void uninstallItem(View v) {
        if (v == null) {
            return;
        }
        View relativeLayout = (View) v.getParent().getParent();
        if (relativeLayout instanceof AppListItem) {
            AppListItem listItem = (AppListItem) relativeLayout;
            IntentFilterInfo bean = listItem.getData().get(0);
            String info = bean.componentInfo.packageInfo.packageName;

            // The "package:" URI together with the DELETE action opens the system uninstall screen
            // for this package.
            Uri uri = Uri.parse("package:" + info);

            Intent intent = new Intent();
            // NEW_TASK is added because the screen is started through the context returned by
            // CurrentActivity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.intent.action.DELETE");
            intent.setData(uri);
            CurrentActivity.getInstance().startActivity(intent);
            // Both fields are set right after the uninstall screen is launched; isUninstalling and
            // getUninstallingPkg return them.
            uninstalling = true;
            uninstallingPackage = info;


        }
    }

    public boolean isUninstalling() {
        return uninstalling;
    }

    public String getUninstallingPkg() {
        return uninstallingPackage;
    }

    /**
     * Lets callers clear or set the uninstall flag; onUp sets it after the details page opens.
     */
    public void setUninstallHandle(boolean handle) {
        uninstalling = handle;
    }

    public boolean isSystemItem(View v) {
        if (v == null) {
            return false;
        }
        View relativeLayout = (View) v.getParent().getParent();
        if (relativeLayout instanceof AppListItem) {
            AppListItem listItem = (AppListItem) relativeLayout;
            IntentFilterInfo bean = listItem.getData().get(0);
            // Decides which ActionDialog variant is shown and what its first button does.
            boolean isSystem = bean.componentInfo.packageInfo.isSystem;
            return isSystem;
        }
        return false;
    }


    /**
     * 跳转app设置
     */
    public boolean openDetails(String tag) {
        if (tag == null) {
            return false;
        }
        View appsItem = findViewWithTag(tag);
        if (appsItem == null) {
            return false;
        }

        View relativeLayout = (View) appsItem.getParent().getParent();
        if (relativeLayout instanceof AppListItem) {
            AppListItem listItem = (AppListItem) relativeLayout;
            IntentFilterInfo bean = listItem.getData().get(0);
            String packageName = bean.componentInfo.packageInfo.packageName;
            // The result tells the caller whether the details screen opened; onUp and the dialog
            // act only when it did.
            return openAppDetailsSettings(CurrentActivity.getInstance(), packageName);
        }
        return false;
    }

    /**
     * URI scheme used by the details-settings intent on API level 9 and above.
     */
    private final String schemePackage = "package";
    /**
     * 调用系统InstalledAppDetails界面所需的Extra名称(用于Android 2.1及之前版本)
     */
    private final String extraPkgKey = "com.android.settings.ApplicationPkgName";
    /**
     * 调用系统InstalledAppDetails界面所需的Extra名称(用于Android 2.2)
     */
    private final String legacyPkgKey = "pkg";
    /**
     * InstalledAppDetails所在包名
     */
    private final String settingsPackage = "com.android.settings";

    /**
     * InstalledAppDetails类名
     */
    private final String installedAppDetailsClass = "com.android.settings.InstalledAppDetails";


    /**
     * Opens the system details page for a package. API 9 and above use the standard details action
     * with a "package" URI. Older versions start the settings component directly, with the package
     * under "pkg" on API 8 and under the older key below that. Returns true and sets the uninstall
     * flag when the launch succeeds; otherwise it shows a tip and clears the flag.
     */
    private boolean openAppDetailsSettings(Context context, String packageName) {
        try {
            Intent intent = new Intent();
            final int apiLevel = Build.VERSION.SDK_INT;
            String pkgKey = "";
            if (apiLevel >= 9) {
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts(schemePackage, packageName, null));
            } else { // 2.2 or before
                // 2.2及之前版本,直接调用InstalledAppDetails界面显示指定包名的详细信息
                pkgKey = (apiLevel == 8 ? legacyPkgKey : extraPkgKey);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setClassName(settingsPackage, installedAppDetailsClass);
                intent.putExtra(pkgKey, packageName);
            }
            context.startActivity(intent);
            uninstalling = true;
            return true;

        } catch (Exception e) {
            TipHelper.showTip(context, "无法调起系统的应用详情页面");
            uninstalling = false;
        }
        return false;
    }


    /**
     * 回调的时候刷新item状态
     */
    public synchronized void onPermissionResult(ArrayList<IntentFilterInfo> resultlist,
                                                boolean result) {
        // Toggling is allowed again before the result is checked, so a failure does not block
        // later toggles; a failed package keeps its pendingViews entry until it is replaced.
        permissionIdle = true;
        if (!result || resultlist == null) {
            return;
        }
        String packageName = resultlist.get(0).componentInfo.packageInfo.packageName;

        // remove takes the entry out as it returns it, so a second result for the same package
        // finds nothing and changes no row.
        AppListItem listItem = pendingViews.remove(packageName);
        if (listItem != null) {
            ArrayList<IntentFilterInfo> list = listItem.getData();
            for (int i = 0; i < list.size(); i++) {
                IntentFilterInfo bean = list.get(i);
                // Copies states position by position, so resultlist must hold at least as many
                // entries as the row's list, in the same order.
                bean.componentInfo.currentEnabledState = resultlist.get(i).componentInfo.currentEnabledState;
            }
            listItem.refreshState();
        }


    }


    /**
     * Empties the list and counter, drops the reader so a new scan can start, and fetches the
     * black/white list again; that fetch starts the rescan, and lastFocusTag stays so focus can
     * return.
     */
    public void reset(String tag) {
        receiverReader = null;
        receiverLoaded = false;
        itemCount = 0;
        countView.setText(String.format(labels[AppConfig.language][2], itemCount));
        countView.invalidate();
        itemViews.clear();
        adapter.notifyDataSetChanged();
        getBlackAndWhiteListData();
        uninstalling = false;
    }

    public void setSelection(int position) {
        listView.smoothScrollToPosition(position);
    }

    public void showLoading() {
        // The overlay is built once and then only shown or hidden.
        if (loadingView == null) {
            loadingView = new BlurBackgroundView(CurrentActivity.getInstance());
            addView(loadingView, LayoutUtils.createParams(0, 0, -2, -2));
        }
        loadingView.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void showSelectDialog(final String tag) {
        if (dialogShowing) {
            return;
        }
        if (tag == null) {
            return;
        }
        final View itemView = findViewWithTag(tag);
        if (itemView == null) {
            return;
        }
        // Set before the dialog opens, so repeated up presses cannot stack dialogs; the dismiss
        // listener clears it.
        dialogShowing = true;

        // The blur overlay sits behind the dialog and is hidden by the dismiss listener.
        showLoading();
        final Boolean isSystem = isSystemItem(itemView);

        final ActionDialog dialog = new ActionDialog(CurrentActivity.getInstance(), isSystem);
        dialog.show();
        dialog.setButton("btn-1", new Runnable() {

            @Override
            public void run() {
                // System apps can only be managed on their details page, and the dialog closes
                // only if that page opened; other apps go to the uninstall screen and the dialog
                // closes at once.
                if (isSystem) {
                    if (openDetails(curName)) {
                        dialog.dismiss();
                    }
                } else {
                    uninstallItem(itemView);
                    dialog.dismiss();
                }
            }
        });
        dialog.setButton("btn-2", new Runnable() {

            @Override
            public void run() {
                CurrentActivity.getInstance().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String info;
                        // Checks for root again; the dialog closes only on success, and a tip is
                        // shown in both cases.
                        if (SystemUtil.canRunSu()) {
                            dialog.dismiss();
                            info = "恭喜你已获取Root权限，开始禁止吧";
                        } else {
                            info = "获取Root权限失败";
                        }
                        TipHelper.showTip(CurrentActivity.getInstance(), info);

                    }
                });


            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                hideLoading();
                dialogShowing = false;
            }
        });
    }

    @Override
    public String getDefaultFocus() {
        // Tag of the first row; used when nothing has focus yet.
        return "abu-0";
    }

}
