/*
 * Shows a six-column grid of shortcut entries, one recommended app, installed apps and a
 * system-apps entry, and keeps it in step with package changes and remote focus. The constructor
 * builds the overlay views and the grid, then a background task loads installed and system apps,
 * sorts them (pinned packages first, then newest install first) and fills the shared
 * AppConfig.avoidPackages set. After that it either requests recommendations or posts a
 * main-thread adapter refresh. Focus, scroll and key callbacks keep selectPos, the scan-light
 * rectangle and the scroll-shadow listener up to date. goToUpTab hands focus back to the tab bar;
 * onAppChange and the item menu keep the pinned-package preference list and adapter rows
 * consistent.
 */
package com.dalvino.ui.main.mine;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import base.nview.PaintableView;
import base.utils.AppInstaller;
import base.utils.InstalledAppHelper;
import base.utils.NetworkHelper;
import base.utils.device.StatisticsReporter;

import com.dalsaria.gonzalez.view.GonRecyclerView;
import com.dalsaria.www.okhttp.callback.ResultCallback;
import com.dalvino.DalsaRiaStoreApplication;
import com.dalvino.activity.ActivityManager2;
import com.dalvino.activity.ItemJumper;
import com.dalvino.adapter.DbGridLayoutManager;
import com.dalvino.api.AdvApi;
import com.dalvino.base.router.RouterLauncher;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.flagment.BaseTabFragment;
import com.dalvino.helper.SharePreferenceSaveHelper;
import com.dalvino.helper.TaskExecutor;
import com.dalvino.helper.ToastHelper;
import com.dalvino.mvp.base.view.MainHandler;
import com.dalvino.provider.dal.util.collection.ListUtils;
import com.dalvino.screen.MainScreen2;
import com.dalvino.ui.main.StateListener;
import com.dalvino.ui.main.mine.dialog.AppMenuDialog;
import com.dalvino.ui.main.mine.dialog.SystemAppsDialog;
import com.dalvino.ui.main.mine.recommend.RecommendItemView;
import com.dalvino.ui.main.mine.recommend.RecommendMenuView;
import com.dalvino.ui.main.my.bean.MyAppTjyyBean;
import com.dalvino.view.BaseFocusView;
import com.dalvino.view.KeyInterceptRecyclerView;

import debug.log.util.DebugLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import okhttp3.Call;

/**
 * Acts as the adapter's item listener and, only while registered in changed(true), as a global
 * focus listener for the whole view tree.
 */
public class MyFragment extends BaseTabFragment implements MineItemListener, ViewTreeObserver.OnGlobalFocusChangeListener {

    private KeyInterceptRecyclerView mRecyclerView;
    private MyAppAdapter myAppAdapter;

    //数据缓存
    private ArrayList<HashMap<String, Object>> installAppDataList = new ArrayList<>();
    /**
     * Stays null until the background load finishes; whether it is non-empty decides the last
     * argument of myAppAdapter.updateData, and it is the list given to the system apps dialog.
     */
    private ArrayList<HashMap<String, Object>> systemAppDataList;//系统应用数据
    /**
     * Never null, since it is initialised here and only cleared or refilled; an empty list is what
     * lets loadRecommendData send a request.
     */
    public List<MyAppTjyyBean.EntryData> entryDataList = new ArrayList<>();//常用应用入口
    /**
     * Replaced on each successful response; updateRecommendData scans it in order for the first
     * usable package.
     */
    public List<MyAppTjyyBean.RecommendAppData> rawRecommendList;//推荐原始应用
    /**
     * Keeps its last pick when no raw item qualifies; together with entryDataList it decides the
     * offset of the first installed-app row in the adapter.
     */
    private MyAppTjyyBean.RecommendAppData filterRecommendData;//筛选后的应用数据

    /**
     * Set before the request and cleared in both onSuccess and onError, so only one recommendation
     * request is in flight at a time.
     */
    private boolean isLoading;//正在加载

    //保存定位位置
    private int selectPos;

    //保存绘制位置
    private int[] locationDraw = new int[2];
    /**
     * Screen coordinates of the focused child; drawFocus subtracts locationDraw from them to get a
     * position relative to this view.
     */
    private int[] locationFocus = new int[2];
    /**
     * Holds the previous scroll state so onChildScroll redraws the focus only on the change from
     * settling to idle.
     */
    private boolean scrolling = false;

    /**
     * Adds the painting view (hidden) and the focus tile first, then the grid, so the grid is the
     * last child added.
     */
    public MyFragment(Context context) {
        super(context);
        setFocusable(false);

        //创建视图
        addView(fv = new PaintableView(context));
        fv.setVisibility(GONE);

        tile = new BaseFocusView(context);
        tile.setFocusable(false);
        tile.setTag("MyFragment");
        tile.setPos(new int[]{-1000, 0, 0, 0});
        tile.setVisibility(VISIBLE);
        addView(tile);

        // The grid and adapter must exist before the data load, because the load ends in
        // updateRecommendData, which calls into myAppAdapter.
        initGridView();
        initLocalAppData();
    }

    /**
     * Derives selectPos from the focused view. A recommend item gives its own column; any other
     * grid child gives its adapter position plus one, so position 4 yields 5. When the child has
     * no adapter position (-1), selectPos is left unchanged.
     */
    private void calPos() {
        View focusedView = findFocus();
        if (focusedView == null) return;

        if (focusedView instanceof RecommendItemView) {
            //推荐应用
            selectPos = ((RecommendItemView) focusedView).getColumn();

            // When focus is in the recommend row, the grid is forced back to the top, so the
            // scroll offset and the shadow are reset to match.
            mRecyclerView.scrollTo(0, 0);
            mRecyclerView.scrollToPosition(0);
            scrollDistance = 0;
            scrollShadow();
        } else {
            try {
                int childPosition = mRecyclerView.getChildAdapterPosition(focusedView);
                if (childPosition != -1) {
                    selectPos = childPosition + 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True while this grid owns remote focus. changeFocus sets it; goToUpTab and changed(false)
     * clear it. drawFocus and onGlobalFocusChanged only act while it is true.
     */
    private boolean hasFocus = false;

    private boolean first = false;

    /**
     * Draws the scan light over the focused view only when both offsets are zero, hasFocus is true
     * and the grid contains focus; every other path stops the light. Nonzero offsets come from
     * scroll movement, so the light is hidden while content moves.
     */
    private void drawFocus(final View focusedView, int x, int y) {

        if (focusedView == null
                || focusedView instanceof GonRecyclerView
                || focusedView instanceof MainScreen2) {
            stopScanLight();
            return;
        }

        first = false;

        // Views tagged this way never get the scan light.
        if (focusedView.getTag() != null && focusedView.getTag().equals("jinpin_back")) {
            stopScanLight();
            return;
        }

        //获取当前焦点所在View位置
        if (x == 0 && y == 0 && hasFocus) {
            if (mRecyclerView.findFocus() != null) {
                focusedView.getLocationOnScreen(locationFocus);

                //当前View位置
                getLocationOnScreen(locationDraw);

                //绘制
                scans[0] = locationFocus[0] - locationDraw[0];
                scans[1] = locationFocus[1] - locationDraw[1];
                scans[2] = focusedView.getWidth();
                scans[3] = focusedView.getHeight();

                startScanLight(scans);
            } else {
                stopScanLight();
            }
        } else {
            stopScanLight();
        }

        if (!hasFocus) {
            first = true;
        }
    }

    /**
     * Vertical scroll offset read by scrollShadow; it is set back to 0 wherever the grid is sent
     * to the top.
     */
    private int scrollDistance = 0;//滚动距离

    /**
     * 跳回上一个TAB
     */
    private void goToUpTab() {
        try {
            hasFocus = false;
            first = true;
            MainScreen2 mainScreen = (MainScreen2) ActivityManager2.getInstance().getCurScr();
            mainScreen.setCurTab(getTabId());
            super.setHide(true);
            mainScreen.setFocusable(true);
            mainScreen.requestFocus();
            scrollDistance = 0;
            scrollShadow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 初始化GridView
     */
    private void initGridView() {

        mRecyclerView = new KeyInterceptRecyclerView(getContext());
        // Six columns; onKey's "selectPos < 6" test relies on this width for the first row.
        mRecyclerView.setLayoutManager(new DbGridLayoutManager(getContext(), 6));
        RelativeLayout.LayoutParams gridParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(mRecyclerView, gridParams);

        mRecyclerView.setInterceptInterval(100);
        // No item animator, so the many notifyItem* calls below apply at once without animating
        // rows.
        mRecyclerView.setItemAnimator(null);
        // Children may draw outside the padded area, for example a scaled-up focused item.
        mRecyclerView.setClipToPadding(false);
        mRecyclerView.setClipChildren(false);
        // Children get focus before the grid itself. onAppChange switches this to
        // FOCUS_BEFORE_DESCENDANTS for a moment when the focused last row is removed.
        mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        mRecyclerView.setFocusable(true);

        mRecyclerView.setPadding(
                ScaleUtils.scaleX(90),
                ScaleUtils.scaleY(20),
                ScaleUtils.scaleX(90),
                ScaleUtils.scaleY(30));

        mRecyclerView.addItemDecoration(new SpacingItemDecoration(ScaleUtils.scaleX(15), ScaleUtils.scaleY(30)));

        myAppAdapter = new MyAppAdapter(getContext());
        // Stable ids let the RecyclerView match rows across the frequent notify calls.
        myAppAdapter.setHasStableIds(true);
        myAppAdapter.setItemListener(this);

        mRecyclerView.setAdapter(myAppAdapter);

        // Handles DPAD_DOWN from the recommend row by focusing adapter position 1 directly. It
        // returns true to consume the key only when that holder is bound; otherwise the key goes
        // to default handling.
        mRecyclerView.setOnRecyclerViewKeyListener(new KeyInterceptRecyclerView.OnRecyclerViewKeyListener() {
            @Override
            public boolean onKeyEvent(int keyCode) {
                try {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        //焦点在推荐应用上
                        if (mRecyclerView.findFocus() instanceof RecommendItemView) {
                            if (myAppAdapter.getItemCount() >= 2) {
                                RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(1);
                                if (viewHolder != null) {
                                    View view = viewHolder.itemView;
                                    view.requestFocus();
                                    return true;//消耗掉
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return false;
            }
        });

        // SETTLING marks scrolling; IDLE triggers a focus redraw (through onChildScroll) and a
        // selectPos recalculation. Other states, such as dragging, are ignored.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    onChildScroll(true);
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    onChildScroll(false);
                    calPos();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any movement passes nonzero offsets to drawFocus, which hides the light until
                // the scroll goes idle.
                onChildScrollDistance(dx, dy);
                scrollDistance = mRecyclerView.computeVerticalScrollOffset();
                scrollShadow();
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initLocalAppData() {
        // Runs off the main thread. Only the final adapter refresh is posted to MainHandler.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The pinned list must be loaded before getSortAppDataList, which reads
                    // AppConfig.filterPackages to put pinned apps first.
                    AppConfig.filterPackages = SharePreferenceSaveHelper.getList(getContext().getApplicationContext(), "set_top_package_name_list", String.class);

                    Context context = getContext();

                    //已安装的应用程序
                    HashSet<String> filterParams = new HashSet<>();
                    // Only these two keys are read from app maps anywhere in this class, by
                    // sorting, clicks, menus and statistics.
                    filterParams.add("PackageName");
                    filterParams.add("loadLabel");//增加应用名称
                    ArrayList<HashMap<String, Object>> arrayList = InstalledAppHelper.getInstance().getFilteredApps(
                            context,
                            false,
                            false,
                            filterParams,
                            null,
                            -1);

                    ArrayList<HashMap<String, Object>> spinnerValueRes = getSortAppDataList(arrayList);

                    //已安装的系统应用程序
                    systemAppDataList = InstalledAppHelper.getInstance().getSystemApps(
                            context,
                            false,
                            filterParams,
                            null,
                            -1);

                    // Uses the same lock as the synchronized onAppChange, so an install or removal
                    // cannot interleave with rebuilding the list and the avoid set.
                    synchronized (MyFragment.this) {
                        installAppDataList.clear();
                        if (spinnerValueRes != null) {
                            installAppDataList.addAll(spinnerValueRes);
                        }
                        // avoidPackages is rebuilt from scratch with both installed and system
                        // package names; updateRecommendData never recommends a package in this
                        // set.
                        AppConfig.avoidPackages.clear();
                        //添加已安装的软件包
                        if (!ListUtils.isEmpty(installAppDataList)) {
                            for (HashMap<String, Object> appInfoMap : installAppDataList) {
                                AppConfig.avoidPackages.add((String) appInfoMap.get("PackageName"));
                            }
                        }

                        //添加系统软件进去
                        if (!ListUtils.isEmpty(systemAppDataList)) {
                            for (HashMap<String, Object> appInfoMap : systemAppDataList) {
                                AppConfig.avoidPackages.add((String) appInfoMap.get("PackageName"));
                            }
                        }
                    }

                    // With network and no entries, the request's callbacks refresh the adapter;
                    // otherwise the refresh is posted to the main thread directly.
                    if (NetworkHelper.getInstance().isNetworkAvailable(getContext()) && entryDataList.size() == 0) {
                        loadRecommendData();
                    } else {
                        MainHandler.getInstance().post(new Runnable() {
                            @Override
                            public void run() {
                                updateRecommendData(true);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * 加载推荐数据
     */
    private void loadRecommendData() {
        //推荐数据
        if (!isLoading && entryDataList.size() <= 0) {
            isLoading = true;
            AdvApi.requestRecommend("MyFragment", new ResultCallback<MyAppTjyyBean>() {
                @Override
                public void onSuccess(MyAppTjyyBean data) {
                    isLoading = false;
                    // A null body leaves the previous data untouched and does not refresh the
                    // adapter.
                    if (data != null) {
                        rawRecommendList = data.getList();
                        if (entryDataList != null) {
                            entryDataList.clear();
                        }
                        if (data.getEntryDataList() != null) {
                            entryDataList.addAll(data.getEntryDataList());
                        }

                        updateRecommendData(true);
                    }
                }

                @Override
                public void onError(Call call, Exception e) {
                    // On failure the adapter is still refreshed, so locally loaded apps appear
                    // without recommendations.
                    isLoading = false;
                    updateRecommendData(true);
                }

                @Override
                public void onResponse(String response) {

                }
            });
        }
    }

    /**
     * 获取排序后的数据
     */
    private ArrayList<HashMap<String, Object>> getSortAppDataList(ArrayList<HashMap<String, Object>> arrayList) {
        if (arrayList == null || arrayList.size() == 0) {
            return null;
        }

        int top = 0;
        int length = arrayList.size();
        //置顶应用排在最前
        List<String> listSortApp = AppConfig.filterPackages;
        if (!ListUtils.isEmpty(listSortApp)) {
            for (int i = listSortApp.size() - 1; i >= 0; i--) {
                String temPackageName = listSortApp.get(i);
                DebugLog.log("sort", "top:" + temPackageName);
                for (int j = top; j < length; j++) {
                    String packageName = (String) arrayList.get(j).get("PackageName");
                    if (temPackageName != null
                            && temPackageName.equals(packageName)) {

                        HashMap<String, Object> temp = arrayList.get(top);
                        arrayList.set(top, arrayList.get(j));
                        arrayList.set(j, temp);
                        top++;
                        break;
                    }
                }
            }
        }

        //根据安装时间进行排序
        for (int i = top; i < length; i++) {
            for (int j = i + 1; j < length; j++) {
                String i_packageName = (String) arrayList.get(i).get("PackageName");
                String j_packageName = (String) arrayList.get(j).get("PackageName");

                PackageInfo i_packageInfo = InstalledAppHelper.getPackageInfo2(getContext().getApplicationContext(), i_packageName);
                PackageInfo j_packageInfo = InstalledAppHelper.getPackageInfo2(getContext().getApplicationContext(), j_packageName);

                if (i_packageInfo != null
                        && j_packageInfo != null
                        && i_packageInfo.firstInstallTime < j_packageInfo.firstInstallTime) {
                    HashMap<String, Object> temp = arrayList.get(i);
                    arrayList.set(i, arrayList.get(j));
                    arrayList.set(j, temp);
                }
            }
        }
        return arrayList;
    }


    @Override
    public void initViews() {
        super.initViews();
    }

    public boolean isHasFocus() {
        return hasFocus;
    }

    /**
     * 更改焦点
     */
    public boolean changeFocus() {
        if (myAppAdapter != null && myAppAdapter.getItemCount() > 0) {
            hasFocus = true;
            selectPos = 0;
            setHide(true);
            ((MainScreen2) ActivityManager2.getInstance().getCurScr()).setFocusable(false);

            mRecyclerView.scrollToPosition(0);
            mRecyclerView.requestFocus();
            return true;
        }

        goToUpTab();
        return false;
    }

    /**
     * 获取数据
     *
     * @param focus 是否焦点
     */
    @Override
    public void changed(boolean focus) {
        ViewTreeObserver viewTreeObserver = getViewTreeObserver();
        if (focus) {
            if (viewTreeObserver != null) {
                viewTreeObserver.addOnGlobalFocusChangeListener(this);
            }
        } else {
            hasFocus = false;
            if (viewTreeObserver != null) {
                viewTreeObserver.removeOnGlobalFocusChangeListener(this);
            }
        }

        //加载申请
        if (focus) {
            if (entryDataList != null
                    && entryDataList.size() != 0
                    && rawRecommendList != null
                    && rawRecommendList.size() != 0) {
                return;
            }

            if (NetworkHelper.getInstance().isNetworkAvailable(getContext())) {
                loadRecommendData();
            }
        }
    }

    /**
     * Synchronized on this fragment, matching the loader's lock. Each branch updates
     * avoidPackages, the persisted pinned list, installAppDataList and the adapter, then picks a
     * recommendation again.
     */
    public synchronized void onAppChange(String packageName, boolean install) {
        if (install) {
            //添加
            //置顶
            if (!AppConfig.filterPackages.contains(packageName)) {
                // A newly installed package is appended to the pinned list, so the next sort
                // places it first.
                AppConfig.filterPackages.add(packageName);
                SharePreferenceSaveHelper.saveList(getContext(), "set_top_package_name_list", AppConfig.filterPackages);
            }

            // A package already in the avoid set returns here, so no duplicate row is added and
            // updateRecommendData is not reached.
            if (AppConfig.avoidPackages.contains(packageName)) {
                //已存在
                return;
            }

            AppConfig.avoidPackages.add(packageName);

            //添加
            HashMap<String, Object> appItem = new HashMap<>();
            appItem.put("PackageName", packageName);

            //根据packageName获取程序信息
            PackageInfo packageInfo = InstalledAppHelper.getPackageInfo2(getContext().getApplicationContext(), packageName);
            if (packageInfo != null) {
                appItem.put("loadLabel", packageInfo.applicationInfo.loadLabel(getContext().getPackageManager()).toString());
            }

            if (installAppDataList != null) {
                installAppDataList.add(0, appItem);
                // The offset is used as the adapter position of the first installed app: 2 with
                // both entries and a recommendation, 0 with neither, 1 with one of them. For
                // example, with entries but no recommendation a new app is inserted at position 1.
                int offset = 0;
                if (entryDataList.size() > 0 && filterRecommendData != null) {
                    offset = 2;
                } else {
                    if (entryDataList.size() <= 0 && filterRecommendData == null) {
                        offset = 0;
                    } else {
                        offset = 1;
                    }
                }
                myAppAdapter.notifyItemInserted(offset);
                myAppAdapter.notifyItemRangeChanged(offset, myAppAdapter.getItemCount() - offset);
            }

        } else {
            //删除
            if (!AppConfig.avoidPackages.contains(packageName)) {
                return;
            }

            // A package not in the pinned list leaves the preferences unwritten.
            AppConfig.avoidPackages.remove(packageName);

            if (AppConfig.filterPackages.contains(packageName)) {
                AppConfig.filterPackages.remove(packageName);
                SharePreferenceSaveHelper.saveList(getContext(), "set_top_package_name_list", AppConfig.filterPackages);
            }

            if (!ListUtils.isEmpty(installAppDataList)) {
                int position = -1;
                for (int i = 0; i < installAppDataList.size(); i++) {
                    if (packageName.equals(installAppDataList.get(i).get("PackageName"))) {
                        position = i;
                        installAppDataList.remove(position);
                        break;
                    }
                }

                //刷新删除的那个
                if (position != -1) {
                    // The full refresh runs before the targeted remove and range notifications
                    // below.
                    myAppAdapter.notifyDataSetChanged();
                    try {
                        int offset = 0;
                        if (entryDataList.size() > 0 && filterRecommendData != null) {
                            offset = 2;
                        } else {
                            if (entryDataList.size() <= 0 && filterRecommendData == null) {
                                offset = 0;
                            } else {
                                offset = 1;
                            }
                        }

                        // After removal, position equal to the new size means the removed row was
                        // last. For example, removing index 4 of five apps leaves size 4.
                        if (position == installAppDataList.size()) {
                            //如果是最后一个
                            //定位焦点
                            if (hasFocus) {
                                // The grid itself holds focus while the focused last row
                                // disappears. After 20 ms focus moves to the new last item, or to
                                // the grid if that holder is not bound, and child-first
                                // focusability is restored.
                                mRecyclerView.setFocusable(true);
                                mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                                mRecyclerView.requestFocus();
                            }

                            myAppAdapter.notifyItemRemoved(position + offset);
                            myAppAdapter.notifyItemRangeChanged(position + offset, myAppAdapter.getItemCount() - offset);

                            if (hasFocus) {
                                mRecyclerView.scrollToPosition(myAppAdapter.getItemCount() - 1);
                                scrollShadow();

                                mRecyclerView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
                                            int newPosition = myAppAdapter.getItemCount() - 1;
                                            RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(newPosition);
                                            if (viewHolder != null) {
                                                viewHolder.itemView.requestFocus();
                                            } else {
                                                mRecyclerView.requestFocus();
                                            }
                                            mRecyclerView.scrollToPosition(myAppAdapter.getItemCount() - 1);
                                            scrollShadow();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, 20);
                            }
                        } else {
                            myAppAdapter.notifyItemRemoved(position + offset);
                            myAppAdapter.notifyItemRangeChanged(position + offset, myAppAdapter.getItemCount() - offset);
                            scrollShadow();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Runs after both branches. An install can exclude the current recommendation and move to
        // the next eligible one; a removal can make an earlier item eligible again. The change is
        // added to the adapter without a full reset.
        updateRecommendData(false);
    }

    /**
     * Returns true only when focus has left for the tab bar. Otherwise it scrolls to the top and,
     * after 30 ms, takes focus again and redraws the light at the first item.
     */
    public boolean onBack() {
        if (selectPos == 0) {
            goToUpTab();

            return true;
        }

        mRecyclerView.scrollToPosition(0);
        mRecyclerView.scrollTo(0, 0);
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                changeFocus();
                drawFocus(findFocus(), 0, 0);
                scrollDistance = 0;
                scrollShadow();
            }
        }, 30);

        return false;
    }

    @Override
    public void onChildItemClickListener(Object object, int group, int row, int col) {
        try {
            if (object instanceof MyAppTjyyBean.EntryData) {
                MyAppTjyyBean.EntryData entryData = (MyAppTjyyBean.EntryData) object;
                RouterLauncher.launch(getContext(), entryData.getJumpConfig());
                AdvApi.reportClick(entryData.getId(), "");

                StatisticsReporter.reportEvent("dbsc_home_nav", "click", System.currentTimeMillis(),
                        StatisticsReporter.navContentParams("我的", String.valueOf(group), String.valueOf(row), String.valueOf(0), String.valueOf(1), "", entryData.getTitle(), entryData.getTitle(), "0"));

                // A null index throws here; the catch below swallows it after the launch and
                // reports have already run.
                if (entryData.getIndex().equals("0")) {
                    ActivityManager2.onEvent("my_2");
                } else {
                    ActivityManager2.onEvent("my_3");
                }
            } else if (object instanceof MyAppTjyyBean.RecommendAppData) {
                MyAppTjyyBean.RecommendAppData appData = (MyAppTjyyBean.RecommendAppData) object;
                ItemJumper.jump(appData.getView(), "1", false, getContext(), null);
                AdvApi.reportClick("1", appData.getAppid());
                ActivityManager2.onEvent("my_1");

                StatisticsReporter.reportEvent("dbsc_home_nav", "click", System.currentTimeMillis(),
                        StatisticsReporter.navContentParams("我的", String.valueOf(group), String.valueOf(row),
                                String.valueOf(0), String.valueOf(1), appData.getAppid(), appData.getPackname(), appData.getTitle(), "1"));
            } else if (object instanceof String) {
                SystemAppsDialog dialog = new SystemAppsDialog(ActivityManager2.getInstance());
                dialog.show();
                // The list is handed over after show(), and may still be null if the background
                // load has not finished.
                dialog.setAppList(systemAppDataList);
                ActivityManager2.onEvent("my_all");

                StatisticsReporter.reportEvent("dbsc_home_nav", "click", System.currentTimeMillis(),
                        StatisticsReporter.navContentParams("我的", String.valueOf(group), String.valueOf(row), String.valueOf(0), String.valueOf(1), "", (String) object, "系统应用", "0"));
            } else if (object instanceof HashMap) {
                String packageName = (String) ((HashMap) object).get("PackageName");
                String loadLabel = (String) ((HashMap) object).get("loadLabel");

                // Maps without a package name are ignored, with no launch and no report.
                if (packageName != null) {
                    StatisticsReporter.reportEvent("dbsc_home_nav", "click", System.currentTimeMillis(),
                            StatisticsReporter.navContentParams("我的", String.valueOf(group), String.valueOf(row), String.valueOf(1), String.valueOf(0), loadLabel, packageName, loadLabel, "1"));
                    StatisticsReporter.reportEvent("dbsc_app_action", "open", System.currentTimeMillis(),
                            StatisticsReporter.appWithJumpParams(packageName, loadLabel, "", "0", "5", null));
                    AppInstaller.launchApp(DalsaRiaStoreApplication.getInstance(), packageName);
                }
            } else {
                ToastHelper.showToast(getContext(), "网络不可用，请检查网络后重试");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onChildItemShow(Object object, int group, int row, int col) {
        try {
            if (object instanceof MyAppTjyyBean.EntryData) {
                MyAppTjyyBean.EntryData entryData = (MyAppTjyyBean.EntryData) object;
                StatisticsReporter.reportEvent("dbsc_home_nav", "show", System.currentTimeMillis(),
                        StatisticsReporter.navContentParams("我的", String.valueOf(group), String.valueOf(row), String.valueOf(0), String.valueOf(1), entryData.getId(), entryData.getTitle(), "", "0"));
            } else if (object instanceof MyAppTjyyBean.RecommendAppData) {
                MyAppTjyyBean.RecommendAppData appData = (MyAppTjyyBean.RecommendAppData) object;
                StatisticsReporter.reportEvent("dbsc_home_nav", "show", System.currentTimeMillis(),
                        StatisticsReporter.navContentParams("我的", String.valueOf(group), String.valueOf(row),
                                String.valueOf(0), String.valueOf(1), appData.getAppid(), appData.getPackname(), appData.getTitle(), "1"));
            } else if (object instanceof String) {
                StatisticsReporter.reportEvent("dbsc_home_nav", "show", System.currentTimeMillis(),
                        StatisticsReporter.navContentParams("我的", String.valueOf(group), String.valueOf(row), String.valueOf(0), String.valueOf(1), "", (String) object, "", "0"));
            } else if (object instanceof HashMap) {
                String packageName = (String) ((HashMap) object).get("PackageName");
                String loadLabel = (String) ((HashMap) object).get("loadLabel");
                StatisticsReporter.reportEvent("dbsc_home_nav", "show", System.currentTimeMillis(),
                        StatisticsReporter.navContentParams("我的", String.valueOf(group), String.valueOf(row), String.valueOf(0), String.valueOf(0), "", packageName, loadLabel, "1"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports true once the absolute offset reaches the scaled 20-pixel threshold. If scaleY(20)
     * returns 20, an offset of 35 reports true and 0 reports false. Nothing happens while no
     * listener is set.
     */
    private void scrollShadow() {
        if (scrollShadeListener != null) {
            scrollShadeListener.onStateChanged(Math.abs(scrollDistance) >= ScaleUtils.scaleY(20));
        }
    }

    /**
     * Holds left, top, width and height relative to this view for startScanLight; the fifth slot
     * stays 0.
     */
    private final int scans[] = {0, 0, 0, 0, 0};

    /**
     * Redraws focus only on the change from scrolling to idle, so repeated idle callbacks do not
     * redraw.
     */
    public void onChildScroll(boolean isScrolling) {
        if (scrolling && !isScrolling) {
            drawFocus(findFocus(), 0, 0);
        }

        this.scrolling = isScrolling;
    }

    public void onChildScrollDistance(int dx, int dy) {
        if (Math.abs(dx) >= 1 || Math.abs(dy) >= 1) {
            drawFocus(findFocus(), -dx, -dy);
        }
    }

    @Override
    public void onGlobalFocusChanged(final View oldFocus, final View newFocus) {
        try {
            if (hasFocus) {
                calPos();

                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        drawFocus(newFocus, 0, 0);
                    }
                }, 50);
            } else {
                first = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Picks the first raw recommendation whose package is non-empty, not installed or system, and
     * not this store itself. It stops without change when that pick is already current. When
     * nothing qualifies, the previous pick stays. With immediately false only the new pick is
     * added; with true the whole adapter is rebuilt.
     */
    public void updateRecommendData(boolean immediately) {
        if (rawRecommendList != null && rawRecommendList.size() > 0) {
            for (int i = 0; i < rawRecommendList.size(); i++) {
                String packageName = rawRecommendList.get(i).getPackname();

                if (TextUtils.isEmpty(packageName)
                        || AppConfig.avoidPackages.contains(packageName)
                        || packageName.equals(DalsaRiaStoreApplication.getInstance().getPackageName())) {
                    continue;
                }

                if (filterRecommendData != null && filterRecommendData == rawRecommendList.get(i)) {
                    break;
                }

                filterRecommendData = (rawRecommendList.get(i));

                if (!immediately) {
                    myAppAdapter.addRecommendData(filterRecommendData);
                }
                break;
            }
        }

        if (immediately) {
            myAppAdapter.updateData(installAppDataList, entryDataList, filterRecommendData, !(systemAppDataList == null || systemAppDataList.size() <= 0));
        }
    }

    /**
     * May stay null; scrollShadow checks it before each call.
     */
    private StateListener scrollShadeListener;

    public void setScrollShadeStatuListener(StateListener stateListener) {
        scrollShadeListener = stateListener;
    }

    /**
     * Returns false for every key. DPAD_UP leaves for the tab bar from the top row: selectPos 0,
     * the first of several entries (selectPos 1), or any of the first six cells when there are no
     * entries. For example, with no entries, adapter position 3 gives selectPos 4, which is below
     * 6.
     */
    public boolean onKey(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (selectPos == 0) {
                //置顶,切换Tab
                goToUpTab();
            } else if (entryDataList.size() > 1 && selectPos == 1) {
                //有两个快捷入口，且定位到了第一个快捷入口上
                goToUpTab();
            } else if (entryDataList.size() == 0 && selectPos < 6) {
                //没有快捷入口，切换Tab
                goToUpTab();
            }
        } else if (keyCode == KeyEvent.KEYCODE_MENU) {
            //菜单动作
            menuChange();
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                || keyCode == KeyEvent.KEYCODE_SPACE
                || keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER) {

            View view = findFocus();
            if (view != null) {
                view.performClick();
            }
        }

        return false;
    }

    /**
     * Only a focused RecommendMenuView reacts to the menu key here.
     */
    private void menuChange() {
        View focus = findFocus();
        if (focus instanceof RecommendMenuView) {
            ((RecommendMenuView) focus).onMenuKey();
        }
    }

    @Override
    public void onChildItemMenu(Object object, int position) {
        if (object instanceof HashMap) {
            final HashMap<String, Object> appInfo = (HashMap<String, Object>) object;
            String packageName = (String) appInfo.get("PackageName");
            String appName = (String) appInfo.get("loadLabel");
            AppMenuDialog appMenuDialog = new AppMenuDialog(getContext(), packageName, appName);
            appMenuDialog.setActionListener(new AppMenuDialog.ActionListener() {
                @Override
                public void onAction(String action) {
                    int index = installAppDataList.indexOf(appInfo);
                    // A row already at index 0 is left alone, and the pinned list is not changed
                    // or saved.
                    if (index == 0) {
                        return;
                    }

                    if (AppConfig.filterPackages == null) {
                        AppConfig.filterPackages = new ArrayList<>();
                    }

                    AppConfig.filterPackages.remove(action);

                    AppConfig.filterPackages.add(action);
                    if (index != -1) {
                        installAppDataList.remove(appInfo);

                        // The removal is notified at the adapter position the caller passed in;
                        // the reinsertion goes at the offset computed like onAppChange's.
                        myAppAdapter.notifyItemRemoved(position);
                        myAppAdapter.notifyItemRangeChanged(position, myAppAdapter.getItemCount());

                        installAppDataList.add(0, appInfo);
                        int offset = 0;
                        if (entryDataList.size() > 0 && filterRecommendData != null) {
                            offset = 2;
                        } else {
                            if (entryDataList.size() <= 0 && filterRecommendData == null) {
                                offset = 0;
                            } else {
                                offset = 1;
                            }
                        }
                        myAppAdapter.notifyItemInserted(offset);
                        myAppAdapter.notifyItemRangeChanged(offset, position);
                    }

                    if (AppConfig.filterPackages != null) {
                        SharePreferenceSaveHelper.saveList(getContext(), "set_top_package_name_list", AppConfig.filterPackages);
                    }
                }
            });
            appMenuDialog.show();
        }
    }

    @Override
    public void toEnd(boolean error) {
        if (changeFocus()) {
            restoreCur(getTabId());
        }
    }
}
