package com.dalvino.activity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dalsaria.www.okhttp.callback.ResultCallback;
import com.dalvino.adapter.ThreeLevelAppAdapter;
import com.dalvino.adapter.ThreeLevelTypeAdapter;
import com.dalvino.api.ServerApi;
import com.dalvino.bean.AppClassificationThreeLevelBean;
import com.dalvino.bean.SearchAppBean;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * An app category with its sub-categories (extras threeLevelMenuList and threeLevelDefaultId): the
 * sub-categories on the left, the apps of the selected one on the right, loaded from the store;
 * choosing an app opens its detail page.
 */
public class ThreeLevelActivity extends CurrentActivity {
    private final List<SearchAppBean.AppData> apps = new ArrayList<>();
    private ThreeLevelAppAdapter appAdapter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<AppClassificationThreeLevelBean> menus = getIntent().getParcelableArrayListExtra("threeLevelMenuList");
        LinearLayout root = new LinearLayout(this);
        root.setBackgroundColor(0xff0b1a33);
        ListView menuList = new ListView(this);
        ListView appList = new ListView(this);
        root.addView(menuList, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        root.addView(appList, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 3));
        setContentView(root);
        if (menus == null || menus.isEmpty()) {
            return;
        }
        menuList.setAdapter(new ThreeLevelTypeAdapter(this, menus));
        appAdapter = new ThreeLevelAppAdapter(this, apps);
        appList.setAdapter(appAdapter);
        menuList.setOnItemClickListener((parent, view, position, id) -> load(menus.get(position)));
        appList.setOnItemClickListener((parent, view, position, id) ->
                ActivityLauncher.openDetail(apps.get(position).getAppid(), "threelevel", false, this, ThreeLevelActivity.class));
        String defaultId = getIntent().getStringExtra("threeLevelDefaultId");
        AppClassificationThreeLevelBean first = menus.get(0);
        for (AppClassificationThreeLevelBean menu : menus) {
            if (menu.getId() != null && menu.getId().equals(defaultId)) {
                first = menu;
            }
        }
        menuList.setSelection(menus.indexOf(first));
        load(first);
    }

    private void load(AppClassificationThreeLevelBean menu) {
        ServerApi.fetchSortedSearchApps(this, 1, menu.getUrl(), 0, new ResultCallback<SearchAppBean>() {
            @Override
            public void onError(Call call, Exception e) {
            }

            @Override
            public void onResponse(String response) {
            }

            @Override
            public void onSuccess(SearchAppBean bean) {
                apps.clear();
                if (bean != null && bean.getList() != null) {
                    apps.addAll(bean.getList());
                }
                appAdapter.notifyDataSetChanged();
            }
        }, this);
    }
}
