/*
 * Runs a search panel with two states: a hot-search grid shown when the query is empty, and a
 * results area with an app grid in a ViewPager, plus a film grid as a second page when
 * isShowDirectionLayout is set. Queries arrive through the KeySearchController registered in
 * onCreateView. Each query resets paging state in clearData and then starts an HttpTask for the
 * type on the current page. Each task records a search id in onPreExecute and drops any reply
 * whose id no longer matches; it appends pages to shared lists that back the grid adapters. Moving
 * the selection near the end of a grid fetches more pages, an empty first page switches to
 * recommendation requests and the no-result view, and network failures fall back to the hot
 * panel's error image.
 */
package com.dalvino.flagment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.config.AppConfig;
import base.device.ScreenAdapter;
import base.event.DpadListener;
import base.layout.RelativeLayoutHelper;
import base.main.MainActivity;
import base.screen.BaseScreen;
import base.screen.CursorGridView;
import base.screen.FocusGridView;
import base.screen.FocusInPositionZeroGridView;

import com.coocaa.dalvino.R;
import com.dalvino.Parser.SearchAppBeanParser;
import com.dalvino.Parser.SearchDataBeanParser;
import com.dalvino.Parser.SearchHotBeanParser;
import com.dalvino.Tool.CustomizeToast;
import com.dalvino.helper.MusicHelper;
import com.dalvino.activity.Manager;
import com.dalvino.adapter.AppSearchAdapter;
import com.dalvino.adapter.FilmSearchAdapter;
import com.dalvino.adapter.HotSearchAdapter;
import com.dalvino.adapter.ViewPagerAdapter;
import com.dalvino.api.HttpApi;
import com.dalvino.bean.HotSearchDataBean;
import com.dalvino.bean.SearchAppBean;
import com.dalvino.bean.SearchDataBean;
import com.dalvino.bean.SearchFilmBean;
import com.dalvino.controller.KeySearchController;
import com.dalvino.controllerlyer.manager.ControllerManager;
import com.dalvino.download.receiver.ConnectionListener;
import com.dalvino.download.receiver.NetworkChangeReceiver;
import com.dalvino.view.DirectionRelativeLayout;
import com.dalvino.view.NProgressBar;
import com.dalvino.view.YinyinChoiser;
import com.dalvino.widget.KeyBoardView;
import com.dalsaria.www.async.task.HttpTask;
import com.dalsaria.www.net.result.HttpResult;
import com.selrirex.net.NetworkState;

import java.util.ArrayList;
import java.util.List;

/**
 * All search state lives in this fragment's fields, and the nested HttpTask subclasses read and
 * write those fields directly. The app and film halves keep parallel sets of counters: loaded
 * pages, total pages, result totals, loading and requested flags, and search ids. A change to one
 * half usually needs the matching change in the other.
 */
@SuppressLint("NewApi")
public class SearchMainFragment extends Fragment {
    /**
     * These are the values of mSearchType. onPageSelected sets TYPE_APP for page 0 and TYPE_FILM
     * for any other page, and Search reads the value to decide which request to start.
     */
    public static final int TYPE_APP = 1;
    public static final int TYPE_FILM = 2;
    RelativeLayout mRlHotSearch;
    TextView mTvHotSearch;
    ImageView mIvNetError;
    ImageView mIvBottomMsg;
    FocusInPositionZeroGridView mHotSearchGridView;
    /**
     * mContainer and mRlHotSearch are shown one at a time. Search, showHotSearch and the
     * hot-search item click swap them.
     */
    RelativeLayout mContainer;// 搜索结果
    ImageView mIvNoResultIcon;
    TextView mTvNoResultRecommend;
    ImageView mIvNoResultLine;
    TextView mTvNoResult;
    TextView mTvResult;
    DirectionRelativeLayout mRlApp;
    DirectionRelativeLayout mRlFilm;
    ImageView mIvApp;
    TextView mTvApp;
    ImageView mIvFilm;
    TextView mTvFilm;
    View mGuideBg;
    ViewPager mViewPager;
    ViewPagerAdapter mVpAdapter;
    CursorGridView mAppGridView;
    /**
     * Set inside doInBackground just before the request, and cleared in onPostExecute or on
     * failure. While it is set, further RequestSearchAppData tasks return null without requesting,
     * and the selection listener starts no new task.
     */
    boolean isAppLoading;
    /**
     * Becomes true once any app request has started for the current query. onPageSelected checks
     * it so the first request starts only when the app page is shown without one.
     */
    boolean isAppRequested;
    /**
     * A generation counter that clearData increments for every new query. Each task copies it in
     * onPreExecute, and onPostExecute ignores the reply if the value has changed since. A slow
     * reply for an old keyword therefore never lands in the new list.
     */
    int mAppSearchId;
    private AppSearchAdapter mAppAdapter;
    /**
     * The list is shared with AppSearchAdapter. The first successful response creates it, and
     * after that it is only cleared and appended in place, so the adapter keeps seeing the same
     * list object.
     */
    List<SearchAppBean.AppData> mAppData;
    FocusGridView mFilmGridView;
    boolean isFilmLoading;
    boolean isFilmRequested;
    int mFilmSearchId;
    FilmSearchAdapter mFilmAdapter;
    /**
     * The film list follows the same rule as mAppData: it is created once, then cleared and
     * appended in place because FilmSearchAdapter holds it.
     */
    List<SearchDataBean> mFilmData;
    /**
     * The progress bar of this fragment's view, set in onCreateView.
     */
    private NProgressBar mProgressBar;
    /**
     * Search reuses this task for the first page of each query: it cancels the task if it exists,
     * then starts it again. Paging, tab focus and page changes create fresh tasks instead.
     */
    private RequestSearchAppData requestSearchAppData;
    private RequestSearchFilmData requestSearchFilmData;
    /**
     * keyword
     */
    private String keyword;
    /**
     * Two rows of eight strings in parallel order. Only index 7 is read here, by the broadcast
     * receiver, with the row picked by AppConfig.errorCount.
     */
    private String[][] lang = {{"\u6ce8\uff1a\u5f71\u89c6\u641c\u7d22\u7ed3\u679c\u7531\u7b2c\u4e09\u65b9\u5e73\u53f0\u63d0\u4f9b",
            "\u70ed\u95e8\u641c\u7d22\uff1a", "\u4e0e \"", "\" \u76f8\u5173\u7684\u641c\u7d22\u51710\u4e2a",
            "\" \u76f8\u5173\u7684\u641c\u7d22\u5171", "\u4e2a", "\u5f71\u89c6",
            "\u5bf9\u4e0d\u8d77,\u6682\u65e0\u64ad\u653e\u8f6f\u4ef6!!!"},
            {"\u6ce8\uff1a\u5f71\u8996\u641c\u7d22\u7d50\u679c\u7531\u7b2c\u4e09\u65b9\u5e73\u53f0\u63d0\u4f9b",
            "\u71b1\u9580\u641c\u7d22\uff1a", "\u8207 \"", "\" \u76f8\u95dc\u7684\u641c\u7d22\u51710\u500b",
            "\" \u76f8\u95dc\u7684\u641c\u7d22\u5171", "\u500b", "\u5f71\u8996",
            "\u5c0d\u4e0d\u8d77,\u66ab\u7121\u64ad\u653e\u8edf\u4ef6!!!"}};
    // 是否获取到了结果
    boolean mAppHasResult = true;
    // 当前已加载页数
    int mAppCurrentPageSize = 0;
    // 总共要加载的页数
    int mAppTotalPageSzie = 1;
    // 结果总数
    int mAppTotal;
    // 是否获取到了结果
    boolean mFilmHasResult = true;
    // 当前已加载页数
    int mFilmCurrentPageSize = 0;
    // 总共要加载的页数
    int mFilmTotalPageSize = 1;
    // 结果总数
    int mFilmTotal;
    // 当前搜索类型，默认为应用
    int mSearchType = TYPE_APP;

    /**
     * The column count of the app grid. The app D-pad and selection listeners use it to turn a
     * position into a row number, so changing it changes both the layout and those row sums.
     */
    public static final int LINE_NUM = 2;

    /**
     * clearData takes these snapshots of whether each grid held focus before its data is wiped, so
     * that focus can first be moved to the matching tab.
     */
    private boolean isGridViewAppHasfocus = false;
    private boolean isGridViewFilmHasFocus = false;
    /**
     * 是否显示了热门搜索
     */
    private boolean isShowHotSearch = false;
    /**
     * 是否显示了应用/影视切换栏
     */
    private boolean isShowDirectionLayout = false;


    /**
     * 是否由热门搜索触发的搜索
     */
    private boolean isHotSearch = false;

    /**
     * Builds the view in a fixed order. mContainer and mRlHotSearch must be looked up before
     * initNormal and initHotSearch use them. initNormal must run before the app grid listener
     * below is attached, because initAppView creates mAppGridView. initHotSearch runs second, so
     * the hot-search panel rather than the results area is what shows first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                R.layout.activity_search_main_right, container, false);
        mContainer = rootView.findViewById(R.id.rl_right);
        mRlHotSearch = rootView
                .findViewById(R.id.rl_hotSearch);
        initNormal(rootView);
        initHotSearch(rootView);
        initBroadcastReceiver();
        mAppGridView.setDirectionListener(new DpadListener() {
            @Override
            public void up() {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxinag);
            }

            @Override
            public void right() {
                // With two columns, an odd index sits in the right column, so pressing right there
                // plays Bianyuan. For example, index 3 gives 3 % 2 == 1; index 2 plays Fangxinag.
                if (mAppGridView.getSelectedItemPosition() % 2 == 1) {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                } else {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxinag);
                }
            }

            @Override
            public void ok() {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
            }

            @Override
            public void left() {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxinag);
            }

            @Override
            public void down() {
                // Converts the 0-based selection to a 1-based position, and both counts to ceiling
                // row numbers. With 5 items there are 5/2 + 1 = 3 rows. Selecting index 4 gives
                // position 5, which is row 2 + 1 = 3; the difference is 0, so Bianyuan plays.
                // Index 2 gives row 2, so Fangxinag plays.
                int position = mAppGridView.getSelectedItemPosition() + 1;
                int rows = mAppData.size() / LINE_NUM + (mAppData.size() % LINE_NUM == 0 ? 0 : 1);
                int selectedRow = position / LINE_NUM + (position % LINE_NUM == 0 ? 0 : 1);
                if (rows - selectedRow == 0) {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                } else {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxinag);
                }
            }
        });

        // The film grid is created only when the direction layout is shown (initNormal calls
        // initFilmView only then), so its listener is attached under the same condition.
        if (isShowDirectionLayout) {
            mFilmGridView.setDirectionListener(new DpadListener() {
                @Override
                public void up() {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxinag);
                }

                @Override
                public void right() {
                    // The film grid has four columns, so index % 4 == 3 is the last column, for
                    // example index 7.
                    if (mFilmGridView.getSelectedItemPosition() % 4 == 3) {
                        MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                    } else {
                        MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxinag);
                    }
                }

                @Override
                public void ok() {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
                }

                @Override
                public void left() {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxinag);
                }

                @Override
                public void down() {
                    int position = mFilmGridView.getSelectedItemPosition() + 1;
                    // Uses the same ceiling row arithmetic with four columns. 9 items give 2 + 1 =
                    // 3 rows; selecting index 8 (position 9) is row 3, the last, so Bianyuan
                    // plays.
                    int item = mFilmData.size() / 4 + (mFilmData.size() % 4 == 0 ? 0 : 1);
                    int selected = position / 4 + (position % 4 == 0 ? 0 : 1);
                    if (item - selected == 0) {
                        MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                    } else {
                        MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxinag);
                    }
                }
            });
        }

        // mProgressBar is assigned only here, after initHotSearch has already started a request.
        // showProgress checks for null, so an early onPreExecute skips the bar instead of failing.
        mProgressBar = rootView.findViewById(R.id.npb);
        mProgressBar.setLayoutParams(RelativeLayoutHelper.createSizedLayoutParams(596,
                430, 115, 115, false));

        // Registers the callbacks the input side calls: Search on each query change, ToRight to
        // leave the input to the right, and OnDirectionDown to route Down from the tabs.
        ControllerManager.setKeySearchController(new KeySearchController() {

            @Override
            public void Search(String content) {
                // clearData runs before either branch, so paging counters, lists, flags and search
                // ids are reset for empty and non-empty queries alike.
                clearData();
                // An empty query returns to hot search, showing the network-error image when no
                // network is available.
                if (TextUtils.isEmpty(content)) {
                    keyword = "";
                    if (NetworkState.getInstance().isNetworkAvailable()) {
                        showHotSearch(false);
                    } else {
                        showHotSearch(true);
                    }
                } else {
                    keyword = content;
                    mContainer.setVisibility(View.VISIBLE);
                    mRlHotSearch.setVisibility(View.GONE);
                    // isHotSearch is set by the hot-search item click, which also made the
                    // KeyBoardView children unfocusable. One second later, focus goes to the app
                    // tab, or to the app grid if its adapter has items, and the keyboard view's
                    // children become focusable again. The activity check covers a fragment that
                    // was detached in the meantime.
                    if (isHotSearch) {
                        isHotSearch = false;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isShowDirectionLayout) {
                                    mRlApp.requestFocus();
                                } else {
                                    if (mAppGridView != null && null != mAppAdapter && !mAppAdapter.isEmpty()) {
                                        mAppGridView.requestFocus();
                                    }
                                }

                                if (getActivity() == null) {
                                    return;
                                }
                                KeyBoardView keyBoardView = getActivity().getWindow()
                                        .getDecorView().findViewById(R.id
                                                .keyboard_view);
                                keyBoardView.enfocusableChildren();
                            }
                        }, 1000);
                    }
                    // Only the request for the type on the current page starts here. The other
                    // type loads when its page or tab is selected. The film branch creates its
                    // task only when the film grid exists.
                    if (mSearchType == TYPE_APP) {
                        if (requestSearchAppData == null) {
                            requestSearchAppData = new RequestSearchAppData(MainActivity.getInstance());
                        } else {
                            requestSearchAppData.cancel();
                        }
                        requestSearchAppData.start();
                    } else {
                        if (requestSearchFilmData == null && isShowDirectionLayout) {
                            requestSearchFilmData = new RequestSearchFilmData(MainActivity.getInstance());
                        } else {
                            requestSearchFilmData.cancel();
                        }
                        requestSearchFilmData.start();
                    }
                }
                // Refreshes the no-result and result views from the flags that clearData just
                // reset to true. This hides the no-result view until a response says otherwise.
                initSearchResult();
            }

            @Override
            public void ToRight(boolean hasListViewData, View btn) {
                // Does nothing when hasListViewData is false. With results visible, focus moves
                // into the grid on the current pager page. For the film page, the film tab is made
                // unfocusable while the grid takes focus, and the request is repeated 100 ms later
                // before the tab becomes focusable again.
                if (hasListViewData) {
                    if (mContainer.getVisibility() == View.VISIBLE) {// 搜索模式
                        if (mViewPager.getCurrentItem() == 0) {// app界面
                            mAppGridView.requestFocus();
                        } else {// 影视界面
                            if (isShowDirectionLayout) {
                                mRlFilm.setFocusable(false);
                            }
                            if (isShowDirectionLayout) {
                                mFilmGridView.requestFocus();
                            }
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (isShowDirectionLayout) {
                                        mFilmGridView.requestFocus();
                                        mRlFilm.setFocusable(true);
                                    }
                                }
                            }, 100);
                        }
                    } else {// 热搜模式
                        // In hot-search mode, btn_del is made unfocusable; 10 ms later the hot
                        // grid takes focus and btn_del is restored. If the panel is hidden or has
                        // no items, btn takes the focus instead.
                        if (mRlHotSearch.getVisibility() == View.VISIBLE && mHotSearchGridView.getChildCount() > 0) {
                            final View view = getActivity().getWindow().getDecorView().findViewById(R.id.btn_del);
                            view.setFocusable(false);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mHotSearchGridView.requestFocus();
                                    view.setFocusable(true);
                                    view.setFocusableInTouchMode(true);
                                }
                            }, 10);
                        } else {
                            btn.requestFocus();
                        }
                    }
                }
            }

            @Override
            public void OnDirectionDown(View view) {
                // Down from a tab goes into its grid only when the grid has items. Otherwise the
                // next-down target is the tab itself, so focus stays where it is.
                if (view.getId() == R.id.rl_app && isShowDirectionLayout) {
                    if (mAppGridView.getCount() > 0) {
                        mRlApp.setNextFocusDownId(mAppGridView.getId());
                    } else {
                        mRlApp.setNextFocusDownId(R.id.rl_app);
                    }
                }

                if (view.getId() == R.id.rl_film && isShowDirectionLayout) {
                    if (mFilmGridView.getCount() > 0) {
                        mRlFilm.setNextFocusDownId(mFilmGridView.getId());
                    } else {
                        mRlFilm.setNextFocusDownId(mRlFilm.getId());
                    }
                }
            }

        });

        return rootView;
    }

    /**
     * 初始化广播
     */
    private void initBroadcastReceiver() {
        // This is the same action that the film grid's click listener, set in clearData,
        // broadcasts with the clicked position as an extra. mBroadcastReceiver handles it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("tv.dalsaria.palyTV");
        getActivity().registerReceiver(mBroadcastReceiver, intentFilter);

        // On reconnect, the hot list is fetched again only when no fetch is running and the hot
        // grid has no adapter or no items, so a reconnect after a good load does nothing.
        // onDestroy removes both registrations.
        NetworkChangeReceiver.register(getActivity(), new ConnectionListener() {
            @Override
            public void onDisconnected() {

            }

            @Override
            public void onConnected(boolean isMobile) {
                if (!isHotSearchLoading && (mHotSearchGridView.getAdapter() == null || mHotSearchGridView
                        .getAdapter().getCount() == 0)) {
                    new RequestHotSearchData(getActivity()).start();
                }
            }
        });
    }

    /**
     * 清除数据
     */
    private void clearData() {
        // While results are shown, records which grid had focus and moves focus to that grid's tab
        // before the grid's data is cleared. The tabs exist only with the direction layout.
        if (!isShowHotSearch) {
            isGridViewAppHasfocus = mAppGridView.isFocusGained();
            if (isShowDirectionLayout) {
                isGridViewFilmHasFocus = mFilmGridView.isFocusGained();
            }
            if (isGridViewAppHasfocus && isShowDirectionLayout) {
                mRlApp.requestFocus();
            }

            if (isGridViewFilmHasFocus && isShowDirectionLayout) {
                mRlFilm.requestFocus();
            }
        }

        // Coming from hot search, btn_chage, btn_empty and btn_del are made unfocusable and a
        // posted runnable re-enables them. isShowHotSearch is then flipped back; showHotSearch
        // sets it to true just before calling here, so that call always ends with it false.
        if (isShowHotSearch) {
            final View change_btn = getActivity().getWindow().getDecorView().findViewById(R.id.btn_chage);
            final View empty_btn = getActivity().getWindow().getDecorView().findViewById(R.id.btn_empty);
            final View del_btn = getActivity().getWindow().getDecorView().findViewById(R.id.btn_del);
            change_btn.setFocusable(false);
            empty_btn.setFocusable(false);
            del_btn.setFocusable(false);
            new Handler().postAtTime(new Runnable() {
                @Override
                public void run() {
                    change_btn.setFocusable(true);
                    change_btn.setFocusableInTouchMode(true);
                    empty_btn.setFocusable(true);
                    empty_btn.setFocusableInTouchMode(true);
                    del_btn.setFocusable(true);
                    del_btn.setFocusableInTouchMode(true);
                }
            }, 10);
            isShowHotSearch = !isShowHotSearch;
        }
        // Paging restarts at zero loaded pages with one page assumed to exist. The next request
        // then asks for page 1, and the check current < total (0 < 1) lets it through.
        mAppCurrentPageSize = 0;
        mFilmCurrentPageSize = 0;
        // 总共要加载的页数
        mAppTotalPageSzie = 1;
        mFilmTotalPageSize = 1;
        // Lists are cleared in place rather than replaced because the adapters hold these same
        // list objects.
        if (mAppData != null) {
            mAppData.clear();
        }
        if (mAppAdapter != null) {
            mAppAdapter.notifyDataSetChanged();
        }
        if (mFilmData != null) {
            mFilmData.clear();
        }
        if (mFilmAdapter != null) {
            mFilmAdapter.notifyDataSetChanged();
        }
        // The app paging listener stays detached until the first page of the new query arrives,
        // when RequestSearchAppData attaches it again. The film grid gets a click listener that
        // broadcasts the position to mBroadcastReceiver.
        mAppGridView.setOnItemSelectedListener(null);
        if (isShowDirectionLayout) {
            mFilmGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent();
                    intent.putExtra("position", position);
                    intent.setAction("tv.dalsaria.palyTV");
                    getActivity().sendBroadcast(intent);
                }
            });
        }

        mAppGridView.setFocusInit(true);
        if (isShowDirectionLayout) {
            mFilmGridView.setFocusInit(true);
        }
        // The count text stays hidden until a first page of results sets it.
        mTvResult.setText("");
        mTvResult.setVisibility(View.GONE);
        // Both result flags return to true and both requested flags to false, so the next page
        // selection or tab focus starts a fresh request.
        mAppHasResult = true;
        mFilmHasResult = true;
        isAppRequested = false;
        isFilmRequested = false;
        // Incrementing the search ids invalidates every task started for the previous query.
        // Clearing the loading flags lets a new task request at once, even if an old one is still
        // in flight.
        mAppSearchId++;
        isAppLoading = false;
        mFilmSearchId++;
        isFilmLoading = false;
        mAppTotal = 0;
        mFilmTotal = 0;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 选择播放软件的弹框
     */
    private YinyinChoiser choiser;

    /**
     * 影片的广播接收器
     */
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        // Handles the broadcast sent by a click in the film grid and opens a player chooser for
        // that film.
        @Override
        public void onReceive(Context context, Intent intent) {
            MainActivity.onEvent("search_video");
            // position defaults to 0 when the extra is missing. A null film list or an
            // out-of-range position ends the handler with no effect, as happens after clearData
            // has emptied the list.
            int position = intent.getIntExtra("position", 0);
            if (mFilmData == null || position < 0 || position >= mFilmData.size()) {
                return;
            }
            SearchDataBean data = mFilmData.get(position);
            // A null entry shows string 7 from the lang row chosen by AppConfig.errorCount. An
            // entry without appids shows a fixed toast instead.
            if (data == null) {
                CustomizeToast.toast(MainActivity.getInstance(), lang[AppConfig.errorCount][7]);
                return;
            }

            if (data.getAppids() == null) {
                CustomizeToast.toast(MainActivity.getInstance(), "暂无播放源");
                return;
            }

            // The chooser opens only when MainActivity has no current screen. Otherwise the
            // broadcast is dropped after the checks above.
            if (MainActivity.getInstance().getCurScr() == null) {

                // A BaseScreen is added as the current screen so that package install, uninstall
                // and update events reach this fragment. Each of the three callbacks passes the
                // package name to choiser.appInstalled when a choiser exists; the uninstall and
                // update callbacks then run the base handling.
                BaseScreen screen = new BaseScreen(getActivity()) {

                    @Override
                    public void appInstalled(String packageName) {
                        if (choiser != null) {
                            choiser.appInstalled(packageName);
                        }
                    }

                    @Override
                    public void appUninstalled(String packageName) {
                        if (choiser != null) {
                            choiser.appInstalled(packageName);
                        }
                        super.appUninstalled(packageName);
                    }

                    @Override
                    public void appUpdated(String packageName) {
                        if (choiser != null) {
                            choiser.appInstalled(packageName);
                        }
                        super.appUpdated(packageName);

                    }
                };
                MainActivity.getInstance().addCurScr(screen);
                screen.setNoSKin(true);
                screen.init();

                // choiser is created after the screen, so a callback that fires before this line
                // finds it null and skips. Each open replaces the previous choiser reference.
                choiser = new YinyinChoiser(getActivity());
                choiser.show(data);
                choiser.setFocusable(true);
                choiser.requestFocus();
            }

        }
    };
    
    /**
     * Attached only after a page of real results arrives, and removed when a query is cleared or
     * only recommendations are shown. Paging therefore runs only over search results.
     */
    private AdapterView.OnItemSelectedListener mAppItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Prefetches when the selection is within three rows of the end. With 40 items (20
            // rows), selecting index 33 gives position 34 and row 17, and 20 - 17 = 3. A request
            // then starts if mAppTotalPageSzie is greater than the loaded pages and no request is
            // loading.
            position = position + 1;
            int rows = mAppData.size() / LINE_NUM + (mAppData.size() % LINE_NUM == 0 ? 0 : 1);
            int selectedRow = position / LINE_NUM + (position % LINE_NUM == 0 ? 0 : 1);
            if (rows - selectedRow <= 3) {
                if (mAppTotalPageSzie > mAppCurrentPageSize && !isAppLoading) {
                    new RequestSearchAppData(MainActivity.getInstance()).start();
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private AdapterView.OnItemSelectedListener mFilmItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Follows the app listener's pattern with four columns and a six-row margin, but goes
            // through updateFilmData. With 48 items (12 rows), index 23 gives position 24 and row
            // 6, and 12 - 6 = 6, which triggers a load.
            position = position + 1;
            int item = mFilmData.size() / 4 + (mFilmData.size() % 4 == 0 ? 0 : 1);
            int selected = position / 4 + (position % 4 == 0 ? 0 : 1);

            if (item - selected <= 6 && isShowDirectionLayout) {
                updateFilmData();
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * 初始化热门搜索界面
     */
    private void initHotSearch(View rootView) {
        // The hot list is requested before the views below are looked up. Its onPostExecute then
        // sets the adapter on mHotSearchGridView.
        new RequestHotSearchData(MainActivity.getInstance()).start();

        // Shows the hot panel over the results area that initNormal just made visible, which makes
        // hot search the initial state.
        mRlHotSearch.setVisibility(View.VISIBLE);
        mContainer.setVisibility(View.GONE);
        mTvHotSearch = rootView.findViewById(R.id.tv_hotSearch);
        mIvNetError = rootView.findViewById(R.id.iv_neterror);
        mIvBottomMsg = rootView.findViewById(R.id.iv_bottom_msg);
        mHotSearchGridView = rootView.findViewById(R.id.gv_hotSearch);
        mHotSearchGridView.setLayoutParams(RelativeLayoutHelper.createSizedLayoutParams(130, 248, 840, 300, false));
        mHotSearchGridView.setDirectionListener(new DpadListener() {
            @Override
            public void up() {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxinag);
            }

            @Override
            public void right() {
                int count = 3;
                // The hot grid has three columns, so (index + 1) % 3 == 0 marks the last column,
                // for example index 2 or 5, and plays Bianyuan.
                if ((mHotSearchGridView.getSelectedItemPosition() + 1) % count == 0) {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                } else {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxinag);
                }
            }

            @Override
            public void ok() {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
            }

            @Override
            public void left() {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxinag);
            }

            @Override
            public void down() {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxinag);
            }
        });

        mTvHotSearch.setLayoutParams(RelativeLayoutHelper.createSizedLayoutParams(64, 125, -1, -1, false));
        // The scaled value is divided by scaledDensity because setTextSize takes sp. Every text
        // size in this class uses the same conversion.
        mTvHotSearch.setTextSize(ScreenAdapter.scaleMin(36) / getResources().getDisplayMetrics().scaledDensity);
        mTvHotSearch.setVisibility(View.VISIBLE);
        mHotSearchGridView.setVisibility(View.VISIBLE);
        mIvNetError.setVisibility(View.GONE);
        mIvNetError.setLayoutParams(RelativeLayoutHelper.createSizedLayoutParams(340, 216, 608, 216, false));
        mIvBottomMsg.setLayoutParams(RelativeLayoutHelper.createSizedLayoutParams(70, 573, 1065, 350, false));

        mHotSearchGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Before the search runs, the keyboard view's children are made unfocusable and
                // the panels are swapped. isHotSearch tells Search to restore their focusability
                // and move focus after one second.
                KeyBoardView keyBoardView = getActivity().getWindow()
                        .getDecorView().findViewById(R.id.keyboard_view);
                keyBoardView.unfocusableChildren();
                mRlHotSearch.setVisibility(View.GONE);
                mContainer.setVisibility(View.VISIBLE);
                isHotSearch = true;
                // 根据关键词搜索
                HotSearchDataBean.HotSearchData data = (HotSearchDataBean.HotSearchData) mHotSearchGridView
                        .getAdapter().getItem(position);
                // Hands the item's modtitle to the search input controller. The analytics event
                // uses the 1-based position, so the first item logs search_hot_1.
                ControllerManager.getSearchInputController().SearchInput(data.modtitle);

                MainActivity.onEvent("search_hot_" + (position + 1));
            }
        });

    }

    /**
     * 初始化搜索结果界面
     */
    private void initNormal(View rootView) {
        // Shows the results area while building it; initHotSearch hides it again afterwards.
        mRlHotSearch.setVisibility(View.GONE);
        mContainer.setVisibility(View.VISIBLE);

        mIvNoResultIcon = rootView.findViewById(R.id.iv_noresult_icon);
        mTvNoResultRecommend = rootView.findViewById(R.id.tv_noresult_recommend);
        mIvNoResultLine = rootView.findViewById(R.id.iv_noresult_line);

        // The tab bar views (mRlApp, mRlFilm, mGuideBg and their icons and labels) are used only
        // when isShowDirectionLayout is set, and every block that touches them checks it.
        if (isShowDirectionLayout) {
            mRlApp.setDirectionListener(new DpadListener() {
                @Override
                public void up() {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                }

                @Override
                public void right() {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxinag);
                }

                @Override
                public void ok() {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
                }

                @Override
                public void left() {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxinag);
                }

                @Override
                public void down() {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxinag);
                }
            });
        }

        if (isShowDirectionLayout) {
            mRlFilm.setDirectionListener(new DpadListener() {
                @Override
                public void up() {
                    // The film tab is the right-most tab, so both up and right play Bianyuan. The
                    // app tab plays it only for up.
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                }

                @Override
                public void right() {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                }

                @Override
                public void ok() {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
                }

                @Override
                public void left() {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxinag);
                }

                @Override
                public void down() {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxinag);
                }
            });
        }

        if (isShowDirectionLayout) {

            mGuideBg.setLayoutParams(RelativeLayoutHelper.createSizedLayoutParams(65, 103, 381, 115, false));
            mRlFilm.setLayoutParams(RelativeLayoutHelper.createSizedLayoutParams(233, 103, 213, 115, false));
            mRlApp.setLayoutParams(RelativeLayoutHelper.createSizedLayoutParams(65, 103, 213, 115, false));
            // The app tab takes focus first, and its focus listener below selects page 0.
            mRlApp.requestFocus();
            mRlApp.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        v.setBackgroundResource(R.drawable.search_bt_2);
                        mViewPager.setCurrentItem(0);
                        mIvApp.setVisibility(View.VISIBLE);
                        mIvFilm.setVisibility(View.GONE);
                        // Focusing the app tab loads the first page only for a non-empty keyword
                        // and an existing, empty list. While mAppData is still null, nothing is
                        // requested here.
                        if (!isAppLoading && keyword != null && !"".equals(keyword)) {
                            if (mAppData != null && mAppData.size() <= 0) {
                                new RequestSearchAppData(MainActivity.getInstance()).start();
                            }
                        }
                    } else {
                        // An unfocused tab gets a transparent background. The click handlers below
                        // clear the other tab the same way.
                        v.setBackgroundColor(0x00FFFFFF);
                    }
                }
            });

            mRlApp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.setBackgroundResource(R.drawable.search_bt_2);
                    mViewPager.setCurrentItem(0);
                    mIvApp.setVisibility(View.VISIBLE);
                    mIvFilm.setVisibility(View.GONE);
                    mRlFilm.setBackgroundColor(0x00FFFFFF);
                }
            });

            mRlFilm.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        v.setBackgroundResource(R.drawable.search_bt_2);
                        mViewPager.setCurrentItem(1);
                        mIvApp.setVisibility(View.GONE);
                        mIvFilm.setVisibility(View.VISIBLE);
                        // Focusing the film tab calls updateFilmData, which does nothing when
                        // every known page is loaded or a film request is running.
                        updateFilmData();
                    } else {
                        v.setBackgroundColor(0x00FFFFFF);
                    }
                }
            });

            mRlFilm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    v.setBackgroundResource(R.drawable.search_bt_2);
                    mViewPager.setCurrentItem(1);
                    mIvApp.setVisibility(View.GONE);
                    mIvFilm.setVisibility(View.VISIBLE);
                    mRlApp.setBackgroundColor(0x00FFFFFF);
                }
            });

            mIvApp.setLayoutParams(RelativeLayoutHelper.createSizedLayoutParams(34, 40, 41, 43, false));
            mTvApp.setLayoutParams(RelativeLayoutHelper.createSizedLayoutParams(75, 32, -1, -1, false));
            mTvApp.setTextSize(ScreenAdapter.scaleMin(34) / getResources().getDisplayMetrics().scaledDensity);
            mIvFilm.setLayoutParams(RelativeLayoutHelper.createSizedLayoutParams(35, 40, 41, 43, false));
            mTvFilm.setLayoutParams(RelativeLayoutHelper.createSizedLayoutParams(76, 32, -1, -1, false));
            mTvFilm.setTextSize(ScreenAdapter.scaleMin(34) / getResources().getDisplayMetrics().scaledDensity);
        }


        mTvResult = rootView.findViewById(R.id.tv_result);
        // Without the tab bar, the count text moves to the position the tab bar would take.
        if (isShowDirectionLayout) {
            mTvResult.setLayoutParams(RelativeLayoutHelper.createSizedLayoutParams(460, 135, -1, -1, false));
        } else {
            mTvResult.setLayoutParams(RelativeLayoutHelper.createSizedLayoutParams(65, 103, -1, -1, false));
        }
        mTvResult.setTextSize(ScreenAdapter.scaleMin(34) / getResources().getDisplayMetrics().scaledDensity);
        mViewPager = rootView.findViewById(R.id.vp);
        mVpAdapter = new ViewPagerAdapter();
        // The app grid is always added first; the film grid is added only with the tab bar.
        // onPageSelected therefore treats position 0 as apps and any other position as films.
        initAppView();
        mVpAdapter.addView(mAppGridView);
        if (isShowDirectionLayout) {
            initFilmView();
            mVpAdapter.addView(mFilmGridView);
        }
        mViewPager.setAdapter(mVpAdapter);
        mVpAdapter.notifyDataSetChanged();
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // The type is stored before the count text and result views are refreshed, because
                // initSearchResult reads mSearchType.
                showProgress(false);
                if (position == 0) {
                    mSearchType = TYPE_APP;
                    if (isShowDirectionLayout) {
                        mIvApp.setVisibility(View.VISIBLE);
                        mIvFilm.setVisibility(View.GONE);
                    }
                    // Starts the first app request on arrival only if none has run for this query
                    // and a keyword exists.
                    if (!isAppRequested && !TextUtils.isEmpty(keyword)) {
                        new RequestSearchAppData(MainActivity.getInstance()).start();
                    }
                    // The count text is updated only when that type has results, so a page with no
                    // results keeps the text hidden.
                    if (mAppHasResult) {
                        mTvResult.setText("相关搜索结果共" + mAppTotal + "个");
                    }
                    if (mAppAdapter != null) {
                        mAppAdapter.notifyDataSetChanged();
                    }
                } else {
                    mSearchType = TYPE_FILM;
                    if (isShowDirectionLayout) {
                        mIvApp.setVisibility(View.GONE);
                        mIvFilm.setVisibility(View.VISIBLE);
                    }

                    if (!isFilmRequested && isShowDirectionLayout) {
                        updateFilmData();
                    }

                    if (mFilmHasResult) {
                        mTvResult.setText("相关搜索结果共" + mFilmTotal + "个");
                    }
                    if (mFilmAdapter != null) {
                        mFilmAdapter.notifyDataSetChanged();
                    }
                }
                initSearchResult();
            }
        });
        mTvNoResult = rootView.findViewById(R.id.tv_noresult);
        mTvNoResult.setLayoutParams(RelativeLayoutHelper.createSizedLayoutParams(486, 420, -1, -1, false));
        mTvNoResult.setTextSize(ScreenAdapter.scaleMin(38) / getResources().getDisplayMetrics().scaledDensity);
        mIvNoResultIcon.setLayoutParams(RelativeLayoutHelper.createSizedLayoutParams(560, 242, 156, 156, false));
        mIvNoResultLine.setLayoutParams(RelativeLayoutHelper.createSizedLayoutParams(88, 556, 1116, 1, false));
        mTvNoResultRecommend.setLayoutParams(RelativeLayoutHelper.createSizedLayoutParams(88, 500, -1, -1, false));
        mTvNoResultRecommend.setTextSize(ScreenAdapter.scaleMin(28) / getResources().getDisplayMetrics().scaledDensity);


        // initLayoutFocus needs the tab views. initSearchResult needs mTvResult, mTvNoResult and
        // the pager, which are all set above.
        initLayoutFocus();
        initSearchResult();
    }

    /**
     * 初始化焦点
     */
    private void initLayoutFocus() {
        if (isShowDirectionLayout) {
            // Up from either tab stays on it. Left from the app tab goes to btn_del, right from
            // the film tab stays put, and otherwise the two tabs point at each other.
            mRlApp.setNextFocusUpId(mRlApp.getId());
            mRlApp.setNextFocusLeftId(R.id.btn_del);
            mRlApp.setNextFocusRightId(mRlFilm.getId());
            mRlFilm.setNextFocusUpId(mRlFilm.getId());
            mRlFilm.setNextFocusLeftId(mRlApp.getId());
            mRlFilm.setNextFocusRightId(mRlFilm.getId());
        }
    }

    /**
     * 搜索结果
     */
    public void initSearchResult() {
        // Chooses between the no-result view and the count text for the type on the current page.
        // It also moves the pager: the no-result layout places it at 560, lower than the 246 used
        // with results.
        if (mSearchType == TYPE_APP) {
            if (!mAppHasResult) {
                mIvNoResultIcon.setVisibility(View.VISIBLE);
                mTvNoResultRecommend.setVisibility(View.VISIBLE);
                mIvNoResultLine.setVisibility(View.VISIBLE);
                mTvNoResult.setVisibility(View.VISIBLE);
                mTvResult.setVisibility(View.GONE);
                mViewPager.setLayoutParams(RelativeLayoutHelper.createSizedLayoutParams(0, 560, -1, -1, false));
            } else {
                mIvNoResultIcon.setVisibility(View.GONE);
                mTvNoResultRecommend.setVisibility(View.GONE);
                mIvNoResultLine.setVisibility(View.GONE);
                mTvNoResult.setVisibility(View.GONE);
                mTvResult.setVisibility(View.VISIBLE);
                mViewPager.setLayoutParams(RelativeLayoutHelper.createSizedLayoutParams(0, 246, -1, -1, false));
            }
        } else {
            if (!mFilmHasResult) {
                mIvNoResultIcon.setVisibility(View.VISIBLE);
                mTvNoResultRecommend.setVisibility(View.VISIBLE);
                mIvNoResultLine.setVisibility(View.VISIBLE);
                mTvNoResult.setVisibility(View.VISIBLE);
                mTvResult.setVisibility(View.GONE);
                mViewPager.setLayoutParams(RelativeLayoutHelper.createSizedLayoutParams(0, 560, -1, -1, false));
            } else {
                mIvNoResultIcon.setVisibility(View.GONE);
                mTvNoResultRecommend.setVisibility(View.GONE);
                mIvNoResultLine.setVisibility(View.GONE);
                mTvNoResult.setVisibility(View.GONE);
                mTvResult.setVisibility(View.VISIBLE);
                mViewPager.setLayoutParams(RelativeLayoutHelper.createSizedLayoutParams(0, 246, -1, -1, false));
            }
        }
    }

    /**
     * 影视列表
     */
    private void initFilmView() {
        mFilmGridView = new FocusGridView(MainActivity.getInstance());
        // The fixed id lets OnDirectionDown point the film tab at this grid through
        // setNextFocusDownId. The app grid uses a different id.
        mFilmGridView.setId(0x10001);
        mFilmGridView.setPadding(88, 37, 78, 78);
        mFilmGridView.setFocusBitmap(R.drawable.liebiao_focus_2);
        mFilmGridView.setScaleXOffset(1.3f);
        mFilmGridView.setScaleYOffset(1.22f);
        mFilmGridView.setCursorXOffset(-39);
        mFilmGridView.setCursorYOffset(-43);
        mFilmGridView.setVerticalSpacing(30);
        mFilmGridView.setHorizontalSpacing(24);
        // The four columns must match the % 4 and / 4 arithmetic in the film D-pad and selection
        // listeners.
        mFilmGridView.setNumColumns(4);
        mFilmGridView.setVerticalScrollBarEnabled(false);
        mFilmGridView.setClipToPadding(false);
        mFilmGridView.setClipChildren(false);
        mFilmGridView.setSelector(android.R.color.transparent);
        // Up from the top row leaves to the film tab, and right past the last column is blocked.
        mFilmGridView.setFocusControl(new CursorGridView.FocusControl() {
            @Override
            public boolean isLastColumuRightForbidden() {
                return true;
            }

            @Override
            public int setUpOutFocusId() {
                return R.id.rl_film;
            }

            public void setRightFocusOut() {
            }

            @Override
            public void setLeftFocusOut() {

            }
        });
    }

    /**
     * 应用列表
     */
    private void initAppView() {
        mAppGridView = new CursorGridView(MainActivity.getInstance());
        // The fixed id is what OnDirectionDown uses when the app tab routes Down into this grid.
        mAppGridView.setId(0x10002);
        mAppGridView.setLayoutParams(RelativeLayoutHelper.createSizedLayoutParams(0, 242, -1, -1, false));
        mAppGridView.setPadding(88, 28, 78, 78);
        mAppGridView.setFocusBitmap(R.drawable.liebiao_focus2);
        mAppGridView.setScaleXOffset(1.11f);
        mAppGridView.setScaleYOffset(1.3f);
        mAppGridView.setCursorXOffset(-30);
        mAppGridView.setCursorYOffset(-35);
        mAppGridView.setVerticalSpacing(24);
        mAppGridView.setHorizontalSpacing(24);
        // The column count is LINE_NUM, so the app listeners' row sums stay in step with the
        // layout.
        mAppGridView.setNumColumns(LINE_NUM);
        mAppGridView.setVerticalScrollBarEnabled(false);
        mAppGridView.setClipToPadding(false);
        mAppGridView.setClipChildren(false);
        mAppGridView.setSelector(android.R.color.transparent);
        // A CursorGridView swallows every key until this is called (focus reaches the grid only
        // once it holds results).
        mAppGridView.setInitLoading(false);
        // Up from the top row leaves to the app tab, and right past the last column is blocked.
        mAppGridView.setFocusControl(new CursorGridView.FocusControl() {
            @Override
            public boolean isLastColumuRightForbidden() {
                return true;
            }

            @Override
            public int setUpOutFocusId() {
                return R.id.rl_app;
            }

            public void setRightFocusOut() {
            }

            @Override
            public void setLeftFocusOut() {
            }
        });

        mAppGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MainActivity.onEvent("search_app");
                // position indexes mAppData directly, which matches the adapter because both share
                // the same list. The item's getView() value is passed to open the detail screen.
                SearchAppBean.AppData data = mAppData.get(position);
                if (data != null) {
                    Log.d("test", data.getView());
                    Manager.toNewDetailActivity(data.getView(), "", false, getActivity(),
                            null);
                }
            }
        });
    }


    /**
     * 显示或隐藏进度条
     */
    private void showProgress(final boolean isShow) {
        // Runs on the UI thread, so tasks can call it from any callback. Visibility is set only
        // when it differs. Hiding uses INVISIBLE, so the bar keeps its layout space.
        MainActivity.getInstance().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (mProgressBar != null) {
                    if (isShow) {
                        if (mProgressBar.getVisibility() != View.VISIBLE) {
                            mProgressBar.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (mProgressBar.getVisibility() != View.INVISIBLE) {
                            mProgressBar.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        });

    }

    /**
     * Set in RequestHotSearchData.doInBackground and cleared on success or failure. The reconnect
     * listener reads it to avoid starting a second fetch.
     */
    boolean isHotSearchLoading;
    /**
     * 显示热门搜索界面
     *
     * @param isNetError 是否显示网络错误
     */
    public void showHotSearch(boolean isNetError) {
        mContainer.setVisibility(View.GONE);
        mRlHotSearch.setVisibility(View.VISIBLE);

        // isNetError swaps the title and grid for the network-error image.
        if (isNetError) {
            mTvHotSearch.setVisibility(View.GONE);
            mHotSearchGridView.setVisibility(View.GONE);
            mIvNetError.setVisibility(View.VISIBLE);
        } else {
            mTvHotSearch.setVisibility(View.VISIBLE);
            mHotSearchGridView.setVisibility(View.VISIBLE);
            mIvNetError.setVisibility(View.GONE);
        }

        // Must be set before clearData so that clearData takes its hot-search branch. clearData
        // also increments the search ids, so any result request still running is ignored.
        isShowHotSearch = true;

        clearData();
        showProgress(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes both registrations made in initBroadcastReceiver.
        getActivity().unregisterReceiver(mBroadcastReceiver);
        NetworkChangeReceiver.unregister(getActivity());
    }

    /**
     * 更新影视数据
     */
    public synchronized void updateFilmData() {
        // Starts a batch of page requests when pages remain and none is loading: six once more
        // than ten pages are loaded, otherwise loaded + 2. At 0 pages it starts 2 tasks; at 3
        // pages, 5. Each task checks isFilmLoading in doInBackground and returns null if another
        // task has already set it.
        if (mFilmCurrentPageSize < mFilmTotalPageSize && !isFilmLoading) {
            if (mFilmCurrentPageSize > 10) {
                for (int i = 0; i < 6; i++) {
                    new RequestSearchFilmData(MainActivity.getInstance()).start();
                }
            } else {
                for (int i = 0; i < mFilmCurrentPageSize + 2; i++) {
                    new RequestSearchFilmData(MainActivity.getInstance()).start();
                }
            }
        }
    }

    /**
     * 热门搜索
     */
    private class RequestHotSearchData extends HttpTask<HotSearchDataBean> {

        public RequestHotSearchData(Context context) {
            super(context);
        }

        @Override
        public boolean onPreExecute() {
            // The bar shows for every hot-list request, whatever the list currently holds.
            showProgress(true);
            return super.onPreExecute();
        }

        @Override
        public HttpResult<HotSearchDataBean> doInBackground() {
            // The loading flag is raised here in doInBackground, not in onPreExecute.
            isHotSearchLoading = true;
            return HttpApi.requestSearcHotData(new SearchHotBeanParser());
        }

        @Override
        public void onPostExecute(int resultCode, HotSearchDataBean data) {
            // Every response replaces the adapter with a new one.
            HotSearchAdapter adapter = new HotSearchAdapter(MainActivity.getInstance(), data.list);
            mHotSearchGridView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            showProgress(false);
            isHotSearchLoading = false;
            // The hot panel is shown only when no keyword is set, so a late reply does not cover
            // the results of a typed query.
            if (keyword == null || keyword.length() == 0) {
                showHotSearch(false);
            }
        }

        @Override
        public void netNull() {
            // Any failure shows the network-error version of the hot panel and clears the loading
            // flag, so the reconnect listener can try again.
            super.netNull();
            showHotSearch(true);
            isHotSearchLoading = false;
        }

        @Override
        public void netErr(int code, String error) {
            super.netErr(code, error);
            showHotSearch(true);
            isHotSearchLoading = false;
        }
    }

    /**
     * 搜索影视
     */
    private class RequestSearchFilmData extends HttpTask<SearchFilmBean> {
        /**
         * A copy of mFilmSearchId taken in onPreExecute. onPostExecute compares it to drop replies
         * from an earlier query.
         */
        private int searchId;

        public RequestSearchFilmData(Context context) {
            super(context);
        }

        @Override
        public boolean onPreExecute() {
            isFilmRequested = true;
            searchId = mFilmSearchId;
            // The bar shows only while the list is empty, so later pages load without it.
            if (mFilmData == null || mFilmData.size() < 1) {
                showProgress(true);
            }
            return super.onPreExecute();
        }

        @Override
        public HttpResult<SearchFilmBean> doInBackground() {
            if (!isFilmLoading) {
                isFilmLoading = true;
                SearchDataBeanParser parser = new SearchDataBeanParser();
                Bundle bundle = new Bundle();
                bundle.putString("sokey", keyword);
                // The page is read when the request runs, and the int sum is formed before the
                // concatenation: 0 loaded pages send "1", 2 send "3".
                bundle.putString("page", mFilmCurrentPageSize + 1 + "");
                HttpResult<SearchFilmBean> dataBean = HttpApi.requestSearcData(parser, bundle);
                if (dataBean.getResultCode() == 259) {

                }
                return dataBean;
            }
            // A task that finds another one loading returns null and sends no request.
            return null;
        }

        @Override
        public void onPostExecute(int resultCode, SearchFilmBean data) {
            // A stale reply returns before any state is touched.
            if (searchId != mFilmSearchId) {
                return;
            }
            if (data.list != null && data.list.size() > 0) {
                showProgress(false);

                // After the first page, a reply whose last title equals the last title already
                // held is dropped.
                if (mFilmCurrentPageSize > 0) {
                    if (mFilmData.get(mFilmData.size() - 1).getTitle().equals(data.list.get(data.list.size() - 1)
                            .getTitle())) {
                        return;
                    }
                }
                // Total pages are the ceiling of allnum / 10: allnum 25 gives 2 + 1 = 3, and
                // allnum 30 gives 3.
                mFilmTotalPageSize = data.allnum / 10 + (data.allnum % (10) == 0 ? 0 : 1);
                mFilmHasResult = true;
                if (mFilmData == null) {
                    mFilmData = new ArrayList<>();
                }
                // The first page sets the total and the count text, and clears any leftover
                // entries, such as recommendations, before appending.
                if (mFilmCurrentPageSize == 0) {
                    mTvResult.setVisibility(View.VISIBLE);
                    mFilmTotal = data.allnum;
                    mTvResult.setText("相关搜索结果共" + mFilmTotal + "个");
                    mFilmData.clear();
                }

                mFilmData.addAll(data.list);
                // The adapter is created once over the shared list; later pages only notify it.
                if (mFilmAdapter == null) {
                    mFilmAdapter = new FilmSearchAdapter(MainActivity.getInstance(), mFilmData);
                    mFilmGridView.setAdapter(mFilmAdapter);
                }
                mFilmAdapter.notifyDataSetChanged();
                // The counter goes up only after the items are appended, so the next request asks
                // for the following page.
                mFilmCurrentPageSize++;

                // If the grid did not hold focus, it is made unfocusable for 200 ms around the
                // refresh and then focusable again.
                if (!mFilmGridView.isFocusGained()) {
                    mFilmGridView.setFocusable(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mFilmGridView.setFocusable(true);
                        }
                    }, 200);
                }
                // Attaches the paging listener, which clearData detached for the new query.
                mFilmGridView.setOnItemSelectedListener(mFilmItemSelectedListener);
            } else {
                // An empty reply on the first page marks no results, starts the recommendation
                // request and detaches paging. An empty later page changes only the loading flag.
                if (mFilmCurrentPageSize == 0) {//请求推荐数据
                    mFilmHasResult = false;
                    new RequestFilmRecommendData(MainActivity.getInstance()).start();
                    mFilmGridView.setOnItemSelectedListener(null);
                }
            }
            isFilmLoading = false;
        }

        @Override
        public void netNull() {
            isFilmLoading = false;
            // No network switches to the hot panel's error view. A server error does this only
            // when an error text is present and the film grid holds focus.
            showHotSearch(true);
            super.netNull();
        }

        @Override
        public void netErr(int code, String error) {
            isFilmLoading = false;
            if (error != null) {
                if (mFilmGridView.isFocusGained()) {
                    showHotSearch(true);
                }
            }
            super.netErr(code, error);
        }
    }

    /**
     * 请求影视推荐数据
     */
    private class RequestFilmRecommendData extends HttpTask<SearchFilmBean> {

        public RequestFilmRecommendData(Context context) {
            super(context);
        }

        @Override
        public boolean onPreExecute() {
            // Counts as a film request, so onPageSelected does not start a second one.
            isFilmRequested = true;
            if (mFilmData == null || mFilmData.size() < 1) {
                showProgress(true);
            }
            return super.onPreExecute();
        }

        @Override
        public HttpResult<SearchFilmBean> doInBackground() {
            if (!isFilmLoading) {
                isFilmLoading = true;
                SearchDataBeanParser parser = new SearchDataBeanParser();
                Bundle bundle = new Bundle();
                bundle.putString("sokey", keyword);
                // Always requests page 1, with the keyword and the app's version code.
                // isFilmLoading guards it as it guards the search request.
                bundle.putString("page", "1");
                bundle.putString("vcode", MainActivity.getInstance().getVersionCode() + "");
                return HttpApi.requestRecommendFilmData(parser, bundle);
            }

            return null;
        }

        @Override
        public void onPostExecute(int resultCode, SearchFilmBean data) {
            isFilmLoading = false;
            showProgress(false);
            // Recommendations are applied only while mFilmCurrentPageSize + 1 <=
            // mFilmTotalPageSize; right after clearData that is 0 + 1 <= 1. mFilmHasResult is
            // false on both branches, so the no-result message stays above them, and the
            // loaded-page count does not rise.
            if (data.list != null && data.list.size() > 0 && mFilmCurrentPageSize + 1 <= mFilmTotalPageSize) {
                mFilmHasResult = false;

                if (mFilmData == null) {
                    mFilmData = new ArrayList<>();
                }
                if (mFilmCurrentPageSize == 0) {
                    mTvResult.setVisibility(View.GONE);
                    mFilmData.clear();
                }
                mFilmData.addAll(data.list);
                if (mFilmAdapter == null) {
                    mFilmAdapter = new FilmSearchAdapter(MainActivity.getInstance(), mFilmData);
                    mFilmGridView.setAdapter(mFilmAdapter);
                }
                mFilmAdapter.notifyDataSetChanged();
                if (!mFilmGridView.isFocusGained()) {
                    mFilmGridView.setFocusable(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mFilmGridView.setFocusable(true);
                        }
                    }, 200);
                }
            } else {
                mFilmHasResult = false;
            }
            // Switches the view to the no-result layout with the recommendations below it.
            initSearchResult();
        }


        @Override
        public void netNull() {
            isFilmLoading = false;
            showHotSearch(true);
            super.netNull();
        }

        @Override
        public void netErr(int code, String error) {
            isFilmLoading = false;
            if (error != null) {
                if (mFilmGridView.isFocusGained()) {
                    showHotSearch(true);
                }
            }
            super.netErr(code, error);
        }
    }


    /**
     * 搜索应用
     */
    private class RequestSearchAppData extends HttpTask<SearchAppBean> {
        /**
         * A copy of mAppSearchId taken in onPreExecute and compared in onPostExecute.
         */
        private int searchId;

        public RequestSearchAppData(Context context) {
            super(context);
        }

        @Override
        public boolean onPreExecute() {
            isAppRequested = true;
            searchId = mAppSearchId;
            if (mAppData == null || mAppData.size() < 1) {
                showProgress(true);
            }
            return super.onPreExecute();
        }

        @Override
        public HttpResult<SearchAppBean> doInBackground() {
            if (!isAppLoading) {
                isAppLoading = true;
                SearchAppBeanParser parser = new SearchAppBeanParser();
                Bundle bundle = new Bundle();
                bundle.putString("kw", keyword);
                bundle.putString("page", mAppCurrentPageSize + 1 + "");
                // The page is computed when the request runs: 0 loaded pages send "1".
                return HttpApi.requestSearchAppData(parser, bundle);
            }
            return null;
        }

        @Override
        public void onPostExecute(int resultCode, SearchAppBean data) {
            // A stale reply returns before isAppLoading is cleared; clearData has already cleared
            // it for the new query.
            if (searchId != mAppSearchId) {
                return;
            }
            isAppLoading = false;
            if (data.list != null && data.list.size() > 0) {
                showProgress(false);
                // Ceiling of allnum / 20: allnum 45 gives 2 + 1 = 3 pages, and allnum 40 gives 2.
                mAppTotalPageSzie = data.allnum / 20 + (data.allnum % 20 == 0 ? 0 : 1);
                mAppHasResult = true;
                if (mAppData == null) {
                    mAppData = new ArrayList<SearchAppBean.AppData>();
                }
                // The first page sets the total and the count text, and empties the list before
                // appending.
                if (mAppCurrentPageSize == 0) {
                    mTvResult.setVisibility(View.VISIBLE);
                    mAppTotal = data.allnum;
                    mTvResult.setText("相关搜索结果共" + mAppTotal + "个");
                    mAppData.clear();
                }
                mAppData.addAll(data.list);
                if (mAppAdapter == null) {
                    mAppAdapter = new AppSearchAdapter(MainActivity.getInstance(), mAppData);
                    mAppGridView.setAdapter(mAppAdapter);
                }
                mAppAdapter.notifyDataSetChanged();
                mAppCurrentPageSize++;

                // If the grid did not hold focus, it is kept unfocusable for 100 ms after the
                // refresh, then restored.
                if (!mAppGridView.isFocusGained()) {
                    mAppGridView.setFocusable(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mAppGridView.setFocusable(true);
                        }
                    }, 100);
                }
                mAppGridView.setOnItemSelectedListener(mAppItemSelectedListener);
            } else {
                // An empty first page marks no results, requests recommendations and detaches
                // paging. An empty later page is ignored.
                if (mAppCurrentPageSize == 0) {//请求推荐数据
                    mAppHasResult = false;
                    new RequestAppRecommendData(MainActivity.getInstance()).start();
                    mAppGridView.setOnItemSelectedListener(null);
                }
            }
        }

        @Override
        public void netNull() {
            isAppLoading = false;
            showHotSearch(true);
            super.netNull();
        }

        @Override
        public void netErr(int code, String error) {
            // Clears the loading flag first so paging can retry. A server error shows the hot
            // panel's error view only when an error text is present and the app grid holds focus.
            isAppLoading = false;
            if (error != null) {
                if (mAppGridView.isFocusGained()) {
                    showHotSearch(true);
                }
            }
            super.netErr(code, error);
        }
    }

    /**
     * 应用推荐数据
     */
    private class RequestAppRecommendData extends HttpTask<SearchAppBean> {

        public RequestAppRecommendData(Context context) {
            super(context);
        }

        @Override
        public boolean onPreExecute() {
            // Shows the bar whatever the list holds.
            showProgress(true);
            return super.onPreExecute();
        }

        @Override
        public HttpResult<SearchAppBean> doInBackground() {

            SearchAppBeanParser parser = new SearchAppBeanParser();
            Bundle bundle = new Bundle();
            // Sends only the keyword; no page number is given.
            bundle.putString("kw", keyword);
            return HttpApi.requestRecommendAppData(parser, bundle);
        }

        @Override
        public void onPostExecute(int resultCode, SearchAppBean data) {
            showProgress(false);
            // Recommendations always leave mAppHasResult false, which keeps the no-result message
            // above them.
            mAppHasResult = false;

            if (mAppData == null) {
                mAppData = new ArrayList<>();
            }
            // On the first page the count text is hidden and the list emptied. Even an empty reply
            // ends with the adapter refreshed over that list.
            if (mAppCurrentPageSize == 0) {
                mTvResult.setVisibility(View.GONE);
                mAppData.clear();
            }

            if (data.list != null && data.list.size() > 0) {
                mAppData.addAll(data.list);
            }
            if (mAppAdapter == null) {
                mAppAdapter = new AppSearchAdapter(MainActivity.getInstance(), mAppData);
                mAppGridView.setAdapter(mAppAdapter);
            }

            mAppAdapter.notifyDataSetChanged();
            // Uses the same 100 ms unfocusable window as the search reply when the grid lacked
            // focus.
            if (!mAppGridView.isFocusGained()) {
                mAppGridView.setFocusable(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mAppGridView.setFocusable(true);
                    }
                }, 100);
            }
            // Shows the no-result layout with the recommendations under it.
            initSearchResult();
            showProgress(false);
        }

        @Override
        public void netNull() {
            super.netNull();
            // Any failure falls back to the hot panel's network-error view.
            showHotSearch(true);
        }

        @Override
        public void netErr(int code, String error) {
            super.netErr(code, error);
            showHotSearch(true);
        }
    }
}
