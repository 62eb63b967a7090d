/*
 * Builds a fixed-size panel showing how many apps can be updated: a title, the count, a caption,
 * up to five app icons and one update button. The constructor stores the cursor callback, listener
 * and count. initViews then creates the children and bindData fills the texts and icons. Focus is
 * pushed onto the button last. Icons come from the package names in the shared AppListCache, so
 * those must be added before this layout is built. Pressing the button calls
 * UpdateClickListener.onAppUpdateClick.
 */
package com.dalvino.leanbackmodule.autoboot;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvino.R;
import base.utils.PackageUtils;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.leanbackmodule.common.CursorHub;
import com.dalvino.leanbackmodule.common.LeanbackRelativeLayout;
import com.dalvino.leanbackmodule.mixDetail.RoundedLabelView;
import com.dalvino.provider.dal.util.collection.ListUtils;

import java.util.List;

/**
 * 应用更新页面图层
 */

public class AppUpdateLayout extends LeanbackRelativeLayout implements View.OnClickListener {


    /**
     * UI控件
     */
    TextView titleView;
    TextView countView;
    TextView descView;
    /**
     * Sized to min(appCount, 5). bindData fills the slots in list order and leaves a slot blank
     * when its package can't be resolved.
     */
    ImageView[] iconViews;

    RoundedLabelView bgView;
    RoundedLabelView updateButton;


    /**
     * 显示内容
     */
    String[] texts = new String[]{"应用更新提示", "个应用可更新",/** 更新  */ "更新"};
    /**
     * Shown as the large number and used to size iconViews. It is not checked against the length
     * of the cached list.
     */
    int appCount;

    /**
     * 监听回调关联
     */
    UpdateClickListener clickListener;


    /**
     * appCount is stored before initViews runs because initViews reads it to size the icon array.
     */
    public AppUpdateLayout(Context context, CursorHub callback, UpdateClickListener listener, int appCount) {
        super(context);
        setCallback(callback);
        this.clickListener = listener;
        this.appCount = appCount;
        initState();
        initViews();
    }

    private void initState() {

    }

    /**
     * 初始化视图控件、合理的层级顺序
     */
    private void initViews() {
        // 最多显示5个应用图标
        if(appCount<5){iconViews=new ImageView[appCount];}else{iconViews = new ImageView[5];}
        // 图层长宽
        setLayoutSize(ScaleUtils.scaleWidth(620), ScaleUtils.scaleHeight(750));

        // 图层背景
        bgView = new RoundedLabelView(getContext());
        bgView.setBackColor(0xff3133ac);
        bgView.setCornerR(18);
        addView(bgView, LayoutUtils.createParams(0, 0, -2, -2, false));


        // 标题
        titleView = new TextView(getContext());
        titleView.setTextColor(Color.WHITE);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        titleView.setTextSize(ScaleUtils.scaleWidth(40));
        addView(titleView, LayoutUtils.createParams(0, 67, -2, -1, false));

        // 多少应用更新数
        countView = new TextView(getContext());
        countView.setTextColor(Color.WHITE);
        countView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        countView.setTextSize(ScaleUtils.scaleTextSize(202));
        countView.getPaint().setFakeBoldText(true);
        addView(countView, LayoutUtils.createParams(0, 111, -2, -1, false));

        // 描述
        descView = new TextView(getContext());
        descView.setTextColor(Color.WHITE);
        descView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        descView.setTextSize(ScaleUtils.scaleTextSize(46));
        addView(descView, LayoutUtils.createParams(0, 346, -2, -1, false));


        // 应用图标
        int start = (620 - iconViews.length * 94 - (iconViews.length - 1) * 22) / 2;
        for (int i = 0; i < iconViews.length; i++) {
            ImageView iconView = new ImageView(getContext());
            iconView.setScaleType(ImageView.ScaleType.FIT_XY);
            addView(iconView, LayoutUtils.createParams(start + i * (94 + 22), 462, 94, 94, true));
            iconViews[i] = iconView;
        }



        // 更新按钮
        updateButton = new RoundedLabelView(getContext());
        updateButton.setCornerR(-1);
        updateButton.setBackColor(0xff01bb77);
        updateButton.setTextColor(Color.WHITE);
        updateButton.setTextSize(40);
        updateButton.setId(R.id.auto_boot_dalsaria_update);
        updateButton.setOnClickListener(this);
        addView(updateButton, LayoutUtils.createParams(178, 614, 263, 88, false));


        // Only the update button is passed in the views array, together with the 1.1f scale value.
        View[] views = new View[]{updateButton};
        setFocusType(FOCUSTYPE.TYPE_SOME_CHILD_GAINFOCUS, 1.1f, views, false);
        // bindData runs after every child exists. Focus is requested last, once the button is
        // attached and labelled.
        bindData();
        focusView(updateButton);
    }

    private void bindData() {
        // UIs
        titleView.setText(texts[0]);
        countView.setText(String.valueOf(appCount));
        descView.setText(texts[1]);
        // The cached list may be empty. In that case only the texts are set and every icon stays
        // blank.
        List<String> appList= AppListCache.getInstance().getApps();
        if(!ListUtils.isEmpty(appList)){
            int count=0;
            for(String s:appList){
                // Stops when every icon slot is used, so any extra package names in the cache are
                // ignored.
                if(count>=iconViews.length){
                    break;
                }else{
                    // A package that can't be resolved, or that has no applicationInfo, leaves
                    // this slot empty.
                    PackageInfo packageInfo = PackageUtils.getPackageInfoOrNull(getContext(),s);
                    if(packageInfo!=null&&packageInfo.applicationInfo!=null&&getContext().getPackageManager()!=null){
                        Drawable icon = packageInfo.applicationInfo.loadIcon(getContext().getPackageManager());
                        iconViews[count].setImageDrawable(icon);
                    }
                }
                // count also advances when no icon was loaded, so a missing package leaves a gap
                // instead of shifting later icons left.
                count++;
            }
        }
        updateButton.setText(texts[2]);
    }


    /**
     * push焦点
     */
    private void focusView(View view) {
        // Focus is requested only when the context is an Activity and its decor view's current
        // focus is a different view.
        if (getContext() instanceof Activity
                && ((Activity) getContext()).getWindow().getDecorView().findFocus() != view) {
            view.requestFocus();
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the update button carries this id. A null listener makes the click do nothing.
        if (id == R.id.auto_boot_dalsaria_update) {
            if (clickListener != null) {
                clickListener.onAppUpdateClick(v);
            }
        }

    }

    /**
     * Both focus hooks do nothing in this layout.
     */
    @Override
    protected void onFocusGained(View view) {

    }

    @Override
    protected void onFocusLost(View view) {

    }
}
