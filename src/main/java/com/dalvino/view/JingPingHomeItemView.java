/*
 * Tile that shows one recommended item from a list of JingPingHomeItemBean and can rotate through
 * them. setData hands the list to chooseInitialBean. chooseInitialBean and chooseNext update
 * curBean, load its image, record the index and send an exposure event, throttled to one per
 * second. drawForeground paints the loaded image or a fallback background, plus a corner tag when
 * curAvailable is set. onItemClick reports the click and jumps to the shown item.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;

import base.utils.Logger;
import base.utils.PackageUtils;
import base.utils.device.StatisticsReporter;

import com.dalvino.R;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.base.utils.bitmap.ImageLoader2;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.bean.JingPingHomeItemBean;
import com.dalvino.helper.PageTracker;
import com.dalvino.jingpin.JingPinHomeItemView;
import com.dalvino.provider.dal.util.StringUtils;
import com.dalvino.provider.dal.util.collection.ListUtils;

import java.util.List;

/**
 * 精品推荐
 */
public class JingPingHomeItemView extends ChoosableListView<JingPingHomeItemBean> {
    /**
     * Rotation counter that selectPicUrl uses to pick one of several pictures.
     */
    private int changeTimes = 0;//变化次数
    private int back;
    private int width;
    private int height;

    /**
     * Written by selectPicUrl and read back only for logging.
     */
    private int index = 0; // 用来标记 当前轮播时的图片index
    /**
     * Time of the last exposure report, in milliseconds; reportExposure skips reports within 1000
     * ms of it.
     */
    private long lastShowTime = 0;//上次上报曝光的时间

    private int row;//所在行
    private int rowPosition;//当前所在行的位置

    private String contentName = "";//app的名称
    private String navName = "";//导航的名字

    public boolean trackEnabled = true;

    public JingPingHomeItemView(Context context) {
        super(context);
        paint.setTextSize(32);
        paint.setColor(Color.WHITE);
    }

    /**
     * 绘制前景块
     */
    @Override
    public void drawForeground(Canvas canvas) {
        boolean handled = false;
        Bitmap bitmap;
        // 渲染选中item图片
        if (image != null) {
            handled = true;
            rect.left = 0;
            rect.top = 0;
            rect.right = super.getWidth();
            rect.bottom = super.getHeight();
            canvas.drawBitmap(image, null, rect, null);
        }
        if (!handled) {
            //没有图片时显示默认背景
            bitmap = ImageLoader2.loadBitmapFromResource(back);
            if (bitmap != null) {
                rect.left = 0;
                rect.top = 0;
                rect.right = super.getWidth();
                rect.bottom = super.getHeight();
                canvas.drawBitmap(bitmap, null, rect, null);
            }
        }
        //标记是否可用
        if (curAvailable) {
            bitmap = ImageLoader2.loadBitmapFromResource(R.drawable.tag_update_tuijian);
            if (bitmap != null) {
                rect.left = 0;
                rect.top = 0;
                // The availability tag is a 79 by 79 square in the top-left corner, scaled by
                // scaleX and scaleY.
                rect.right = ScaleUtils.scaleX(79);
                rect.bottom = ScaleUtils.scaleY(79);
                canvas.drawBitmap(bitmap, null, rect, null);
            }
        }
    }

    public void setChangeTimes(int changeTimes) {
        this.changeTimes = changeTimes;
    }

    /**
     * 重新加载当前项的图片
     */
    public void isListEmpty() {
        loadBeanImage(curBean);
    }

    /**
     * 设置数据
     *
     * @param list 精品推荐数据
     */
    public <T extends JingPingHomeItemBean> void setData(List<T> list) {
        // The caller's list is stored as is, not copied, so the clear() in chooseNextAvailable
        // empties it too.
        this.beans = (List<JingPingHomeItemBean>) list;
        chooseInitialBean();
    }

    public int getBack() {
        return back;
    }

    public void setBack(int back) {
        this.back = back;
        setTileBack(back);
    }

    public void chooseNextAvailable() {
        if (beans != null) {
            // Clears and drops the list and resets initialIndex to -1. curBean and the drawn image
            // are left as they are.
            beans.clear();
            initialIndex = -1;
            beans = null;
        }
    }

    public int getW() {
        return width;
    }

    public void setW(int w) {
        this.width = w;
        // width keeps the unscaled value, and the scaled value goes to setImgWidth: setW(300)
        // stores 300 and passes scaleX(300).
        setImgWidth(ScaleUtils.scaleX(width));
    }

    public int getH() {
        return height;
    }

    public void setH(int h) {
        this.height = h;
        setImgHeight(ScaleUtils.scaleY(height));
    }

    @Override
    public boolean isBeanAvailable(JingPingHomeItemBean bean) {
        // An item counts as available only when its tag type is exactly the string "0".
        return (bean != null && "0".equals(bean.getTagtype()));
    }

    @Override
    public String getBeanPackageName(JingPingHomeItemBean bean) {
        return bean == null ? "" : bean.getPackname();
    }

    @Override
    public String getBeanImageUrl(JingPingHomeItemBean bean) {
        if (bean == null) {
            return null;
        }
        // With ignoreGifSuffix set, appimgby is returned as is, skipping both the multi-picture
        // choice and the appimg fallback.
        if (ignoreGifSuffix) {
            return bean.getAppimgby();
        }
        String url = selectPicUrl(bean);
        Logger.logDebug("whc_test", "Tile loadImg tag = " + this.getTag() + " index = " + index + "  url = " + url);

        // Falls back to appimg when there is no multi-picture set or the chosen entry is empty.
        if (StringUtils.isEmpty(url)) {
            url = bean.getAppimg();
        }
        return url;

    }

    /**
     * 按轮播次数选取多图中的一张，没有多图时返回 null
     */
    private String selectPicUrl(JingPingHomeItemBean bean) {
        if (bean.hasPicMulti()) {
            // Cycles through the pictures by rotation count: changeTimes 5 with 3 pictures gives
            // index 2.
            index = changeTimes % bean.getHomePicMulti().getImgs().size();
            return ListUtils.get(bean.getHomePicMulti().getImgs(), index);
        }

        return null;
    }

    @Override
    public void chooseInitialBean() {
        super.chooseInitialBean();

        // Overrides the inherited initial choice. The first bean for the hard-coded package with
        // hitGuidTop "1" whose app is installed becomes current, and a tracking event is sent.
        if (beans != null && beans.size() > 0) {
            for (JingPingHomeItemBean bean : beans) {
                if ("com.ktcp.video".equals(bean.getPackname()) && "1".equals(bean.getHitGuidTop())) {
                    if (PackageUtils.isPackageInstalled(getContext(),bean.getPackname()))
                    {
                        curBean = bean;
                        curIndex = beans.indexOf(bean);
                        PageTracker.onEvent("tengxun_guid");
                        break;
                    }
                }
            }
        }
        loadBeanImage(curBean);
        // initialIndex is set after curIndex may have been replaced, so it records the item
        // actually shown.
        initialIndex = curIndex;
        reportExposure();
    }

    @Override
    public void chooseNext() {
        super.chooseNext();
        loadBeanImage(curBean);
        initialIndex = curIndex;
        reportExposure();
    }

    private void reportExposure() {
        long time = System.currentTimeMillis();
        // lastShowTime is updated before the null check, so a call with no current bean still
        // starts a new 1000 ms window.
        if (trackEnabled && time - lastShowTime > 1000) {
            lastShowTime = time;

            // Otherwise one show event is sent with the nav name, row and position. The install
            // field is "0" when the app is installed and "1" when it is not; the last field is "1"
            // when isBeanAvailable holds, else "0".
            if (curBean == null)
                return;

            //推荐曝光
            StatisticsReporter.reportEvent("dbsc_home_nav", "show"
                    , System.currentTimeMillis()
                    , StatisticsReporter.navContentParams(getNavName()
                            , String.valueOf(getRow())
                            , String.valueOf(getRowPosition())
                            , String.valueOf(0)
                            , PackageUtils.isPackageInstalled(CurrentActivity.getInstance(), curBean.getPackname()) ? "0" : "1"
                            , curBean.getAppid()
                            , getContentName()
                            , curBean.getApptitle()
                            , isBeanAvailable(curBean) ? "1" : "0"));
        }
    }

    public String getContentName() {
        // Prefers the package name for available items, then a non-empty title, then the value
        // given to setContentName.
        if (isBeanAvailable(curBean))
            return curBean.getPackname();

        if (curBean != null && !TextUtils.isEmpty(curBean.getApptitle()))
            return curBean.getApptitle();
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }

    /** Reports the click and opens what the shown item names, as JingPinHomeItemView does. */
    @Override
    public void onItemClick() {
        super.onItemClick();
        if (getUmeng() != null) {
            CurrentActivity.onEvent(getUmeng());
        }
        JingPinHomeItemView.handleJump(curBean, row, rowPosition);
    }

    public String getUmeng() {
        return getCurChoosenBean() == null ? null : getCurChoosenBean().getUmeng();
    }

    public String getNavName() {
        return navName;
    }

    public void setNavName(String navName) {
        this.navName = navName;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }

    public int getRowPosition() {
        return rowPosition;
    }

    public void setRowPosition(int rowPosition) {
        this.rowPosition = rowPosition;
    }
}
