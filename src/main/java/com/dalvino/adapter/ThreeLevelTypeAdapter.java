/*
 * Binds AppClassificationThreeLevelBean entries to a sidebar list. Position 0 is a fixed header
 * row with an icon, text and a divider, and every later position is a button showing that bean's
 * type name. Both kinds of row come from one layout, so getView sets child visibility and layout
 * params on each call instead of relying on a recycled view's state. Highlighting depends on the
 * public fields selectPosition, bgPosition and isLeave, which are read only when getView runs.
 */
package com.dalvino.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.device.ScreenAdapter;
import base.layout.RelativeLayoutHelper;

import com.coocaa.dalvino.R;
import com.dalvino.bean.AppClassificationThreeLevelBean;

import java.util.List;

@SuppressLint("DefaultLocale")
public class ThreeLevelTypeAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<AppClassificationThreeLevelBean> mData;
    /**
     * Both default to 1, the first button row after the header.
     */
    public int selectPosition = 1;
    public int bgPosition = 1;
    /**
     * 离开左边栏
     */
    public boolean isLeave;

    Context context;

    public ThreeLevelTypeAdapter(Context context, List<AppClassificationThreeLevelBean> data) {
        inflater = LayoutInflater.from(context);
        mData = data;
        this.context = context;

    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the bean at that position.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        RelativeLayout mRl;
        RelativeLayout mRlAll;
        ImageView mIv;
        TextView mTv;
        ImageView mLine;
        TextView mBtn;

    }

    @SuppressLint({"InflateParams", "ResourceAsColor"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {

            convertView = View.inflate(context,
                    R.layout.three_level_adapter_item, null);
            viewHolder = new ViewHolder();

            viewHolder.mRlAll = (RelativeLayout) convertView
                    .findViewById(R.id.skin);
            viewHolder.mBtn = convertView.findViewById(R.id.bt);
            viewHolder.mRl = (RelativeLayout) convertView
                    .findViewById(R.id.rl);
            viewHolder.mIv = (ImageView) convertView
                    .findViewById(R.id.iv);
            viewHolder.mTv = (TextView) convertView
                    .findViewById(R.id.tv);
            viewHolder.mLine = (ImageView) convertView
                    .findViewById(R.id.Line);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The header never reads mData, so the bean at index 0 is not shown; an empty list shows
        // no header either, since getCount is then 0.
        if (position == 0) {
            viewHolder.mBtn.setVisibility(View.GONE);
            viewHolder.mRl.setVisibility(View.VISIBLE);
            viewHolder.mLine.setVisibility(View.VISIBLE);
            // The background is reset because a recycled view may still carry a highlight drawable
            // from a button row.
            viewHolder.mRlAll.setBackgroundColor(16777215);


            viewHolder.mIv.setLayoutParams(RelativeLayoutHelper.createSizedLayoutParams(34, 18, 44, 48, false));

            viewHolder.mLine.setLayoutParams(RelativeLayoutHelper.createTopMarginLayoutParams(0, 90, 270, 1, false));

            viewHolder.mTv.setLayoutParams(RelativeLayoutHelper.createSizedLayoutParams(108, 16, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false));
            // Dividing by scaledDensity turns the scaled pixel size into sp, the default unit of
            // setTextSize.
            viewHolder.mTv.setTextSize(ScreenAdapter.scaleMin(40) / context.getResources().getDisplayMetrics().scaledDensity);

            viewHolder.mRl.setLayoutParams(RelativeLayoutHelper.createSizedLayoutParams(0, 0, 240, 95, false));
            convertView.setLayoutParams(new AbsListView.LayoutParams(ScreenAdapter.scaleWidth(240),
                    ScreenAdapter.scaleWidth(95)));

        } else {

            viewHolder.mBtn.setVisibility(View.VISIBLE);
            viewHolder.mRl.setVisibility(View.GONE);
            viewHolder.mLine.setVisibility(View.GONE);
            viewHolder.mBtn.setLayoutParams(RelativeLayoutHelper.createSizedLayoutParams(0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false));

            viewHolder.mBtn.setTextSize(ScreenAdapter.scaleMin(40) / context.getResources().getDisplayMetrics().scaledDensity);
            viewHolder.mBtn.setText(mData.get(position).getTypename());
            // A button row is highlighted when it is the selected row and isLeave is set, or when
            // it is bgPosition while selectPosition is 0. Example: selectPosition 0 and bgPosition
            // 2 highlight row 2 whatever isLeave is; selectPosition 3 with isLeave false
            // highlights no row.
            if (position == selectPosition && isLeave) {
                viewHolder.mRlAll.setBackgroundResource(R.drawable.liebiao_button);
            } else {
                viewHolder.mRlAll.setBackgroundColor(16777215);
            }
            // Runs after the first check, so it can override the plain background set there.
            if (position == bgPosition && selectPosition == 0) {
                viewHolder.mRlAll.setBackgroundResource(R.drawable.liebiao_button);
            }
            // Button rows are 80 high against 95 for the header, which is why the row params are
            // also reset on every call.
            viewHolder.mRlAll.setLayoutParams(RelativeLayoutHelper.createSizedLayoutParams(0, 0, 240, 80, false));

            convertView.setLayoutParams(new AbsListView.LayoutParams(ScreenAdapter.scaleWidth(240),
                    ScreenAdapter.scaleWidth(80)));
        }


        return convertView;

    }


}
