/*
 * Shows a grid of topics. init builds a header (back icon, title, divider), a vertical NScrollView
 * holding a three-column FrontScrollRelativeLayout, and a PaintableView passed to the grid, then
 * calls load. load fetches the topic list, and setData adds one tile per entry, tagged zt-i. Arrow
 * keys go to the grid. ok stores this screen as "ztfenglei", sets ZhuangtiScreen.main to false and
 * opens the focused tile's topic. back opens the main activity and finishes the current one.
 */
package com.dalvino.screen;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.Toast;

import base.config.AppConfig;
import base.cache.ScreenRegistry;
import base.model.ImageRequest;
import base.device.ScreenAdapter;
import base.event.ScrollListener;
import base.event.TouchListener;
import base.layout.RelativeLayoutHelper;
import base.main.MainActivity;
import base.nview.NScrollView;
import base.nview.PaintableView;
import base.screen.BaseScreen;

import com.coocaa.dalvino.R;
import com.dalsaria.www.okhttp.manager.OkHttpClientManager;
import com.dalvino.activity.Manager;
import com.dalvino.api.HttpManager;
import com.dalvino.bean.ChoiceTopicBean;
import com.dalvino.view.FrontScrollRelativeLayout;
import com.dalvino.view.Image;
import com.dalvino.view.Line;
import com.dalvino.view.ZhuangtifenleiTile;
import okhttp3.Request;

public class ZhuangtifengleiScreen extends BaseScreen {

    /**
     * Added after the scroll view and handed to the grid through setFv.
     */
    private PaintableView fv;
    private FrontScrollRelativeLayout grid;

    /**
     * Rows are language variants picked by AppConfig.errorCount. Column 0 is the title and column
     * 1 is the load-failure toast.
     */
    private String lang[][] = {
            {"精选专题", "加载失败"},
            {"精選專題", "載入失敗"}
    };

    public ZhuangtifengleiScreen(Context context) {
        super(context);
    }

    @Override
    public void init() {
        super.init();

        Context context = MainActivity.getInstance();

        addCommonImage(new ImageRequest("liebiao_focus_light.png", this));
        addCommonImage(new ImageRequest("liebiao_focus.png", this));
        addCommonImage(new ImageRequest("liebiao_box.png", this));

        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        //增加返回图标
        Image back = new Image(context);
        back.setImg("liebiao_top_back.png", -1);
        super.addView(back, RelativeLayoutHelper.createSizedLayoutParams(60, 50, 20, 32, false));

        //增加返回文字
        TextView lable = new TextView(context);
        lable.setText(lang[AppConfig.errorCount][0]);
        lable.setTextSize(ScreenAdapter.scaleMin(46) / dm.scaledDensity);
        lable.setTextColor(0xffffffff);
        super.addView(lable, RelativeLayoutHelper.createSizedLayoutParams(90, 30, 600, 55, false));

        Line top = new Line(context);
        top.setColor(0x66ffffff);
        super.addView(top, RelativeLayoutHelper.createSizedLayoutParams(0, 120, AppConfig.screenWidth, 2, false));

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        NScrollView sv = (NScrollView) inflater.inflate(R.layout.sv, null);
        // Every touch or scroll on the scroll view calls grid.setHide(true).
        sv.setTouched(new TouchListener() {
            @Override
            public boolean touched(MotionEvent ev) {
                grid.setHide(true);
                return false;
            }
        });
        sv.setScrolled(new ScrollListener() {
            @Override
            public void scrolled(int dx, int dy, int oldX, int oldY) {
                grid.setHide(true);
            }
        });

        // The scroll area starts below the divider at y = 162 and reaches the bottom edge: its
        // height is 918 on a 1080-high screen.
        super.addView(sv, RelativeLayoutHelper.createSizedLayoutParams(114, 162, 1700, AppConfig.screenHeight - 162, false));

        grid = new FrontScrollRelativeLayout(MainActivity.getInstance());
        grid.setTag("grid");
        grid.setCol(3);
        grid.setShowRow(2);
        grid.setHs(36);
        grid.setVs(70);
        sv.addView(grid);

        fv = new PaintableView(context);
        super.addView(fv);

        // The grid gets fv only after fv has been added to the screen.
        grid.setFv(fv);

        load();
    }

    private void load() {
        HttpManager.getChoiceTopics(MainActivity.getInstance(), new OkHttpClientManager.ResultCallback<ChoiceTopicBean>() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed load only shows a toast, and the grid stays empty.
                Toast.makeText(MainActivity.getInstance(), lang[AppConfig.errorCount][1], Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
            }

            @Override
            public void onSuccess(ChoiceTopicBean response) {
                setData(response);
            }
        });
    }

    private void setData(ChoiceTopicBean data) {

        // Tile i goes in column i % 3 and row i / 3 of 540x300 cells, so i = 4 lands at (540,
        // 300). An empty list adds no tiles.
        for (int i = 0; i < data.list.size(); i++) {
            ZhuangtifenleiTile tile = new ZhuangtifenleiTile(MainActivity.getInstance());
            tile.setTag("zt-" + i);
            tile.setData(data.list.get(i));

            int x = 540 * (i % 3);
            int y = 300 * (i / 3);

            grid.add(tile, new int[]{x, y, 540, 300});
        }
    }

    @Override
    public void ok() {
        // Assumes cur tags a ZhuangtifenleiTile. Setting main to false makes back in the opened
        // topic return to this category page.
        if (cur != null) {
            ScreenRegistry.putScreen("ztfenglei", this);
            ZhuangtifenleiTile tile = super.findViewWithTag(cur);
            ZhuangtiScreen.main = false;
            Manager.toZhuangtiActivity(tile.getUrl(), true);
        }
    }

    @Override
    public void down() {
        grid.down();
    }

    @Override
    public void up() {
        grid.up();
    }

    @Override
    public void right() {
        grid.right();
    }

    @Override
    public void left() {
        grid.left();
    }

    @Override
    public void back() {
        MainActivity activity = MainActivity.getInstance();
        //退出到集锦页
        Manager.toMainActivity(false);
        activity.finish();
    }

    @Override
    public String getDefaultFocus() {
        // Matches the tag that setData gives the first tile.
        return "zt-0";
    }

}
