package com.dalvino.activity.guide.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.adapter.NoviceGuideAdapter;
import com.dalvino.api.ServerApi;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.bean.NoviceGuideRecommendBean;
import com.dalvino.downloader.DownloadManager;
import com.dalvino.downloader.entities.DownloadEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Novice guide (新手引导) at the first start: the recommended apps page by page (one page per
 * item of the guide, listed by NoviceGuideAdapter), each can be picked or left; the last page's
 * button (tagged "ar-0") downloads the picked apps, reports them and marks them as the guide's
 * (AppConfig.appSource: their install is reported too), "skip" closes the guide. Installed apps
 * (state 3) can't be picked.
 */
public class NoviceGuideDialog extends Dialog {
    private final List<NoviceGuideRecommendBean.ItemsBean> pages;
    private int page;
    private RecyclerView row;
    private NoviceGuideAdapter adapter;
    private Button next;
    private String[][] lang = {
            {"新手必备，选择你想要的应用", "下一页", "一键安装", "跳过", "已安装", "更新"},
            {"新手必備，選擇你想要的應用", "下一頁", "一鍵安裝", "跳過", "已安裝", "更新"}};

    public NoviceGuideDialog(Context context, List<NoviceGuideRecommendBean.ItemsBean> beans) {
        super(context, R.style.dialog);
        pages = beans == null ? new ArrayList<NoviceGuideRecommendBean.ItemsBean>() : beans;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] text = lang[AppConfig.language];
        RelativeLayout root = new RelativeLayout(getContext());
        root.setBackgroundColor(0xe6000000);
        TextView title = new TextView(getContext());
        title.setText(text[0]);
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER);
        ScaleUtils.setTextSize(title, 44);
        root.addView(title, LayoutUtils.createParams(0, 120, AppConfig.screenWidth, 80, false));
        row = new RecyclerView(getContext());
        row.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter = new NoviceGuideAdapter(getContext(), null);
        row.setAdapter(adapter);
        root.addView(row, LayoutUtils.createParams(0, 300, AppConfig.screenWidth, 360, false));
        next = new Button(getContext());
        next.setTag("ar-0");
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (page + 1 < pages.size()) {
                    showPage(page + 1);
                } else {
                    installPicked();
                    dismiss();
                }
            }
        });
        root.addView(next, LayoutUtils.createParams(AppConfig.screenWidth / 2 - 340, 780, 300, 110, false));
        Button skip = new Button(getContext());
        skip.setText(text[3]);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(skip, LayoutUtils.createParams(AppConfig.screenWidth / 2 + 40, 780, 300, 110, false));
        setContentView(root);
        showPage(0);
        next.requestFocus();
    }

    private void showPage(int index) {
        page = index;
        String[] text = lang[AppConfig.language];
        next.setText(page + 1 < pages.size() ? text[1] : text[2]);
        List<NoviceGuideRecommendBean.ItemsBean.ApplistBean> apps =
                page < pages.size() ? pages.get(page).getApplist() : null;
        adapter.setCurrentPage(page);
        // a copy: the adapter clears the list it had when given the next page's
        adapter.setApplist(apps == null ? new ArrayList<NoviceGuideRecommendBean.ItemsBean.ApplistBean>()
                : new ArrayList<NoviceGuideRecommendBean.ItemsBean.ApplistBean>(apps));
    }

    /** Downloads every picked app of every page that has a download address. */
    private void installPicked() {
        List<DownloadEntry> entries = new ArrayList<>();
        for (NoviceGuideRecommendBean.ItemsBean item : pages) {
            if (item == null || item.getApplist() == null) {
                continue;
            }
            for (NoviceGuideRecommendBean.ItemsBean.ApplistBean app : item.getApplist()) {
                if (app.isSelect() && app.getState() != 3 && !TextUtils.isEmpty(app.getDburl())) {
                    entries.add(new DownloadEntry(app.getAppid(), app.getDburl(), app.getApptitle(),
                            app.getAppico(), app.getPackname()));
                }
            }
        }
        StringBuilder ids = new StringBuilder();
        for (DownloadEntry entry : entries) {
            ids.append(ids.length() == 0 ? "" : ",").append(entry.id);
            AppConfig.appSource += entry.packName + "//";
            DownloadManager.getInstance(getContext()).add(entry);
        }
        if (ids.length() > 0) {
            ServerApi.reportNoviceGuideStatistic(ids.toString(), "1", "");
        }
    }
}
