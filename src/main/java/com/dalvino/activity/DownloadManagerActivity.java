/*
 * Lists the stored download tasks in a three-column cursor grid. From there the user can run a
 * task's primary action or delete it through a menu dialog, mark several tasks for a batch delete,
 * or clear them all. onCreate builds the background, title and spinner. fetchData then queries the
 * database on a Timer thread after 800 ms and, back on the UI thread, either builds the choosing
 * panel, clear-all button and grid around a new adapter, or shows the empty view. While resumed, a
 * DataWatcher pushes download progress into matching beans and ListenerRegistry reports removed
 * records. mAdapter and mPreDeleteList are the shared state every handler reads and changes.
 */
package com.dalvino.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.main.MainActivity;
import base.config.AppConfig;
import base.event.DpadAdapter;
import base.device.ScreenAdapter;
import base.layout.RelativeLayoutHelper;
import base.screen.CursorGridView;

import com.coocaa.dalvino.R;
import com.dalvino.DalsaRiaStoreApplication;
import com.dalvino.Tool.DownloadAppStatusUtils;
import com.dalvino.Tool.LogUtil;
import com.dalvino.helper.ListenerRegistry;
import com.dalvino.helper.MusicHelper;
import com.dalvino.adapter.DownloadManagerAdapter;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.db.DBController;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.entities.DownloadStatus;
import com.dalvino.downloader.notify.DataWatcher;
import com.dalvino.bean.DownloadManagerBean;
import com.dalvino.view.AbsDalsariaAlertDialog;
import com.dalvino.view.DirectionRelativeLayout;
import com.dalvino.view.DownloadManagerMenuDialog;
import com.dalvino.view.Image;
import com.dalvino.view.Line;
import com.dalvino.view.NProgressBar;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DownloadManagerActivity extends MainActivity implements ListenerRegistry.Listener {
    /**
     * Two rows of UI strings, always read as lang[AppConfig.errorCount][i], so
     * AppConfig.errorCount must be 0 or 1. By use: 0 is the title, 1 and 2 the empty view, 3 to 6
     * the menu dialog labels, 7/8 and 10/11 the panel hint and operation texts for its idle and
     * choosing states, 9 the unit after the marked count, 12 the clear-all label and 13 the suffix
     * after the row counter.
     */
    private String[][] lang = new String[][]{{"下载管理", "暂无下载任务", "返回", "删除下载", "安装", "继续下载", "暂停下载", "按菜单键批量删除", "批量删除", "个", "已经选择", "确认删除", "一键清空", "行"}, {"下載管理", "暫無下載任務", "返回", "刪除下載", "安裝", "繼續下載", "暫停下載", "按菜單鍵批量刪除", "批量刪除", "個", "已經選擇", "確認刪除", "一鍵清空", "行"}};

    /**
     * Tags set on views built at runtime, so later code finds them with rootView.findViewWithTag
     * instead of holding fields; the choosing panel and clear-all button are removed by tag when
     * the list empties.
     */
    private enum ViewTags {
        view_tag_deleteAllButton, view_tag_choosenMainiew,
        view_tag_choosenview_icon, view_tag_choosenview_hint,
        view_tag_choosenview_operateText, view_tag_choosenview_num
    }

    /**
     * Only the grid's setNumColumns reads this; the key handlers and row counters divide by a
     * literal 3, so they assume the same value.
     */
    private final int COLUMN_NUM = 3;

    private RelativeLayout rootView;
    private CursorGridView mAppGridView;
    private DownloadManagerAdapter mAdapter;
    private TextView mSelectTextView;

    /**
     * Beans marked in choosing mode, in marking order; emptied after each batch delete, when back
     * leaves choosing mode, and when the last item is removed.
     */
    private List<DownloadManagerBean> mPreDeleteList = new ArrayList<>();

    private NProgressBar mPb;

    /**
     * Created on the UI thread with the activity, so delayed posts from onResume run on the UI
     * thread.
     */
    private final Handler mHandler = new Handler();

    /**
     * Time of the last throttled refresh in updateDownloadItemView; it starts at 0, so the first
     * progress update always refreshes.
     */
    private long mLastFleshAdapterTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before fetchData, because fetchData shows mPb, which initProgressView
        // creates.
        setContentView(initView());
        fetchData();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Registered here and unregistered in onStop, so download and removal callbacks only touch
        // views while the screen is active.
        addDownloadObserver();

        ListenerRegistry.getInstance().addListener(this, this);

        // After returning from elsewhere, installing marks are dropped 400 ms later.
        doEvent_delearyFleshAdapter();
    }

    @Override
    protected void onStop() {
        super.onStop();
        removeDownloadOberver();
        ListenerRegistry.getInstance().removeListener(this, this);
    }

    private View initView() {

        rootView = new RelativeLayout(this.getBaseContext());
        rootView.setBackgroundResource(R.drawable.skin);

        initTopView(rootView);
        initProgressView(rootView);
        return rootView;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            MusicHelper.getInstance().play(MusicHelper.MusicType.Fanhui);
            // Back first leaves choosing mode; only a second back leaves the screen. Items already
            // marked are unmarked and dropped from mPreDeleteList.
            if (mAdapter != null && mAdapter.isInChoosenMode()) {
                // Unmarking each bean before clearing the list keeps the grid from still drawing
                // items as marked.
                mAdapter.setInChoosenMode(false);
                for (DownloadManagerBean bean : mPreDeleteList) {
                    bean.setChoosen(false);
                }
                mPreDeleteList.clear();
                mAdapter.notifyDataSetChanged();
                doEvent_fleshChoosenView(false, 0);
                return true;
            }
            // The instance is read before Manager.toMainActivity(false) runs, and that same
            // instance is then finished.
            MainActivity topActivity = MainActivity.getInstance();
            Manager.toMainActivity(false);
            topActivity.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void initTopView(RelativeLayout rootView) {
        Image backImg = new Image(this.getBaseContext());

        backImg.setImg("liebiao_top_back.png", -1);

        rootView.addView(backImg, RelativeLayoutHelper.createSizedLayoutParams(60, 50, 20, 32, false));

        //下载管理
        TextView downLoadmanagerTv = new TextView(this.getBaseContext());
        downLoadmanagerTv.setText(lang[AppConfig.errorCount][0]);
        // scaleMin gives a pixel size; dividing by the scaled density turns it into the sp value
        // setTextSize expects, so the text ends up at the scaled pixel size.
        downLoadmanagerTv.setTextSize(ScreenAdapter.scaleMin(46) / ScreenAdapter.getScaledDensity());
        downLoadmanagerTv.setTextColor(Color.WHITE);
        rootView.addView(downLoadmanagerTv, RelativeLayoutHelper.createSizedLayoutParams(90, 30, 600, 55, false));

        //title bottom line
        Line titleLine = new Line(this.getBaseContext());
        titleLine.setColor(0x66ffffff);

        // Full-width 2 px divider at y=120; the choosing panel starts at 122 and the grid at 130,
        // just below it.
        rootView.addView(titleLine, RelativeLayoutHelper.createSizedLayoutParams(0, 120, AppConfig.screenWidth, 2, false));

        //第几行 共几行
        mSelectTextView = new TextView(this.getBaseContext());
        mSelectTextView.setTextColor(Color.WHITE);
        mSelectTextView.setTextSize(ScreenAdapter.scaleSp(38));
        rootView.addView(mSelectTextView, RelativeLayoutHelper.createSizedLayoutParams(1680, 55, 180, 55, false));
    }

    /**
     * Builds the focusable panel left of the grid, holding an icon, a hint, an operation text and
     * a count that doEvent_fleshChoosenView swaps between the idle and choosing states. It is only
     * built when there is data, so doEvent_fleshChoosenView must not run before it.
     */
    private void initChoosenView(RelativeLayout rootView) {
        DirectionRelativeLayout maingChoosenLayout = new DirectionRelativeLayout(getBaseContext());
        maingChoosenLayout.setTag(ViewTags.view_tag_choosenMainiew);
        maingChoosenLayout.setBackgroundResource(R.drawable.btn_deleteall);
        maingChoosenLayout.setFocusable(true);
        rootView.addView(maingChoosenLayout, RelativeLayoutHelper.createSizedLayoutParams(0, 122, 356, 437, false));

        //图标
        ImageView iv = new ImageView(getBaseContext());
        iv.setFocusable(false);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setImageResource(R.drawable.liebiao_menu);
        iv.setTag(ViewTags.view_tag_choosenview_icon);
        maingChoosenLayout.addView(iv, RelativeLayoutHelper.createSizedLayoutParams(138, 123, 80, 80, false));

        //提示文字
        TextView hintTv = new TextView(getBaseContext());
        hintTv.setTextColor(Color.WHITE);
        hintTv.setTextSize(ScreenAdapter.scaleMin(28) / ScreenAdapter.getScaledDensity());
        hintTv.setGravity(Gravity.CENTER);
        hintTv.setFocusable(false);
        hintTv.setText(lang[AppConfig.errorCount][7]);
        hintTv.setTag(ViewTags.view_tag_choosenview_hint);
        maingChoosenLayout.addView(hintTv, RelativeLayoutHelper.createSizedLayoutParams(53, 240, 250, 50, false));

        //批量删除文案
        TextView opTextTv = new TextView(getBaseContext());
        opTextTv.setTextColor(Color.WHITE);
        opTextTv.setTextSize(ScreenAdapter.scaleMin(40) / ScreenAdapter.getScaledDensity());
        opTextTv.setGravity(Gravity.CENTER);
        opTextTv.setFocusable(false);
        opTextTv.setText(lang[AppConfig.errorCount][8]);
        opTextTv.setTag(ViewTags.view_tag_choosenview_operateText);
        maingChoosenLayout.addView(opTextTv, RelativeLayoutHelper.createSizedLayoutParams(78, 323, 200, 50, false));

        //数量
        TextView numTv = new TextView(getBaseContext());
        numTv.setTextColor(Color.WHITE);
        numTv.setTextSize(ScreenAdapter.scaleSp(180));
        numTv.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        numTv.setTag(ViewTags.view_tag_choosenview_num);
        numTv.setFocusable(false);
        // The count stays hidden until choosing mode shows it.
        numTv.setVisibility(View.INVISIBLE);
        maingChoosenLayout.addView(numTv, RelativeLayoutHelper.createSizedLayoutParams(0, 70, 356, 190, false));

        maingChoosenLayout.setDirectionListener(new DpadAdapter() {
            @Override
            public void right() {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxinag);
            }

            @Override
            public void left() {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
            }

            @Override
            public void up() {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
            }

            @Override
            public void down() {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxinag);
            }

            @Override
            public void ok() {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
                //触发选择逻辑
                if (!mAdapter.isInChoosenMode()) {
                    mAdapter.setInChoosenMode(true);
                    doEvent_fleshChoosenView(true, 0);
                } else if (mPreDeleteList.isEmpty()) {
                    mAdapter.setInChoosenMode(false);
                    doEvent_fleshChoosenView(false, 0);
                } else {
                    doEvent_deleteMulitDownloadTasks();
                    doEvent_showIfDeleteAllView();
                }
            }

            @Override
            public void menu() {
                // Menu on the panel acts exactly like OK.
                ok();
            }
        });
    }

    /**
     * The clear-all button marks every adapter item and then reuses the batch-delete path, so both
     * routes cancel downloads the same way.
     */
    private void initDeleteAllButtonView(RelativeLayout rootView) {
        Button deleteAllButton = new Button(this.getBaseContext());
        deleteAllButton.setTag(ViewTags.view_tag_deleteAllButton);
        deleteAllButton.setTextColor(Color.WHITE);
        deleteAllButton.setTextSize(ScreenAdapter.scaleMin(40) / ScreenAdapter.getScaledDensity());
        deleteAllButton.setGravity(Gravity.CENTER);
        deleteAllButton.setText(lang[AppConfig.errorCount][12]);
        deleteAllButton.setFocusable(true);
        deleteAllButton.setBackgroundResource(R.drawable.btn_liebiao_x);
        rootView.addView(deleteAllButton, RelativeLayoutHelper.createSizedLayoutParams(5, 510, 346, 147, false));

        deleteAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
                // Cleared first so beans marked earlier in choosing mode are not added a second
                // time.
                mPreDeleteList.clear();
                for (int i = 0; i < mAdapter.getCount(); i++) {
                    DownloadManagerBean tmpBean = (DownloadManagerBean) mAdapter.getItem(i);
                    mPreDeleteList.add(tmpBean);
                }

                doEvent_deleteMulitDownloadTasks();
                doEvent_showIfDeleteAllView();
            }
        });
    }

    private void initProgressView(RelativeLayout rootView) {
        mPb = new NProgressBar(getBaseContext());
        mPb.setVisibility(View.VISIBLE);
        // Centres a 100x100 spinner; on a 1920x1080 screen it sits at x=910, y=490.
        rootView.addView(mPb, RelativeLayoutHelper.createSizedLayoutParams((AppConfig.screenWidth - 100) / 2, (AppConfig.screenHeight - 100) / 2, 100, 100, false));
    }

    /**
     * Centred 500x500 block with a message and a back button that takes focus. It is shown when
     * the first query finds nothing and again when the last item is removed.
     */
    private void initnoDataView(RelativeLayout rootView) {
        // 没用下载和安装的应用显示
        RelativeLayout relativeLayout = new RelativeLayout(this.getBaseContext());
        // FOCUS_AFTER_DESCENDANTS lets the back button inside take focus ahead of the container.
        relativeLayout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        rootView.addView(relativeLayout, RelativeLayoutHelper.createSizedLayoutParams((AppConfig.screenWidth - 500) / 2, (AppConfig.screenHeight - 500) / 2, 500, 500, false));

        TextView noDataTv = new TextView(this.getBaseContext());
        noDataTv.setText(lang[AppConfig.errorCount][1]);
        noDataTv.setTextColor(Color.WHITE);
        noDataTv.setTextSize(ScreenAdapter.scaleMin(50) / ScreenAdapter.getScaledDensity());
        noDataTv.setGravity(Gravity.CENTER);
        noDataTv.setFocusable(false);
        relativeLayout.addView(noDataTv, RelativeLayoutHelper.createSizedLayoutParams(50, 170, 400, 60, false));

        Button noDataBT = new Button(this.getBaseContext());
        noDataBT.setTextColor(Color.WHITE);
        noDataBT.setTextSize(ScreenAdapter.scaleMin(45) / ScreenAdapter.getScaledDensity());
        noDataBT.setTypeface(Typeface.DEFAULT_BOLD);
        noDataBT.setGravity(Gravity.CENTER);
        noDataBT.setText(lang[AppConfig.errorCount][2]);
        noDataBT.setBackgroundResource(R.drawable.btn_login_back);
        relativeLayout.addView(noDataBT, RelativeLayoutHelper.createSizedLayoutParams(87, 280, 326, 146, false));

        noDataBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity topActivity = MainActivity.getInstance();
                Manager.toMainActivity(false);
                topActivity.finish();
            }
        });

        noDataBT.setFocusable(true);
        // Focus goes to the only button so the remote's OK key activates it at once.
        noDataBT.requestFocus();
    }

    private void initAppView(RelativeLayout rootView) {
        mAppGridView = new CursorGridView(MainActivity.getInstance());
        // The grid starts at x=360, just right of the 356-wide choosing panel, and fills the rest
        // of the screen below the title.
        rootView.addView(mAppGridView, RelativeLayoutHelper.createSizedLayoutParams(360, 130, AppConfig.screenWidth - 232 + 10, AppConfig.screenHeight - 130, false));

        mAppGridView.setGainFocus(false);
        mAppGridView.setId(65538);
        mAppGridView.setPadding(30, 33, 45, 20);
        mAppGridView.setFocusBitmap(R.drawable.liebiao_focus2);
        mAppGridView.setScaleXOffset(1.12f);
        mAppGridView.setScaleYOffset(1.28f);
        mAppGridView.setCursorXOffset(-30);
        mAppGridView.setCursorYOffset(-32);
        mAppGridView.setVerticalSpacing(20);
        mAppGridView.setHorizontalSpacing(20);
        mAppGridView.setNumColumns(COLUMN_NUM);
        mAppGridView.setVerticalScrollBarEnabled(false);
        mAppGridView.setClipToPadding(false);
        mAppGridView.setClipChildren(false);
        mAppGridView.setSelector(android.R.color.transparent);
        mAppGridView.setSingleColoum(true);

        // Leaving the grid past its left edge moves focus to the choosing panel, looked up by tag.
        mAppGridView.setFocusControl(new CursorGridView.FocusControl() {
            @Override
            public boolean isLastColumuRightForbidden() {
                return false;
            }

            @Override
            public int setUpOutFocusId() {
                return 0;
            }

            @Override
            public void setLeftFocusOut() {
                View choosenV = rootView.findViewWithTag(ViewTags.view_tag_choosenMainiew);
                if (choosenV != null) {
                    choosenV.requestFocus();
                }
            }

            public void setRightFocusOut() {
            }
        });

        mAppGridView.setDirectionListener(new DpadAdapter() {
            @Override
            public void right() {
                // Every move first clears the original-draw flag and sets it again only when the
                // key hits an edge. Right hits an edge on the last item or in the third column:
                // with 5 items, position 4 is last and position 2 has 2 % 3 == 2, so both play the
                // edge sound.
                mAppGridView.setDrawOriginal(false);
                int selectedPos = mAppGridView.getSelectedItemPosition();
                if ((mAdapter.getCount() - 1) == selectedPos || ((selectedPos % 3) == 2)) {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                    mAppGridView.setDrawOriginal(true);
                    return;
                }
                MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxinag);
            }

            @Override
            public void left() {
                mAppGridView.setDrawOriginal(false);
                MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxinag);

            }

            @Override
            public void up() {
                mAppGridView.setDrawOriginal(false);
                int selectedPos = mAppGridView.getSelectedItemPosition();
                // The row is 1-based; positions 0 to 2 are row 1, where up is an edge.
                int itemRow = (selectedPos / 3) + 1;
                if (itemRow == 1) {
                    mAppGridView.setDrawOriginal(true);
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                } else {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxinag);
                }
            }

            @Override
            public void down() {
                mAppGridView.setDrawOriginal(false);
                int selectedPos = mAppGridView.getSelectedItemPosition();
                int itemRow = (selectedPos / 3) + 1;
                // totalRow is count / 3 rounded up: 7 items give 2 + 1 = 3 rows, so down at
                // position 6 (row 3) is an edge.
                int totalRow = mAdapter.getCount() / 3 + (mAdapter.getCount() % 3 == 0 ? 0 : 1);
                if (itemRow == totalRow) {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                    mAppGridView.setDrawOriginal(true);
                } else {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxinag);
                }
            }

            @Override
            public void ok() {
            }

            @Override
            public void menu() {
                //批量删除
                if (mAdapter != null && mAdapter.getCount() > 0 && !mAdapter.isInChoosenMode()) {
                    mAdapter.setInChoosenMode(true);
                    doEvent_fleshChoosenView(true, 0);
                }
            }
        });
        mAppGridView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (view != null) {
                    // Row counter text: with 8 items and position 4, curRow is 2 and the total is
                    // 3, giving "2/3" plus lang entry 13.
                    int totalPageNum = parent.getCount() / 3 + (parent.getCount() % 3 == 0 ? 0 : 1);
                    int curRow = (position / 3) + 1;
                    mSelectTextView.setText(curRow + "/" + totalPageNum + lang[AppConfig.errorCount][13]);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mAppGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
                // In choosing mode OK toggles the mark on the grid's selected item and keeps
                // mPreDeleteList in step, so the shown count always equals the list size; outside
                // it, OK opens the task menu.
                if (mAdapter.isInChoosenMode()) {
                    DownloadManagerBean selectedBean = (DownloadManagerBean) mAppGridView.getSelectedItem();
                    selectedBean.setChoosen(!selectedBean.isChoosen());

                    if (selectedBean.isChoosen()) {
                        mPreDeleteList.add(selectedBean);
                    } else {
                        mPreDeleteList.remove(selectedBean);
                    }

                    mAdapter.notifyDataSetChanged();
                    doEvent_fleshChoosenView(true, mPreDeleteList.size());
                } else {
                    showMenu();
                }
            }
        });
    }

    private void fetchData() {
        mPb.setVisibility(View.VISIBLE);
        // The query runs once on a Timer thread after 800 ms, and the results are posted back to
        // the UI thread. The finally block cancels the timer, so its thread ends whether the query
        // succeeds or throws. If queryAll throws, nothing is posted, so the spinner stays visible
        // and no view is built.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    final List<DownloadEntry> result = DBController.getInstance(DalsaRiaStoreApplication.getInstance()).queryAll();

                    MainActivity.getInstance().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mPb.setVisibility(View.INVISIBLE);
                            if (result != null && result.size() > 0) {

                                List<DownloadManagerBean> list = new ArrayList<>();

                                for (DownloadEntry entry : result) {
                                    DownloadManagerBean downloadManagerBean = new DownloadManagerBean();
                                    downloadManagerBean.setDownloadBean(entry);

                                    list.add(downloadManagerBean);
                                }

                                // The adapter is created before the panel, button and grid,
                                // because all their handlers read mAdapter.
                                mAdapter = new DownloadManagerAdapter(DownloadManagerActivity.this.getBaseContext(), list);

                                initChoosenView(rootView);

                                initDeleteAllButtonView(rootView);

                                initAppView(rootView);

                                //绑定适配器
                                mAppGridView.setAdapter(mAdapter);
                                mAdapter.notifyDataSetChanged();
                                // Focus setup runs in this order: allow focus, set the initial
                                // focus position, request focus, then select 0, so the counter
                                // computed below reads row 1.
                                mAppGridView.setGainFocus(true);
                                mAppGridView.setInitLoading(false); // the grid takes keys once its items are bound
                                mAppGridView.setFocusable(true);
                                mAppGridView.setFocusInitPosition(true, 0);
                                mAppGridView.requestFocus();
                                mAppGridView.setSelection(0);

                                // With 4 items: 4 / 3 + 1 = 2 rows, and position 0 gives row 1, so
                                // the text is "1/2" plus lang entry 13.
                                int totalPageNum = mAppGridView.getCount() / 3 + (mAppGridView.getCount() % 3 == 0 ? 0 : 1);
                                int curRow = (mAppGridView.getSelectedItemPosition() / 3) + 1;
                                mSelectTextView.setText(curRow + "/" + totalPageNum + lang[AppConfig.errorCount][13]);

                            } else {
                                initnoDataView(rootView);
                            }
                        }
                    });
                } catch (Exception e) {
                } finally {
                    timer.cancel();
                }
            }
        }, 800);
    }

    /**
     * Opens a dialog for the grid's selected bean and does nothing if no item is selected.
     * Positive runs doEvent_install on its entry; negative deletes just this task and switches to
     * the empty view if it was the last one.
     */
    private void showMenu() {
        final DownloadManagerBean entry = (DownloadManagerBean) mAppGridView.getSelectedItem();
        if (null != entry) {
            final DownloadManagerMenuDialog dialog = new DownloadManagerMenuDialog(MainActivity.getInstance(), -1);
            dialog.setmOnButtonClickListener(new AbsDalsariaAlertDialog.IDalsariaALertDialogOnButtonClicklistener() {

                @Override
                public void onPositiveClick(View v, AbsDalsariaAlertDialog dialog) {
                    dialog.dismiss();
                    //安装此应用
                    doEvent_install(entry.getDownloadBean());
                }

                @Override
                public void onNegativeClick(View v, AbsDalsariaAlertDialog dialog) {
                    //删除此应用
                    doEvent_deleteSingleDownloadTask(entry);
                    doEvent_showIfDeleteAllView();

                    dialog.dismiss();
                }
            });
            dialog.setIDalsariaOnKeyDownlistener(new DpadAdapter() {
                @Override
                public void right() {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                }

                @Override
                public void left() {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                }

                @Override
                public void up() {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxinag);
                }

                @Override
                public void down() {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxinag);
                }

                @Override
                public void ok() {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
                }

                @Override
                public void back() {
                    super.back();
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Fanhui);
                }

                @Override
                public void menu() {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);

                }
            });
            dialog.show();
            // The positive label follows the task status: completed uses lang entry 4, paused uses
            // entry 5, and any other status uses entry 6.
            dialog.setButtonText(entry.getDownloadBean().status == DownloadStatus.completed ? lang[AppConfig.errorCount][4] : (entry.getDownloadBean().status == DownloadStatus.paused ? lang[AppConfig.errorCount][5] : lang[AppConfig.errorCount][6]), true);
            dialog.setButtonText(lang[AppConfig.errorCount][3], false);
            dialog.setButtonText(lang[AppConfig.errorCount][3], false);
        }
    }

    /**
     * In-progress statuses refresh the item through the 800 ms throttle. Completed refreshes
     * without the throttle and then calls doEvent_install on its own. Statuses not listed are
     * ignored, and null entries are skipped.
     */
    private DataWatcher watcher = new DataWatcher() {
        @Override
        public void notifyUpdate(DownloadEntry entry) {
            if (entry != null) {
                switch (entry.status) {
                    case downloading:
                    case waiting:
                    case connecting:
                    case resumed:
                    case paused:
                    case pauseding:
                        updateDownloadItemView(entry, true);
                        break;
                    case completed:
                        updateDownloadItemView(entry, false);
                        doEvent_install(entry);
                        break;
                }
            }
        }
    };

    public void addDownloadObserver() {
        DownloadManager.getInstance(DalsaRiaStoreApplication.getInstance()).addObserver(watcher);
    }

    public void removeDownloadOberver() {
        DownloadManager.getInstance(DalsaRiaStoreApplication.getInstance()).removeObserver(watcher);
    }

    /**
     * Copies the lengths and status from the update into the bean with the same id, then refreshes
     * the grid. A repeat of the same status is limited to one refresh per 800 ms: updates at 1000,
     * 1500 and 1900 ms refresh at 1000 and 1900 only. The bean still takes each update, so the
     * next refresh shows the latest values.
     */
    public void updateDownloadItemView(DownloadEntry entry, boolean isThrottle) {
        if (mAdapter != null && mAdapter.getCount() != 0) {
            DownloadManagerBean selectedBean = (DownloadManagerBean) mAdapter.getItemByKey(entry.id);
            if (selectedBean != null) {
                // The comparison must run before the status is overwritten just below.
                boolean sameState = selectedBean.getDownloadBean().status == entry.status;
                selectedBean.getDownloadBean().currentLength = entry.currentLength;
                selectedBean.getDownloadBean().totalLength = entry.totalLength;
                selectedBean.getDownloadBean().status = entry.status;

                //筛选合并更新频率,不能超过一定的频率 (a change of state is always shown)
                if (isThrottle && sameState) {
                    long curTs = System.currentTimeMillis();
                    if (curTs - mLastFleshAdapterTime < 800) {
                        return;
                    }
                    mLastFleshAdapterTime = curTs;
                }

                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Called through ListenerRegistry with the package name of a removed download record. The
     * matching bean leaves both the installing list and the grid. When none remain, the grid,
     * panel and button are removed and the empty view is shown, while mAdapter itself is kept.
     */
    @Override
    public void onValueChanged(String packName) {
        LogUtil.e("hb", "download recode removed ==" + packName);

        if (mAdapter == null) {
            return;
        }

        DownloadManagerBean selectedBean = (DownloadManagerBean) mAdapter.getItemByKey(packName);
        if (selectedBean != null) {
            //更新显示和安装列表
            mAdapter.removeToInstallingList(packName);
            mAdapter.removeObj(selectedBean);
            mAdapter.notifyDataSetChanged();

            if (mAdapter.getCount() == 0) {
                mAdapter.setInChoosenMode(false);
                mPreDeleteList.clear();
                rootView.removeView(mAppGridView);
                rootView.removeView(rootView.findViewWithTag(ViewTags.view_tag_choosenMainiew));
                rootView.removeView(rootView.findViewWithTag(ViewTags.view_tag_deleteAllButton));
                initnoDataView(rootView);
            }
        }
    }

    /**
     * true shows the choosing state: icon hidden, styled count shown, hint entry 10 and operation
     * entry 11. false restores the icon with entries 7 and 8. The tagged views come from
     * initChoosenView, so it must already have run.
     */
    private void doEvent_fleshChoosenView(boolean showWhichView, int totalCount) {
        View icon = rootView.findViewWithTag(ViewTags.view_tag_choosenview_icon);
        TextView hint = rootView.findViewWithTag(ViewTags.view_tag_choosenview_hint);
        TextView num = rootView.findViewWithTag(ViewTags.view_tag_choosenview_num);
        TextView opText = rootView.findViewWithTag(ViewTags.view_tag_choosenview_operateText);

        icon.setVisibility(showWhichView ? View.INVISIBLE : View.VISIBLE);
        num.setVisibility(showWhichView ? View.VISIBLE : View.INVISIBLE);
        hint.setText(lang[AppConfig.errorCount][showWhichView ? 10 : 7]);
        opText.setText(lang[AppConfig.errorCount][showWhichView ? 11 : 8]);

        if (showWhichView) {
            num.setText(getStyleableText(totalCount + "", lang[AppConfig.errorCount][9]));
        }
    }

    /**
     * Once the adapter is empty, mAdapter is set to null so later null checks in onKeyDown,
     * updateDownloadItemView, onValueChanged, doEvent_install and doEvent_delearyFleshAdapter skip
     * their work. The row counter is also hidden.
     */
    private void doEvent_showIfDeleteAllView() {
        if (mAdapter.getCount() == 0) {
            mAdapter.clear();
            mAdapter = null;

            rootView.removeView(mAppGridView);
            rootView.removeView(rootView.findViewWithTag(ViewTags.view_tag_choosenMainiew));
            rootView.removeView(rootView.findViewWithTag(ViewTags.view_tag_deleteAllButton));
            initnoDataView(rootView);
            mSelectTextView.setVisibility(View.GONE);
        }
    }

    private void doEvent_install(final DownloadEntry entry) {
        // The display name is the second dash-separated part of entry.name: "7-Player-tv" gives
        // "Player", and a name with no dash leaves it null.
        String displayName = null;
        String[] nameArr = entry.name.split("-");
        if (nameArr.length > 1) {
            displayName = nameArr[1];
        }

        // entry.id is parsed as an int here, so it must be numeric. Only the installing action
        // marks the item, and only while the adapter still has items.
        DownloadAppStatusUtils.getInstance().doDownloadButtonOnClick(entry.packName, Integer.parseInt(entry.id), displayName, new DownloadAppStatusUtils.IDownloadButtonClickCallback() {
            @Override
            public void OnDownloadButtonClicked(EnumDownloadButtonClickedAction whatAction) {
                if (whatAction == EnumDownloadButtonClickedAction.Action_downloadButton_onclick_doInstalling) {
                    if (mAdapter != null && mAdapter.getCount() != 0) {
                        mAdapter.addToInstallingList(entry.id);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        }, true);
    }

    /**
     * The download is cancelled first, then the bean is removed from the grid; null does nothing.
     */
    private void doEvent_deleteSingleDownloadTask(DownloadManagerBean bean) {
        if (bean != null) {
            DownloadManager.getInstance(DalsaRiaStoreApplication.getInstance()).cancel(bean.getDownloadBean());
            mAdapter.removeObj(bean);
            mAdapter.notifyDataSetChanged();
        }
    }

    private void doEvent_deleteMulitDownloadTasks() {
        if (mPreDeleteList != null && !mPreDeleteList.isEmpty()) {
            List<DownloadEntry> deleteEntryList = new ArrayList<>();
            for (DownloadManagerBean bean : mPreDeleteList) {
                deleteEntryList.add(bean.getDownloadBean());
            }

            // All marked entries are cancelled in one call before any bean leaves the grid.
            DownloadManager.getInstance(DalsaRiaStoreApplication.getInstance()).cancelAll(deleteEntryList);

            // The panel count steps down as each bean is removed: 3 marked shows 2, 1, then 0.
            // Choosing mode stays on afterwards with an empty list.
            int showCount = mPreDeleteList.size();
            for (DownloadManagerBean bean : mPreDeleteList) {
                mAdapter.removeObj(bean);
                doEvent_fleshChoosenView(true, --showCount);
            }

            mAdapter.notifyDataSetChanged();

            mPreDeleteList.clear();
        }
    }

    private void doEvent_delearyFleshAdapter() {
        if (mAdapter != null && mAdapter.getCount() > 0) {
            // The item check happens at post time; 400 ms later the installing marks are cleared
            // and the grid is redrawn.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mAdapter.clearInstallingList();
                    mAdapter.notifyDataSetChanged();
                }
            }, 400);
        }
    }

    /**
     * Builds the count text: the number is sized from scaleMin(180) and the unit from
     * scaleMin(40), both divided by the scaled density. The true flag makes those sizes dip
     * values, so "3" followed by the unit shows a large digit with small text.
     */
    private SpannableStringBuilder getStyleableText(String mainText, String subText) {
        SpannableString mainSpan = new SpannableString(mainText);
        AbsoluteSizeSpan mainSize = new AbsoluteSizeSpan((int) (ScreenAdapter.scaleMin(180) / ScreenAdapter.getScaledDensity()), true);
        // Each span covers its whole string, from 0 to its length, before the two parts are
        // joined.
        mainSpan.setSpan(mainSize, 0, mainText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        SpannableString subSpan = new SpannableString(subText);
        AbsoluteSizeSpan subSize = new AbsoluteSizeSpan((int) (ScreenAdapter.scaleMin(40) / ScreenAdapter.getScaledDensity()), true);
        subSpan.setSpan(subSize, 0, subText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        SpannableStringBuilder styledText = new SpannableStringBuilder();
        styledText.append(mainSpan).append(subSpan);

        return styledText;
    }
}
