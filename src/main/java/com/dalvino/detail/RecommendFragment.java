/*
 * Shows related apps in a five-column grid: a first row from the inherited detailBean's xglist,
 * and a second row from its ranklist minus the packages already in that row. sortApps orders each
 * group into uninstalled apps, then installed apps with a newer version offered, then up-to-date
 * ones, setting each bean's display state on the way. The grid is built empty in onCreateView;
 * showRecommends fills it and adds the two row titles once per view. Edge key handling moves host
 * focus to neighbouring sections 1 and 3. Clicking an item reports a "related" action and opens
 * that app's detail screen.
 */
package com.dalvino.detail;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.callback.ItemClickListener;
import base.callback.KeyActions;
import base.screen.FocusMidScrollGridView;
import base.utils.PackageUtils;
import base.utils.SystemUtil;

import com.dalvino.R;
import com.dalvino.activity.ActivityLauncher;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.activity.NewDetailActivity;
import com.dalvino.api.ServerApi;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.bean.DetailBean;
import com.dalvino.bean.DetailRecommendBean;
import com.dalvino.helper.AppUpdateHelper;
import com.dalvino.helper.FocusScheduler;
import com.dalvino.helper.MusicHelper;
import com.dalvino.provider.dal.util.collection.ListUtils;
import com.dalvino.view.APPView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 详情页面 相关应用 推荐 fragment
 */
public class RecommendFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemSelectedListener, KeyActions, ItemClickListener {

    public FocusMidScrollGridView recommendGrid;
    private RelativeLayout container;
    private List<DetailRecommendBean> tempList;
    private List<DetailRecommendBean> xglistItems;
    private List<DetailRecommendBean> rankItems;
    private List<DetailRecommendBean> displayItems;
    private RecommendAdapter adapter;
    /**
     * Shared vertical offset: the first title sits at topMargin, the second at topMargin+295 and
     * the grid at topMargin+30.
     */
    private int topMargin = 15;
    public boolean loaded = true;

    public static RecommendFragment newInstance(int id, DetailBean detailBean) {
        RecommendFragment fragment = new RecommendFragment();
        Bundle args = new Bundle();
        args.putSerializable("detail_bean", detailBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        xglistItems = new LinkedList<>();
        rankItems = new ArrayList<>();
        tempList = new ArrayList<>();
        displayItems = new ArrayList<>();
        // Re-arms showRecommends for the new, empty view.
        loaded = true;

        this.container = new RelativeLayout(getActivity());
        this.container.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));

        recommendGrid = new FocusMidScrollGridView(getActivity());
        //设置焦点框图片
        recommendGrid.setFocusBitmap(R.drawable.details_recommend_focus);

        recommendGrid.setNumColumns(5);
        adapter = new RecommendAdapter(displayItems);
        recommendGrid.setAdapter(adapter);
        recommendGrid.setVerticalSpacing(70);
        recommendGrid.setSelector(R.color.transparent);
        recommendGrid.setClipChildren(false);
        recommendGrid.setClipToPadding(false);
        recommendGrid.setScaleXOffset(1.26f);
        recommendGrid.setScaleYOffset(1.28f);
        recommendGrid.setCursorXOffset(-32);
        recommendGrid.setCursorYOffset(-32);
        recommendGrid.setOnItemViewListener(this);
        recommendGrid.setDirectionListener(this);
        recommendGrid.setPadding(30, 25, 0, 30);

        // Unlike the version grid, clicks are accepted as soon as the view is created.
        recommendGrid.setOnItemClickListener(this);
        recommendGrid.setOnItemSelectedListener(this);


        this.container.addView(recommendGrid, LayoutUtils.createParams(28, topMargin + 30, 1399, 816, true));
        return this.container;
    }

    @Override
    protected void initData() {
    }

    /**
     * Can run before onCreateView, so the grid is null-checked. When shown, the grid gets focus
     * after 200 ms and the host records focus position 2.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (recommendGrid != null) {
            recommendGrid.setFocusInit(true);
        }
        if (isVisibleToUser && !host.focusDisabled) {
            if (recommendGrid != null) {
                FocusScheduler.getInstance().requestFocusDelayed(recommendGrid, 200);
                host.setFocusPosition(2);
            }
        }
    }

    public void requestGridFocus() {
        if (recommendGrid != null) {
            recommendGrid.setFocusInit(true);
        }
        if (!host.focusDisabled) {
            if (recommendGrid != null) {
                FocusScheduler.getInstance().requestFocusDelayed(recommendGrid, 200);
                host.setFocusPosition(2);
            }
        }
    }

    public void showRecommends() {
        // loaded is set true with each new view and false on the first call after it, so the fill
        // and the title views run once per view. A second run would add both titles again.
        if (loaded) {
            loaded = false;
            fillRecommends();
        }
    }

    private void fillRecommends() {
        // The xglist needs at least five entries, because the loops below read indexes 0 to 4.
        xglistItems.addAll(sortApps(detailBean.getXglist()));	// 推荐一

        List<DetailRecommendBean> ranklist = detailBean.getRanklist();
        if (ranklist != null) {
            for (int i = 0; i < detailBean.getRanklist().size(); i++) {
                DetailRecommendBean item = detailBean.getRanklist().get(i);
                int counter = 0;
                // Compares each ranked app against the first five xglist apps in sorted order;
                // counter reaches 5 only when none matches. A match at j = 2 breaks with counter
                // 2, and that app is skipped.
                for (int j = 0; j < 5; j++) {
                    DetailRecommendBean item2 = xglistItems.get(j);
                    if (item.getPackname().equals(item2.getPackname())) {
                        break;
                    }
                    counter++;
                }
                if (counter == 5) {
                    rankItems.add(detailBean.getRanklist().get(i));
                }
                // At most five ranked apps are kept, enough to fill the second row.
                if (rankItems.size() == 5) {
                    break;
                }
            }
        }


        //注意上面是排行榜 写在下面是推荐

        for (int i = 0; i < 5; i++) {
            // Display order is five recommended apps followed by up to five ranked apps. Click
            // reporting and the key handlers rely on positions 0 to 4 being the first row.
            displayItems.add(xglistItems.get(i));
        }
        // The ranked apps are sorted again by install state after filtering; their order in the
        // ranklist is kept only within each group.
        displayItems.addAll(sortApps(rankItems));		// 排行

        addTitles();

        // The adapter holds displayItems itself, so notifying is enough to show the new rows.
        adapter.notifyDataSetChanged();
    }

    /**
     * A null or empty input yields an empty list. Within each of the three groups the input order
     * is kept. Installed status is read at call time, so the states can change between calls.
     */
    private List<DetailRecommendBean> sortApps(List<DetailRecommendBean> in) {
        List<DetailRecommendBean> result = new LinkedList<>();
        List<DetailRecommendBean> uninstalled = new LinkedList<>();
        List<DetailRecommendBean> installed = new LinkedList<>();
        List<DetailRecommendBean> needUpdate = new LinkedList<>();
        List<DetailRecommendBean> noneedUpdate = new LinkedList<>();

        if ((!ListUtils.isEmpty(in))) {
            for (DetailRecommendBean bean : in) {
                if (PackageUtils.isPackageInstalled(getActivity(), bean.getPackname())) {
                    bean.setState(APPView.State.installed);
                    installed.add(bean);
                } else {
                    bean.setState(APPView.State.empty);
                    uninstalled.add(bean);
                }

            }
        }

        for (DetailRecommendBean bean : installed) {
            String existVersion = AppUpdateHelper.getInstance().getInstalledVersionName(getActivity(), bean.getPackname());
            String ver_i = bean.getBanben();
            // Versions compare part by part, numerically where both parts are digits. An offered banben of "2.0" over
            // an installed "1.9" marks an update, and a null on either side counts as no update.
            if ((ver_i == null) || (existVersion) == null || (compareVersions(ver_i, existVersion) <= 0)) {
                noneedUpdate.add(bean);
            } else {
                bean.setState(APPView.State.update);
                needUpdate.add(bean);
            }
        }

        result.addAll(uninstalled);
        result.addAll(needUpdate);
        result.addAll(noneedUpdate);


        return result;
    }

    /**
     * Returns a negative, zero or positive value as a is older than, equal to or newer than b.
     * Missing parts count as "0", so "1.0" equals "1".
     */
    private static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String sa = i < pa.length ? pa[i] : "0";
            String sb = i < pb.length ? pb[i] : "0";
            int c;
            if (sa.matches("\\d+") && sb.matches("\\d+")) {
                // Leading zeros are stripped but a lone "0" stays, so "007" becomes "7" and "000"
                // becomes "0". Comparing digit strings by length and then by text orders them
                // numerically without parsing, so very long parts cannot overflow.
                String na = sa.replaceFirst("^0+(?!$)", "");
                String nb = sb.replaceFirst("^0+(?!$)", "");
                // "1.10" against "1.9": the second parts "10" and "9" differ in length by 1, so
                // 1.10 is newer.
                c = na.length() != nb.length() ? na.length() - nb.length() : na.compareTo(nb);
            } else {
                // Parts that are not all digits compare as plain strings, so "2b" is newer than
                // "2a".
                c = sa.compareTo(sb);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }


    /**
     * 增加“用户还下载了”“相关应用排行”标题
     */
    private void addTitles() {
        // Both titles are added over the grid inside the same container; each call adds new views,
        // which is why showRecommends guards this path.
        TextView userAlsoDownloadTitle = new TextView(getActivity());
        container.addView(userAlsoDownloadTitle, LayoutUtils.createParams(57, topMargin + 0, -1, -2, true));
        userAlsoDownloadTitle.setGravity(Gravity.LEFT);
        userAlsoDownloadTitle.setTextColor(Color.argb(70, 255, 255, 255));
        userAlsoDownloadTitle.setText("用户还下载了");
        ScaleUtils.setTextSize(userAlsoDownloadTitle, 30);
        // Disables clipping so that scaled, focused items can draw beyond the grid's bounds.
        container.setClipChildren(false);

        View rankTitle = new TextView(getActivity());
        container.addView(rankTitle, LayoutUtils.createParams(57, topMargin + 295, -1, -2, true));
        ((TextView) rankTitle).setGravity(Gravity.LEFT);
        ((TextView) rankTitle).setTextColor(Color.argb(65, 255, 255, 255));
        ((TextView) rankTitle).setText("相关应用排行");
        ScaleUtils.setTextSize(((TextView) rankTitle), 30);

        setupFocus();
    }

    private void setupFocus() {
        recommendGrid.setNextFocusUpId(R.id.id_detail_recommend_btn);
    }

    /**
     * Shares the displayItems list, so the fill and the clear in onDestroyView reach the grid
     * through notifyDataSetChanged.
     */
    private class RecommendAdapter extends BaseAdapter {
        List<DetailRecommendBean> items;

        public RecommendAdapter(List<DetailRecommendBean> items) {
            super();
            this.items = items;
        }

        @Override
        public int getCount() {
            if (items == null || items.size() == 0) {
                return 0;
            }
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                APPView appView = new APPView(getActivity());
                view = appView;

                appView.setLayoutParams(new AbsListView.LayoutParams(ScaleUtils.scaleX(248), ScaleUtils.scaleY(230)));
            }

            DetailRecommendBean item = (DetailRecommendBean) getItem(i);
            APPView appView = (APPView) view;
            appView.setIcon(item.getAppico());
            appView.setTextSize(32);
            appView.setTxt(item.getApptitle());
            // The state shown is the one sortApps stored on the bean: empty, installed or update.
            appView.setState(item.getState());
            return view;
        }
    }

    @Override
    public boolean handleRightKey() {
        // Position 4, the end of the first row, always hands focus to host position 3. On the
        // second row only the last item does, and only when there are more than five items. Any
        // other last-column item returns false and lets the grid handle the key.
        if (recommendGrid.isLastColumn()) {
            if (recommendGrid.getSelectedItemPosition() == 4) {
                host.moveFocus(3);
                return true;
            } else if (recommendGrid.getSelectedItemPosition() != (displayItems.size() - 1) || displayItems.size() == 5) {

            } else {
                host.moveFocus(3);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean handleDownKey() {
        return false;
    }

    @Override
    public boolean handleLeftKey() {
        // Mirrors the right key: position 0, or position 5 when a second row exists, hands focus
        // to host position 1.
        if (recommendGrid.isFirstColumn()) {
            if (recommendGrid.getSelectedItemPosition() == 0) {
                host.moveFocus(1);
                return true;
            } else if (recommendGrid.getSelectedItemPosition() != 5 || displayItems.size() == 5) {

            } else {
                host.moveFocus(1);
                return true;
            }

        }
        return false;
    }

    @Override
    public void onDestroyView() {
        // Clearing displayItems and notifying empties the grid before it is dropped. The next
        // onCreateView creates every list again.
        tempList.clear();
        tempList = null;
        xglistItems.clear();
        xglistItems = null;
        rankItems.clear();
        rankItems = null;
        if (recommendGrid != null && adapter != null) {
            displayItems.clear();
            adapter.notifyDataSetChanged();
            recommendGrid = null;
        }
        System.gc();
        super.onDestroyView();
    }

    @Override
    public void onItemSelected2(int direction, View selectedView) {

        switch (direction) {
            case View.FOCUS_DOWN:
                // Positions 5 and up form the second, bottom row, so moving down from there plays
                // the edge sound.
                if (recommendGrid.getSelectedItemPosition() >= 5) {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);

                } else {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);

                }
                break;
            case View.FOCUS_UP:
                MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);

                break;
            case View.FOCUS_LEFT:
                MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);

                break;
            case View.FOCUS_RIGHT:
                MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);

                break;
            default:
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        APPView v = (APPView) view;
        v.getAppTxt().requestFocus();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public boolean handleBackKey() {
        return false;
    }

    @Override
    public boolean handleUpKey() {
        return false;
    }

    @Override
    public void onItemClick(View v) {

    }

    /**
     * Null-safe, so the host may call this before the view is created or after it is destroyed.
     */
    public void showCursor() {
        if (recommendGrid != null) {
            recommendGrid.setIsNeedDrawCursor(true);
        }
    }

    public void hideCursor() {
        if (recommendGrid != null) {
            recommendGrid.setIsNeedDrawCursor(false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
        // Positions 0 to 4 are the recommended row and log a separate event from the ranked row.
        if (position >= 0 && position < 5) {
            CurrentActivity.onEvent("xiangqing_tuijan1");
        } else {
            CurrentActivity.onEvent("xiangqing_tuijan2");
        }
        DetailRecommendBean detailRecommendBean = displayItems.get(position);
        ServerApi.reportAppAction(detailRecommendBean.getAppid(), PackageUtils.getClientInfo(getActivity()), detailRecommendBean.getPackname(),
                "related", "1", CurrentActivity.chanel, SystemUtil.getDeviceInfo(getActivity()), null);
        // Opens NewDetailActivity for the clicked app's detail url.
        ActivityLauncher.start(
                detailRecommendBean.getUrl(), "4", true, getActivity(), NewDetailActivity.class);

    }
}
