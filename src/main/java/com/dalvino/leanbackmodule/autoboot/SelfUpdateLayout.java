/*
 * Builds a fixed-size panel offering one app's update. It holds a title, a name, an icon, version
 * and update-time lines, and a progress bar that is also the only clickable control. The
 * constructor stores the listener, cursor callback and update bean. initViews then creates the
 * children and bindData fills them from the fixed texts and the bean. Callers can later change the
 * bar's progress and label through setProgress. Pressing the bar calls
 * UpdateClickListener.onDalsariaUpdateClick.
 */
package com.dalvino.leanbackmodule.autoboot;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.base.utils.bitmap.ImageLoader;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.bean.DalsariaUpdateBean;
import com.dalvino.leanbackmodule.common.CursorHub;
import com.dalvino.leanbackmodule.common.LeanbackRelativeLayout;
import com.dalvino.leanbackmodule.mixDetail.PureColorRoundRectProgressBar;
import com.dalvino.leanbackmodule.mixDetail.RoundedLabelView;

/**
 * 自启动页面图层
 */

public class SelfUpdateLayout extends LeanbackRelativeLayout implements View.OnClickListener {


    /**
     * UI控件
     */
    TextView titleView;
    TextView subtitleView;
    TextView versionView;
    TextView timeView;
    ImageView iconView;

    RoundedLabelView bgView;
    PureColorRoundRectProgressBar progressBar;


    /**
     * 显示内容
     */
    String[] texts = new String[]{"应用更新提示", "示例商店", /** 升级到  */ "升级到", /** 更新时间  */ "更新时间"};


    /**
     * 监听回调
     */
    UpdateClickListener clickListener;

    /**
     * 更新版本信息
     */
    DalsariaUpdateBean updateBean;

    /**
     * updateBean must be non-null and stored before initViews, since bindData reads its version
     * name and update time during construction.
     */
    public SelfUpdateLayout(Context context, CursorHub callback, UpdateClickListener listener, DalsariaUpdateBean updateBean) {
        super(context);
        this.clickListener = listener;
        setCallback(callback);
        this.updateBean = updateBean;
        initState();
        initViews();
    }

    private void initState() {

    }

    /**
     * 初始化视图控件、合理的层级顺序
     */
    private void initViews() {

        // 图层长宽
        setLayoutSize(ScaleUtils.scaleWidth(620), ScaleUtils.scaleHeight(756));

        // 图层背景
        bgView = new RoundedLabelView(getContext());
        bgView.setBackColor(0xff3133ac);
        bgView.setCornerR(18);
        addView(bgView, LayoutUtils.createParams(0, 0, -2, -2, false));

        // 标题
        titleView = new TextView(getContext());
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(ScaleUtils.scaleTextSize(32));
        titleView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        addView(titleView, LayoutUtils.createParams(0, 78, -2, -1, false));

        // 应用图标
        iconView = new ImageView(getContext());
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);


        // An x of 220 with a width of 180 leaves 220 on each side of the 620-unit width, so the
        // icon is centred.
        addView(iconView, LayoutUtils.createParams(220, 172, 180, 180, true));

        // 副标题
        subtitleView = new TextView(getContext());
        subtitleView.setTextColor(Color.WHITE);
        subtitleView.setTextSize(ScaleUtils.scaleTextSize(48));
        subtitleView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        subtitleView.getPaint().setFakeBoldText(true);
        addView(subtitleView, LayoutUtils.createParams(0, 386, -2, -1, false));

        // 版本信息
        versionView = new TextView(getContext());
        versionView.setTextColor(0x80FFFFFF);
        versionView.setTextSize(ScaleUtils.scaleTextSize(28));
        versionView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        versionView.getPaint().setFakeBoldText(true);
        addView(versionView, LayoutUtils.createParams(0, 467, -2, -1, false));

        // 更新时间
        timeView = new TextView(getContext());
        timeView.setTextColor(0x80FFFFFF);
        timeView.setTextSize(ScaleUtils.scaleTextSize(28));
        timeView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        timeView.getPaint().setFakeBoldText(true);
        addView(timeView, LayoutUtils.createParams(0, 512, -2, -1, false));


        // 升级按钮
        progressBar = new PureColorRoundRectProgressBar(getContext());
        progressBar.setBackColor(0xff2a2e76);
        progressBar.setInitColor(0xff00b975);
        progressBar.setFrontColor(0xff3a80ff);
        progressBar.setTextColor(Color.WHITE);
        progressBar.setTextSize(40);
        progressBar.setCornerR(-1);
        progressBar.setId(R.id.auto_boot_dalsaria_update);
        progressBar.setOnClickListener(this);
        addView(progressBar, LayoutUtils.createParams(178, 597, 263, 88, false));

        // The bar is the only view passed, with the 1.1f scale value. Unlike AppUpdateLayout, this
        // layout does not request focus itself.
        View[] views = new View[]{progressBar};
        setFocusType(FOCUSTYPE.TYPE_SOME_CHILD_GAINFOCUS, 1.1f, views, false);
        bindData();
    }

    private void bindData() {
        // UIs
        titleView.setText(texts[0]);
        subtitleView.setText(texts[1]);
        // Joins the fixed 5.0.1, the texts[2] label and the bean's version name with spaces. A
        // version name of 5.0.2 gives 5.0.1, the label, then 5.0.2.
        versionView.setText("5.0.1 " + texts[2] + " " + updateBean.getVerName());
        // Joins the texts[3] label, a colon and a space, then getApptime exactly as the bean
        // returns it.
        timeView.setText(texts[3] + ": " + updateBean.getApptime());
        // The bar starts with the arguments 0 and 100 and a fixed label until setProgress replaces
        // them.
        progressBar.updateProgress(0f, 100f);
        progressBar.setText("立即更新");
        ImageLoader.loadImage(iconView,R.drawable.dalsaria_icon);
    }

    /**
     * Passes from and to straight to the bar and swaps its label. progressBar exists once the
     * constructor returns, so this can be called any time after that.
     */
    public void setProgress(float from, float to, String text) {
        progressBar.updateProgress(from, to);
        progressBar.setText(text);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // AppUpdateLayout uses the same id but routes its click to onAppUpdateClick. A null
        // listener makes the click do nothing.
        if (id == R.id.auto_boot_dalsaria_update) {
            if (clickListener != null) {
                clickListener.onDalsariaUpdateClick(v);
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
