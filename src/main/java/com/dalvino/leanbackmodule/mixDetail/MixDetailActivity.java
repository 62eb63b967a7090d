package com.dalvino.leanbackmodule.mixDetail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import base.callback.ViewListener;
import base.main.MainActivity;
import base.utils.PackageUtils;
import base.utils.TypeConvertUtil;

import com.dalsaria.www.okhttp.callback.ResultCallback;
import com.dalvino.R;
import com.dalvino.activity.ActivityLauncher;
import com.dalvino.activity.NewDetailActivity;
import com.dalvino.api.ServerApi;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.bean.EventBean;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.entities.DownloadEntry;
import com.dalvino.downloader.notify.DataWatcher;
import com.dalvino.helper.DownloadAppStatusHelper;
import com.dalvino.leanbackmodule.common.CursorHub;
import com.dalvino.leanbackmodule.common.LeanbackGridView;
import com.dalvino.leanbackmodule.common.LoadingIndicator;
import com.dalvino.leanbackmodule.mixDetail.bean.TopicCommentsResp;
import com.dalvino.leanbackmodule.update.NetworkErrorView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * The app detail page that ActivityLauncher.openDetail opens on devices outside the primary brand
 * list: the rows of MixDetailAdapter (header, screenshots, summary, related apps, score, comments)
 * over the detail that ServerApi.fetchMixNetDetail reads from detail_url (the whole detail address
 * or the app's id), filled in by MixDetailDataFactory, then the app's first comments. The rows'
 * actions: the download button, a related app's detail, the evaluate pop-up (score and
 * impressions; read only while the app is not installed) and the more-evaluations page. A detail
 * that does not load shows the network error view. A MainActivity, as NewDetailActivity is: the
 * download button's status and install (DownloadAppStatusUtils) reach the page in front as
 * MainActivity.getInstance().
 */
public class MixDetailActivity extends MainActivity implements MixDetailAdapter.OnDetailItemClickListener {
    private static final String COMMENT_PAGE_SIZE = "10";

    private final List<MixDetailHolder> holders = new ArrayList<>();
    private RelativeLayout root;
    private LeanbackGridView listView;
    private LoadingIndicator focusFrame;
    private MixDetailAdapter adapter;
    private MixDetailBean detailBean;
    private EvaluatePopView evaluateView;
    private View popupOpener;

    private final DataWatcher watcher = new DataWatcher() {
        @Override
        public void notifyUpdate(DownloadEntry entry) {
            if (adapter != null && adapter.headerView != null && entry != null && entry.packName != null
                    && entry.packName.equals(detailBean.packageName)) {
                adapter.headerView.refreshDownloadState(detailBean);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScaleUtils.init(this);
        MixDetailStyle.init(this);
        root = new RelativeLayout(this);
        root.setBackgroundColor(MixDetailStyle.getInstance().bgColor);
        listView = new LeanbackGridView(this);
        listView.setClipChildren(false);
        listView.setClipToPadding(false);
        root.addView(listView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        focusFrame = new LoadingIndicator(this);
        root.addView(focusFrame, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        EventBus.getDefault().register(this);

        String url = NewDetailActivity.detailUrl(getIntent().getStringExtra("detail_url"));
        if (url == null) {
            showError();
            return;
        }
        ServerApi.fetchMixNetDetail(this, url, new ResultCallback<MixNetDetailBean>() {
            @Override
            public void onError(Call call, Exception e) {
                showError();
            }

            @Override
            public void onResponse(String response) {
            }

            @Override
            public void onSuccess(MixNetDetailBean bean) {
                showDetail(bean);
            }
        });
    }

    private void showDetail(MixNetDetailBean netBean) {
        if (netBean == null || TextUtils.isEmpty(netBean.appid)) {
            showError();
            return;
        }
        detailBean = new MixDetailBean();
        MixDetailDataFactory factory = MixDetailDataFactory.getInstance();
        factory.fillDetailBean(holders, detailBean, netBean, this);
        factory.addTjMoreSection(holders, detailBean);
        factory.addCampaignSection(holders, detailBean);
        MixDetailStyle.getInstance().applyDetailColors(detailBean);
        root.setBackgroundColor(MixDetailStyle.getInstance().bgColor);
        adapter = new MixDetailAdapter(holders, detailBean, focusFrame, listView, this, false);
        adapter.setClickListener(this);
        listView.setAdapter(adapter);
        listView.setSelectedPosition(0);
        ServerApi.fetchChangyanEvaluate(this, detailBean.appId, "1", COMMENT_PAGE_SIZE, new ResultCallback<TopicCommentsResp>() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
            }

            @Override
            public void onSuccess(TopicCommentsResp resp) {
                int rows = holders.size();
                MixDetailDataFactory.getInstance().applyTopicComments(holders, detailBean, resp);
                // the comment rows come in after the score (or impression) row; the rows before keep their views
                int first = MixDetailDataFactory.findItemPosition(holders, 8) - 1;
                if (first >= 0) {
                    adapter.notifyItemRangeInserted(first, holders.size() - rows);
                }
            }
        });
    }

    private void showError() {
        NetworkErrorView error = new NetworkErrorView(this, new CursorHub() {
            @Override
            public void onFocusChanged(View lastFocus, View focus, boolean byHand, boolean cursorAnim, float scaleRatio) {
            }
        }, new ViewListener() {
            @Override
            public void back(View view) {
                finish();
            }

            @Override
            public void onItemFocus(int position, View view) {
            }

            @Override
            public void onViewClick(View view) {
                finish();
            }
        });
        root.addView(error, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        error.setErrorShown(true);
        error.findViewById(R.id.new_app_update_net_error_back).requestFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DownloadManager.getInstance(this).addObserver(watcher);
        if (adapter != null && adapter.headerView != null) {
            adapter.headerView.refreshDownloadState(detailBean);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        DownloadManager.getInstance(this).removeObserver(watcher);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        ServerApi.cancelRequests(this);
        super.onDestroy();
    }

    /** A pop-up of the page closed (EventBean 6): the focus goes back to the row that opened it. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventBean event) {
        if (event.type == 6 && popupOpener != null) {
            popupOpener.requestFocus();
        }
    }

    private void openRecommend(List<MixDetailBean.RecommendItem> list, int index) {
        if (list != null && index >= 0 && index < list.size()) {
            MixDetailBean.RecommendItem item = list.get(index);
            ActivityLauncher.openDetail(TextUtils.isEmpty(item.url) ? item.appId : item.url, "detail", false, this, null);
        }
    }

    /** The evaluate pop-up: the app's score and impressions; read only while the app is not installed. */
    private void showEvaluate(View opener) {
        if (evaluateView == null) {
            evaluateView = new EvaluatePopView(this);
            evaluateView.setPopViewEventClickListener((score, tags) -> ServerApi.postMixScoreRecord(String.valueOf((int) score),
                    detailBean.appId, detailBean.versionCode, detailBean.packageName, tags, "", null));
            root.addView(evaluateView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        popupOpener = opener;
        evaluateView.setVisibility(View.VISIBLE);
        evaluateView.bindDetail(detailBean.commentUrl, detailBean, !PackageUtils.isPackageInstalled(this, detailBean.packageName));
    }

    @Override
    public void onActionClick(View v, int position) {
        final MixDetailBean.DownloadInfo info = detailBean.downloadInfo;
        DownloadAppStatusHelper.getInstance().handleDownloadClick(detailBean.packageName, TypeConvertUtil.parseIntOrDefault(info.appId, 0),
                detailBean.versionName, PackageUtils.getVersionCodeOf(this, detailBean.packageName), detailBean.versionCode, action -> {
                    if (action == DownloadAppStatusHelper.IDownloadButtonClickCallback.EnumDownloadButtonClickedAction.Action_downloadButton_onclick_doStart) {
                        DownloadManager.getInstance(this).add(new DownloadEntry(info.appId, info.dbUrl, detailBean.appName, detailBean.appIcon,
                                detailBean.packageName, info.md5, TypeConvertUtil.parseIntOrDefault(info.contentLength, 0), info.reUrl, info.reUrl2));
                    }
                }, true);
    }

    @Override
    public void onHorizontalItemClick(int index, View theView, int subPosition) {
        openRecommend(detailBean.recommendList, index);
    }

    @Override
    public void onItemSubClick(int position, View view, int subPosition) {
        openRecommend(detailBean.moreRecommendList, position);
    }

    @Override
    public void onRelatedItemClick(int index, View theView, int subPosition) {
        openRecommend(detailBean.moreRecommendList, index);
    }

    @Override
    public void onMoreClick(View v, int position) {
        showEvaluate(getCurrentFocus());
    }

    @Override
    public void onReviewClick(View v, int position) {
        showEvaluate(v);
    }

    @Override
    public void onVipClick(View v, int position) {
        ActivityLauncher.openMixMoreEvaluate(detailBean.topicId, detailBean.appId, false, this);
    }

    @Override
    public void onCommentItemClick(int index, View theView, int subPosition) {
        ActivityLauncher.openMixMoreEvaluate(detailBean.topicId, detailBean.appId, false, this);
    }

    @Override
    public void onHeaderClick(View v, int position) {
    }

    @Override
    public void onShareClick(View v, int position) {
    }

    @Override
    public void onVersionClick(View v, int position) {
    }

    @Override
    public void onPackageClick(View v, String packet, int position) {
    }

    @Override
    public void onTertiaryClick(int index, View theView, int subPosition) {
    }

    @Override
    public void onCommentClick(View v, int position) {
    }

    @Override
    public void onCurrentVersionClick(View v, int position) {
    }

    @Override
    public void onAllVersionClick(View v, int position) {
    }

    @Override
    public void onSeriesClick(View v, int position) {
    }

    @Override
    public void onSpecClick(View v, int position) {
    }

    @Override
    public void onSecondaryClick(int index, View theView, int subPosition) {
    }

    @Override
    public void onItemClick(int position, View view) {
    }
}
