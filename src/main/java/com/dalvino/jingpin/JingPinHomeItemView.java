/*
 * Image tile that rotates through a list of recommendation beans, picks which one to show, loads
 * its picture with Glide and reports exposure, focus, show and click statistics. The caller
 * supplies the list with setData and then calls advance, which either runs chooseDefaultItem (when
 * no app entry is current) or steps round-robin, then loads the image and reports.
 * chooseDefaultItem, selectNextUninstalled and applyAvoidFilter share currentIndex, currentBean
 * and the avoid-filter ids, and reportClick later reads those ids. setChangeTimes(0) clears the
 * selection, so the next advance starts over from the default choice, and onPackageChanged re-runs
 * that choice when the shown package changes. The static handleJump routes a click by the bean's
 * jump config or tag type.
 */
package com.dalvino.jingpin;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import base.utils.PackageUtils;
import base.utils.SystemUtil;
import base.utils.device.StatisticsReporter;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.RequestOptions;
import com.dalsaria.gonzalez.view.GonImageView;
import com.dalvino.DalsaRiaStoreApplication;
import com.dalvino.ImageLoader;
import com.dalvino.R;
import com.dalvino.activity.ActivityLauncher;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.api.ServerApi;
import com.dalvino.base.utils.config.glide.RoundedCornersTransformation;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.bean.AvoidFilterAppResponse;
import com.dalvino.bean.JingPingHomeItemBean;
import com.dalvino.flagment.RecommendConstants;
import com.dalvino.helper.AppUpdateHelper;
import com.dalvino.helper.SharePreferenceSaveHelper;
import com.dalvino.helper.TipHelper;
import com.dalvino.helper.jump.JumpHelper;
import com.dalvino.provider.dal.util.StringUtils;
import com.dalvino.provider.dal.util.collection.ListUtils;
import com.dalvino.screen.FilmTjScreen;
import com.dalvino.screen.ZhuangtiScreen;
import com.dalvino.statistic.StatisticManager;
import com.dalvino.ui.topic.movietheme.MovieThemeListActivity;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.ArrayList;
import java.util.List;

public class JingPinHomeItemView extends GonImageView implements View.OnFocusChangeListener {
    //当此View获取焦点时默认上报的统计
    private String statisticTag;
    /**
     * Row and position within the row of this tile; they are passed into the show and click events
     * and into handleJump.
     */
    private int row;
    private int rowPosition;
    //防误点数据
    private String avoidFilterId, avoidFilterAppId;
    //当多张图片轮动时上次显示的位置
    private int lastShownIndex = -1;
    //更新数据时的默认图片
    private int errorRes = R.drawable.tui1;

    public JingPinHomeItemView(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
        //默认上报如下
        setOnFocusChangeListener(this);
    }

    public void setErrorRes(int errorRes) {
        this.errorRes = errorRes;
    }

    /**
     * Index into items of currentBean; setChangeTimes(0) sets it to -1 together with a null
     * currentBean.
     */
    protected int currentIndex;
    protected JingPingHomeItemBean currentBean;
    List<JingPingHomeItemBean> items;
    /**
     * Set only when the chosen app entry has an update according to AppUpdateHelper; cleared at
     * the start of each selection.
     */
    protected boolean hasInstalledTarget;
    /**
     * Picks which of a bean's multiple pictures is shown, by modulo in getMultiPicUrl.
     */
    private int changeTimes = 0;

    public void setHomeStatisticTag(String homeSaticTag) {
        statisticTag = homeSaticTag;
    }

    private boolean isItemListEmpty() {
        return items == null || items.size() == 0;
    }

    /**
     * Tag type "0" marks an app entry whose package name drives selection; other types are link
     * entries that are never skipped for being installed.
     */
    public boolean isNormalItem(JingPingHomeItemBean bean) {
        return bean != null && "0".equals(bean.getTagtype());
    }

    /**
     * Returns the first entry for this package whose sttime..edtime window (epoch seconds, both
     * ends inclusive) contains now, and records its id and app id for reportClick. For example,
     * with sttime 100, edtime 200 and now 150 it matches. Non-numeric times throw, and the
     * callers' catch blocks absorb the exception.
     */
    private boolean applyAvoidFilter(ArrayList<AvoidFilterAppResponse.AvoidFilterAppsData.AvoidFilterApp> filterAppsCache, String packageName, boolean isUpdate) {
        for (int i = 0; i < filterAppsCache.size(); i++) {
            final AvoidFilterAppResponse.AvoidFilterAppsData.AvoidFilterApp filterApp = filterAppsCache.get(i);
            if (filterApp.getPackname().equals(packageName)) {
                long start = Long.parseLong(filterApp.getSttime());
                long end = Long.parseLong(filterApp.getEdtime());
                long now = System.currentTimeMillis() / 1000L;
                if (now >= start && now <= end) {
                    if (isUpdate) {
                        // Only in update mode: decrements the show counter (for example "3"
                        // becomes "2") and saves avoidFilterAppsCache followed by this list under
                        // the preference key.
                        filterApp.setShow("" + (Integer.parseInt(filterApp.getShow()) - 1));
                        ArrayList<AvoidFilterAppResponse.AvoidFilterAppsData.AvoidFilterApp> newList = new ArrayList<>();
                        newList.addAll(AppConfig.avoidFilterAppsCache);
                        newList.addAll(filterAppsCache);
                        SharePreferenceSaveHelper.putList(getContext(), "avoid_filter_app_data", newList);
                    }
                    avoidFilterId = filterApp.getId();
                    avoidFilterAppId = filterApp.getAppid();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Three passes. First, the first bean that is not an installed app entry wins, unless an
     * installed app entry matches an active avoid-filter window first. Next, the first app entry
     * with an update wins. Otherwise, item 0 is chosen. For example, with [A installed, B not
     * installed], B is chosen with index 1. An exception leaves currentBean as it was.
     */
    private void chooseDefaultItem() {
        try {
            if (isItemListEmpty()) return;
            hasInstalledTarget = false;
            int index = 0;
            JingPingHomeItemBean nextBean = null;
            for (JingPingHomeItemBean bean : items) {
                if (isNormalItem(bean)) {
                    String nextPackageName = getBeanPackName(bean);
                    if (!TextUtils.isEmpty(nextPackageName)) {
                        // The ids are cleared before each check so that a match recorded for an
                        // earlier bean does not stick to this one.
                        avoidFilterId = null;
                        avoidFilterAppId = null;
                        if (PackageUtils.isPackageInstalled(getContext().getApplicationContext(), nextPackageName)) {
                            if (!ListUtils.isEmpty(AppConfig.avoidFilterApps)) {
                                if (applyAvoidFilter(AppConfig.avoidFilterApps, nextPackageName, true)) {
                                    nextBean = bean;
                                    currentIndex = index;
                                    CurrentActivity.onEvent("double_exposure");
                                    break;
                                }
                            }
                            // The index only advances on this skip path; every other path breaks,
                            // so the index always equals the position of the bean being examined.
                            index++;
                            continue;
                        }
                    }
                }
                // Reached for link entries, for app entries with an empty package, and for
                // packages that are not installed.
                avoidFilterId = null;
                avoidFilterAppId = null;
                nextBean = bean;
                currentIndex = index;
                break;
            }
            // Every app entry is installed and none is filtered, so the next preference is an
            // installed app that has an update.
            if (nextBean == null) {
                index = 0;
                for (JingPingHomeItemBean bean : items) {
                    if (isNormalItem(bean)) {
                        String nextPackageName = getBeanPackName(bean);
                        if (AppUpdateHelper.getInstance().hasUpdate(nextPackageName)) {
                            currentIndex = index;
                            hasInstalledTarget = true;
                            nextBean = bean;
                            break;
                        }
                    }
                    index++;
                }
            }
            // Nothing qualified, so the first item is shown regardless of its state.
            if (nextBean == null) {
                nextBean = items.get(0);
                currentIndex = 0;
            }
            currentBean = nextBean;
            reportExposure();
        } catch (Exception e) {
        }
    }

    public String getBeanPackName(JingPingHomeItemBean bean) {
        return bean == null ? "" : bean.getPackname();
    }

    public String getPackageName() {
        if (currentBean != null) {
            if (isNormalItem(currentBean)) {
                return getBeanPackName(currentBean);
            }
        }
        return null;
    }

    /**
     * When the current bean has no package (nothing chosen yet, or a link entry), it re-runs the
     * default choice; otherwise it prefers the next filtered or uninstalled app and falls back to
     * plain round-robin. Exceptions are swallowed, so the tile keeps its previous image.
     */
    public void advance() {
        try {
            if (isItemListEmpty()) return;
            if (TextUtils.isEmpty(getPackageName())) {
                chooseDefaultItem();
            } else {
                hasInstalledTarget = false;
                if (!selectNextUninstalled()) {
                    int nextIndex = currentIndex + 1;
                    // Wraps at the end: with size 3 and currentIndex 2, nextIndex is 3, which is
                    // not below 3, so the index becomes 0.
                    currentIndex = nextIndex < items.size() ? nextIndex : 0;
                    currentBean = items.get(currentIndex);
                    if (isNormalItem(currentBean)) {
                        String packageName = getBeanPackName(currentBean);
                        if (AppUpdateHelper.getInstance().hasUpdate(packageName)) {
                            hasInstalledTarget = true;
                        }
                    }
                }
            }
            loadImage();
            // Recorded after loading so it matches the index whose image was just requested.
            lastShownIndex = currentIndex;
            reportShow();
            reportExposure();
        } catch (Exception e) {
        }
    }

    private void loadImage() {
        String url = getImageUrl(currentBean);
        if (url != null) {
            // GIF URLs are decoded as animated GIFs in ARGB_8888; both branches use errorRes as
            // placeholder and error image and apply 18 scaled pixels of rounded corners. A null
            // URL requests nothing and leaves the old image.
            if (url.endsWith(".gif")) {
                ImageLoader.with(DalsaRiaStoreApplication.getContext()) //创建Glide请求管理器
                        .applyDefaultRequestOptions(new RequestOptions().set(GifOptions.DECODE_FORMAT, DecodeFormat.PREFER_ARGB_8888)) //配置其他属性
                        .asGif() //配置请求动作
                        .load(url) //请求图片路径
                        .placeholder(errorRes) //配置加载中默认图片资源
                        .priority(Priority.LOW) //配置加载优先级级
                        .error(errorRes) //配置加载错误默认的图片资源
                        .transform(new RoundedCornersTransformation(ScaleUtils.scale(18))) //配置圆角变换
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(this); //最终Builder此Glide加载动作
            } else {
                ImageLoader.with(DalsaRiaStoreApplication.getContext()) //创建Glide请求管理器
                        .load(url) //请求图片路径
                        .placeholder(errorRes) //配置加载中默认图片资源
                        .priority(Priority.LOW) //配置加载优先级级
                        .error(errorRes) //配置加载错误默认的图片资源
                        .transform(new RoundedCornersTransformation(ScaleUtils.scale(18))) //配置圆角变换
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(this); //最终Builder此Glide加载动作
            }
        }
    }

    private boolean selectNextUninstalled() {

        //从当前位置之后循环查找命中防误点或未安装的应用

        int size = items.size();
        // Visits each item once, starting after the current one and wrapping, with the current
        // item checked last. With size 4 and currentIndex 2, it checks 3, 0, 1, 2. Avoid-filter
        // matching here passes false, so no show counter is decremented.
        for (int i = 1; i < size + 1; i++) {
            int newIndex = currentIndex + i;
            if (newIndex >= size) newIndex = newIndex - size;
            JingPingHomeItemBean bean = items.get(newIndex);
            if (isNormalItem(bean)) {

                avoidFilterId = null;
                avoidFilterAppId = null;
                if (!ListUtils.isEmpty(AppConfig.avoidFilterApps)) {
                    if (applyAvoidFilter(AppConfig.avoidFilterApps, getBeanPackName(bean), false)) {
                        currentIndex = newIndex;
                        currentBean = bean;
                        return true;
                    }
                }
                // An app entry that is not installed is chosen even when no avoid-filter entry
                // matched.
                if (!PackageUtils.isPackageInstalled(getContext(), getBeanPackName(bean))) {
                    currentIndex = newIndex;
                    currentBean = bean;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Order of preference: the rotating multi-picture URL, then appimg unless it is empty or the
     * literal "null", then appimgby as it stands.
     */
    private String getImageUrl(JingPingHomeItemBean bean) {
        if (bean == null) return null;
        String imgUrl = getMultiPicUrl(bean);
        //没有轮播图时使用应用图片
        if (StringUtils.isBlank(imgUrl)) {
            imgUrl = bean.getAppimg();
        }
        if (!TextUtils.isEmpty(imgUrl) && !"null".equals(imgUrl)) {
            return imgUrl;
        }
        return bean.getAppimgby();
    }

    public void setChangeTimes(int changeTimes) {
        this.changeTimes = changeTimes;
        // Zero means the selection starts over: clearing currentBean makes the next advance go
        // through chooseDefaultItem.
        if (this.changeTimes == 0) {
            currentIndex = -1;
            currentBean = null;
            lastShownIndex = -1;
        }
    }

    private String getMultiPicUrl(JingPingHomeItemBean bean) {
        String imgUrl = null;
        if (bean.hasPicMulti()) {
            // Rotates through the pictures by change count; for example, changeTimes 5 with 3
            // images gives index 2.
            int index = changeTimes % bean.getHomePicMulti().getImgs().size();
            imgUrl = ListUtils.getItemAt(bean.getHomePicMulti().getImgs(), index);
        }
        return imgUrl;
    }


    public void setData(List<JingPingHomeItemBean> items) {
        this.items = items;
    }

    public boolean hasValidItem() {
        // Checks only the upper bound, so a stale index left from a longer list is rejected after
        // setData supplies a shorter one.
        return !isItemListEmpty() && currentIndex < items.size();
    }

    /**
     * Without a current bean it shows the no-data tip for AppConfig.language; any exception is
     * printed instead of being propagated.
     */
    public void onItemClick() {
        try {
            if (currentBean != null && hasValidItem()) {
                reportClick();
                String umengId = currentBean.getUmeng();
                if (umengId != null) {
                    CurrentActivity.onEvent(umengId);
                }
                handleJump(currentBean, row, rowPosition);
            } else {
                TipHelper.showTip(getContext(), RecommendConstants.NO_RECOMMEND_DATA[AppConfig.language][0]);
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    //点击事件处理 (also the jump of the home pages' JingPingHomeItemView tiles)
    public static void handleJump(JingPingHomeItemBean currentBean, int row, int rowPosition) {
        // A bean with a multi-picture jump config tries JumpHelper first. The install flag in the
        // click event is "0" when the package is installed and "1" when it is not.
        if (currentBean == null) return;
        if (currentBean.getHomePicMulti() != null &&
                currentBean.getHomePicMulti().getJumpConfig() != null) {
            boolean jumped = JumpHelper.jump(CurrentActivity.getInstance(), currentBean.getHomePicMulti().getJumpConfig(), currentBean.getHomePicMulti().getAppInfo(), "15", "\u7cbe\u54c1");
            StatisticsReporter.reportEvent("dbsc_home_nav", "click", Long.valueOf(System.currentTimeMillis()), StatisticsReporter
                    .navContentFullParams("\u7cbe\u54c1", null, null, null, String.valueOf(row), String.valueOf(rowPosition), String.valueOf(0),
                            PackageUtils.isPackageInstalled(CurrentActivity.getInstance(), currentBean.getPackname()) ? "0" : "1",
                            currentBean.getAppid(), currentBean.getPackname(), currentBean.getApptitle(), "1"));
            // Only a successful jump stops here; otherwise execution falls through and the click
            // event below is reported a second time before routing by tag type.
            if (jumped) {
                return;
            }
        }
        StatisticsReporter.reportEvent("dbsc_home_nav", "click", Long.valueOf(System.currentTimeMillis()), StatisticsReporter
                .navContentFullParams("\u7cbe\u54c1", null, null, null, String.valueOf(row), String.valueOf(rowPosition), "0",
                        PackageUtils.isPackageInstalled(CurrentActivity.getInstance(), currentBean.getPackname()) ? "0" : "1",
                        currentBean.getAppid(), currentBean.getPackname(), currentBean.getApptitle(), "1"));
        String type = currentBean.getTagtype();
        String tagUrl = currentBean.getTagurl();
        //判断是否需要跳转
        if (type != null && !type.equals("null") && !type.equals("0") || tagUrl != null && tagUrl.trim().length() != 0) {
            if (tagUrl != null && tagUrl.trim().length() > 0 && "0".equals(type)) {
                FilmTjScreen.main = true;
                ActivityLauncher.openFilmTj(tagUrl);
            } else if ("1".equals(type)) {
                ZhuangtiScreen.main = true;
                ActivityLauncher.openZhuanti(CurrentActivity.getInstance(), tagUrl, true, false, false);
            } else if ("3".equals(type)) {
                FilmTjScreen.main = true;
                ActivityLauncher.openFilmZt(tagUrl);
            } else if ("5".equals(type)) {
                // Type "5" acts only for this one package with hitGuidTop "1": if it is installed
                // and has special parameters, they are launched, otherwise the detail page opens.
                // Any other package, or any other unlisted type, does nothing.
                if ("com.ktcp.video".equals(currentBean.getPackname()) && "1".equals(currentBean.getHitGuidTop())) {
                    if (PackageUtils.isPackageInstalled(CurrentActivity.getInstance(), currentBean.getPackname()) && !TextUtils.isEmpty(currentBean.getSpecialParm())) {
                        //start tencent movie
                        CurrentActivity.onEvent("tengxun_guid_ok");
                        try {
                            ActivityLauncher.launchFromParams(currentBean.getSpecialParm());
                        } catch (Exception e) {
                            Toast.makeText(CurrentActivity.getInstance(), "" + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        ActivityLauncher.openDetail(currentBean.getView(), "1", false, CurrentActivity.getInstance(), null);
                    }
                }
            } else if ("15".equals(type)) {
                MovieThemeListActivity.start(CurrentActivity.getInstance(), tagUrl);
            }
        } else {
            ServerApi.reportDbStatistics(currentBean.getAppid(), PackageUtils.getAppVersionCode(CurrentActivity.getInstance()), currentBean.getPackname(), "recommend", "1", CurrentActivity.chanel, SystemUtil.getDeviceFingerprint(CurrentActivity.getInstance()), null);
            ActivityLauncher.openDetail(currentBean.getView(), "1", false, CurrentActivity.getInstance(), null);
        }

    }

    /**
     * GonImageView 默认获取到焦点的上报
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        //默认上报焦点
        if (!TextUtils.isEmpty(statisticTag) && hasFocus) {
            // Reports only when gaining focus with a statistics tag set and a bean chosen.
            if (currentBean != null) {
                StatisticManager.getInstance().reportAction(this.statisticTag, currentBean, "focus", -1);
            }
        }
    }

    /**
     * 曝光上报
     */
    private void reportExposure() {
        // Every item is first reported as hidden, then the current bean as shown. A bean that is
        // already focused gets its focus action here, because onFocusChange will not fire again.
        for (JingPingHomeItemBean jingPingHomeItemBean : items) {
            jingPingHomeItemBean.setShow(false);
            StatisticManager.getInstance().reportItem(statisticTag, jingPingHomeItemBean, "", jingPingHomeItemBean.isShow(), true);
        }
        if (currentBean == null) {
            return;
        }
        currentBean.setShow(true);
        StatisticManager.getInstance().reportItem(statisticTag, currentBean, "", currentBean.isShow(), true);
        //已经处于聚焦状态
        if (!TextUtils.isEmpty(statisticTag) && isFocused()) {
            if (currentBean != null) {
                StatisticManager.getInstance().reportAction(this.statisticTag, currentBean, "focus", -1);
            }
        }
    }


    /**
     * The click action is committed immediately. The avoid-filter click is reported only when the
     * most recent applyAvoidFilter match left both ids set.
     */
    private void reportClick() {
        //点击后的上报
        if (!TextUtils.isEmpty(statisticTag) && currentBean != null) {
            StatisticManager.getInstance().reportAction(this.statisticTag, currentBean, "click", -1);//点击上报
            StatisticManager.getInstance().commit(true);//上报后立即推送
        }

        //防误点上报
        if (!StringUtils.isBlank(avoidFilterId) && !StringUtils.isBlank(avoidFilterAppId)) {
            ServerApi.reportAvoidFilterClick(avoidFilterId, avoidFilterAppId);
            CurrentActivity.onEvent("click_exposure");
        }
    }

    private long lastShowTime = 0;

    private void reportShow() {
        if (currentBean == null) return;
        long nowTime = System.currentTimeMillis();
        // Throttles show events to one per second; for example, advances at 0 ms and 800 ms
        // produce one event, because 800 is not greater than 1000. The last parameter is "1" for
        // app entries and "0" for link entries.
        if (nowTime - lastShowTime > 1000) {
            lastShowTime = nowTime;
            StatisticsReporter.reportEvent("dbsc_home_nav", "show", Long.valueOf(System.currentTimeMillis()), StatisticsReporter
                    .navContentFullParams("\u7cbe\u54c1", null, null, null, String.valueOf(getRow()), String.valueOf(getRowPosition()), String.valueOf(0),
                            PackageUtils.isPackageInstalled(CurrentActivity.getInstance(), currentBean.getPackname()) ? "0" : "1",
                            currentBean.getAppid(), currentBean.getPackname(), currentBean.getApptitle(), isNormalItem(currentBean) ? "1" : "0"));
        }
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

    /**
     * Only a change to the package currently shown triggers a fresh default choice, image load and
     * reports; it returns whether that happened.
     */
    public boolean onPackageChanged(String packageName) {
        if (packageName.equals(getPackageName())) {
            chooseDefaultItem();
            loadImage();
            lastShownIndex = currentIndex;
            reportShow();
            reportExposure();
            return true;
        }
        return false;
    }
}
