/*
 * Shows the menu rows in a grid that the presenter fills, with a progress bar while loading and a
 * network error panel with a retry button when loading fails. onCreate reads the menu type, builds
 * the views, then creates the presenter and starts the first request; the presenter reports back
 * through showLoading, hideLoading, showMenuList and showRetryView. The loading flag lets only one
 * request run at a time and is cleared when either rows or an error arrive. Before the rows reach
 * the adapter they are rotated so the row matching the requested menu type comes first. Key events
 * are ignored for the first second.
 */
package com.dalvino.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.listener.DirectionListener;

import com.dalvino.R;
import com.dalvino.adapter.MenuListAdapter;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.bitmap.ImageLoader;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.bean.MenuListDataBean397;
import com.dalvino.helper.MusicHelper;
import com.dalvino.leanbackmodule.common.LoadingIndicator;
import com.dalvino.leanbackmodule.common.LeanbackGridView;
import com.dalvino.mvp.model.MenuListModel;
import com.dalvino.mvp.presenter.MenuList397Presenter;
import com.dalvino.mvp.view.contract.MenuListView;
import com.dalvino.view.NProgressBar;
import com.dalvino.view.NetErrorDirectionRelativeLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 菜单页面
 */
public class MenuListActivity397 extends BaseActivity implements MenuListView {
    /**
     * Root container; initViews turns clipping off on it, so its children can draw outside their
     * own bounds and its padding.
     */
    private RelativeLayout mainLayout;
    private LeanbackGridView rowList;
    private MenuListAdapter adapter;
    /**
     * Passed to the adapter together with the grid.
     */
    private LoadingIndicator navBar;
    private Handler handler;
    /** 是否加载中 */
    private boolean loading;
    /** 是否响应按键 */
    private boolean ready;
    /**
     * Set once, 200 ms after rows are first shown.
     */
    private boolean rowsShown;
    private NProgressBar progressBar;
    private NetErrorDirectionRelativeLayout netErrorLayout;
    /**
     * Requested menu type from the intent extra "menuType", default 1; moveMenuTypeFirst compares
     * it as a string with the id of each row's first item.
     */
    private int menuType;
    /**
     * Rows currently shown; null until the first load returns rows, and cleared before each retry.
     */
    private List<MenuListDataBean397.RowData> rowDatas;
    private MenuList397Presenter presenter;
    /**
     * Row is AppConfig.language (simplified, then traditional); column 4 is the network error
     * hint and column 5 the retry button label.
     */
    private String[][] texts = {
            {"发现应用", "发现应用", "发现应用", "行", "您的网络被外星人干扰了！", "点击重试"},//简体
            {"發現應用", "發現應用", "發現應用", "行", "您的網絡被外星人幹擾了！", "點擊重試"}//繁体

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_list);

        menuType = getIntent().getIntExtra("menuType", 1);
        initViews();
        // initViews runs first so that progressBar and netErrorLayout exist by the time the
        // presenter reports loading or failure.
        initData();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        mainLayout = findViewById(R.id.main_layout);
        //取消边界裁剪
        mainLayout.setClipToPadding(false);
        mainLayout.setClipChildren(false);

        ImageView bg = findViewById(R.id.back);
        ImageLoader.loadImage(bg, R.drawable.waterfall_menu_bg);

        rowList = new LeanbackGridView(this);
        mainLayout.addView(rowList);
        rowList.setLayoutParams(LayoutUtils.createLayoutParams(0, 0, -2, -2, false));

        navBar = new LoadingIndicator(this);
        mainLayout.addView(navBar, LayoutUtils.createLayoutParams(0, 0, -2, -2, true));
        // 0xFFFFFF has a zero alpha byte, so this colour is fully transparent.
        navBar.setBackgroundColor(0xFFFFFF);

        initProgressAndError();
    }

    private void initData() {
        // Created on the UI thread in onCreate, so runnables posted to it run there.
        handler = new Handler();
        presenter = new MenuList397Presenter(new MenuListModel(), this);
        requestData();

        // Until ready turns true 1000 ms later, dispatchKeyEvent drops every key.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ready = true;
            }
        }, 1000);
    }

    private void initProgressAndError() {
        progressBar = findViewById(R.id.npb);
        // These values centre a 100 x 100 bar on a 1920 x 1080 layout: (1920 - 100) / 2 = 910 and
        // (1080 - 100) / 2 = 490.
        progressBar.setLayoutParams(LayoutUtils.createLayoutParams(910, 490, 100, 100, false));

        netErrorLayout = findViewById(R.id.rl_neterror);
        // setupNetError adds the hint and button and also requests focus for this layout.
        setupNetError(netErrorLayout);
        netErrorLayout.setLayoutParams(LayoutUtils.createLayoutParams(577, 310, 766, 451, false));
    }

    @Override
    public void showLoading() {
        setProgressVisible(true);
    }

    @Override
    public void hideLoading() {
        // The progress bar is hidden only when rows already exist; with a null or empty list it
        // stays visible.
        loading = false;
        if(rowDatas != null && rowDatas.size() > 0) {
            setProgressVisible(false);
        }
    }

    /**
     * Changes the bar only when its visibility differs from the request, and either way hides the
     * error panel. Hiding uses INVISIBLE, which keeps the bar's space in the layout.
     */
    private void setProgressVisible(boolean visible) {
        if(progressBar != null) {
            if(visible && progressBar.getVisibility() != View.VISIBLE) {
                progressBar.setVisibility(View.VISIBLE);
                if(netErrorLayout != null) {
                    netErrorLayout.setVisibility(View.GONE);
                }
            } else if(!visible && progressBar.getVisibility() != View.INVISIBLE) {
                progressBar.setVisibility(View.INVISIBLE);
                if(netErrorLayout != null) {
                    netErrorLayout.setVisibility(View.GONE);
                }
            }
        }
    }
    /**
     * Fills the error panel with a hint and a retry button and routes focus, click and remote keys
     * to a new request. The parameter l and the field netErrorLayout are the same object in the
     * call from initProgressAndError.
     */
    private void setupNetError(NetErrorDirectionRelativeLayout l) {
        l.setIsNetError(true);

        TextView text = new TextView(this);
        text.setTag("bm-1");
        text.setTextColor(Color.WHITE);
        text.setText(texts[AppConfig.language][4]);
        // scaleSize gives pixels; dividing by scaledDensity turns them into sp, the unit
        // setTextSize expects, so the text ends up at the scaled pixel size.
        text.setTextSize(ScaleUtils.scaleSize(39) / getResources().getDisplayMetrics().scaledDensity);
        l.addView(text, LayoutUtils.createAlignedLayoutParams(-1, 0, 104, -1, -1, false, 256));

        final Button button = new Button(this);
        button.setId(R.id.b1);
        button.setTag("bm-2");
        button.setTextColor(Color.WHITE);
        button.setTextSize(ScaleUtils.scaleSize(40) / getResources().getDisplayMetrics().scaledDensity);
        button.setBackgroundResource(R.drawable.liebiao_nav_focus);
        button.setFocusable(true);
        button.requestFocus();
        button.setText(texts[AppConfig.language][5]);

        netErrorLayout.setFocusable(true);
        netErrorLayout.requestFocus();

        // The panel, not the button, takes focus, so its focus changes swap the button between the
        // focused and unfocused backgrounds.
        netErrorLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    button.setBackgroundResource(R.drawable.liebiao_nav_focus);
                }else {
                    button.setBackgroundResource(R.drawable.liebiao_nav_focus2);
                }
            }
        });

        l.addView(button, LayoutUtils.createAlignedLayoutParams(-1, 0, 235, 316, 146, false, 256));

        // Clearing the old rows first means that, until new rows are set, hideLoading sees an
        // empty list and leaves the progress bar showing.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(rowDatas != null) {
                    rowDatas.clear();
                }
                requestData();
            }
        });

        // Every handler returns false; the four directions only play the edge sound, and OK
        // repeats the retry request with the confirm sound.
        netErrorLayout.setDirectionListener(new DirectionListener() {
            @Override
            public boolean onLeft() {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                return false;
            }

            @Override
            public boolean onUp() {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                return false;
            }

            @Override
            public boolean onOk() {
                if(rowDatas != null) {
                    rowDatas.clear();
                }
                requestData();
                MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
                return false;
            }

            @Override
            public boolean onDown() {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                return false;
            }

            @Override
            public boolean onRight() {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);
                return false;
            }
        });
    }

    @Override
    public void showMenuList(MenuListDataBean397 bean) {
        // Nothing changes when the bean or its row list is null, so any previous list and adapter
        // stay in place.
        if(bean != null && bean.getRowDatas() != null) {
            rowDatas = bean.getRowDatas();
            if(rowDatas == null) {
                rowDatas = new ArrayList<MenuListDataBean397.RowData>();
            }
            // Reassigns rowDatas to the reordered list before the adapter is built from it.
            moveMenuTypeFirst(menuType);
            adapter = new MenuListAdapter(rowDatas, rowList, navBar);
            rowList.setAdapter(adapter);
            rowList.setSelectedPosition(1);
            rowList.requestFocus();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(!rowsShown) {
                        rowsShown = true;
                    }
                }
            }, 200);
        }
    }

    /**
     * 根据menuType 将对应的数据移动到第一项，最后一项保持在末尾；
     * 找不到时从第二项开始
     * @param menuType
     */
    private void moveMenuTypeFirst(int menuType) {
        // Example with rows A B C D E: if C matches, subList(2, 4) gives C D, then A B, then the
        // last row E, so the result is C D A B E; with no match position stays 1 and the result is
        // B C D A E. Any exception, such as an empty list making subList(1, -1) fail or a row with
        // no items, leaves rowDatas as it was.
        try {
            List<MenuListDataBean397.RowData> newRowDatas = new ArrayList<>();
            int position = 1;
            int size = rowDatas.size();
            for(int i = 0; i < size; i++) {
                // Only each row's first item id is compared, and the first matching row wins.
                if(String.valueOf(menuType).equals(rowDatas.get(i).getList().get(0).getId())) {
                    position = i;
                    break;
                }
            }

            // A match on the last row gives an empty first slice, so the order stays unchanged.
            newRowDatas.addAll(rowDatas.subList(position, rowDatas.size() - 1));
            newRowDatas.addAll(rowDatas.subList(0, position));
            newRowDatas.add(rowDatas.get(rowDatas.size() - 1));

            rowDatas = newRowDatas;
        } catch (Exception e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    @Override
    public void showRetryView(String info) {
        // Clearing loading here lets the retry button or OK key start a new request.
        loading = false;
        if(handler != null) {
            // The panel appears 200 ms later and takes focus; the progress bar is not touched
            // here.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    netErrorLayout.setVisibility(View.VISIBLE);
                    netErrorLayout.requestFocus();
                }
            }, 200);
        }
    }

    @Override
    public void showExitView(String info) {
    }

    /**
     * Ignored while a request is in flight; hideLoading or showRetryView clears loading again.
     */
    public void requestData() {
        if(!loading) {
            loading = true;
            presenter.loadMenuList();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        //初始化未完成，屏蔽按键消息
        if(!ready) {
            // Returning false reports the key as not handled.
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        presenter.release();
        loading = false;
        super.onDestroy();
    }
}
