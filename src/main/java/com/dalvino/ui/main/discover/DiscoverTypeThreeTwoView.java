/*
 * Builds a small app card with an icon, name, five-star score row, description and install-status
 * tag, filled from one discover item. setData drives everything: it picks the background, stores
 * the item, builds the stars and sets the tag from the package's install state. It then loads
 * either the app icon or an animated picture. The card also holds a grid position and a focus flag
 * through PositionedView and FocusListener, but it only stores these values for other code to
 * read.
 */
package com.dalvino.ui.main.discover;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.event.FocusListener;

import com.dalvino.DalsaRiaStoreApplication;
import com.bumptech.glide.Glide;
import com.dalvino.R;
import com.dalvino.activity.CurrentActivity;
import base.utils.PackageUtils;
import com.dalvino.base.utils.bitmap.DrawableUtils;
import com.dalvino.base.utils.bitmap.ImageLoader;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.commonview.baseview.FitImageView;
import com.dalvino.provider.dal.net.http.response.DiscoverResponse;
import com.dalvino.view.PositionedView;

/**
 * 小模版，显示安装状态标签
 */

public class DiscoverTypeThreeTwoView extends RelativeLayout implements PositionedView, FocusListener {

    /**
     * app图标
     */
    private FitImageView icon;
    /**
     * app名称
     */
    private TextView appName;
    /**
     * 评分的星星
     */
    private LinearLayout appStars;
    /**
     * 简介
     */
    private TextView desc;

    /**
     * 安装状态标签
     */
    private TextView tagView;

    /**
     * Set by setData before the info null check, so getDataBean returns the item even when its
     * info was missing.
     */
    private DiscoverResponse.DataBean.ListBean.ItemsBean dataBean;

    /**
     * Only assigned through setPos; getPos returns null until then.
     */
    private int[] pos;

    /** the store's focus is on this card (its page's focus frame is drawn around it) */
    private boolean focuzed;

    public DiscoverTypeThreeTwoView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.discover_type_three_two, this);
        icon = findViewById(R.id.type_three_two_icon);
        appName = findViewById(R.id.type_three_two_appname);
        appStars = findViewById(R.id.type_three_two_appstars);
        desc = findViewById(R.id.type_three_two_desc);
        tagView = findViewById(R.id.type_three_two_tag);
    }

    /**
     * A null item only swaps in the discover_type_32 background and returns, so text, stars and
     * tag from an earlier item stay on screen. A non-null item gets the rounded translucent
     * background even if its info later turns out to be null.
     */
    public void setData(DiscoverResponse.DataBean.ListBean.ItemsBean itemsBean) {
        if (itemsBean == null) {
            setBackgroundResource(R.drawable.discover_type_32);
            return;
        } else {
            setBackgroundDrawable(DrawableUtils.getRoundDrawable(0x25ffffff, ScaleUtils.scaleX(18)));
        }
        this.dataBean = itemsBean;
        DiscoverResponse.DataBean.ListBean.ItemsBean.InfoBean infoBean = itemsBean.getInfo();
        if (infoBean == null) {
            return;
        }
        appName.setText(itemsBean.getTitle());
        desc.setText(itemsBean.getDesc());

        // Integer.parseInt throws NumberFormatException when the score is not a plain integer
        // string, and null also makes it throw.
        setStars(appStars, Integer.parseInt(infoBean.getScore()));

        // The package name is read through getInfo() again; it is the same info object checked
        // above.
        setTag(PackageUtils.isPackageInstalled(CurrentActivity.getInstance(), itemsBean.getInfo().getPackname()));

        // A picture ending in ".gif" is played through ImageLoader.loadGif in place of the icon.
        // An empty picture or any other picture makes Glide load the app icon from the info, with
        // discover_type_32 shown until it arrives.
        if (TextUtils.isEmpty(itemsBean.getPic()) || (!itemsBean.getPic().endsWith(".gif"))) {
            Glide.with(DalsaRiaStoreApplication.getInstance()).load(infoBean.getAppico()).placeholder(R.drawable.discover_type_32).into(icon);
        } else {
            ImageLoader.loadGif(DalsaRiaStoreApplication.getInstance(), itemsBean.getPic(), icon);
        }
    }

    /**
     * Always rebuilds exactly five stars. The score is treated as half-star units: startNum/2
     * stars get liebiao_star1, an odd score adds one liebiao_star3, and the rest get
     * liebiao_star2. For score 7, stars 1 to 3 are star1, star 4 is star3 because (7+1)/2 is 4,
     * and star 5 is star2. Any score of 10 or more fills all five with star1.
     */
    private void setStars(LinearLayout starsView, int startNum) {
        starsView.removeAllViews();
        for (int k = 1; k <= 5; k++) {
            LinearLayout.LayoutParams starParams = new LinearLayout.LayoutParams(ScaleUtils.scaleY(21), ScaleUtils.scaleY(21));
            starParams.setMargins(0, 0, ScaleUtils.scaleX(6), 0);
            ImageView star = new ImageView(getContext());
            if (startNum / 2 >= k) {
                star.setBackgroundResource(R.drawable.liebiao_star1);
            } else if (startNum % 2 != 0 && (startNum + 1) / 2 == k) {
                star.setBackgroundResource(R.drawable.liebiao_star3);
            } else {
                star.setBackgroundResource(R.drawable.liebiao_star2);
            }
            star.setScaleType(ImageView.ScaleType.FIT_XY);
            star.setLayoutParams(starParams);
            starsView.addView(star);
        }
    }

    /**
     * Only the installed state is shown. When the app is not installed the tag is hidden, although
     * its text and background are still updated.
     */
    public void setTag(boolean isInstall) {
        if (isInstall) {
            tagView.setVisibility(VISIBLE);
            tagView.setBackgroundResource(R.drawable.canteen_app_nor_tag_bg);
            tagView.setText("已安装");
        } else {
            tagView.setVisibility(GONE);
            tagView.setText("未安装");
            tagView.setBackgroundResource(R.drawable.discover_tag_install_bg);
        }
    }

    public DiscoverResponse.DataBean.ListBean.ItemsBean getDataBean() {
        return dataBean;
    }

    @Override
    public int[] getPos() {
        return pos;
    }

    public void setPos(int[] pos) {
        this.pos = pos;
    }

    /**
     * Only records the flag; nothing in this card redraws when it changes.
     */
    @Override
    public void focusChanged(boolean focuzed) {
        this.focuzed = focuzed;
    }

    @Override
    public boolean isFocuzed() {
        return focuzed;
    }
}
