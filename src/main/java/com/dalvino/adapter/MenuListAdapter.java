package com.dalvino.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvino.R;
import com.dalvino.activity.ActivityLauncher;
import com.dalvino.activity.MenuListActivity397;
import com.dalvino.base.utils.bitmap.ImageLoader;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.bean.AppData;
import com.dalvino.bean.MenuListDataBean397;
import com.dalvino.helper.MusicHelper;
import com.dalvino.leanbackmodule.common.LeanbackAdapter;
import com.dalvino.leanbackmodule.common.LeanbackGridView;
import com.dalvino.leanbackmodule.common.LoadingIndicator;

import java.util.List;

/**
 * The rows of the newer menu list page (MenuListActivity397): one row a menu entry, its apps side
 * by side (icon over title). The focused app is framed on the page's indicator; OK opens its
 * detail page. Position 0 is the page's head, an empty row above the menus' rows: the page selects
 * position 1, the chosen menu's row, which it has moved first.
 */
public class MenuListAdapter extends LeanbackAdapter {
    private static final int CELL_WIDTH = 220;
    private static final int CELL_HEIGHT = 260;
    private static final int ICON_SIZE = 160;

    private final List<MenuListDataBean397.RowData> rows;
    private final LeanbackGridView rowList;
    private Bitmap frame;

    public MenuListAdapter(List<MenuListDataBean397.RowData> rows, LeanbackGridView rowList, LoadingIndicator indicator) {
        this.rows = rows;
        this.rowList = rowList;
        setLoadingIndicator(indicator);
    }

    @Override
    public int getItemCount() {
        return rows == null ? 0 : rows.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(parent.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setClipChildren(false);
        row.setPadding(ScaleUtils.scaleX(90), ScaleUtils.scaleY(20), 0, ScaleUtils.scaleY(20));
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScaleUtils.scaleY(CELL_HEIGHT + 40)));
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LinearLayout row = (LinearLayout) holder.itemView;
        row.removeAllViews();
        List<AppData> apps = position == 0 ? null : rows.get(position - 1).getList();
        if (apps == null) {
            return;
        }
        for (AppData app : apps) {
            row.addView(cell(row.getContext(), app), new LinearLayout.LayoutParams(ScaleUtils.scaleX(CELL_WIDTH), ScaleUtils.scaleY(CELL_HEIGHT)));
        }
    }

    private View cell(Context context, final AppData app) {
        LinearLayout cell = new LinearLayout(context);
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        cell.setFocusable(true);
        ImageView icon = new ImageView(context);
        ImageLoader.loadImage(app.appico, icon, R.drawable.tui6);
        cell.addView(icon, new LinearLayout.LayoutParams(ScaleUtils.scale(ICON_SIZE), ScaleUtils.scale(ICON_SIZE)));
        TextView title = new TextView(context);
        title.setText(app.getApptitle());
        title.setTextColor(Color.WHITE);
        title.setSingleLine(true);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(ScaleUtils.scale(28) / context.getResources().getDisplayMetrics().scaledDensity);
        cell.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        cell.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    frame(v);
                } else if (getFocusTarget() == v) {
                    hideFocusRect();
                }
            }
        });
        cell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MusicHelper.getInstance().play(MusicHelper.MusicType.Queding);
                ActivityLauncher.openDetail(app.getView(), "7", false, v.getContext(), MenuListActivity397.class);
            }
        });
        return cell;
    }

    /** Frames the focused app: its rectangle in the coordinates of the page under the indicator. */
    private void frame(View focus) {
        if (loadingIndicator == null) {
            return;
        }
        if (frame == null) {
            frame = BitmapFactory.decodeResource(focus.getResources(), R.drawable.liebiao_focus2);
            if (frame != null) {
                setFocusBitmap(frame, Math.max(1, frame.getWidth() / 3), frame.getWidth(), frame.getHeight(), 0, 0, 0, 0);
            }
        }
        int[] at = new int[2];
        int[] origin = new int[2];
        focus.getLocationInWindow(at);
        loadingIndicator.getLocationInWindow(origin);
        int left = at[0] - origin[0];
        int top = at[1] - origin[1];
        drawFocusRect(left, top, left + focus.getWidth(), top + focus.getHeight(), false, false, 1f, focus);
    }
}
