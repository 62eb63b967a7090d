/*
 * Builds a remote-control screen with a single-column category list on the left and a three-column
 * app grid on the right. onCreate parses the "MenuData" string from SharedPrefsUtil into the
 * category list. It then builds the header, both grids, the progress bar and the error layout,
 * registers on EventBus, creates the presenter and requests apps for the intent's "menuType", and
 * finally fills the category adapter. The presenter callbacks switch the screen between progress
 * bar, app grid and error layout, while the loading flag lets only one request run at a time.
 * currentPage, pageCount and pageLabel drive the page indicator and the edge sounds, and
 * userSwitched gates the delayed reload on category selection.
 */
package com.dalvino.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.screen.CursorGridView;
import base.screen.FocusMidScrollGridView;
import base.listener.DirectionListener;
import base.utils.Logger;
import base.utils.PackageUtils;
import base.utils.SharedPrefsUtil;
import base.utils.SystemUtil;

import com.dalsaria.www.okhttp.callback.ResultCallback;
import com.dalvino.R;
import com.dalvino.adapter.ThreeLevelAdapter;
import com.dalvino.adapter.AppListAdapter;
import com.dalvino.api.ApiClient;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.bean.AppData;
import com.dalvino.bean.MenuDataBean;
import com.dalvino.bean.MenuListDataBean;
import com.dalvino.parser.MenuDataParser;
import com.dalvino.helper.MusicHelper;
import com.dalvino.helper.AppStateHelper;
import com.dalvino.mvp.contract.view.MenuListView;
import com.dalvino.mvp.model.MenuListModel;
import com.dalvino.mvp.presenter.MenuListPresenter;
import com.dalvino.view.NProgressBar;
import com.dalvino.view.NetErrorDirectionRelativeLayout;
import com.dalvino.view.DividerView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MenuListActivity extends BaseActivity implements MenuListView{
    MenuListPresenter presenter;
    /**
     * 1-based row of the selected app, where each "page" is one row of columnCount items; set on
     * selection and reset to 1 by selectCategory.
     */
    int currentPage;
    /**
     * Number of rows, the ceiling of items / columnCount; first computed from the category count
     * in onCreate, then replaced by the app count in onMenuLoaded.
     */
    int pageCount;
    /**
     * Adapter position of the selected app; onRight uses it to detect the right edge.
     */
    int selectedPosition;
    /**
     * Stays false for 1000 ms after initPresenter; dispatchKeyEvent drops every key until then.
     */
    boolean keyEnabled;
    /**
     * Guard read by loadApps; true while a presenter request is in flight.
     */
    boolean loading;

    private RelativeLayout rootLayout;
    private CursorGridView categoryGrid;//左侧选择列表视图
    private FocusMidScrollGridView appGrid;//右侧
    private TextView pageIndicator;//页码的信息的View
    private NProgressBar progressBar;
    private NetErrorDirectionRelativeLayout netErrorLayout;
    private AppListAdapter appAdapter;//右侧适配器
    private ThreeLevelAdapter categoryAdapter;
    private Handler handler;
    /**
     * Created on the first matching onMenuLoaded and then only cleared and refilled, never
     * reassigned; the app adapter is built once with this list.
     */
    private List<com.dalvino.bean.AppData> appList;
    /**
     * Time of the latest category selection, read by the delayed check in the category selection
     * listener.
     */
    private long lastSelectTime;

    private boolean userSwitched;//是否由用户切换了分类
    private String pageLabel;//总页数文字
    /**
     * Matches the three columns set on appGrid; all page arithmetic divides by it.
     */
    private final int columnCount = 3;
    /**
     * Stays null when the preference is empty or parsing throws; initCategories then shows no
     * categories.
     */
    private MenuDataBean menuData;
    /**
     * Category id sent to presenter.loadMenu; starts from the intent extra and is replaced by
     * selectCategory, and onMenuLoaded ignores responses of any other type.
     */
    private String menuType;
    /**
     * Rows are indexed by AppConfig.language. Column 0 is the title, 3 the row suffix
     * appended to the page count, 4 the network error text and 5 the retry label.
     */
    private String[][] strings = new String[][]{
            {"发现应用", "发现应用", "发现应用", "行", "您的网络被外星人干扰了！", "点击重试"},
            {"發現應用", "發現應用", "發現應用", "行", "您的網絡被外星人幹擾了！", "點擊重試"}};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_late_add);
        //获取各级分类
        String menuData = (String) SharedPrefsUtil.get("MenuData", "");
        // With no stored menu data, menuData stays null and pageCount stays 0.
        if(!TextUtils.isEmpty(menuData)){
            try {
                //解析
                this.menuData = new MenuDataParser().parse(menuData);
                //如果解析到了
                if(this.menuData != null && this.menuData.getItem() != null && this.menuData.getItem().size()>0) {
                    // Ceiling division, e.g. 7 categories give 7 / 3 = 2 plus 1 for the remainder,
                    // so pageCount = 3.
                    int page = this.menuData.getItem().size() / columnCount;
                    pageCount = page + (this.menuData.getItem().size() % columnCount == 0 ? 0 : 1);
                }
            }catch (Exception e){
                // A parse failure only logs; the screen still builds, with menuData possibly null.
                ThrowableExtension.printStackTrace(e);
            }
        }
        //初始化视图
        initViews();
        //初始化数据
        initPresenter();
        //加载左侧分类
        initCategories();
    }

    /**
     * Undoes the EventBus registration from initViews and cancels any pending request so no
     * callback arrives after the views are gone.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        presenter.cancelRequest();
        loading = false;
        super.onDestroy();
    }
    //初始化视图
    private void initViews(){
        // Read here because initPresenter's first loadApps call sends this value.
        menuType = getIntent().getStringExtra("menuType");
        // All header views and both grids are added to this layout.
        rootLayout = findViewById(R.id.skin);
        //加载公共头布局
        initHeader();
        //加载左侧列表
        initCategoryGrid();
        //加载右侧列表
        initAppGrid();
        //加载进度条
        initProgressAndError();
        //注册监听
        registerEventBus();
    }

    /**
     * 初始化数据
     */
    private void initPresenter(){
        /**
         * 开始初始化数据
         */
        handler = new Handler();
        // Created before loadApps, which calls presenter.loadMenu; the presenter gets this
        // activity as its view.
        presenter = new MenuListPresenter(new MenuListModel(this),this);
        loadApps();
        // Keys are ignored for the first second, while the first load and focus setup run.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                keyEnabled = true;
            }
        }, 1000);
    }

    /**
     * 注册事件总线
     */
    private void registerEventBus() {
        // Paired with the unregister in onDestroy; ListenAppState receives String events through
        // it.
        EventBus.getDefault().register(this);
    }
    /**
     * 应用状态变化的监听
     * @param packageName
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void ListenAppState(String packageName) {
        // Events that arrive before the first load have no list to update.
        if (appList == null) {
            return;
        }
        // Only the first entry with a matching package name is refreshed, then the loop stops.
        for(int i=0;i< appList.size(); i++) {
            if(packageName.equals(appList.get(i).getPackname())) {
                // Both flags are re-queried from PackageUtils and AppStateHelper rather than taken
                // from the event.
                appList.get(i).setInstalled(PackageUtils.isPackageInstalled(MenuListActivity.this, packageName));
                appList.get(i).setNeedupdate(AppStateHelper.getInstance().needUpdate(packageName));
                appAdapter.notifyDataSetChanged();
                break;
            }
        }
    }
    /**
     * 加载加载进度条和网络错误
     */
    private void initProgressAndError() {
        progressBar = findViewById(R.id.npb);
        progressBar.setLayoutParams(LayoutUtils.getLayoutParams(1010, 590, 100, 100,false));
        netErrorLayout = findViewById(R.id.rl_neterror);
        // Fills the error layout with the message and retry button before it is positioned; it
        // stays hidden until onNetworkError.
        setupNetError(netErrorLayout);
        netErrorLayout.setLayoutParams(LayoutUtils.getLayoutParams(577, 310, 766, 451,false));
    }

    /**
     * 加载header
     */
    private void initHeader() {
        ImageView backgroundImageView = new ImageView(this);
        backgroundImageView.setBackgroundResource(R.drawable.liebiao_top_back);
        rootLayout.addView(backgroundImageView,LayoutUtils.getLayoutParams(60, 50, 20,32,false));
        //标题
        TextView availableTextView = new TextView(this);
        // Column 0 of the row chosen by AppConfig.language.
        availableTextView.setText(strings[AppConfig.language][0]);
        // The scaled pixel size is divided by scaledDensity because setTextSize(float) takes sp.
        availableTextView.setTextSize(ScaleUtils.scale(46)/getResources().getDisplayMetrics().scaledDensity);
        availableTextView.setTextColor(0xffffffff);
        rootLayout.addView(availableTextView,LayoutUtils.getLayoutParams(90, 30, 600, 55,false));
        //分割线
        DividerView dividerView = new DividerView(this);
        dividerView.setColor(0x66ffffff);
        rootLayout.addView(dividerView,LayoutUtils.getLayoutParams(0, 120, AppConfig.screenWidth, 2,false));
        //页码信息的显示
        pageIndicator = new TextView(this);
        pageIndicator.setText("");
        pageIndicator.setTextColor(0xffffffff);
        pageIndicator.setTextSize(ScaleUtils.scale(38) / getResources().getDisplayMetrics().scaledDensity);
        pageIndicator.setGravity(Gravity.RIGHT);
        pageIndicator.setSingleLine(true);
        rootLayout.addView(pageIndicator,LayoutUtils.getLayoutParams(1680, 55, 180, 55,false));
    }

    @Override
    public void onLoadStart() {
        // Shows the progress bar and hides both the grid and the error layout.
        showLoading(true);
    }

    @Override
    public void onLoadFailed(String typeId) {

    }

    @Override
    public void onLoadFinished() {
        // Re-enables loadApps; the progress bar is hidden only when apps were loaded, so after an
        // empty result it stays visible.
        loading = false;
        if (appList != null && appList.size() > 0) {
            this.showLoading(false);
        }
    }
    /**
     * Each branch acts only when the progress bar is not already in the target state, so repeated
     * calls do nothing. Hiding uses INVISIBLE, and the error layout is GONE in both states.
     */
    private void showLoading(boolean b) {
        if (progressBar != null) {
            if (b && progressBar.getVisibility() != View.VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
                if (appGrid != null)
                    appGrid.setVisibility(View.GONE);//gone
                if (netErrorLayout != null)
                    netErrorLayout.setVisibility(View.GONE);//gone
            } else if (!b && progressBar.getVisibility() != View.INVISIBLE) {
                progressBar.setVisibility(View.INVISIBLE);
                if (appGrid != null)
                    appGrid.setVisibility(View.VISIBLE);
                if (netErrorLayout != null)
                    netErrorLayout.setVisibility(View.GONE);//gone
            }
        }
    }
    /**
     * 加载右侧App列表
     */
    private void initAppGrid() {
        appGrid = new FocusMidScrollGridView(BaseActivity.getInstance());
        appGrid.setGainFocus(false);
        rootLayout.addView(appGrid);
        appGrid.setId(R.id.id_search_app_grid);
        appGrid.setLayoutParams(LayoutUtils.getLayoutParams(290, 134, -1,-1,false));
        appGrid.setPadding(88,30,45,20);
        appGrid.setFocusBitmap(R.drawable.liebiao_focus2);
        appGrid.setScaleXOffset(1.12f);
        appGrid.setScaleYOffset(1.28f);
        appGrid.setCursorXOffset(-30);
        appGrid.setCursorYOffset(-32);
        appGrid.setVerticalSpacing(18);
        appGrid.setHorizontalSpacing(0);
        // Three columns, matching columnCount used for currentPage, pageCount and the onRight edge
        // test.
        appGrid.setNumColumns(3);
        appGrid.setVerticalScrollBarEnabled(false);
        appGrid.setClipToPadding(false);
        appGrid.setClipChildren(false);
        appGrid.setSelector(android.R.color.transparent);
        /*
         * 选中监听
         */
        appGrid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // Recorded even when the grid lacks focus, so onRight always checks the latest
                // position.
                selectedPosition = position;
                if (pageLabel != null && appGrid.hasFocus()) {
                    // Row of the item, e.g. position 7 gives 7 / 3 + 1 = 3 and, with pageLabel
                    // "5行", the text "3/5行".
                    currentPage = (position / columnCount) + 1;
                    pageIndicator.setText(currentPage + "/" + pageLabel);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // 确定音效
                MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
                // position indexes appList directly, so the list must match what the adapter
                // shows.
                AppData app = appList.get(position);
                if (app != null) {
                    // Opens the detail screen for the app's view through ActivityLauncher, with
                    // ThreeLevelActivity as the target class.
                    ActivityLauncher.openDetail(app.getView(), "7", false, getInstance(), ThreeLevelActivity.class);
                    // Reports the click with source "menukey"; the callback is null, so the result
                    // is not handled.
                    ApiClient.reportAppClick(app.getAppid(), PackageUtils.getAppVersionCode(BaseActivity.getInstance()), app.getPackname(), "menukey", "1", chanel, SystemUtil.getDeviceFingerprint(MenuListActivity.this), (ResultCallback) null);
                }
            }
        });
        //判断是否滚动到底部
        appGrid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int scrollPosition, int visibleItemCount, int itemCount) {
                // Keeps the indicator in step with scrolling once the category grid reports ready;
                // pageLabel is null until the first non-empty load and again after an empty one.
                if (pageLabel != null && categoryGrid.ready) {
                    // scrollPosition is the first visible item, e.g. 9 gives 9 / 3 + 1 = 4.
                    pageIndicator.setText((scrollPosition / columnCount) + 1 + "/" + pageLabel);
                }
                // Looks three rows past the first visible item.
                int newScrollPosition = scrollPosition + columnCount * 3;
                if (pageLabel != null && appList != null && appList.size() > 0) {
                    int page = appList.size() / columnCount;
                    page = page + (appList.size() % columnCount == 0 ? 0 : 1);
                    // Asks for more when fewer than three rows lie beyond the look-ahead and the
                    // loaded rows are below pageCount. E.g. 30 apps give 10 rows; with
                    // scrollPosition 15 the look-ahead is 24, row 9, and 10 − 9 = 1 < 3. loadApps
                    // ignores the call while a request is in flight.
                    if (page - ((newScrollPosition / columnCount) + 1) < 3 && page < pageCount) {
                        Logger.d("tt", "get");
                        loadApps();
                    }
                }
            }
        });

        // Every handler returns false and only picks a sound: the edge sound at a boundary, the
        // direction sound otherwise.
        appGrid.setDirectionListener(new DirectionListener() {
            @Override
            public boolean onOk() {
                //确定
                return false;
            }

            @Override
            public boolean onUp() {
                //上
                if (currentPage == 1) {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                } else {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                }

                return false;
            }

            @Override
            public boolean onLeft() {
                //左
                MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                return false;
            }

            @Override
            public boolean onRight() {
                //右
                if ((selectedPosition % 3) == 2 || selectedPosition + 1 == appList.size()) {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                } else {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                }

                return false;
            }

            @Override
            public boolean onDown() {
                //下
                if (currentPage == pageCount) {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                } else {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                }
                return false;
            }
        });
    }
    /*
======================================================================
左侧条目相关
======================================================================
*/
    private void requestCategoryFocus() {
        if (appGrid != null) {
            appGrid.setFocusable(true);
            appGrid.requestFocus();
            appGrid.setFocusable(false);//设置不可得到焦点，100毫秒后再打开
        }

        categoryGrid.requestFocus();

        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (appGrid != null) {
                        appGrid.setFocusable(true);
                    }
                }
            }, 100);
        }

    }

    /**
     * 加载左侧的分类列表
     */
    private void initCategoryGrid() {
        categoryGrid = new CursorGridView(BaseActivity.getInstance());
        rootLayout.addView(categoryGrid);
        categoryGrid.setId(R.id.id_search_film_grid);
        categoryGrid.setLayoutParams(LayoutUtils.getLayoutParams(22, 134, -1,-1,false));
        // One column, so each category sits on its own row and up/down move between categories.
        categoryGrid.setSingleColoum(true);
        categoryGrid.setPadding(30, 35, 0, 20);
        categoryGrid.setFocusBitmap(R.drawable.liebiao_nav_focus);
        categoryGrid.setScaleXOffset(1.28f);
        categoryGrid.setScaleYOffset(1.6f);
        categoryGrid.setCursorXOffset(-33);
        categoryGrid.setCursorYOffset(-24);
        categoryGrid.setVerticalSpacing(25);
        categoryGrid.setHorizontalSpacing(24);
        categoryGrid.setNumColumns(1);
        categoryGrid.setVerticalScrollBarEnabled(false);
        categoryGrid.setClipToPadding(false);
        categoryGrid.setClipChildren(false);
        categoryGrid.setSelector(android.R.color.transparent);
        // Initial cursor position; initCategories moves it to the intent's "selectPostion".
        categoryGrid.setDefalutPos(0);
        /*
         * 键盘监听
         */
        categoryGrid.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Consuming DPAD_LEFT keeps the left key inside the grid; other keys go on to
                // normal handling.
                return keyCode == KeyEvent.KEYCODE_DPAD_LEFT;
            }
        });
        /**
         * 选中监听
         */
        categoryGrid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,final int position, long id) {

                // The highlight follows the selection at once, but loading waits for the delayed
                // check below.
                categoryAdapter.selectedPosition = position;
                categoryAdapter.notifyDataSetChanged();

                // Each selection stamps the time and posts a check 500 ms later, which loads only
                // if more than 490 ms passed since the latest selection. E.g. selections at 0 and
                // 300 ms: the check at 500 sees 200 ms and skips, the check at 800 sees 500 ms and
                // loads.
                lastSelectTime = System.currentTimeMillis();
                if (handler != null) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //快速点击不进行网络加载，空闲0。5秒之后加载
                            if (System.currentTimeMillis() - lastSelectTime > 490&&userSwitched) {
                                // Runs before loadApps so the new menuType is the one requested.
                                selectCategory(position);
                                //取消上次的请求
                                presenter.cancelRequest();
                                // The cancelled request never reaches onLoadFinished, so the flag
                                // is cleared here or loadApps would ignore the new request.
                                loading = false;
                                loadApps();
                            }
                        }
                    }, 500);
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        /**
         * 焦点的监听
         */
        categoryGrid.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // The category is marked while focus is elsewhere, so the current category stays
                // visible while the user browses apps.
                categoryAdapter.highlighted = !hasFocus;
                categoryAdapter.notifyDataSetChanged();
            }
        });
        //焦点转移的控制
        categoryGrid.setFocusControl(new base.screen.ButtonCursorGridView.FocusControl() {
            @Override
            public int getNextFocusUpId() {
                // Up keeps focus inside the category grid.
                return categoryGrid.getId();
            }

            @Override
            public void onEdgeRight(int keyCode) {
                // Right goes to the app grid when it is visible, otherwise to the error layout,
                // whose retry button has id b1.
                categoryGrid.clearFocus();
                if (appGrid.getVisibility()==View.VISIBLE){
                    categoryGrid.setNextFocusRightId(appGrid.getId());
                    appGrid.setFocusable(true);
                    appGrid.requestFocus();//右侧得到焦点
                }else {
                    categoryGrid.setNextFocusRightId(R.id.b1);
                    netErrorLayout.requestFocus();//网络错误布局得到焦点
                }
            }

            @Override
            public void onLeftEdge() {

            }

            @Override
            public boolean isAtRightEdge() {
                // With no apps loaded, the category grid reports itself as the right edge.
                return appList == null || appList.size() < 1;
            }
        });
        /**
         * 左侧条目点击监听
         */
        categoryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                // Clicks are ignored until the grid reports ready; clicking the current category
                // again does nothing.
                if (categoryGrid.ready) {
                    userSwitched = true;
                    if (categoryAdapter.selectedPosition != position) {
                        categoryGrid.setClickPosition(position);
                        // Unlike a selection, a click cancels and loads at once, without the 500
                        // ms wait.
                        categoryAdapter.checked=true;
                        categoryAdapter.selectedPosition = position;
                        categoryAdapter.notifyDataSetChanged();
                        selectCategory(position);
                        presenter.cancelRequest();
                        loading = false;
                        loadApps();
                    }
                }
            }
        });
        categoryGrid.setDirectionListener(new DirectionListener() {
            @Override
            public boolean onUp() {
                //上
                userSwitched = true;
                if (categoryAdapter.selectedPosition == 0) {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                } else {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                }
                return false;
            }

            @Override
            public boolean onDown() {
                //下
                userSwitched = true;
                // The last adapter position is treated as the last category for the edge sound.
                if(categoryAdapter.selectedPosition == categoryAdapter.getCount() - 1){
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                } else {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                }
                return false;
            }

            @Override
            public boolean onLeft() {
                //左
                MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                return false;
            }

            @Override
            public boolean onOk() {
                //确定
                return false;
            }

            @Override
            public boolean onRight() {
                //右
                MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                return false;
            }
        });
    }
    /**
     * 加载网络错误布局
     * @param netErrorLayout 网络错误布局
     */
    private void setupNetError(NetErrorDirectionRelativeLayout netErrorLayout) {
        // Builds the message and retry button once; onNetworkError only shows this layout and
        // gives it focus.
        netErrorLayout.setIsNetError(true);
        //显示错误画面
        TextView tv = new TextView(this);
        tv.setTag("bm-1");
        tv.setTextColor(0xffffffff);
        // Column 4 is the network error text; column 5 below is the retry label.
        tv.setText(strings[AppConfig.language][4]);
        tv.setTextSize(ScaleUtils.scale(39) / getResources().getDisplayMetrics().scaledDensity);
        netErrorLayout.addView(tv, LayoutUtils.getLayoutParams(-1,0,104,-1,-1,false,256));
        //失败了，点击重试
        final Button retryButton = new Button(this);
        retryButton.setId(R.id.b1);
        retryButton.setTag("bm-2");
        retryButton.setTextColor(0xffffffff);
        retryButton.setTextSize(ScaleUtils.scale(40)/ getResources().getDisplayMetrics().scaledDensity);
        retryButton.setBackgroundResource(R.drawable.liebiao_nav_focus);
        retryButton.setFocusable(true);
        retryButton.requestFocus();
        retryButton.setText(strings[AppConfig.language][5]);
        netErrorLayout.setFocusable(true);
        netErrorLayout.requestFocus();
        // The layout takes focus, so the retry button's background follows the layout's focus
        // state.
        netErrorLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    retryButton.setBackgroundResource(R.drawable.liebiao_nav_focus);
                } else {
                    retryButton.setBackgroundResource(R.drawable.liebiao_nav_focus2);
                }
            }
        });
        //网络异常时，点击重试
        netErrorLayout.addView(retryButton, LayoutUtils.getLayoutParams(-1,0,235,316,146,false,256));
        // Clears the list and loads again; onNetworkError already cleared loading, so this request
        // is not blocked.
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (appList != null)
                    appList.clear();
                loadApps();
            }
        });
        // Up, down, left and right all play the edge sound; OK retries the same way as the button.
        netErrorLayout.setDirectionListener(new DirectionListener() {
            @Override//上
            public boolean onUp() {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                return false;
            }

            @Override//下
            public boolean onDown() {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                return false;
            }

            @Override//左
            public boolean onLeft() {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                return false;
            }

            @Override//确定
            public boolean onOk() {
                if (appList != null)
                    appList.clear();
                loadApps();
                MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
                return false;
            }

            @Override//右
            public boolean onRight() {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                return false;
            }
        });
    }

    /**
     * 加载应用程序
     * @param menuDataBean 条目的信息
     */
    @Override
    public void onMenuLoaded(MenuListDataBean menuDataBean) {
        // Drops responses for any other category, e.g. one that arrives after the user switched.
        if (menuDataBean.getType().equals(menuType)) {
            if (appList == null) {
                appList = new ArrayList<>();
            }
            appList.clear();

            if (menuDataBean.getList() != null && menuDataBean.getList().size() > 0) {
                int page = menuDataBean.getList().size() / columnCount;
                // E.g. 10 apps give 3 rows plus 1, so pageCount 4, pageLabel "4行" and the
                // indicator "1/4行".
                pageCount = page + (menuDataBean.getList().size() % columnCount == 0 ? 0 : 1);

                pageLabel = pageCount + strings[AppConfig.language][3];
                pageIndicator.setText(1 + "/" + pageLabel);

                appList.addAll(menuDataBean.getList());
            } else {
                // With no apps, pageLabel is null, which stops the selection and scroll listeners
                // from writing page text.
                pageCount = 0;
                pageLabel = null;
                pageIndicator.setText("");
            }

            // The adapter is created on the first response only; later responses refill the same
            // list and notify.
            if (appAdapter == null) {
                appAdapter = new AppListAdapter(this, appList);
                appGrid.setAdapter(appAdapter);
            }

            // With fewer than 21 apps (under seven full rows of three), focus goes back to the
            // category grid.
            if (appList != null && appList.size() < 21) {
                requestCategoryFocus();
            }

            appAdapter.notifyDataSetChanged();
            // Focus targets the first app after each load.
            appGrid.setFocusInitWithPosition(true, 0);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs only for the first response, because the shown code never resets
                    // focusRequested; that first time, focus moves to app 0 after 200 ms.
                    if (!focusRequested) {
                        focusRequested = true;
                        appGrid.setFocusInitWithPosition(true, 0);
                        appGrid.requestFocus();
                    }
                }
            }, 200);
        }
    }
    /**
     * Needs menuData with an item at position. It resets the row and selection and empties the
     * list so the grid shows nothing until the response arrives.
     */
    public void selectCategory(int position) {
        menuType = menuData.getItem().get(position).getId();
        selectedPosition = 0;
        currentPage = 1;
        if (appList != null) {
            appList.clear();//清空
        }
    }
    /**
     * Set by the first delayed focus in onMenuLoaded.
     */
    boolean focusRequested;
    /**
     * Labels come from each item's getKeys in order, so adapter positions match the menuData
     * indexes used by selectCategory.
     */
    public void initCategories() {
        ArrayList<String> menus = new ArrayList<>();
        for(int i = 0;menuData != null && menuData.getItem() != null && menuData.getItem().size()>i;i++){
            menus.add(menuData.getItem().get(i).getKeys());
        }
        categoryAdapter = new ThreeLevelAdapter(this, menus);
        categoryGrid.setAdapter(categoryAdapter);
    categoryAdapter.selectedPosition = 0;
    // The starting category comes from the "selectPostion" extra, defaulting to 0, while the
    // adapter's selectedPosition starts at 0.
    categoryGrid.setFocusInitPosition(true, getIntent().getIntExtra("selectPostion", 0));
    categoryGrid.setSelection(getIntent().getIntExtra("selectPostion", 0));
    categoryGrid.setInitLoading(false);
    requestCategoryFocus();
    }
    @Override
    public void onNetworkError(String error) {
        // Cleared at once so a retry can start; the view changes wait 200 ms.
        loading = false;

        if (handler != null) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The category grid is briefly unfocusable so the error layout can take focus,
                    // then it is made focusable again.
                    categoryGrid.setFocusable(false);
                    categoryGrid.clearFocus();

                    netErrorLayout.setVisibility(View.VISIBLE);
                    netErrorLayout.requestFocus();

                    categoryGrid.setFocusable(true);

                    if (appGrid != null && appGrid.getVisibility() == View.VISIBLE) {
                        appGrid.setVisibility(View.GONE);
                    }
                    // The list is emptied and the adapter notified, so isAtRightEdge reports true
                    // and right moves to the error layout.
                    if (appList != null)
                        appList.clear();

                    if (appAdapter != null) {
                        appAdapter.notifyDataSetChanged();
                    }
                }
            }, 200);
        }
    }
    public void loadApps() {
        // Only one request runs at a time. loading is cleared in onLoadFinished, onNetworkError,
        // onDestroy and when a debounced category switch or a category click cancels the previous
        // request.
        if (!loading) {
            loading = true;
            if (appAdapter != null) {
                // Invalidates the grid before the request; after a clear, it shows no stale items.
                appAdapter.notifyDataSetInvalidated();
            }
            // Requests apps for the current menuType.
            presenter.loadMenu(menuType);
        }
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returning false drops the event during the first second after initPresenter.
        if (!keyEnabled) {
            return false;
        }
        return super.dispatchKeyEvent(event);
    }
}
