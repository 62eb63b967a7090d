/*
 * Supplies the views and fixed positions for an 18-slot screen laid out by a
 * DalsariaNecessaryMoveLayout: twelve app cells in three groups of four, then an install button
 * and a change button under each group. createItemView builds each slot's view by position and
 * getItemLayoutParams places it from the cellLayouts table, so both assume positions 0 to 17 in
 * the same order. The cell views are also kept in three public SparseArrays, reachable by index
 * within their group.
 */
package com.dalvino.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.nview.DalsariaNecessaryMoveLayout;

import com.dalvino.R;
import com.dalvino.activity.CurrentActivity;
import com.dalvino.base.utils.config.AppConfig;
import com.dalvino.base.utils.layout.LayoutUtils;
import com.dalvino.base.utils.layout.ScaleUtils;
import com.dalvino.bean.LocalAppPkgInfo;
import com.dalvino.mvp.model.imodel.NecessaryLabels;
import com.dalvino.view.NecessaryCellView;

import java.util.List;

public class NecessaryInstallAdapter extends MoveLayoutAdapter<LocalAppPkgInfo, DalsariaNecessaryMoveLayout> {

    /**
     * Positions 0 to 3 are stored here, 4 to 7 in rightCells and 8 to 11 in bottomCells, each
     * group keyed 0 to 3.
     */
    public SparseArray<NecessaryCellView> leftCells = new SparseArray<>();
    public SparseArray<NecessaryCellView> rightCells = new SparseArray<>();
    public SparseArray<NecessaryCellView> bottomCells = new SparseArray<>();

    Context context;

    /**
     * 每个单元的xywh
     */
    private final int[][] cellLayouts = {
            //左边四个单元
            {114, 407, 252, 226},
            {345, 407, 252, 226},
            {114, 653, 252, 226},
            {345, 653, 252, 226},

            //中间四个单元
            {738, 407, 252, 226},
            {969, 407, 252, 226},
            {738, 653, 252, 226},
            {969, 653, 252, 226},

            //右边四个单元
            {1362, 407, 252, 226},
            {1594, 407, 252, 226},
            {1362, 653, 252, 226},
            {1594, 653, 252, 226},


            {114, 930, 377, 75}, // 安装
            {471, 930, 121, 76}, // 更换
            {738, 930, 377, 75}, // 安装
            {1095, 930, 121, 76}, // 更换
            {1362, 930, 377, 75}, // 安装
            {1721, 930, 121, 76}, // 更换

    };

    public NecessaryInstallAdapter(Context context, List<LocalAppPkgInfo> mData) {
        super(context, mData);
        this.context = context;
        // The inflater is used only for the button slots; cell slots are built directly as
        // NecessaryCellView.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    private LayoutInflater inflater;

    @Override
    public View createItemView(final int position) {
        if (position < 12) {
            LocalAppPkgInfo info = getItemData(position);
            NecessaryCellView view = new NecessaryCellView(context);
            if (position < 4) {
                leftCells.append(position, view);
            } else if (position < 8) {
                rightCells.append(position - 4, view);
            } else if (position < 12) {
                bottomCells.append(position - 8, view);
            }
            return view;
        }

        RelativeLayout view = null;
        TextView textView = null;

        // Even slots 12, 14 and 16 inflate the install layout and odd slots 13, 15 and 17 the
        // change layout. Both use a null parent, so the slot's placement comes only from
        // getItemLayoutParams. Any other position leaves textView null and fails at the text size
        // call.
        if (position == 12 || position == 14 || position == 16) {

            // 安装按钮
            view = (RelativeLayout) inflater.inflate(R.layout.necessaryinstall_item_install, null);
            textView = (TextView) view.findViewById(R.id.tv);
            textView.setLayoutParams(LayoutUtils.createLayoutParams(0, 0, 336, 76, false));
            textView.setText(NecessaryLabels.labels[AppConfig.language][3]);
        } else if (position == 13 || position == 15 || position == 17) {
            // 更换按钮
            view = (RelativeLayout) inflater.inflate(R.layout.necessaryinstall_item_change, null);
            textView = (TextView) view.findViewById(R.id.tv);
            textView.setLayoutParams(LayoutUtils.createLayoutParams(0, 0, 81, 76, false));
            textView.setText(NecessaryLabels.labels[AppConfig.language][4]);
        }
        // This is the same px-to-sp conversion used in the other adapters, but it reads the
        // metrics through CurrentActivity's resources rather than the stored context.
        textView.setTextSize((float) ScaleUtils.scaleTextPx(38) / CurrentActivity.getInstance().getResources().getDisplayMetrics().scaledDensity);
        return view;
    }

    @Override
    public RelativeLayout.LayoutParams getItemLayoutParams(int position) {
        // Reads row position of cellLayouts as x, y, width and height. Position 13 gives the
        // change button at 471, 930, sized 121 by 76, below the left cell group whose lower row
        // ends at y 653 + 226 = 879.
        return LayoutUtils.createLayoutParams(cellLayouts[position][0], cellLayouts[position][1], cellLayouts[position][2], cellLayouts[position][3], false);
    }
}
