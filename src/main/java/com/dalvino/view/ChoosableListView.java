/*
 * Keeps one current bean from a list and moves it, preferring beans whose package is not
 * installed, is inside an active avoid-filter window, or has an update. Subclasses decide which
 * beans are available and supply their package name and image URL. chooseInitialBean picks the
 * first choice and chooseNext walks on cyclically; both end in reportExposure, which marks only
 * the current bean as shown. checkAvoidFilter leaves avoidId and appId set for a matched bean, and
 * onItemClick reads them to report a click.
 */
package com.dalvino.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import base.utils.PackageUtils;

import com.dalvino.activity.CurrentActivity;
import com.dalvino.api.ServerApi;
import com.dalvino.base.utils.bitmap.ImageLoader;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.bean.AvoidFilterAppResponse;
import com.dalvino.bean.JingPingHomeItemBean;
import com.dalvino.helper.AppUpdateHelper;
import com.dalvino.helper.SharePreferenceSaveHelper;
import com.dalvino.provider.dal.util.StringUtils;
import com.dalvino.provider.dal.util.collection.ListUtils;
import com.dalvino.statistic.StatisticManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 可选择对象的视图
 *
 */
public abstract class ChoosableListView<T> extends BaseCanvasView {

    protected Rect rect = new Rect();
    protected Paint paint = new Paint();
    protected Bitmap image;
    protected List<T> beans;
    protected T curBean;
    protected int curIndex;
    /**
     * True only when the current bean was chosen because AppUpdateHelper reports an update for its
     * package.
     */
    protected boolean curAvailable;
    protected boolean ignoreGifSuffix;
    private int imgWidth, imgHeight;
    public int initialIndex = -1;
    private String homeStatisticTag;
    /**
     * appId and avoidId hold the ids of the avoid-filter entry last matched by checkAvoidFilter;
     * both are reset to null before each available bean is checked.
     */
    private String appId;
    private String avoidId;
    private int tileBack;

    public abstract boolean isBeanAvailable(T t);

    public abstract String getBeanPackageName(T t);

    public abstract String getBeanImageUrl(T t);

    /**
     * Returns null when there is no current bean or it is not available, which chooseNext treats
     * as nothing chosen yet.
     */
    public String getPackageName() {
        if (curBean != null && isBeanAvailable(curBean)) {
            return getBeanPackageName(curBean);
        } else {
            return null;
        }
    }

    public T getCurChoosenBean() {
        return curBean;
    }

    public int getCurChooseIndex() {
        return curIndex;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    public ChoosableListView(Context context) {
        super(context);
    }

    private boolean isListEmpty() {
        return beans == null || beans.size() == 0;
    }

    public void setIgnoreGifSuffix(boolean ignoreGifSuffix) {
        this.ignoreGifSuffix = ignoreGifSuffix;
    }

    /**
     * True while the list is non-empty and curIndex still falls inside it; shrinking the list to
     * curIndex items or fewer makes it false.
     */
    public boolean isCurrentValid(int position) {
        if (isListEmpty() || curIndex >= beans.size()) {
            return false;
        }
        return true;
    }

    /**
     * 选择起始对象
     */
    public void chooseInitialBean() {
        if (isListEmpty()) {
            return;
        }

        int index = 0;
        T t = null;
        curAvailable = false;

        // First pass: stops at the first bean that is unavailable, has no package name, is not
        // installed, or is installed but matched by an active avoid-filter entry, and t keeps that
        // bean. Installed, unfiltered beans are skipped by clearing t, so t is null only when
        // every bean was skipped.
        for (T p : beans) {
            t = p;
            avoidId = null;
            appId = null;
            if (isBeanAvailable(p)) {
                String packageName = getBeanPackageName(p);
                if (!TextUtils.isEmpty(packageName)) {
                    if (PackageUtils.isPackageInstalled(getContext().getApplicationContext(), packageName)) {
                        // Passing true lowers the matched entry's show count by one and saves the
                        // list.
                        if (!ListUtils.isEmpty(AppConfig.avoidFilterApps) && checkAvoidFilter(AppConfig.avoidFilterApps, packageName, true)) {
                            CurrentActivity.onEvent("double_exposure");
                            break;
                        }
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            } else {
                break;
            }
            t = null;
            index++;
        }

        // Second pass, only when every bean was skipped: takes the first available bean with a
        // pending update and sets curAvailable; index counts every bean, so it equals the position
        // found.
        if (t == null) {
            index = 0;
            for (T p : beans) {
                if (isBeanAvailable(p)) {
                    String pn = getBeanPackageName(p);
                    if (AppUpdateHelper.getInstance().hasUpdate(pn)) {
                        t = p;
                        curAvailable = true;
                        break;
                    }
                }
                index++;
            }
        }

        // Last fallback is the first bean, e.g. a list of installed apps with no updates ends at
        // index 0.
        if (t == null) {
            index = 0;
            t = beans.get(index);
        }

        curBean = t;
        curIndex = index;
        reportExposure();
    }

    /**
     * Returns true for the first entry whose package matches and whose sttime..edtime window
     * (seconds, inclusive) holds the current time, e.g. sttime 1000, edtime 2000 and now 1500
     * match. Non-numeric times or show counts make parseLong or parseInt throw
     * NumberFormatException, which is not caught here.
     */
    private boolean checkAvoidFilter(ArrayList<AvoidFilterAppResponse.AvoidFilterAppsData.AvoidFilterApp> list, String packageName, boolean isInfluenceCache) {
        for (int i = 0; i < list.size(); i++) {
            AvoidFilterAppResponse.AvoidFilterAppsData.AvoidFilterApp avoidFilterApp = list.get(i);
            if (avoidFilterApp.getPackname().equals(packageName)) {
                long sttime = Long.parseLong(avoidFilterApp.getSttime());
                long edtime = Long.parseLong(avoidFilterApp.getEdtime());
                long cutime = System.currentTimeMillis() / 1000l;
                if (cutime < sttime || cutime > edtime) {
                    continue;
                } else {
                    if (isInfluenceCache) {
                        // The show count is kept as a string, so "3" becomes "2". The saved list
                        // is the cache entries followed by the whole given list, under key
                        // avoid_filter_app_data.
                        avoidFilterApp.setShow("" + (Integer.parseInt(avoidFilterApp.getShow()) - 1));
                        ArrayList<AvoidFilterAppResponse.AvoidFilterAppsData.AvoidFilterApp> avoidFilterAppList = new ArrayList<>();
                        avoidFilterAppList.addAll(AppConfig.avoidFilterAppsCache);
                        avoidFilterAppList.addAll(list);
                        SharePreferenceSaveHelper.putList(getContext(), "avoid_filter_app_data", avoidFilterAppList);
                    }
                    avoidId = avoidFilterApp.getId();
                    appId = avoidFilterApp.getAppid();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 选择下一个对象
     */
    public void chooseNext() {
        if (isListEmpty()) {
            return;
        }

        // A current bean with a package name means a normal step; otherwise the initial selection
        // runs instead.
        if (!TextUtils.isEmpty(getPackageName())) {
            curAvailable = false;
            if (!chooseNextAvailable()) {
                // No bean qualified, so advance one slot cyclically, e.g. size 3 and curIndex 2 go
                // to 0, then flag curAvailable if that bean has an update.
                curIndex = curIndex + 1 < beans.size() ? curIndex + 1 : 0;
                curBean = beans.get(curIndex);

                // 查询是否需要更新
                if (isBeanAvailable(curBean)) {
                    String packageName = getBeanPackageName(curBean);
                    if (AppUpdateHelper.getInstance().hasUpdate(packageName)) {
                        curAvailable = true;
                    }
                }
            }
        } else {
            chooseInitialBean();
        }
        reportExposure();
    }

    /**
     * 寻找下一个待安装对象
     */
    private boolean chooseNextAvailable() {
        int length = beans.size();

        // Visits every index after curIndex, wrapping, and curIndex itself last; e.g. length 4 and
        // curIndex 2 visit 3, 0, 1, 2.
        for (int i = 1; i < length + 1; i++) {
            int index = curIndex + i >= length ? curIndex + i - length : curIndex + i;
            T t = beans.get(index);
            if (isBeanAvailable(t)) {
                avoidId = null;
                appId = null;
                // Here a filter match wins without checking installation and passes false, so the
                // show count is not lowered; otherwise a bean qualifies only if its package is not
                // installed.
                if (!ListUtils.isEmpty(AppConfig.avoidFilterApps) && checkAvoidFilter(AppConfig.avoidFilterApps, getBeanPackageName(t), false)) {
                    curIndex = index;
                    curBean = t;
                    return true;
                } else {
                    if (!PackageUtils.isPackageInstalled(getContext(), getBeanPackageName(t))) {
                        curIndex = index;
                        curBean = t;
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Marks every JingPingHomeItemBean as not shown and reports it, then marks and reports the
     * current bean as shown, so only one item counts as exposed. beans must be non-null, which
     * both callers check first. A focus action is also sent when the view is tagged, has a
     * statistic tag and is focused.
     */
    private void reportExposure() {

        for (T t : beans) {
            if (t instanceof JingPingHomeItemBean) {
                JingPingHomeItemBean homeItemBean = (JingPingHomeItemBean) t;
                homeItemBean.setShow(false);
                StatisticManager.getInstance().reportItem(homeStatisticTag, homeItemBean, "", homeItemBean.isShow(), true);
            }
        }

        if (curBean instanceof JingPingHomeItemBean) {
            ((JingPingHomeItemBean) curBean).setShow(true);
            StatisticManager.getInstance().reportItem(homeStatisticTag, (JingPingHomeItemBean) curBean, "", ((JingPingHomeItemBean) curBean).isShow(), true);
        }

        if (getTag() != null && !TextUtils.isEmpty(homeStatisticTag) && isFocuzed()) {
            if (curBean != null && curBean instanceof JingPingHomeItemBean) {
                StatisticManager.getInstance().reportAction(homeStatisticTag, (JingPingHomeItemBean) curBean, "focus", -1);
            }
        }
    }

    public String getHomeStatisticTag() {
        return homeStatisticTag;
    }

    public void setHomeStatisticTag(String homeStatisticTag) {
        this.homeStatisticTag = homeStatisticTag;
    }

    @Override
    public void onFocusChanged(boolean hasFocus) {
        super.onFocusChanged(hasFocus);
        // Reports a focus action only on gaining focus, under the same tag conditions as
        // reportExposure.
        if (getTag() != null && !TextUtils.isEmpty(homeStatisticTag) && hasFocus) {
            if (curBean != null && curBean instanceof JingPingHomeItemBean) {
                StatisticManager.getInstance().reportAction(homeStatisticTag, (JingPingHomeItemBean) curBean, "focus", -1);
            }
        }
    }

    /**
     * The click statistic is committed at once; the server click report is sent only when the last
     * filter check left both ids set.
     */
    public void onItemClick() {
        if (getTag() != null && !TextUtils.isEmpty(homeStatisticTag)) {
            if (curBean != null && curBean instanceof JingPingHomeItemBean) {
                StatisticManager.getInstance().reportAction(homeStatisticTag, (JingPingHomeItemBean) curBean, "click", -1);
                StatisticManager.getInstance().commit(true);
            }
        }

        if (!StringUtils.isEmpty(avoidId) && !StringUtils.isEmpty(appId)) {
            ServerApi.reportAvoidFilterClick(avoidId, appId);
            CurrentActivity.onEvent("click_exposure");
        }
    }

    protected void loadBeanImage(T t) {
        if (t == null) {
            return;
        }
        String imgUrl = getBeanImageUrl(t);
        // A null URL is skipped, and so is a .gif URL unless ignoreGifSuffix is set.
        if (imgUrl == null || (imgUrl.endsWith(".gif") && !ignoreGifSuffix)) {
            return;
        }
        // Loads at imgWidth by imgHeight with corner radius scale(20); the callback stores the
        // bitmap in image and uses postInvalidate so the redraw request works from any thread.
        ImageLoader.loadRounded(imgUrl, imgWidth, imgHeight, 0, ScaleUtils.scale(20), new ImageLoader.OnLoadListener() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                ChoosableListView.this.image = bitmap;
                if (ChoosableListView.this != null) {
                    ChoosableListView.this.postInvalidate();
                }
            }
        });
    }

    public void setTileBack(int tileBack) {
        this.tileBack = tileBack;
    }
}
