/*
 * Builds a fixed-size row of two identically styled rounded buttons for switching between the
 * current version and all versions. initViews adds both labels, then hands the children to
 * MixBaseLayout's setup and focus listener with a factor of 1.1, and finally sets their texts.
 * Callers reach the buttons through the two getters.
 */
package com.dalvino.leanbackmodule.mixDetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;

public class VersionSwitchView extends MixBaseLayout {

    private RoundedLabelView currentVersionView;
    private RoundedLabelView allVersionView;

    public VersionSwitchView(Context context) {
        this(context, null);
    }

    public VersionSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        prepare();
        initViews();
    }

    private void prepare() {

    }

    private void initViews() {
        ViewGroup.MarginLayoutParams containerParams = new ViewGroup.MarginLayoutParams(ScaleUtils.scaleX(1920), ScaleUtils.scaleY(156));
        setLayoutParams(containerParams);
        setClipToPadding(false);
        setClipChildren(false);

        currentVersionView = new RoundedLabelView(getContext());
        currentVersionView.setCornerR(18);
        currentVersionView.setBackColor(0xff1b2362);
        currentVersionView.setTextSize(36);
        currentVersionView.setTextColor(0xffc6c7d1);
        // This label starts at 703 with width 242 and so ends at 945. The second label, at 977,
        // starts 32 units later in createParams units.
        addView(currentVersionView, LayoutUtils.createParams(703, 32, 242, 92, true));

        allVersionView = new RoundedLabelView(getContext());
        allVersionView.setCornerR(18);
        allVersionView.setBackColor(0xff1b2362);
        allVersionView.setTextSize(36);
        allVersionView.setTextColor(0xffc6c7d1);
        addView(allVersionView, LayoutUtils.createParams(977, 32, 242, 92, true));

        super.initChildViews();
        super.setChildFocusListener(1.1f);
        setTabTexts();
    }

    private void setTabTexts() {
        // These texts are fixed and do not follow AppConfig.language.
        currentVersionView.setText("当前版本");
        allVersionView.setText("所有版本");
    }

    public View getCurrentVersionView() {
        // Index 0 is the first view added in initViews, so both getters depend on that add order.
        return getChildAt(0);
    }

    public View getAllVersionView() {
        return getChildAt(1);
    }
}
