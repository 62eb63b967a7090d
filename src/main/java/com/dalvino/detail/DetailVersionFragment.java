/*
 * Shows this app's older versions as a four-column focus grid, or a text message when the
 * inherited detailBean lists none. Clicking a version hands the choice to DownloadAppStatusHelper,
 * which either queues a DownloadEntry with DownloadManager and broadcasts it, or launches the
 * installed package. The adapter records every bound item view in viewCache, keyed by the version
 * id parsed as an int. The download listener registered in onStart finds views there to show
 * progress, pause and completion. onStop empties the cache, so download updates are ignored until
 * the adapter binds views again.
 */
package com.dalvino.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.callback.ItemClickListener;
import base.screen.FocusMidScrollGridView;
import base.utils.AndroidUtil;
import base.utils.PackageUtils;
import base.utils.SystemUtil;

import com.dalvino.DalsaRiaStoreApplication;
import com.dalvino.R;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.api.ServerApi;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.bean.DetailBean;
import com.dalvino.bean.DetailVersionBean;
import com.dalvino.download.receiver.AppDownloadReceiver;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.observer.DownloadEntryListener;
import com.dalvino.helper.DownloadAppStatusHelper;
import com.dalvino.helper.FocusScheduler;
import com.dalvino.helper.MusicHelper;
import com.dalvino.view.VersionItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情页面 版本更新 fragment
 */
public class DetailVersionFragment extends BaseFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemSelectedListener, ItemClickListener {

    private FocusMidScrollGridView versionGrid;
    private List<DetailVersionBean> versions;
    private VersionAdapter adapter;
    private RelativeLayout container;
    /**
     * Maps the numeric version id to the last view bound for it, plus the fixed key 909090 for the
     * first view bound at position 0; version ids must therefore be numeric strings.
     */
    SparseArray<View> viewCache = new SparseArray<>();
    DownloadManager downloader = null;

    /**
     * Runs for every download entry change, but acts only on entries of this app's package that
     * have a cached view.
     */
    DownloadEntryListener downloadListener = new DownloadEntryListener() {

        @Override
        public void onEntryChanged(DownloadEntry downloadEntry) {
            if (downloadEntry == null) return;
            if (viewCache.size() == 0 || !detailBean.getPackname().equals(downloadEntry.packName))
                return;
            try {
                // A missing view leaves v null and the next line throws; the catch below drops the
                // update, as it does for an id that does not parse.
                VersionItemView v = (VersionItemView) viewCache.get(Integer.parseInt(downloadEntry.id));
                // A view tagged id+"unreal" is a second binding of position 0, so the update is
                // redirected to the view cached under 909090, which was tagged "real".
                if (v.getTag().equals(downloadEntry.id + "unreal")) {
                    v = (VersionItemView) viewCache.get(909090);
                }
                // Continues only if the view still shows this entry, because a recycled view keeps
                // its cache key after its tag changes to another id; a "real" view qualifies only
                // when the first version has this entry's id.
                if (!v.getTag().equals(downloadEntry.id) && !v.getTag().equals(downloadEntry.id + "unreal")
                        && !(v.getTag().equals("real") && versions.get(0).getId().equals(downloadEntry.id)))
                    return;
                v.updateProgress(v.getmProgress(), downloadEntry.currentLength, downloadEntry.totalLength);
                switch (downloadEntry.status) {
                    case paused:
                        v.showPaused();
                        break;
                    case completed:
                        ServerApi.reportAppAction(downloadEntry.id, PackageUtils.getClientInfo(DalsaRiaStoreApplication.getInstance()), downloadEntry.packName,
                                "down", "2", CurrentActivity.chanel, SystemUtil.getDeviceInfo(DalsaRiaStoreApplication.getInstance()), null);
                        v.showCompleted();
                        v.clearPausedState();
                        v.setPromptTxtVisable(View.VISIBLE);
                        break;
                    case downloading:
                        v.clearPausedState();
                        break;
                }
            } catch (Exception e) {
            }
        }
    };


    public static DetailVersionFragment newInstance(int id, DetailBean detailBean) {
        DetailVersionFragment fragment = new DetailVersionFragment();
        Bundle args = new Bundle();
        args.putSerializable("detail_bean", detailBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Copies the bean's version list so that onDestroy can clear this list without touching
        // the bean.
        versions = new ArrayList<>();
        versions.clear();
        if ((detailBean != null) && (detailBean.getApplistver() != null)) {
            for (DetailVersionBean version : detailBean.getApplistver()) {
                versions.add(version);
            }
        }
        // With no versions there is no grid below the history button, so its down focus is sent to
        // id_detail_history_btn instead.
        if (versions.size() == 0) {
            host.historyButton.setNextFocusDownId(R.id.id_detail_history_btn);
        }

        this.container = new RelativeLayout(getActivity());
        this.container.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
        initViews();
        // Kept for onItemClick, which queues new downloads on it.
        downloader = DownloadManager.getInstance(CurrentActivity.getInstance());
        return this.container;
    }

    @Override
    protected void initData() {

    }

    /**
     * The grid's focus-init flag is set even when host focus is disabled; actual focus goes to the
     * history button when there are no versions, otherwise to the grid after 200 ms.
     */
    public void requestGridFocus() {
        if (versionGrid != null) {
            versionGrid.setFocusInit(true);
        }
        if (!host.focusDisabled) {
            if (versions == null || versions.size() == 0) {
                host.historyButton.requestFocus();
            } else {
                if (versionGrid != null) {
                    FocusScheduler.getInstance().requestFocusDelayed(versionGrid, 200);
                }
            }
        }
    }

    private void initViews() {
        if (versions.size() > 0) {
            versionGrid = new FocusMidScrollGridView(getActivity());
            //设置焦点框图片
            versionGrid.setFocusBitmap(R.drawable.details_version_focus);

            // The 4 here is also hard-coded in onItemSelected2's row and column arithmetic, so the
            // two must change together.
            versionGrid.setNumColumns(4);
            adapter = new VersionAdapter(versions);
            versionGrid.setAdapter(adapter);
            versionGrid.setVerticalSpacing(28);
            versionGrid.setClipChildren(false);
            versionGrid.setClipToPadding(false);
            versionGrid.setPadding(35, 40, 0, 30);
            versionGrid.setSelector(R.color.transparent);
            versionGrid.setScaleXOffset(1.23f);
            versionGrid.setScaleYOffset(1.32f);
            versionGrid.setCursorXOffset(-36);
            versionGrid.setCursorYOffset(-36);

            versionGrid.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only key-down events are handled, and only at the grid's horizontal edges;
                    // every other key falls through to the grid's own navigation by returning
                    // false.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_DPAD_RIGHT:
                                // Consuming right at the last column keeps focus from leaving the
                                // grid.
                                if (versionGrid.isLastColumn()) {
                                    return true;
                                }
                                break;
                            case KeyEvent.KEYCODE_DPAD_LEFT:
                                // Left from the first column hands focus to host position 2 and
                                // hides this grid's cursor.
                                if (versionGrid.isFirstColumn()) {
                                    host.moveFocus(2);
                                    host.hideCursor();
                                    return true;
                                }
                                break;
                        }
                    }
                    return false;
                }
            });
            versionGrid.setOnItemSelectedListener(this);

            // The click listener is attached only 500 ms after setup, so item clicks before then
            // do nothing.
            versionGrid.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (null != versionGrid) {
                        versionGrid.setOnItemClickListener(DetailVersionFragment.this);
                    }
                }
            }, 500);
            versionGrid.setOnItemViewListener(this);
            versionGrid.setVerticalScrollBarEnabled(false);
            // The grid takes this id so other views can name it as a focus target.
            versionGrid.setId(R.id.id_detail_history_layout);
            container.addView(versionGrid, LayoutUtils.createParams(26, 10, 1398, -2, true));
            // This bottom padding is overwritten by the scaleY(20) padding set after the if/else.
            container.setPadding(0, 0, 0, ScaleUtils.scaleY(0));


        } else {
            //无历史版本时展示的文字信息
            TextView viewById = new TextView(getActivity());
            viewById.setTextColor(getResources().getColor(R.color.comment_font_white));
            ScaleUtils.setTextSize(viewById, 38);
            // The message comes from the host's text table for the current language, at entry 34.
            viewById.setText(host.texts[AppConfig.language][34]);
            container.addView(viewById, LayoutUtils.createParams(630, 180, 246, 58, false));
        }
        container.setPadding(0, 0, 0, ScaleUtils.scaleY(20));

        setupFocus();
    }

    /**
     * 设置 上 焦点 ID
     */
    private void setupFocus() {
        if (versionGrid != null) {
            versionGrid.setNextFocusUpId(R.id.id_detail_history_btn);
        }
    }

    public void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        System.gc();
        super.onDestroyView();
    }

    /**
     * Moves real focus to the item's version text; the cast holds because getView only creates
     * VersionItemView items.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        VersionItemView v = (VersionItemView) view;
        v.getVersionTxt().requestFocus();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public void onItemClick(View v) {

    }

    @Override
    public void onItemSelected2(int direction, View selectedView) {
        // Original drawing is reset on each move and turned back on only when the move hits an
        // edge.
        versionGrid.setDrawOriginal(false);
        switch (direction) {
            case View.FOCUS_DOWN:
                // Row count is the ceiling of count/4: for 10 items, 10 % 4 = 2, so 10/4 + 1 = 3
                // rows.
                int temp = (versionGrid.getCount() % 4 == 0 ? versionGrid.getCount() / 4 : versionGrid.getCount() / 4 + 1);
                // For 10 items, position 9 gives 9/4 + 1 = 3, which equals the row count, so down
                // from the last row plays the edge sound.
                if ((versionGrid.getSelectedItemPosition() / 4) + 1 == temp) {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);

                    versionGrid.setDrawOriginal(true);
                } else {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                }
                break;
            case View.FOCUS_UP:
                // From the first row (positions 0 to 3) focus goes back up to the host's history
                // button.
                if ((versionGrid.getSelectedItemPosition() / 4) < 1) {
                    host.historyButton.requestFocus();
                }
                MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                break;
            case View.FOCUS_LEFT:
                MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);
                break;
            case View.FOCUS_RIGHT:
                // Position 7 is in the last column (7 % 4 = 3), and the final item counts as an
                // edge even when its row is short.
                if (versionGrid.getSelectedItemPosition() % 4 == 3
                        || versionGrid.getSelectedItemPosition() == versionGrid.getCount() - 1) {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Bianyuan);

                } else {
                    MusicHelper.getInstance().play(MusicHelper.MusicType.Fangxiang);

                }
                if (versionGrid.getSelectedItemPosition() == versionGrid.getCount() - 1
                        || (versionGrid.getSelectedItemPosition() % versionGrid.getNumColumns() == versionGrid
                        .getNumColumns() - 1)) {
                    versionGrid.setDrawOriginal(true);
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
        MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
        CurrentActivity.onEvent("xiangqing_lishi");
        // The position indexes versions directly, since getItemId returns 0 for every row.
        final DetailVersionBean versionBean = versions.get(position);
        if (versionBean != null) {
            versionBean.getUrl();
            // Integer.valueOf throws NumberFormatException for a non-numeric id, before any
            // download handling.
            final int id1 = Integer.valueOf(versionBean.getId());
            DownloadAppStatusHelper.getInstance().handleDownloadClick(detailBean.getPackname(), id1, versionBean.getVer(),
                    null, null, new DownloadAppStatusHelper.IDownloadButtonClickCallback() {

                        @Override
                        public void OnDownloadButtonClicked(EnumDownloadButtonClickedAction action) {
                            switch (action) {
                                case Action_downloadButton_onclick_doStart:
                                    // The entry id is the version id, which lets the listener find
                                    // the view through viewCache. The title is apptitle, a hyphen
                                    // and the version, e.g. "Foo-1.2".
                                    DownloadEntry entry = new DownloadEntry(versionBean.getId(),
                                            versionBean.getUrl(), detailBean.getApptitle()
                                            + "-" + versionBean.getVer(),
                                            detailBean.getAppico(), detailBean.getPackname(),
                                            versionBean.getMd5v(), 0, versionBean.getReurl(), versionBean.getReurl2());
                                    // 进入待下载队列
                                    downloader.add(entry);

                                    // 发送下载广播
                                    Intent intent = new Intent();
                                    // The broadcast carries the same entry that was queued, marked
                                    // as coming from this store.
                                    intent.setAction("com.dalvino.download.receiver.app.download.receiver.add");
                                    intent.putExtra("download_entry", entry);
                                    intent.putExtra("app_from_where", AppDownloadReceiver.Constants.EnumAppSource.dalviNo_app);
                                    getActivity().sendBroadcast(intent);
                                    break;
                                case Action_downloadButton_onclick_runApp:
                                    //运行应用
                                    AndroidUtil.launchApp(getActivity(), detailBean.getPackname());

                                    break;
                                default:
                                    break;
                            }

                        }
                    }, true);
        }
    }

    /**
     * Shares the versions list itself, so onDestroy clearing versions empties the grid.
     */
    private class VersionAdapter extends BaseAdapter {
        List<DetailVersionBean> items;

        public VersionAdapter(List<DetailVersionBean> items) {
            super();
            this.items = items;
        }

        @Override
        public int getCount() {
            if (items == null || items.size() <= 0) {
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
            // Every row reports id 0; callers use positions instead.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // New views get a fixed scaled size of 316x220; recycled views keep theirs.
            if (view == null) {
                view = new VersionItemView(getActivity());
                view.setLayoutParams(new AbsListView.LayoutParams(ScaleUtils.scaleX(316), ScaleUtils.scaleY(220)));
            }
            DetailVersionBean item = (DetailVersionBean) getItem(i);
            String mtime = item.getMtime();
            // mtime must hold at least eight characters: its first four, next two and next two are
            // joined with hyphens.
            if (!TextUtils.isEmpty(mtime)) {
                ((VersionItemView) view).setVersion(item.getVer());
                ((VersionItemView) view).setDate("时间: " + mtime.substring(0, 4) + "-" + mtime.substring(4, 6) + "-"
                        + mtime.substring(6, 8));
            }

            viewCache.put(Integer.parseInt(item.getId()), view);

            DetailVersionBean versionBean = versions.get(i);
            final String id = versionBean.getId();
            DownloadEntry entry = DownloadManager.getInstance(CurrentActivity.getInstance()).getEntry(id);
            final VersionItemView versionItemView = (VersionItemView) view;
            view.setTag(id);

            // getView can run for position 0 more than once, for example while the grid measures
            // itself. The first such view is kept under 909090 and tagged "real". Later ones are
            // tagged id+"unreal" so the listener redirects their updates.
            if (i == 0) {
                if (viewCache.get(909090, null) == null) {
                    viewCache.put(909090, view);
                    view.setTag("real");
                } else {
                    viewCache.put(Integer.parseInt(id), view);
                    view.setTag(id + "unreal");
                }
            } else {
                viewCache.put(Integer.parseInt(id), view);
            }

            if (entry != null) {
                // The state is reset before the stored status is applied so a recycled view does
                // not keep the previous item's marks; statuses other than paused and completed
                // keep the reset state.
                versionItemView.resetState();
                switch (entry.status) {
                    case paused:
                        versionItemView.setStopTxtVisable(View.VISIBLE);
                        versionItemView.updateProgress(versionItemView.getmProgress(), entry.currentLength, entry.totalLength);
                        break;
                    case completed:
                        versionItemView.setPromptTxtVisable(View.VISIBLE);
                        break;
                }
            } else {
                versionItemView.resetState();
            }
            if (versionBean != null) {
                // Installed status is checked per version string, separately from the download
                // entry state above.
                if (DownloadAppStatusHelper.getInstance().isVersionInstalled(getActivity(), detailBean.getPackname(), versionBean.getVer())) {
                    versionItemView.showInstalled();
                } else {
                    versionItemView.showNotInstalled();
                }
            }
            return view;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rebinding repopulates viewCache, which onStop cleared, before the listener starts
        // needing it.
        refresh();
        DownloadManager.getInstance(CurrentActivity.getInstance()).addObserver2(downloadListener);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (viewCache != null && viewCache.size() > 0) {
            viewCache.clear();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DownloadManager.getInstance(CurrentActivity.getInstance()).removeObserver(downloadListener);
        // Clearing the shared list and notifying empties the grid before the references are
        // dropped.
        if (versionGrid != null && adapter != null) {
            versions.clear();
            adapter.notifyDataSetChanged();
            versionGrid = null;
        }
        if (container != null) {
            container = null;
        }

        System.gc();
    }

    /**
     * Returns null when there were no versions, because the grid is built only in that case.
     */
    public FocusMidScrollGridView getGridView() {
        return versionGrid;
    }
}
