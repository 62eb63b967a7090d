/*
 * Shows system apps in a dialog with a five-column vertical list. onCreate inflates the layout and
 * initViews sets up the rounded content area, the bold white title, the list layout and an empty
 * SystemAppAdapter. setAppList then passes the app maps to the adapter and refreshes it, so it
 * must run after onCreate, which sets recyclerView. Each row is a MineTitledView whose cover
 * receives the "PackageName" value and handles clicks. Every row uses the focus background from
 * getFocusBackground, which is built once and then cached.
 */
package com.dalvino.ui.main.mine.sysapp;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsaria.palaemon.delegate.PalaemonFocusPaintViewDelegate;
import com.dalsaria.palaemon.model.FocusBackground;
import com.dalvino.R;
import com.dalvino.activity.support.focus.FocusResourceHelper;
import com.dalvino.activity.support.focus.LoadingOverlay;
import com.dalvino.base.dialog.BaseDialog;
import com.dalvino.base.utils.bitmap.DrawableUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.control.view.XRelativeLayout;
import com.dalvino.control.view.XVerticalRecyclerView;
import com.dalvino.leanbackmodule.mixDetail.MixDetailStyle;
import com.dalvino.provider.dal.util.collection.ListUtils;
import com.dalvino.ui.main.mine.view.MineItemView;
import com.dalvino.ui.main.mine.view.MineTitledView;
import com.dalvino.ui.purchasehistory.decoration.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MySystemAppDialog extends BaseDialog {


    private FocusBackground focusBackground;
    private XRelativeLayout rootView;
    private TextView titleText;
    private XVerticalRecyclerView recyclerView;

    private ArrayList<HashMap<String, Object>> appList;
    private SystemAppAdapter adapter;
    /**
     * Holds a single colour, white, which is applied to the title in initViews.
     */
    private int[] titleColor=new int[]{0xFFFFFFFF};

    /**
     * Created only outside touch mode, so it stays null on touch devices.
     */
    private LoadingOverlay loadingOverlay;

    public MySystemAppDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_my_system_app);
        initViews();
    }

    private void initViews() {
        rootView = findViewById(R.id.dialog_my_system_app_root_view);

        // This one check decides both whether the loading overlay is created and whether the grid
        // layout manager is used.
        boolean inTouchMode=rootView.isInTouchMode();

        // The loading overlay exists only outside touch mode, i.e. for focus navigation.
        // frameFocusBitmap may be absent here, and then no bitmap is set. A mutable ARGB_8888 copy is given to the overlay
        // so the shared bitmap is not drawn on.
        if(!inTouchMode) {
            loadingOverlay = new LoadingOverlay(rootView);
            Bitmap frameFocusBitmap = MixDetailStyle.getInstance().frameFocusBitmap;
            if (frameFocusBitmap != null) {
                loadingOverlay.getFocusView().setBitmapRect(frameFocusBitmap.copy(Bitmap.Config.ARGB_8888, true));
            }
        }

        XRelativeLayout contentView = findViewById(R.id.dialog_my_system_app_content_view);

        // Rounded background with colour 0xFF202374 and a radius of 18 design pixels, scaled.
        contentView.setBackgroundDrawable(DrawableUtils.roundRect(0xFF202374, ScaleUtils.scaleWidth(18)));

        titleText = findViewById(R.id.dialog_my_system_app_title_tv);

        titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        titleText.setTextColor(titleColor[0]);

        titleText.setText("系统应用");

        recyclerView = findViewById(R.id.dialog_my_system_app_rv);

        // Only touch mode gets a GridLayoutManager and a 30 by 30 spacing decoration; the column
        // and spacing settings that follow run in both modes.
        if (inTouchMode) {
            // 触摸模式下使用5列网格布局
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 5, GridLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            SpaceItemDecoration spaceItemDecoration = new SpaceItemDecoration(ScaleUtils.scaleWidth(30), ScaleUtils.scaleHeight(30));
            recyclerView.addItemDecoration(spaceItemDecoration);
        }

        recyclerView.setColumnWidth(ScaleUtils.scaleWidth(260));
        recyclerView.setVerticalSpacing(ScaleUtils.scaleHeight(30));
        recyclerView.setHorizontalSpacing(ScaleUtils.scaleWidth(30));
        recyclerView.setNumColumns(5);

        // apps stays null until setApps is called, and in the meantime getItemCount takes its
        // value from ListUtils.size.
        adapter = new SystemAppAdapter();
        recyclerView.setAdapter(adapter);
    }


    private class SystemAppAdapter extends RecyclerView.Adapter {

        private List<HashMap<String, Object>> apps;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            MineTitledView titledView = new MineTitledView(viewGroup.getContext());
            return new SystemAppViewHolder(titledView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {
            SystemAppViewHolder systemAppViewHolder = (SystemAppViewHolder) viewHolder;
            // position indexes apps directly, so the list given to setApps is what the rows show.
            HashMap<String, Object> app = apps.get(position);

            MineItemView appCoverView = systemAppViewHolder.titledView.cover;

            appCoverView.setType(1);
            // The "PackageName" entry is cast to String; a value of any other type throws
            // ClassCastException.
            appCoverView.setPackageName((String) app.get("PackageName"));
            systemAppViewHolder.titledView.bindTitle();
        }

        @Override
        public int getItemCount() {
            return ListUtils.size(apps);
        }

        public void setApps(List<HashMap<String, Object>> apps) {
            this.apps = apps;
        }
    }


    private class SystemAppViewHolder extends RecyclerView.ViewHolder {

        private MineTitledView titledView;

        SystemAppViewHolder(View itemView) {
            super(itemView);
            titledView = (MineTitledView) itemView;

            // The title is marked selected while its row has focus and unselected when focus
            // leaves.
            titledView.setFocusable(true);
            titledView.setOnFocusChangeListener((v, hasFocus) -> {
                if (hasFocus) {
                    titledView.title.setSelected(true);
                } else {
                    titledView.title.setSelected(false);
                }

            });

            // Every holder asks getFocusBackground, which returns the cached instance after the
            // first call.
            titledView.setOnFocusBgRes(getFocusBackground());

            titledView.setOnClickListener(v -> {
                // A click is passed on to the cover view's own handler.
                titledView.cover.handleClick();
            });
        }
    }


    public void setAppList(ArrayList<HashMap<String, Object>> appList) {
        // A null or empty list is ignored, so the rows shown before stay in place.
        if (appList != null && appList.size() > 0) {
            this.appList = appList;
            if (adapter == null) {
                adapter = new SystemAppAdapter();
                recyclerView.setAdapter(adapter);
            }
            adapter.setApps(appList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取焦点背景图
     */
    public FocusBackground getFocusBackground() {
        // Returns the cached instance, so the bitmap check below runs at most until one is built.
        if (focusBackground != null) {
            return focusBackground;
        }

        if (MixDetailStyle.getInstance().frameFocusBitmap != null) {
            // When the shared frame bitmap exists, the background uses mix_focus sized to that
            // bitmap's width and height.
            focusBackground = new FocusBackground(PalaemonFocusPaintViewDelegate.DrawType.eight, R.drawable.mix_focus, 64,
                    MixDetailStyle.getInstance().frameFocusBitmap.getWidth(), MixDetailStyle.getInstance().frameFocusBitmap.getHeight(),
                    42, 42, 42, 42
            );
            focusBackground.setStyle(1);
            return focusBackground;
        }


        // With no frame bitmap, the helper's default is used and cached the same way.
        focusBackground = FocusResourceHelper.create();

        return focusBackground;
    }
}
