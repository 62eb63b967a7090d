package com.dalvino.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.device.ScreenAdapter;

import com.dalvino.adapter.BaseListAdapter;
import com.dalvino.base.utils.bitmap.ImageLoader;
import com.dalvino.bean.UpdateAppDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * All the apps recommended beside an app's update (the update page's "more" button): their icons
 * and names in a grid; a click opens the app's detail page.
 */
public class UpdateMoreAppActivity extends Activity {
    private ArrayList<UpdateAppDetailBean.TjApp> apps;

    public static void start(Context context, List<UpdateAppDetailBean.TjApp> apps) {
        Intent intent = new Intent(context, UpdateMoreAppActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("apps", new ArrayList<>(apps == null ? new ArrayList<UpdateAppDetailBean.TjApp>() : apps));
        context.startActivity(intent);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        apps = (ArrayList<UpdateAppDetailBean.TjApp>) getIntent().getSerializableExtra("apps");
        if (apps == null || apps.isEmpty()) {
            finish();
            return;
        }
        GridView grid = new GridView(this);
        grid.setNumColumns(6);
        grid.setBackgroundColor(0xff0b1a33);
        int padding = ScreenAdapter.scaleWidth(100);
        grid.setPadding(padding, padding / 2, padding, padding / 2);
        grid.setVerticalSpacing(ScreenAdapter.scaleHeight(40));
        grid.setAdapter(new AppAdapter());
        grid.setOnItemClickListener((parent, view, position, id) ->
                ActivityLauncher.openDetail(apps.get(position).appid, "update_more", false, this, UpdateMoreAppActivity.class));
        setContentView(grid);
        grid.requestFocus();
    }

    private class AppAdapter extends BaseListAdapter<UpdateAppDetailBean.TjApp> {
        AppAdapter() {
            super(apps, UpdateMoreAppActivity.this);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout item = (LinearLayout) convertView;
            if (item == null) {
                item = new LinearLayout(UpdateMoreAppActivity.this);
                item.setOrientation(LinearLayout.VERTICAL);
                item.setGravity(Gravity.CENTER_HORIZONTAL);
                ImageView icon = new ImageView(UpdateMoreAppActivity.this);
                icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                item.addView(icon, new LinearLayout.LayoutParams(ScreenAdapter.scaleWidth(160), ScreenAdapter.scaleHeight(160)));
                TextView title = new TextView(UpdateMoreAppActivity.this);
                title.setTextColor(Color.WHITE);
                title.setSingleLine(true);
                title.setGravity(Gravity.CENTER);
                title.setTextSize(ScreenAdapter.scaleMin(28) / getResources().getDisplayMetrics().scaledDensity);
                item.addView(title);
            }
            UpdateAppDetailBean.TjApp app = apps.get(position);
            ImageLoader.load(app.getAppico(), (ImageView) item.getChildAt(0));
            ((TextView) item.getChildAt(1)).setText(app.getApptitle());
            return item;
        }
    }
}
